/*
 * Interface exposing a model's numeric type, name and id through getters.
 */
package com.rentedex.v3x.dee.adapter.mapping.model;

/**
 * 数据模型，用于默认抽取源数据为模型数据
 */

public interface Model {

	public int getModelType();

	public String getModelName();
	
	public String getId();

}
