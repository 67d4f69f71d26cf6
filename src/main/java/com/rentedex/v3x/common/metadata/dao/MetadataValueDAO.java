/*
 * Generic persistence contract for metadata values. Every method takes the concrete
 * AbstractMetadataValue subclass, and rows are addressed by a category code and a reference id,
 * with name narrowing single or batch lookups.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.metadata.AbstractMetadataValue;

import java.util.List;

public interface MetadataValueDAO {

    <T extends AbstractMetadataValue> T getMetadataValue(Integer category, Long reference, String name, Class<T> t) throws Exception;

    <T extends AbstractMetadataValue> void save(T metadataValue) throws Exception;

    <T extends AbstractMetadataValue> void delete(Integer category, Long reference, Class<T> t) throws Exception;

    <T extends AbstractMetadataValue> List<T> get(Integer category, Long reference, Class<T> t, String... names) throws Exception;

}
