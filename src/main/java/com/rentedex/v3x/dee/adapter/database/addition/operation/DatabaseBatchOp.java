package com.rentedex.v3x.dee.adapter.database.addition.operation;

/**
 * Hooks that return the table name, key names and column names unchanged, so the generated SQL
 * uses them exactly as they appear in the document and the mapping.
 */
public class DatabaseBatchOp extends AbstractDataBaseOp {
    @Override
    protected String handTableName(String tableName) {
        return tableName;
    }
    
    @Override
    protected String[] handKeys(String[] ids) {
        return ids;
    }
    @Override
    protected String handField(String name){
    	return name;
    }
}
