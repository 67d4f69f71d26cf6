/*
 * Node of a row tree: each row has a name, an optional value with a format, attributes, namespaces
 * and child rows. The converters read leaf values together with the format, and walk children by
 * name to build nested output. Lists are created once and the set methods append to them, so the
 * getters return the live backing lists.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data;

import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingNameSapce;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MapppingAttribute;

import java.util.ArrayList;
import java.util.List;

public class RowDataModel {

    private String                  name;

    private String                  prefix;

    private int                     type;

    /**
     * Passed with the value to MappingUtil.convertDateToString by the document and JSON
     * converters.
     */
    private String				            format;

    private List< MapppingAttribute >   attributes        = new ArrayList< MapppingAttribute >();

    private List< MappingNameSapce >    nameSapces        = new ArrayList< MappingNameSapce >();

    private Object                  value;
    /* 是否是xml转换过来的值 */
    private boolean xmlVal = false;
    
    private String sourceXpath;
    
	public boolean isXmlVal() {
		return xmlVal;
	}

	public void setXmlVal(boolean xmlVal) {
		this.xmlVal = xmlVal;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSourceXpath() {
		return sourceXpath;
	}

	public void setSourceXpath(String sourceXpath) {
		this.sourceXpath = sourceXpath;
	}

	/* 子节点 */
    private List< RowDataModel >    childrens         = new ArrayList< RowDataModel >();

    /**
     * 是否有子模型
     */
    public boolean hasChild() {
        // A row counts as a leaf when its child list is empty; converters then use its own value.
        if ( childrens != null && childrens.size() > 0 ) {
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix( String prefix ) {
        this.prefix = prefix;
    }

    public int getType() {
        return type;
    }

    public void setType( int type ) {
        this.type = type;
    }

    public List< MapppingAttribute > getAttributes() {
        return attributes;
    }

    /**
     * Like the other list setters, appends rather than replaces.
     */
    public void setAttributes( List< MapppingAttribute > attributes ) {
        this.attributes.addAll( attributes );
    }

    public List< MappingNameSapce > getNameSapces() {
        return nameSapces;
    }

    public void setNameSapces( List< MappingNameSapce > nameSapces ) {
        this.nameSapces.addAll( nameSapces );
    }

    public Object getValue() {
        return value;
    }

    public void setValue( Object value ) {
        this.value = value;
    }

    public void setChildrens( List< RowDataModel > childrens ) {
        this.childrens.addAll( childrens );
    }

    public List< RowDataModel > getChildrens() {
        return childrens;
    }

    public void addAttribute( MapppingAttribute attr ) {
        attributes.add( attr );
    }

    public void addNameSapce( MappingNameSapce namespace ) {
        nameSapces.add( namespace );
    }

    public void addChildren( RowDataModel rowDataModel ) {
        childrens.add( rowDataModel );
    }
    
    /**
     * Returns the first child whose name equals the argument, or null if none. Each child must
     * have a non-null name, since equals is called on the child's name.
     */
    public RowDataModel getChildren(String name){
    	for( RowDataModel d : childrens ){
    		if(d.getName().equals( name )){
    			return d ;
    		}
    	}
    	return null;
    }
    
    /**
     * Returns all children with the given name in stored order as a new list, empty when none
     * match, which the JSON converter turns into an empty array.
     */
    public List< RowDataModel > getChildrens(String name){
    	List< RowDataModel > data = new ArrayList<RowDataModel>();
    	for( RowDataModel d : childrens ){
    		if(d.getName().equals( name )){
    			data.add( d );
    		}
    	}
    	return data ;
    }
}
