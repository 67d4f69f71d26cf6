/*
 * Persistence contract for MetadataItem records. Unlike MetadataDAO, delete takes a primitive long
 * id.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.metadata.MetadataItem;

import java.util.List;

public interface MetadataItemDAO {

    List<MetadataItem> findAll();

    void save(MetadataItem metadataItem);

    void update(MetadataItem metadataItem);

    void delete(long metadataItemId);

}
