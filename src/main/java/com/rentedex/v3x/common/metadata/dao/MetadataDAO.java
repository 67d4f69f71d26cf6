/*
 * Persistence contract for Metadata records: list all, save, update, and delete by id.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.metadata.Metadata;

import java.util.List;

public interface MetadataDAO {

    List<Metadata> findAll();

    void save(Metadata o);

    void update(Metadata o);

    void delete(Long metadataId);

}
