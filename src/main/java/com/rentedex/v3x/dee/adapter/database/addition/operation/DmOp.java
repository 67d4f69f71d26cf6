/*
 * Hooks that wrap names in double quotes: every key name and every column name is quoted, and a
 * dotted table name becomes a quoted schema and table pair.
 */
package com.rentedex.v3x.dee.adapter.database.addition.operation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DmOp extends AbstractDataBaseOp {
    
    private static final Log log = LogFactory.getLog(DmOp.class);
    
    @Override
    protected String handTableName(String tableName) {
        // Only the first two dot-separated parts are kept, so a.b.c becomes "a"."b"; a name
        // without a dot is returned unchanged.
        if (tableName.indexOf(".") != -1) {
            String[] splitName = tableName.split("\\.");
            if (splitName.length > 1) {
                String type = splitName[0];
                String table = splitName[1];
                tableName = new StringBuilder().append("\"").append(type).append("\"").append(".")
                        .append("\"").append(table).append("\"").toString();
                return tableName;
            }
            return tableName;
        }
        return tableName;
    }
    
    @Override
    protected String[] handKeys(String[] idArray) {
        // Quotes the entries in place and returns the same array.
        for (int i = 0; i < idArray.length; i++) {
            idArray[i] = "\"" + idArray[i] + "\"";
        }
        return idArray;
    }
    @Override
    protected String handField(String name){
       return "\""+name+"\"";
    }
}
