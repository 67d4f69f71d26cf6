/*
 * Values for one row: id is the comma-joined key values, updateParams holds the SET values
 * followed by the key values, and insertParams holds every column value in row order; values
 * accepted by JdbcUtils.isSeq are left out of both lists.
 */
package com.rentedex.v3x.dee.adapter.database.addition.operation;

import java.util.List;

public class ParamInfo {
    private String id;
    private List   updateParams;
    private List   insertParams;
    
    public String getId() {
        return id;
    }
    
    public List getUpdateParams() {
        return updateParams;
    }
    
    public List getInsertParams() {
        return insertParams;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setUpdateParams(List updateParams) {
        this.updateParams = updateParams;
    }
    
    public void setInsertParams(List insertParams) {
        this.insertParams = insertParams;
    }
}
