/*
 * Flattens the first top-level row of a data model into a map from each direct child's name to its
 * raw value, with no format conversion. Other top-level rows and deeper descendants are ignored,
 * and with no rows or no children the map is empty. Duplicate child names keep the last value.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data.cover;

import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverToJcoStructrue {

    private InOutDataModel model;

    public CoverToJcoStructrue( InOutDataModel model ) {
        this.model = model;
    }

    public Map< String, Object > toJcoStructrue() {
        Map< String, Object > result = new HashMap< String, Object >();
        List< RowDataModel > ls = model.getRowDataModels();
        if ( ls != null && ls.size() > 0 ) {
            RowDataModel table = ls.get( 0 );
            if ( table.hasChild() ) {
                List< RowDataModel > childrens = table.getChildrens();
                for ( RowDataModel m : childrens ) {
                    result.put( m.getName(), m.getValue() );
                }
                
            }
        }
        return result;
    }
}
