package com.rentedex.oainterface.common;

/**
 * A data object of the outside interfaces that travels as a PropertyList (and so as XML).
 */
public interface IDataPojo {

	public PropertyList saveToPropertyList() throws OAInterfaceException;

	public void loadFromPropertyList(PropertyList aPropertyList) throws OAInterfaceException;
}
