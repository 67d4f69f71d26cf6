package com.rentedex.ctp.organization.memberleave.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * An application's part of clearing up after a member who leaves: what the member still holds there
 * (its items), shown in the order of the sort id.
 */
public interface MemberLeaveClearItemInterface {

	/** What an item is: something the member still has in hand, or a role the member holds. */
	enum Type {
		HandItem, Role
	}

	/** Who clears the item. */
	enum Category {
		Manager
	}

	Type getType();

	Integer getSortId();

	/** What the member still holds in the application, one line an item. */
	List<String> getItems(long memberId) throws BusinessException;
}
