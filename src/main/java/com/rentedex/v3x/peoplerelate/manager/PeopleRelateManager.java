package com.rentedex.v3x.peoplerelate.manager;

import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;

import java.util.List;

/**
 * The members related to a member (plugin relateMember). The relations' store is not in the tree,
 * so no implementation is; the knowledge centre asks only while the plugin is on.
 */
public interface PeopleRelateManager {

	List<PeopleRelate> getPeopleRelateList(Long memberId);
}
