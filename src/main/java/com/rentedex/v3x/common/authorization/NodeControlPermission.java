/*
 * A java.security.Permission whose name identifies a node, optionally as a prefix ending in '*',
 * and whose actions are names from ColSecurityConstants.NodeControlActions, held as a bitmask. The
 * constructor parses the action list into the mask, implies first checks the name and then that
 * this mask contains every bit of the other, and getActions turns the mask back into names.
 */
package com.rentedex.v3x.common.authorization;

import java.security.Permission;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class NodeControlPermission extends Permission {

	private static final long serialVersionUID = 1L;

	protected long mask;

	public NodeControlPermission(String name, String actions) {
		super(name);
		parseActions(actions);
	}

	/**
	 * Uses only the name, which stays consistent with equals because equal permissions always have
	 * equal names.
	 */
	public int hashCode() {
		StringBuffer value = new StringBuffer(getName());
		return value.toString().hashCode();
	}

	public boolean equals(Object object) {
		if (!(object instanceof NodeControlPermission))
			return false;
		NodeControlPermission p = (NodeControlPermission) object;
		boolean isEqual = p.getName().equals(getName()) && p.mask == mask;
		return isEqual;
	}

	public String getActions() {
		StringBuffer buf = new StringBuffer();
		Set keys = ColSecurityConstants.NodeControlActions.keySet();
		if (keys != null) {
			Iterator it = keys.iterator();
			if (it != null) {
				while (it.hasNext()) {
					String key = (String) it.next();
					long myMask = ColSecurityConstants.NodeControlActions.get(key);

					// An action is listed when its bit is set, so mask 5 yields Return and Track;
					// the order follows HashMap iteration, not the order the actions were given
					// in.
					if ((this.mask & myMask) == myMask) {
						if (buf.length() > 0) {
							buf.append(", ");
						}
						buf.append(key);
					}
				}
			}
		}

		return buf.toString();
	}

	public boolean implies(Permission permission) {

		if (!(permission instanceof NodeControlPermission))
			return (false);

		String name = getName();

		if (name != null) {
			// Only the text before the first '*' counts: "node*" implies "node12" and also "node",
			// and anything after the star is ignored. A null name skips the name check.
			int index = name.indexOf('*');
			if (index > -1) {

				boolean result = permission.getName().startsWith(
						name.substring(0, index));

				if (!result)
					return (false);
			} else {

				if (!permission.getName().equals(name))
					return (false);
			}
		}

		NodeControlPermission resourcePerm = (NodeControlPermission) permission;
		// Every bit of the other mask must be present: mask 7 implies 5, but 5 does not imply 7,
		// and mask 0 is implied by any matching name.
		if ((this.mask & resourcePerm.mask) != resourcePerm.mask)
			return (false);

		return (true);

	}

	private void parseActions(String actions) {

		// A null or empty list leaves the mask at 0. Tokens may be split by commas, tabs or
		// spaces, an unknown token throws IllegalArgumentException, and repeated tokens change
		// nothing because OR is idempotent.
		mask = 0;

		if (actions != null) {
			StringTokenizer tokenizer = new StringTokenizer(actions, ",\t ");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (ColSecurityConstants.NodeControlActions.get(token) == null) {
					throw new IllegalArgumentException("未知的操作: " + token);
				}
				mask = mask
						| ColSecurityConstants.NodeControlActions.get(token).longValue();
			}
		}
	}

}
