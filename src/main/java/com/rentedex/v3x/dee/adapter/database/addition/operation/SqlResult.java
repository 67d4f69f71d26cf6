/*
 * Output of DatabaseOp.generateSql: one update and one insert statement, built from the first
 * usable row and shared by all rows, plus one ParamInfo per row not named "nullrow", in document
 * order.
 */
package com.rentedex.v3x.dee.adapter.database.addition.operation;

import java.util.List;

public class SqlResult {
    private String  updateSql;
    private String  insertSql;
    private List<ParamInfo> params;
    
    public String getUpdateSql() {
        return updateSql;
    }
    
    public String getInsertSql() {
        return insertSql;
    }
    
    public List<ParamInfo> getParams() {
        return params;
    }
    
    public void setUpdateSql(String updateSql) {
        this.updateSql = updateSql;
    }
    
    public void setInsertSql(String insertSql) {
        this.insertSql = insertSql;
    }
    
    public void setParams(List<ParamInfo> params) {
        this.params = params;
    }
    
}
