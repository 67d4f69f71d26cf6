/*
 * Turns each top-level row of a data model into one map from its direct children's names to their
 * raw values, giving a list of row maps in the same order.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data.cover;

import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverToJcoTable {
    private InOutDataModel model;

    public CoverToJcoTable( InOutDataModel model ) {
        this.model = model;
    }

    public List< Map< String, Object >> toJcoTable() {

        List< Map< String, Object >> result = new ArrayList< Map< String, Object >>();
        List< RowDataModel > ls = model.getRowDataModels();
        
        if ( ls != null && ls.size() > 0 ) {
        	for( RowDataModel table : ls ){
        		Map< String, Object > datas = new HashMap< String, Object >();
        		if ( table.hasChild() ) {
	                List< RowDataModel > childrens = table.getChildrens();
	                for ( RowDataModel m : childrens ) {
	                    datas.put( m.getName(), m.getValue() );
	                }
        		}
        		// Added even when the row has no children, so the result always has one map per
        		// top-level row; an empty row list gives an empty list.
        		result.add( datas ) ;
        	}
        }
        return result;

    }
}
