/*
 * Stand-in for the node policy class of the workflow engine (net.joinwork.bpm), which no registry
 * serves. Only the member that the meeting sections call is here: the shown name of a node
 * policy, read from the collaboration's i18n bundle under "node.policy.<policy>"; a policy that
 * has no entry there shows under its own key.
 */
package net.joinwork.bpm.definition;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

public class BPMRentedexPolicy {

	private static final String RESOURCE = "com.rentedex.v3x.collaboration.resources.i18n.CollaborationResource";

	public static String getShowName(String policy) {
		String key = "node.policy." + policy;
		String name = ResourceBundleUtil.getString(RESOURCE, key);
		return name == null || key.equals(name) ? policy : name;
	}
}
