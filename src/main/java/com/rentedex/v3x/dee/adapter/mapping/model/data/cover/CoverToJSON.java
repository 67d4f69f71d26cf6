/*
 * Renders an in/out data model as a JSON string shaped by the row mapping of the model's target
 * model, not by the row tree alone. A repeated mapping gives an array with one entry per top-level
 * row; otherwise only the first row is used and an object is returned. createChild walks the
 * mapping's children and pulls matching data children by target name, so data children not named
 * in the mapping are left out.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data.cover;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BaseRowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.RowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.util.MappingUtil;

import java.util.List;

public class CoverToJSON {

    private InOutDataModel model;

    private RowMapping rowMapping;

    /**
     * The target model must be set on the data model before construction, since its row mapping is
     * read here.
     */
    public CoverToJSON( InOutDataModel model ) {
        this.model = model;
        rowMapping = this.model.getTargetModel().getRowMapping();
    }

    public String toJSON() {
        List< RowDataModel > datas = model.getRowDataModels();
        boolean isRepeat = rowMapping.isRepeated();
        Integer.parseInt( rowMapping.getTargetType() );
        if ( datas == null ) {
            if ( isRepeat ) {
                return "[]";
            } else {
                return "{}";
            }
        }
        
        if ( isRepeat ) {
        	JSONArray list = new JSONArray();
            for ( RowDataModel data : datas ) {
                if(rowMapping.hasChild()){
                    JSONObject map = new JSONObject();
                    createChild( rowMapping.getChildren(), map, data );
                    list.add( map );
                }else{
                	list.add( MappingUtil.convertDateToString( data.getValue() , data.getFormat() ) );
                }
            }
            return list.toJSONString();
        }else{
        	JSONObject map = new JSONObject();
        	// An empty row list gives {}; for a leaf mapping the single row becomes {rowName:
        	// value}.
        	if(datas.size() > 0){
        		RowDataModel data = datas.get( 0 );
                if(rowMapping.hasChild()){
                    createChild( rowMapping.getChildren(), map, data );
                }else{
                	map.put( data.getName() , MappingUtil.convertDateToString( data.getValue() , data.getFormat() ) ) ;
                }
        	}
        	return map.toJSONString();
        }
    }
    
	/**
	 * Example: mapping children [name, tags(repeated)] over a row with children name=A, tags=x,
	 * tags=y gives {name: A, tags: [x, y]}. A repeated entry with no matching data still yields an
	 * empty array, while a missing single entry is skipped.
	 */
	private void createChild(List<BaseRowMapping> confChildrens,JSONObject map,RowDataModel parentData ){
		for( BaseRowMapping conf  : confChildrens){
			boolean isRepeat = conf.isRepeated() ;
			if(isRepeat){
				List<RowDataModel> currentDatas = parentData.getChildrens( conf.getTargetName() );
				JSONArray list = new JSONArray();
				for( RowDataModel data : currentDatas ){
					if(conf.hasChild()){
						JSONObject obj = new JSONObject();
						createChild( conf.getChildren(), obj, data );
						list.add( obj );
					}else{
						list.add( MappingUtil.convertDateToString( data.getValue() , data.getFormat() ) );
					}
				}
				map.put( conf.getTargetName() , list );
			}else{
				RowDataModel data = parentData.getChildren(conf.getTargetName() ) ;
				if(data == null){
					continue;
				}
				if(conf.hasChild()){
					JSONObject obj = new JSONObject();
					createChild( conf.getChildren(), obj, data );
					map.put( conf.getTargetName() , obj);
				}else{
					map.put( conf.getTargetName() , MappingUtil.convertDateToString( data.getValue(),data.getFormat() ) );
				}
			}
		}
	}
}
