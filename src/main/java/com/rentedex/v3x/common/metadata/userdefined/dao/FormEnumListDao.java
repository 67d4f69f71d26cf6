/*
 * Persistence contract for FormEnumlist records, with whole-table reads, single-record writes and
 * lookups by Long id, plus refList, which the implementation uses to flag a list as in use.
 */
package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;

import java.util.List;

public interface FormEnumListDao {
    public List<FormEnumlist> findAll();
    
    public void save(FormEnumlist o);
    
    public void update(FormEnumlist o);
    
    public void delete(Long  formEnumlistId);
    
    public FormEnumlist getById(Long id);
    
    public void refList(Long id);
}
