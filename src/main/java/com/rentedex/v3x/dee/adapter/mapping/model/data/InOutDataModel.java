/*
 * Concrete data model holding an id, a name, an int model type, a target mapping model and a list
 * of top-level rows. Each conversion method builds a fresh converter over this instance and runs
 * it, so nothing is cached and every call reflects the rows as they are at that moment. The JSON
 * conversion reads the target model through its row mapping.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data;

import com.rentedex.v3x.dee.adapter.mapping.model.Model;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.cover.CoverToDeeDocument;
import com.rentedex.v3x.dee.adapter.mapping.model.data.cover.CoverToJSON;
import com.rentedex.v3x.dee.adapter.mapping.model.data.cover.CoverToJcoStructrue;
import com.rentedex.v3x.dee.adapter.mapping.model.data.cover.CoverToJcoTable;
import com.rentedex.v3x.dee.adapter.mapping.model.data.cover.CoverToXml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;

public class InOutDataModel implements DataModel, Model {

    private String                 id;

    private String                 name;

    private int                    modelType;

    /**
     * Never null: initialised here and only appended to, never reassigned.
     */
    private List< RowDataModel >   rowDataModels = new ArrayList< RowDataModel >();
    
    private MappingModel targetModel;

    public void setTargetModel(MappingModel targetModel) {
		this.targetModel = targetModel;
	}
    
    public MappingModel getTargetModel() {
		return targetModel;
	}

    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setModelType( int modelType ) {
        this.modelType = modelType;
    }

    public int getModelType() {
        return modelType;
    }

    @Override
    public String getModelName() {
        return name;
    }

    @Override
    public Document toXml() {
        CoverToXml cover = new CoverToXml( this );
        return cover.toXml();
    }

    /**
     * Needs setTargetModel to have been called first, since the JSON converter reads the target
     * model's row mapping in its constructor.
     */
    @Override
    public String toJSON() {
        CoverToJSON cover = new CoverToJSON( this );
        return cover.toJSON();
    }

    @Override
    public Map< String, Object > getJcoStructure() {
        CoverToJcoStructrue cover = new CoverToJcoStructrue( this );
        return cover.toJcoStructrue();
    }

    @Override
    public List< Map< String, Object >> getJcoTable() {
        CoverToJcoTable cover = new CoverToJcoTable( this );
        return cover.toJcoTable();
    }

    public com.rentedex.v3x.dee.Document getDeeDocument() {
        CoverToDeeDocument cover = new CoverToDeeDocument( this );
        return cover.toDeeDocument();
    }

    public List< RowDataModel > getRowDataModels() {
        return rowDataModels;
    }

    /**
     * Appends the given rows to the existing list instead of replacing it; calling it twice with
     * [a] leaves [a, a]. A null list makes addAll throw NullPointerException.
     */
    public void setRowDataModels( List< RowDataModel > rowDataModels ) {
        this.rowDataModels.addAll( rowDataModels );
    }

    public void addRowDataModel( RowDataModel rowDataModel ) {
        rowDataModels.add( rowDataModel );
    }
}
