/*
 * Named container that holds a list of in/out data models and a list of basic parameters, and
 * looks them up by name or id. Lookups scan the lists in insertion order and return the first
 * match, so a duplicate name or id added later is never found. toString renders every model
 * through the converter for its model type, so printing the store runs every conversion again.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data;

import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.adapter.mapping.model.ModelType;
import com.rentedex.v3x.dee.enumUtil.DataTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DataModelStore {

    public DataModelStore( String name ) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    /**
     * Package-visible and replaceable through setModels; the add and lookup methods work on
     * whichever list is current.
     */
    List< InOutDataModel > models          = new ArrayList< InOutDataModel >();

    List< BasicParameter > basicParameters = new ArrayList< BasicParameter >();

    public List< InOutDataModel > getModels() {
        return models;
    }

    /**
     * Stores the given list reference as is, so later adds go into the caller's list;
     * setBasicParameters does the same.
     */
    public void setModels( List< InOutDataModel > models ) {
        this.models = models;
    }

    public List< BasicParameter > getBasicParameters() {
        return basicParameters;
    }

    public void setBasicParameters( List< BasicParameter > basicParameters ) {
        this.basicParameters = basicParameters;
    }

    /** 获取基础配置 */
    public BasicParameter getBasicParameter( String name ) {
        /* 名称为空时返回 null */
        if ( StringUtils.isBlank( name ) ) {
            // A blank name (null, empty or whitespace only) never matches, even if a parameter was
            // stored under such a name.
            return null;
        }
        // Linear scan; the first parameter whose name equals the argument wins.
        for ( BasicParameter model : basicParameters ) {
            if ( name.equals( model.getName() ) ) {
                return model;
            }
        }
        return null;
    }

    /**
     * @param name
     *            模型名称
     */
    public DataModel getDataModelByName( String name ) {
        /* 名称为空时返回 null */
        if ( StringUtils.isBlank( name ) ) {
            return null;
        }
        // Compares against getModelName, which returns the name set through setName.
        for ( InOutDataModel model : models ) {
            if ( name.equals( model.getModelName() ) ) {
                return model;
            }
        }
        return null;
    }

    /**
     * @param id
     *            模型id
     */
    public DataModel getDataModelById( String id ) {
        /* id为空时返回 null */
        if ( StringUtils.isBlank( id ) ) {
            return null;
        }
        // Same first-match scan as the name lookup, keyed on the model id.
        for ( InOutDataModel model : models ) {
            if ( id.equals( model.getId() ) ) {
                return model;
            }
        }
        return null;
    }

    /**
     * @param p
     *            参数
     */
    public void addBasicParameter( BasicParameter p ) {
        // No duplicate check: a second parameter with the same name is stored but the lookup keeps
        // returning the first one.
        basicParameters.add( p );
    }

    /**
     * @param model
     *            模型
     */
    public void addInOutDataModel( InOutDataModel model ) {
        models.add( model );
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        // basicParameters
        if ( basicParameters.size() > 0 ) {
            buf.append( "简单参数集合：[" );
            for ( BasicParameter b : basicParameters ) {
                buf.append( "name:" ).append( b.getName() ).append( "参数类型：" ).append( DataTypeEnum.getText( b.getFieldType() ) );
                buf.append( "value:" ).append( b.getValue() );
                buf.append( "\n" );
            }
            buf.append( "]" );
        }

        // models
        if ( models.size() > 0 ) {
            for ( InOutDataModel model : models ) {
                buf.append( "模型id：" ).append( model.getId() ).append( ",模型name：" ).append( model.getModelName() );
                buf.append( "模型类型：" ).append( model.getModelType() );
                buf.append( "模型内容:" );
                // Picks the rendering by comparing the stored int model type with each ModelType's
                // type, and a type matching none prints a fixed placeholder text. The JSON branch
                // goes through CoverToJSON, which needs the model's target model to be set.
                if ( ModelType.DOCUMENT.getType() == model.getModelType() ) {
                    buf.append( model.getDeeDocument().toString() );
                } else if ( ModelType.XML.getType() == model.getModelType() ) {
                    buf.append( model.toXml().asXML() );
                } else if ( ModelType.JCO_STRUCTURE.getType() == model.getModelType() ) {
                    buf.append( JSONUtil.toJSONString( model.getJcoStructure() ) );
                } else if ( ModelType.JCO_TABLE.getType() == model.getModelType() ) {
                    buf.append( JSONUtil.toJSONString( model.getJcoTable() ) );
                } else if ( ModelType.JSON.getType() == model.getModelType() ) {
                    buf.append( model.toJSON() );
                } else {
                    buf.append( "未知内容" );
                }
                buf.append( "\n" );
            }
        }
        return buf.toString();
    }
}
