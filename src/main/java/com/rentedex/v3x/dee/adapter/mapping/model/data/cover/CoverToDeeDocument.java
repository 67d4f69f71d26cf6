/*
 * Builds a DEE document from an in/out data model's row tree. A fresh document with a root element
 * named root is created, each top-level row is attached under it, and child rows are added
 * recursively, copying attributes onto every element and setting values only on leaf rows. A
 * top-level row whose name equals the root element's name is merged into the root instead of
 * nested, so rows [root{a, b}] give root with children a and b, while rows [item] give root
 * containing item.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data.cover;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MapppingAttribute;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.util.MappingUtil;

import java.util.List;

public class CoverToDeeDocument {

    private InOutDataModel model;

    public CoverToDeeDocument( InOutDataModel model ) {
        this.model = model;
    }

    public Document toDeeDocument() {
        Document document = TransformFactory.getInstance().newDocument( "root" );
        List<RowDataModel> ls = model.getRowDataModels();
        for ( RowDataModel d : ls ) {
            com.rentedex.v3x.dee.Document.Element newElement = createRootNewElement( d,document.getRootElement() );
            // Leaf rows take their value, passed with their format through
            // MappingUtil.convertDateToString; rows with children get no value of their own.
            if ( !d.hasChild() ) {
            	Object value = MappingUtil.convertDateToString( d.getValue() , d.getFormat() );
                newElement.setValue( value );
                continue;
            }
            List<RowDataModel> childrens = d.getChildrens();
            for ( RowDataModel m : childrens ) {
                createTargetDocument( m, newElement );
            }
        }
        return document;
    }

    /**
     * Recurses depth-first, so children appear in the same order as in the row list.
     */
    private void createTargetDocument( RowDataModel rowModel, com.rentedex.v3x.dee.Document.Element parentElement ) {
        com.rentedex.v3x.dee.Document.Element newElement = createNewElement( rowModel, parentElement );
        if ( !rowModel.hasChild() ) {
        	Object value = MappingUtil.convertDateToString( rowModel.getValue() ,rowModel.getFormat() );
            newElement.setValue( value );
        } else {
            List<RowDataModel> childrens = rowModel.getChildrens();
            for ( RowDataModel m : childrens ) {
                createTargetDocument( m, newElement );
            }
        }
    }

    private com.rentedex.v3x.dee.Document.Element createNewElement( RowDataModel needModel, com.rentedex.v3x.dee.Document.Element parentElement ) {
        com.rentedex.v3x.dee.Document.Element ele = parentElement.addChild( needModel.getName() );
        /* 创建属性 */
        List<MapppingAttribute> attrs = needModel.getAttributes();
        if ( attrs != null && attrs.size() > 0 ) {
            for ( MapppingAttribute attr : attrs ) {
                ele.setAttribute( attr.getName(), attr.getValue() );
            }
        }
        return ele;
    }
    
    /**
     * Differs from createNewElement only in reusing the parent when the names match; this applies
     * to top-level rows alone, so a nested row named root still becomes a new child.
     */
    private com.rentedex.v3x.dee.Document.Element createRootNewElement( RowDataModel needModel, com.rentedex.v3x.dee.Document.Element parentElement ) {
    	com.rentedex.v3x.dee.Document.Element ele = null ;
        if(needModel.getName().equals( parentElement.getName() )){
        	ele = parentElement ;
        }else{
            ele = parentElement.addChild( needModel.getName() );
        }
        /* 创建属性 */
        List<MapppingAttribute> attrs = needModel.getAttributes();
        if ( attrs != null && attrs.size() > 0 ) {
            for ( MapppingAttribute attr : attrs ) {
                ele.setAttribute( attr.getName(), attr.getValue() );
            }
        }
        return ele;
    }
}
