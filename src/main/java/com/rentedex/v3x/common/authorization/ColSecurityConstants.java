/*
 * Defines the named node-control actions and maps each name to its own one-bit long flag, so that
 * any set of actions can be packed into one bitmask and tested with bitwise AND. The map is built
 * once, when the class is first initialized, and NodeControlPermission reads it both to turn
 * action strings into masks and to turn masks back into names.
 */
package com.rentedex.v3x.common.authorization;

import java.util.HashMap;

public class ColSecurityConstants {
	public static enum PermissionTypes {
		NodeControlPermission, NodeContentPermission, ProcessControlPermission
	}

	/**
	 * Filled during static initialization by initNodeControlActions; as a plain HashMap its
	 * iteration order is not the order the entries were put in.
	 */
	public static HashMap<String, Long> NodeControlActions = initNodeControlActions();

	public static final String NODECONTROL_RETURN = "Return";

	public static final String NODECONTROL_CANCEL = "Cancel";

	public static final String NODECONTROL_TRACK = "Track";

	public static final String NODECONTROL_COMMENT = "Comment";

	public static final String NODECONTROL_CONTINUEAPPROVE = "ContinueApprove";

	public static final String NODECONTROL_CONTINUEARCHIVE = "ContinueArchive";

	public static final String NODECONTROL_CONTINUEDELETE = "ContinueDelete";
	
    //直接审批
    public static final String NODECONTROL_APPROVE = "Approve";
    //知会
    public static final String NODECONTROL_INFOM = "Infom";
    //添加节点
    public static final String NODECONTROL_ADDNODE = "AddNode";
    public static final String NODECONTROL_JOINTSIGN = "JointSign";
	    
	public static final String NODECONTROL_REMOVENODE = "RemoveNode";
	

	/**
	 * Each action gets a distinct power of two, from Return = 0x1 (bit 0) up to RemoveNode = 0x800
	 * (bit 11), so flags never overlap; Return together with Track is 1 | 4 = 5. A new action must
	 * take the next free bit, 0x1000, to keep masks unambiguous.
	 */
	static HashMap<String, Long> initNodeControlActions() {
		// Assigns the static field directly as well as returning it, so the field already points
		// at the new map while it is being filled; each call builds a fresh map.
		NodeControlActions = new HashMap<String, Long>();
		NodeControlActions.put(NODECONTROL_RETURN,
				Long.valueOf(0x0000000000000001));
		NodeControlActions.put(NODECONTROL_CANCEL,
				Long.valueOf(0x0000000000000002));
		NodeControlActions.put(NODECONTROL_TRACK,
				Long.valueOf(0x0000000000000004));
		NodeControlActions.put(NODECONTROL_COMMENT,
				Long.valueOf(0x0000000000000008));
		NodeControlActions.put(NODECONTROL_CONTINUEAPPROVE,
				Long.valueOf(0x0000000000000010));
		NodeControlActions.put(NODECONTROL_CONTINUEARCHIVE,
				Long.valueOf(0x0000000000000020));
		NodeControlActions.put(NODECONTROL_CONTINUEDELETE,
				Long.valueOf(0x0000000000000040));
        
         NodeControlActions.put(NODECONTROL_APPROVE,
                 Long.valueOf(0x0000000000000080));
         NodeControlActions.put(NODECONTROL_INFOM,
                 Long.valueOf(0x0000000000000100));
         NodeControlActions.put(NODECONTROL_ADDNODE,
                 Long.valueOf(0x0000000000000200));
         NodeControlActions.put(NODECONTROL_JOINTSIGN,
                 Long.valueOf(0x0000000000000400));
         NodeControlActions.put(NODECONTROL_REMOVENODE,
                 Long.valueOf(0x0000000000000800));
		return NodeControlActions;
	}

}
