/*
 * Holds the data source for JDBC adapters, accepting only JDBCDataSource or JNDIDataSource.
 * Subclasses call getConnection, which picks the connection method by the stored type and turns
 * any failure into a TransformException.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.DataSource;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.datasource.JDBCDataSource;
import com.rentedex.v3x.dee.datasource.JNDIDataSource;

import java.sql.Connection;

public abstract class JDBCAdapter {

    private DataSource dataSource;

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource datasource) {
        if (datasource == null) {
            throw new NullPointerException("datasource is null");
        }

        // A null source raises NullPointerException and any other DataSource type raises
        // UnsupportedOperationException, so only these two types are ever stored.
        if (!(datasource instanceof JDBCDataSource) && !(datasource instanceof JNDIDataSource)) {
            throw new UnsupportedOperationException("仅支持JDBC和JNDI类型的DataSource。"+datasource.getClass().getCanonicalName());
        }
        this.dataSource = datasource;
    }

    protected Connection getConnection() throws TransformException {
        // With no source set, null is returned rather than an exception, so callers must set one
        // first.
        if (dataSource == null) {
            return null;
        }
        try {
            if (dataSource instanceof JDBCDataSource) {
                return ((JDBCDataSource) dataSource).getConnection();
            } else if (dataSource instanceof JNDIDataSource) {
                return ((JNDIDataSource) dataSource).getConnection();
            }
        } catch (Exception e) {
            throw new TransformException(e.getMessage(),e);
        }
        // Reached only when the stored source is neither supported type.
        throw new TransformException("仅支持JDBC和JNDI类型的DataSource。"+dataSource.getClass().getCanonicalName());

    }


}
