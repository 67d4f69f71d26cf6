/*
 * Rebuilds the account tree from a map keyed by account id, then works out for each account the
 * other accounts it may reach and whether the group root is reachable. constructAccountRelation
 * resets and relinks every account's superior and children. Only after all links exist does it
 * call setAccessableAccounts on each account, because the helper walks follow superiorAccount and
 * childrenAccounts. Each account's accessPermission code (0 to 7) picks which walks are combined.
 * The codes of accounts met along a walk can also stop a climb or a descent.
 */
package com.rentedex.v3x.organization.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountHelper {
	/**
	 * 构造Account之间的关系
	 * 
	 * @param accounts
	 */
	public static void constructAccountRelation(Map<Long, V3xOrgAccount> accounts) {
		// Only this clearing pass holds the map's lock. Children, superior links and the group flag
		// are cleared first so that rerunning on the same map does not add each child twice or
		// keep a superior that is no longer in the map.
		synchronized (accounts) {
			// 先清除子单位的构成
			for (Iterator<V3xOrgAccount> iteratorAccounts = accounts.values().iterator(); iteratorAccounts.hasNext();) {
				V3xOrgAccount account = iteratorAccounts.next();

				// 清除child
				account.getChildrenAccounts().clear();
				account.setSuperiorAccount(null);
				account.setGroupAccessable(false);
			}
		}

		// 构成层次结构
		for (Iterator<V3xOrgAccount> iteratorAccounts = accounts.values().iterator(); iteratorAccounts.hasNext();) {
			V3xOrgAccount account = iteratorAccounts.next();

			// The parent is found by looking up the superior id in this same map. An account whose
			// superior id is not a key of the map stays top-level, with no superior and no parent
			// list entry.
			V3xOrgAccount superiorAccount = accounts.get(account.getSuperior());
			if (null != superiorAccount) {
				// 建立上级所有child
				superiorAccount.getChildrenAccounts().add(account);
				// 标注单位上级单位superiorAccount
				account.setSuperiorAccount(superiorAccount);
			}

		}

		// 设置可访问单位

		Iterator<V3xOrgAccount> iterator = accounts.values().iterator();
		// This pass must run after the linking loop, since every walk below reads the links built
		// there.
		while (iterator.hasNext()) {
			V3xOrgAccount account = iterator.next();
			setAccessableAccounts(account);
		}
	}
	/**
	 * 根据单位访问权限及单位的层级关系设置单位的可访问单位
	 * 
	 * @param account
	 */
	private static void setAccessableAccounts(V3xOrgAccount account) {
		List<V3xOrgAccount> accessableAccounts = new CopyOnWriteArrayList<V3xOrgAccount>();

		// A code outside 0 to 7 matches no case, so the list holds only the account itself, and
		// ends empty if that account is the root.
		switch (account.getAccessPermission()) {
			case 0:// 访问范围：所有上级单位、下级单位、集团。
				accessableAccounts.addAll(getAllAccounts(account));
				break;
			case 1:// 访问范围：所有上级单位、下级单位。
				accessableAccounts.addAll(getLimitedAllAccounts(account));
				break;
			case 2:// 访问范围：所有上级单位。
				accessableAccounts.addAll(getSuperiorAccounts(account));
				break;
			case 3:// 访问范围：所有上级单位和集团。
				accessableAccounts.addAll(getSuperiorAccounts(account));
				accessableAccounts.addAll(getNeighborAccounts(account));
				break;
			case 4:// 访问范围：所有上级单位和下级单位。
				accessableAccounts.addAll(getSuperiorAccounts(account));
				accessableAccounts.addAll(getSubordinateAccounts(account));
				break;
			case 5:
				accessableAccounts.addAll(getNeighborAccounts(account));
				break;
			case 6:// 访问范围：集团和下级单位。
				accessableAccounts.addAll(getNeighborAccounts(account));
				accessableAccounts.addAll(getSubordinateAccounts(account));
				break;
			case 7:// 访问范围：所有下级单位。
				accessableAccounts.addAll(getSubordinateAccounts(account));
				break;
		}

		// 加上自己
		accessableAccounts.add(account);

		// ////////////////修改集团是否可被单位访问的标志/////////////////
		V3xOrgAccount rootAccountTemp = null;
		// The first root found sets the group flag and is then removed from the list, so the root
		// is exposed through groupAccessable rather than as a list entry. With no root,
		// remove(null) removes nothing.
		for (Iterator<V3xOrgAccount> iterator = accessableAccounts.iterator(); iterator.hasNext();) {
			V3xOrgAccount accessableAccount = iterator.next();
			if (accessableAccount.getIsRoot()) {
				account.setGroupAccessable(true);
				rootAccountTemp = accessableAccount;
				break;
			}
		}
		// /////////////两者相互排除//////////////
		accessableAccounts.remove(rootAccountTemp);

		account.setAccessableAccounts(accessableAccounts);
	}
	/**
	 * 帐号访问范围的所有单位
	 * 
	 * @param account
	 * @return List
	 */
	public static List<V3xOrgAccount> getAllAccounts(V3xOrgAccount account) {
		// Climbs to the top regardless of permissions, so the result is the whole tree the account
		// belongs to, minus the account itself.
		V3xOrgAccount superiorAccount = account;

		while (superiorAccount.getSuperiorAccount() != null) {
			superiorAccount = superiorAccount.getSuperiorAccount();
		}

		// 包括自己和所有下级
		List<V3xOrgAccount> accounts = getAllChildrenAccounts(superiorAccount);

		// 上级单位
		accounts.add(superiorAccount);

		// 不包括自己
		accounts.remove(account);

		return accounts;
	}
	/**
	 * 有限制的帐号访问范围的所有单位（可访问：所有上级单位、同级单位、下级单位）
	 * 
	 * @param account
	 * @return List
	 */
	private static List<V3xOrgAccount> getLimitedAllAccounts(V3xOrgAccount account) {
		List<V3xOrgAccount> superiorAccounts = getSuperiorAccounts(account);
		List<V3xOrgAccount> internalAccounts = getNeighborAccounts(account);
		List<V3xOrgAccount> subordinateAccounts = getSubordinateAccounts(account);

		superiorAccounts.addAll(internalAccounts);
		superiorAccounts.addAll(subordinateAccounts);

		return superiorAccounts;
	}
	/**
	 * 取得上级单位（权限控制）
	 * 
	 * @param account
	 * @return List
	 */
	private static List<V3xOrgAccount> getSuperiorAccounts(V3xOrgAccount account) {
		List<V3xOrgAccount> superiorAccounts = new ArrayList<V3xOrgAccount>();

		if (account.getSuperiorAccount() != null) {
			// The code of the account at each step decides whether the climb goes on: 0 to 4
			// continue, 5 to 7 stop. Example: A (code 2) under B (code 6) under C yields [B],
			// because B's code ends the recursion.
			if (account.getAccessPermission().intValue() == 0 || account.getAccessPermission().intValue() == 2 || account.getAccessPermission().intValue() == 1
					|| account.getAccessPermission().intValue() == 3 || account.getAccessPermission().intValue() == 4) {
				superiorAccounts.add(account.getSuperiorAccount());
				superiorAccounts.addAll(getSuperiorAccounts(account.getSuperiorAccount()));
			}
		}

		return superiorAccounts;
	}
	/**
	 * 取得继承过程中的同级单位（权限控制）
	 * 
	 * @param account
	 * @return List
	 */
	private static List<V3xOrgAccount> getNeighborAccounts(V3xOrgAccount account) {
		int layer = 0;

		V3xOrgAccount traceAccount = account;
		// Climbs while the current account's code is 0 or 3, counting steps in layer. The check
		// starts with the account's own code, so any other code leaves layer at 0.
		while (traceAccount.getSuperiorAccount() != null) {
			if (traceAccount.getAccessPermission().intValue() == 0 || traceAccount.getAccessPermission().intValue() == 3) {
				traceAccount = traceAccount.getSuperiorAccount();
				layer++;
			} else {
				break;
			}
		}

		List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
		List<V3xOrgAccount> tempAccounts = new ArrayList<V3xOrgAccount>();
		tempAccounts.addAll(traceAccount.getChildrenAccounts());

		// Each round moves one level down from the top that was reached; after layer rounds,
		// accounts holds the original account's level. Example: code 0 at depth 2 below top T
		// gives children of T after round 1 and their children after round 2, which are the
		// account's cousins. The descent uses the original account's code, so code 3 at depth 2
		// leaves accounts empty.
		while (layer >= 1) {
			accounts.clear();
			accounts.addAll(tempAccounts);
			tempAccounts.clear();

			Iterator<V3xOrgAccount> iterator = accounts.iterator();
			while (iterator.hasNext()) {
				V3xOrgAccount child = iterator.next();

				if (account.getAccessPermission().intValue() == 0 || account.getAccessPermission().intValue() == 4 || account.getAccessPermission().intValue() == 6
						|| account.getAccessPermission().intValue() == 1 || account.getAccessPermission().intValue() == 7) {
					tempAccounts.addAll(child.getChildrenAccounts());
				}
			}

			layer--;
		}

		// Direct siblings are added in every case, skipping those already present; the account
		// itself is then removed.
		traceAccount = account.getSuperiorAccount();
		if (traceAccount != null) {
			Iterator<V3xOrgAccount> iterator = traceAccount.getChildrenAccounts().iterator();
			while (iterator.hasNext()) {
				V3xOrgAccount child = iterator.next();
				if (!accounts.contains(child)) {
					accounts.add(child);
				}
			}
		}

		if (accounts.contains(account)) {
			accounts.remove(account);
		}

		return accounts;
	}
	/**
	 * 取得下级单位（权限控制）
	 * 
	 * @param account
	 * @return List
	 */
	private static List<V3xOrgAccount> getSubordinateAccounts(V3xOrgAccount account) {
		List<V3xOrgAccount> subordinateAccounts = new ArrayList<V3xOrgAccount>();
		// Every direct child is listed, but only a child whose own code is 0, 1, 4, 6 or 7 is
		// descended into. A child with code 2, 3 or 5 appears without its descendants.
		if (account.getChildrenAccounts().size() > 0) {
			subordinateAccounts.addAll(account.getChildrenAccounts());
			Iterator<V3xOrgAccount> iterator = account.getChildrenAccounts().iterator();
			while (iterator.hasNext()) {
				V3xOrgAccount child = iterator.next();

				if (child.getAccessPermission().intValue() == 0 || child.getAccessPermission().intValue() == 4 || child.getAccessPermission().intValue() == 6
						|| child.getAccessPermission().intValue() == 1 || child.getAccessPermission().intValue() == 7) {
					subordinateAccounts.addAll(getSubordinateAccounts(child));
				}
			}
		}
		return subordinateAccounts;
	}
	/**
	 * 取得全部子单位
	 * 
	 * @param account
	 * @return List
	 */
	private static List<V3xOrgAccount> getAllChildrenAccounts(V3xOrgAccount account) {
		List<V3xOrgAccount> childAccounts = new ArrayList<V3xOrgAccount>();
		// Collects all descendants depth first, with no permission checks and without the starting
		// account.
		if (account.getChildrenAccounts().size() > 0) {
			childAccounts.addAll(account.getChildrenAccounts());
			Iterator<V3xOrgAccount> childIterator = account.getChildrenAccounts().iterator();
			while (childIterator.hasNext()) {
				V3xOrgAccount child = childIterator.next();
				childAccounts.addAll(getAllChildrenAccounts(child));
			}
		}
		return childAccounts;
	}
}
