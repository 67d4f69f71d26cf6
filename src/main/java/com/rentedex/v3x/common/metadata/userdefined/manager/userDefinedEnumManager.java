/*
 * Declares one lookup that returns a list of FormEnumlist records.
 */
package com.rentedex.v3x.common.metadata.userdefined.manager;

import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;

import java.util.List;

public interface userDefinedEnumManager {
       public List<FormEnumlist> findAllUserDefinedList();
}
