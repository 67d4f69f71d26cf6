/*
 * Concrete metadata value entity, inheriting all state from AbstractMetadataValue.
 */
package com.rentedex.v3x.common.metadata;

public class MetadataValue extends AbstractMetadataValue {

	private static final long serialVersionUID = 1410319443677586998L;


}
