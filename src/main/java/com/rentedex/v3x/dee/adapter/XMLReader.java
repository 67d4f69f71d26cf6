/*
 * Reads a Document from XML. When an xml string is set, each execute builds a new XMLDataSource
 * from it, first running it through Parameters.evalString if a Parameters filter is given;
 * otherwise the data source set earlier is parsed. Parse errors are wrapped in TransformException.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Filter;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.Reader;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import org.dom4j.DocumentException;

public class XMLReader implements Reader {

    public XMLDataSource dataSource;

    private String xml;

    public String getXml() {
        return xml;
    }

    public XMLReader() {
    }

    public XMLReader(XMLDataSource datasource) {
        dataSource = datasource;
    }

    public XMLDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(XMLDataSource datasource) {
        dataSource = datasource;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public Document execute() throws TransformException {
        return execute(null);
    }

    public Document execute(final Filter filter) throws TransformException {
        Parameters params = null;
        if (filter != null) {
            // Only Parameters filters are accepted; any other Filter raises
            // IllegalArgumentException.
            if (!(filter instanceof Parameters)) {
                throw new IllegalArgumentException("只支持Parameters类型的Filter");
            }
            params = (Parameters) filter;
        }
        if (xml != null) {
            String s = xml;
            if (params != null) {
                s = params.evalString(s);
            }
            // The new source replaces any stored one and stays in dataSource after this call.
            dataSource = new XMLDataSource(s);
        }
        try {
            // With no xml string, the previously set source is parsed unchanged and the filter has
            // no effect.
            return dataSource.parse();
        } catch (DocumentException e) {
            throw new TransformException(e);
        }
    }

}
