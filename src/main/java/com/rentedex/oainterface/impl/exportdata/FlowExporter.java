/*
 * Exports the workflow nodes of a collaboration summary (ColSummary) or an EdocSummary as
 * FlowNodeExport records, and works out an overall state code for a collaboration. Each
 * getFlowNodes call first fills instance maps: affairs keyed by work item id, opinions keyed by
 * affair id, and replies keyed by opinion id. It then walks the process's human and time
 * activities. For each node it collects the neighbour ids, the members with their opinions and
 * replies, a total hasten count and a status flag. These maps, senderId and the cached work item
 * list are shared state read by the private builders, so wapi must be set and the init steps must
 * run before any node is built.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.flow.bean.DocBbsExport;
import com.rentedex.oainterface.exportData.flow.FlowNodeExport;
import com.rentedex.v3x.services.flow.bean.NodeMemberExport;
import com.rentedex.v3x.services.flow.bean.NodeTacticsExport;
import com.rentedex.oainterface.impl.V3xManagerFactory;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.services.V3XLocator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMParticipant;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.definition.BPMStatus;
import net.joinwork.bpm.definition.BPMTimeActivity;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds per-export state in fields, so one instance works on one summary at a time; the member id
 * given at construction is the viewer passed to the work item lookup.
 */
public class FlowExporter {
    private static final Log log = LogFactory.getLog(FlowExporter.class);


    /**
     * Picks an entry from a fixed four-entry table whose first entry is empty; a value outside 0
     * to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static String getAttitude(int value){
        String [] attitudes = new String[]{"" ,"已阅", "同意","不同意"};
        return attitudes[value];
    }

    /**
     * Static, so it is shared by every exporter instance; setManagerFactory replaces it for all of
     * them, and getColManager depends on whether it is null.
     */
    private static V3xManagerFactory managerFactory = (V3xManagerFactory)AppContext.getBean("managerFactory");

    private AffairManager affairManager;

    private AttachmentManager attachmentManager;

    private ColManager colManager;
 
    private CommentManager ctpCommentManager;

    //流程管理
    private WorkflowApiManager wapi;

    /**
     * Viewer id given at construction and passed to WorkFlowHelper when the work items of a
     * process are listed.
     */
    private long memberId;

    /**
     * Start member of the summary being exported; it is set at the top of each getFlowNodes call
     * and resolves the role party named Sender.
     */
    private long senderId;

    /**
     * Comment-type entries grouped by their pid; getNodeTacticsExportList reads this pid as the
     * affair id.
     */
    private Map<Long, List<Comment>> affairOpinionMap;

    /**
     * Reply entries grouped by their pid, which is the id of the opinion they answer.
     */
    private Map<Long, List<Comment>> opinionCommentMap;

    /**
     * Valid affairs of the summary keyed by sub-object id, which is the work item id; initAffairs
     * rebuilds it on each export.
     */
    private Map<Long, CtpAffair> workitemAffairMap;

    /**
     * Filled by the first getAllWorkitemByActivity call and reused on every later call.
     */
    private List<WorkItem> allWorkitem;

    public FlowExporter(long memberId) {
        this.memberId = memberId;
    }

    public AffairManager getAffairManager() {
        // Looks up the bean lazily on first use and keeps it.
        if (this.affairManager == null) {
            this.affairManager = ((AffairManager)AppContext.getBean("affairManager"));
        }
        return this.affairManager;
    }

    public AttachmentManager getAttachmentManager() {
       return attachmentManager;
    }

    public CommentManager getCtpCommentManager() {
        // Looks up the bean lazily on first use and keeps it.
        if (this.ctpCommentManager == null) {
            this.ctpCommentManager = ((CommentManager)AppContext.getBean("ctpCommentManager"));
        }
        return this.ctpCommentManager;
    }

    public ColManager getColManager() {
        // The shared factory wins when it is set; otherwise the colManager bean is looked up on
        // every call and stored in the field.
        if (managerFactory == null){
            this.colManager = ((ColManager)AppContext.getBean("colManager"));
            return colManager;
        }
        return managerFactory.getColManager();
    }

    public List<FlowNodeExport> getFlowNodes(ColSummary summary) throws BusinessException {
        // A null summary yields an empty list, and no state is touched.
        if (summary == null) {
            return new ArrayList(0);
        }

        // Set before the init steps because role parties named Sender read it while members are
        // built.
        senderId = summary.getStartMemberId();
        // The three init calls must run before the node loop, because the node builders read
        // workitemAffairMap, affairOpinionMap and opinionCommentMap.
        initAffairs(memberId, summary.getId().longValue());
        initOpinions(summary);
        initComments(summary);

        String processId = summary.getProcessId();

        // wapi must already be set through setWapi; the process supplies the node list and the
        // context used for role lookups.
        BPMProcess process = this.wapi.getBPMProcess(processId);
        List flowNodeList = new ArrayList();

        List<BPMAbstractNode> nodeList = process.getActivitiesList();
        // Only human and time activities become export nodes; other node kinds, such as
        // BPMAndRouter or BPMStatus nodes, are skipped.
        for (BPMAbstractNode node : nodeList)
            if ((node instanceof BPMHumenActivity)|| (node instanceof BPMTimeActivity)){
                FlowNodeExport ne = getFlowNodeExport(summary, node, process);
                flowNodeList.add(ne);
            }
        return flowNodeList;
    }

    /**
     * Follows the same steps as the collaboration overload, but reads the edoc module's comments
     * and builds the work item index once for all nodes. The summary must not be null.
     */
    public List<FlowNodeExport> getFlowNodes(EdocSummary summary)throws BusinessException{
        senderId = summary.getStartUserId();
        initAffairs(memberId, summary.getId().longValue());
        initOpinions(summary);
        initComments(summary);

        String processId = summary.getProcessId();

        BPMProcess process = wapi.getBPMProcess(processId);

        List flowNodeList = new ArrayList();

        List<BPMAbstractNode> nodeList = process.getActivitiesList();
        List<WorkItem> workitemList = getAllWorkitemByActivity(summary.getProcessId());
        // The index maps activity id to performer id to work item; a later work item with the same
        // activity and performer replaces the earlier one.
        Map<String, Map<String, WorkItem>> nodeWorkItemMap = new HashMap<String,  Map<String, WorkItem>>();
        for (WorkItem item : workitemList) {
            Map<String, WorkItem> workitemMap = nodeWorkItemMap.get(item.getActivityId());
            if (workitemMap == null) {
                workitemMap = new HashMap<String, WorkItem>();
                nodeWorkItemMap.put(item.getActivityId(), workitemMap);
            }
            workitemMap.put(item.getPerformer(), item);
        }

        for (BPMAbstractNode node : nodeList)
            if ((node instanceof BPMHumenActivity)|| (node instanceof BPMTimeActivity)){
                // A node with no work items gets null here, which getNodeAffairList treats as
                // having no affairs.
                FlowNodeExport ne = getFlowNodeExport(nodeWorkItemMap.get(node.getId()), node,summary.getProcessId(), process);

                flowNodeList.add(ne);
            }
        return flowNodeList;
    }

    /**
     * The summary is checked first. No start date gives col_waitSend, a terminate state gives
     * col_stepStop, finish gives 0 and cancel gives col_cancel, each compared by enum ordinal. Any
     * other state falls through to the affair scan below.
     */
    public long getFlowState(long summaryId) throws OAInterfaceException, BusinessException
    {
        try{
            ColSummary summary = getColManager().getColSummaryById(summaryId);
            if (summary == null){
                throw new OAInterfaceException(31013,
                        "指定流程不存在。"  + summaryId);
            }
            if (summary.getStartDate()==null){
                return StateEnum.col_waitSend.getKey();
            }
            int state = summary.getState();
            if (CollaborationEnum.flowState.terminate.ordinal() == state){
                return StateEnum.col_stepStop.getKey();
            }
            if (CollaborationEnum.flowState.finish.ordinal() == state){
                return 0;
            }
            if (CollaborationEnum.flowState.cancel.ordinal() == state){
                return StateEnum.col_cancel.getKey();
            }
        } catch(Exception e){
            throw new OAInterfaceException(-1, "取流程状态出错。" + summaryId, e.getMessage());
        }
        List<CtpAffair> affairList = new ArrayList<CtpAffair>();

        Map cond = new HashMap();
        cond.put("objectId", summaryId);


        try {
            FlipInfo fi = new FlipInfo();
            // A new FlipInfo with default paging is passed, and the affairs it returns are the
            // ones the state is worked out from.
            affairList = getAffairManager().getByConditions(fi,cond);
        }
        catch (BusinessException e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e);
        }
        // Sorts newest first by update date, or by create date when update date is null, so the
        // most recent blocking affair decides the result of the loop below.
        Collections.sort(affairList,new Comparator<CtpAffair>()
        {
            public int compare(CtpAffair o1, CtpAffair o2){
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                Date d1,d2;
                d1 = o1.getUpdateDate();
                if (d1 == null) d1 = o1.getCreateDate();
                d2 = o2.getUpdateDate();
                if (d2 == null) d2 = o2.getCreateDate();
                return d2.compareTo(d1);
            }
        });
        int flag = 0;
        int doneCount = 0;//处理
        int pendingCount = 0;//待办
        // Done affairs are only counted. The first cancel, step-back, step-stop or take-back
        // affair in sorted order returns its own state at once.
        for(CtpAffair affair : affairList){
            if (affair == null)continue;
            int state  = affair.getState();
            if (state == StateEnum.col_done.getKey()){
                doneCount ++;
                continue;
            }
            if (state == StateEnum.col_cancel.getKey())
            	return state;
            if (state  == StateEnum.col_stepBack.getKey())
            	return state;
            if (state  == StateEnum.col_stepStop.getKey())
            	return state;
            if (state  == StateEnum.col_takeBack.getKey())
            	return state;
            if (state == StateEnum.col_pending.getKey())
                pendingCount ++;
        }
        // With no blocking affair the result is 3 when none is done and 4 when at least one is;
        // for example, two pending and one done give 4, and pending only gives 3.
        if (doneCount == 0)
            flag = 3;
        if (doneCount > 0)
            flag = 4;
        return flag;
    }

    /**
     * Flag is 2 if any affair is cancelled, stepped back, stopped or taken back; else 3 if any is
     * pending; else 1 if any is done or compete-over; else 0. For example, done plus pending gives
     * 3, and done plus step-back gives 2.
     */
    private int getFlowNodeFlag( BPMAbstractNode node,  Map<String, WorkItem> workitemMap)
    {
        List<CtpAffair> affairList = getNodeAffairList(node, workitemMap);
        int flag = 0;
        int doneCount = 0;//处理
        int pendingCount = 0;//待办
        int cancelCount = 0;
        int stepBackCount = 0;
        int stepStopCount = 0;
        int competeOverCount = 0;
        int takeBackCount = 0;

        for(CtpAffair affair : affairList){
            if (affair == null)continue;
            int state  = affair.getState();
            int subState  = affair.getSubState();
            if (state == StateEnum.col_done.getKey()){
               // A done affair whose sub-state is col_done_stepStop counts as cancelled, which
               // makes the node flag 2; every other done affair counts as done.
               if (subState == SubStateEnum.col_done_stepStop.getKey())
                   cancelCount ++;
               else if (subState  == SubStateEnum.col_normal.getKey())
                        doneCount ++;
               else
                   doneCount ++;
               continue;
           }
            if (state == StateEnum.col_cancel.getKey())
                cancelCount ++;
            else if (state  == StateEnum.col_stepBack.getKey()){
                stepBackCount ++;
            }
            else if (state  == StateEnum.col_stepStop.getKey())
                stepStopCount++;
            else if (state  == StateEnum.col_competeOver.getKey())
                competeOverCount++;
            else if (state  == StateEnum.col_takeBack.getKey())
                takeBackCount++;
            else if (state == StateEnum.col_pending.getKey())
                pendingCount ++;
        }
        if (cancelCount > 0 || stepBackCount > 0 || stepStopCount > 0 || takeBackCount > 0)
            flag = 2;
        else if (pendingCount > 0){
            flag = 3;
       }else if (doneCount > 0 || competeOverCount > 0){
            flag = 1;
        }
        return flag;
    }

    /**
     * Rebuilds a work item map for this one node on each call, from the cached list. When no work
     * item belongs to the node, the final lookup returns null.
     */
    private FlowNodeExport getFlowNodeExport(ColSummary summary, BPMAbstractNode node, BPMProcess process) throws BusinessException
    {
        String processId = summary.getProcessId();
        List<WorkItem> workitemList = getAllWorkitemByActivity(summary.getProcessId());
        Map<String, Map<String, WorkItem>> nodeWorkItemMap = new HashMap<String, Map<String, WorkItem>>();
        Map<String, WorkItem> workitemMap = new HashMap<String, WorkItem>();
        for (WorkItem item : workitemList){
            if (node.getId().equals(item.getActivityId())){
                workitemMap.put(item.getPerformer(), item);
                nodeWorkItemMap.put(node.getId(), workitemMap);
            }
        }
        return getFlowNodeExport(nodeWorkItemMap.get(node.getId()), node, processId, process);
    }

    private List<WorkItem> getAllWorkitemByActivity(String processId) throws BusinessException
    {
       // The processId argument is used only on the first call; later calls return the cached list
       // whatever id they pass.
       if (allWorkitem == null)
          allWorkitem = WorkFlowHelper.getAllWorkitemByActivity(processId,
                                                                null, memberId);
       return allWorkitem;
    }

    private FlowNodeExport getFlowNodeExport( Map<String, WorkItem> workitemMap, BPMAbstractNode node, String processId, BPMProcess process)throws BusinessException{
        node.getId();
        
        V3xFlowNodeExport ne = new V3xFlowNodeExport();
        
        // The first previous node becomes the parent. The literal start, in any case, leaves the
        // parent at 0; any other id must parse as a long, or NumberFormatException escapes to the
        // caller.
        String []  previousNodes = WorkFlowHelper.getPreviousNodes(node.getUpTransitions());
        ne.setPreviousNodes( previousNodes);
        ne.setNextNodes(WorkFlowHelper.getNextNodes(node.getDownTransitions()));

        long parentNodeId=0;

        if (previousNodes.length>0){
        	String  s=previousNodes[0];
        	if (!"start".equalsIgnoreCase(s))
        		parentNodeId = Long.parseLong(s);
        }

        ne.setParentNodeId(parentNodeId);
        // Node ids are read as numeric strings; a non-numeric id throws NumberFormatException.
        ne.setFlowNodeId( Long.parseLong(node.getId()));
    	

        
        ne.setNodeMemberList(getNodeMemberExportList(node, workitemMap, process, processId));

        ne.setFlowNodeType(getNodeType(node));
        // The urgency is the sum of hasten times over the node's affairs, and the flag comes from
        // the same affair list.
        ne.setFlowNodeUrgent(getHastenTimes(node, workitemMap));
        ne.setFlowNodeFlag(getFlowNodeFlag(node, workitemMap));
        return ne;
    }

    /**
     * Expands each party of the node into member exports carrying the node policy's name as
     * permission. Party kinds are 0 user, 1 department, 2 team, 3 level, 4 post and 5 role, as set
     * by getNodeType. An exception on one party is logged and the loop moves on to the next party.
     */
    private  List<NodeMemberExport> getNodeMemberExportList(BPMAbstractNode node, Map<String, WorkItem> workitemMap, BPMProcess process, String processId)throws BusinessException
    {

    	BPMRentedexPolicy policy = node.getRentedexPolicy();

        List nme = new ArrayList();

    	 List  parties = WorkFlowHelper.getPartyList(node);
    	 for (Iterator iterator = parties.iterator(); iterator.hasNext();) {
    		 try {
	             BPMParticipant party = (BPMParticipant)iterator.next();
	             int nodeType = getNodeType(party);
    			 long memberId;
	             String partyId = party.getId();
	             
	             // A non-numeric party id, other than a role, is skipped and the loop goes on.
	             try{
	            	 if (nodeType != 5) Long.valueOf(partyId);
	             }catch(NumberFormatException e){
	            	 log.error("FlowExporter.getNodeMemberExportList 获取partyId异常 partyId=" + partyId);
	            	 log.error(e.getLocalizedMessage());
	            	 continue;
	             }
	             
	             // Work items are keyed by performer id, so a user party finds its own work item
	             // directly.
	             WorkItem workitem = workitemMap.get( partyId );
	             memberId = -1;
	             // The account id must be numeric; only the department lookup uses it.
	             long accountId = Long.parseLong(party.getAccountId());
	             if (nodeType == 0){
	            	 memberId = Long.valueOf(partyId);
                     NodeMemberExport me = getNodeMemberExport(policy, workitem, memberId);
                     nme.add(me);

	             }else {
					Collection<V3xOrgMember> members;
					if (nodeType == 1){
						members = ExportUtil.getMembersByDepartment(Long.valueOf(partyId), accountId);
					} else if (nodeType == 2){
						members = ExportUtil.getMembersByTeam(Long.valueOf(partyId));
					} else if (nodeType == 3){
						members = ExportUtil.getMembersByLevel(Long.valueOf(partyId));
					} else if (nodeType == 4){
						members = ExportUtil.getMembersByPost(Long.valueOf(partyId));
					}else if (nodeType == 5) {
						OrgManager orgManager = V3XLocator.getInstance().lookup(OrgManager.class);
						// For role parties, Sender is the start member. Other ids starting with
						// Sender or NodeUser are resolved by the workflow engine against this node
						// and process. BlankNode returns the members gathered so far and ignores
						// any remaining parties. Any other role id is read as a post id.
						if (partyId.equals("Sender")) {
							V3xOrgMember member = orgManager.getMemberById(senderId);
							members = new ArrayList<V3xOrgMember>();
							members.add(member);
						} else if (partyId.startsWith("Sender") || partyId.startsWith("NodeUser")) {
							// The context has debug mode off and an empty start user. The cast
							// expects a BPMHumenActivity; a time activity throws
							// ClassCastException, which the per-party catch logs.
							WorkflowBpmContext context = new WorkflowBpmContext();
							context.setDebugMode(false);
							context.setStartUserId("");
							context.setProcess(process);
							members = wapi.getUserList(null,(BPMHumenActivity)node,
									context, false);
						} else if (partyId.equals("BlankNode")) {
                            return nme;
						} else {
							members = ExportUtil.getMembersByPost(Long.valueOf(partyId));
						}
					} else {
						continue;
					}
                     for (V3xOrgMember member: members){
                    	 
                    	 // Each member looks up its own work item by id, and gets null when it has
                    	 // none.
                    	 workitem = workitemMap.get( String.valueOf(member.getId()));
                         NodeMemberExport me = getNodeMemberExport(policy, workitem, member.getId());
                         nme.add(me);
                     }
	             }	 
    		 }catch(Exception e) {
                 log.error(e);
             }
    	}
	    return nme;
    	
     }
    
    /**
     * Returns the type of the first actor's party only; a node with no actors gives -1.
     */
    private int getNodeType(BPMAbstractNode node) {
        List actors =node.getActorList();
        for (Iterator iterator2 = actors.iterator(); iterator2.hasNext();) {
            BPMActor actor = (BPMActor)iterator2.next();
            BPMParticipant party = actor.getParty();
            return getNodeType(party);
        }
        return -1;
    }

    /**
     * Walks up single incoming transitions, passing through and-routers. Returns null when a node
     * has more than one incoming transition, or when the predecessor is a status node.
     */
    private static BPMAbstractNode findPreviousNode(BPMAbstractNode node) {
        if (node.getUpTransitions().size() > 1) {
            return null;
        }
        BPMTransition tran = (BPMTransition) node.getUpTransitions()
                .get(0);
        BPMAbstractNode previouNode = tran.getFrom();
        if (previouNode instanceof BPMAndRouter) {
            return findPreviousNode(previouNode);
        }
        if (previouNode instanceof BPMStatus) {
            return null;
        }
        return previouNode;
    }

    private int getNodeType(BPMParticipant party) {
        // Any unrecognised party type keeps the starting value 0, so it is handled as a user.
        int value = 0;
        if ("user".equals(party.getType().id)){
            value = 0;
        } else   if ("Department".equals(party.getType().id)){
            value = 1;
        }  else if ("Team".equals(party.getType().id)){
            value = 2;
        } else    if ("Level".equals(party.getType().id)){
            value = 3;
        } else    if ("Post".equals(party.getType().id)){
            value = 4;
        }  else    if ("Role".equals(party.getType().id)){
            value = 5;
        }
        return value;
    }

    private  NodeMemberExport getNodeMemberExport( BPMRentedexPolicy policy, WorkItem workitem, Long memberId) throws BusinessException
    {
        NodeMemberExport me = new NodeMemberExport();

        me.setNodeMemberId(memberId );
        // The person record is built from the member id alone, whether or not the member has a
        // work item.
        me.setNodeMemberPerson( ExportUtil.getPersonExport(memberId.longValue()));

        // Opinions come from the member's own affair; a null work item gives an empty list.
        List<NodeTacticsExport> nodeTacticsList = getNodeTacticsExportList(workitem, memberId.longValue());
        me.setNodeTacticsList( nodeTacticsList);

        me.setNodePermission( policy.getName());

        return me;
    }

    private  DocBbsExport getDocBbsExport( Comment comment)
    		throws BusinessException
    {
        // Builds the export for one reply: its content, its id, and the person who created it.
        DocBbsExport dbe = new DocBbsExport();

        dbe.setDocBbsContent( comment.getContent());

        dbe.setDocBbsId(comment.getId().longValue());

        dbe.setDocBbsPerson(ExportUtil.getPersonExport(comment.getCreateId().longValue()));

        return dbe;
    }

    private  List <DocBbsExport> getDocBbsExportList( Long opinionId)
    		throws BusinessException
    {
        List <DocBbsExport> docBbsList = new ArrayList();

        // Returns the replies to one opinion, or an empty list when it has none.
        List<Comment> comments = this.opinionCommentMap.get(opinionId);
        if (comments != null) {
            for (Comment comment : comments) {
                docBbsList.add(getDocBbsExport(comment));
            }
        }
        return docBbsList;
    }

    private int getHastenTimes(BPMAbstractNode node, Map<String, WorkItem> workitemMap){
         int total = 0;
        // Affairs missing from workitemAffairMap come back as null entries and are skipped in the
        // sum.
        List<CtpAffair> affairList = getNodeAffairList(node, workitemMap);

    	 for (CtpAffair affair : affairList){
    		 if (affair ==null) continue;
    	    total += affair.getHastenTimes().intValue();
    	 }

    	 return total;
    }

    private NodeTacticsExport getNodeTacticsExport( Comment opinion)
            throws BusinessException
    {
        NodeTacticsExport nte = new NodeTacticsExport();


        Long opinionId = opinion.getId();
        Integer opinionType = opinion.getCtype();

        // The attitude label follows the comment type; any other type uses the comment's extAtt1
        // text instead.
        if (opinionType.intValue() == Comment.CommentType.sender.getKey()){
            nte.setNodeTacticsAttitude("发起人附言");
        }else if (opinionType.intValue() == Comment.CommentType.comment.getKey()){
            nte.setNodeTacticsAttitude("评论");
        }else if (opinionType.intValue() == Comment.CommentType.reply.getKey()){
            nte.setNodeTacticsAttitude("回复");
        }else if (opinionType.intValue() == Comment.CommentType.draft.getKey()){
            nte.setNodeTacticsAttitude("草稿");
        }else{
            nte.setNodeTacticsAttitude(opinion.getExtAtt1());
        }

        // The flag is inverted: 0 when the opinion is hidden, 1 when it is shown.
        nte.setNodeTacticsHide(opinion.isHidden()?0:1);

        nte.setNodeTacticsInfo(opinion.getContent());

        // The create date goes through a Timestamp before ExportUtil turns it into text.
        nte.setNodeTacticsTime(ExportUtil.toString(new Timestamp(opinion.getCreateDate().getTime())));


        // attachmentManager is only ever set through setAttachmentManager. Attachments are found
        // by the opinion's module id together with the opinion id.
        List<Attachment> attRefList = attachmentManager.getByReference(opinion.getModuleId(), opinionId);

        nte.setAttachmentList(ExportUtil.getAttachments(attRefList));

        // The opinion id also fills the description field.
        nte.setNodeTacticsDiscription(opinionId);

        // Replies are taken from opinionCommentMap under this opinion's id.
        nte.setDocBbsList(getDocBbsExportList(opinionId));

        return nte;
    }

    private CtpAffair getMemberAffair( WorkItem workitem, long memberId)
    {
        if (workitem == null)
            return null;
        // The affair is kept only when it belongs to memberId, so a member never receives another
        // member's affair.
        CtpAffair affair = this.workitemAffairMap.get(workitem.getId());
        if (affair!=null)
            if (affair.getMemberId().longValue()!=memberId)
                affair = null;
        return affair;
    }

    private  List <NodeTacticsExport> getNodeTacticsExportList( WorkItem workitem, long memberId) throws BusinessException
    {
        List<NodeTacticsExport> nodeTacticsList = new ArrayList();

        // Opinions are looked up by affair id, so a member without an own affair gets an empty
        // list.
        CtpAffair affair = getMemberAffair(workitem, memberId);
        if (affair != null){
            Long affairId = affair.getId();

            List<Comment> opinions = this.affairOpinionMap.get(affairId);
            if (opinions != null) {
                for (Comment opinion : opinions) {
                    nodeTacticsList.add(getNodeTacticsExport(opinion));
                }
            }
        }

       return nodeTacticsList;
    }

    /**
     * Only actors whose party id matches a performer in workitemMap add an entry. An entry is null
     * when its work item has no affair in workitemAffairMap, and a null map gives an empty list.
     */
    private List<CtpAffair> getNodeAffairList( BPMAbstractNode node,  Map<String, WorkItem> workitemMap){
        List<CtpAffair> affairList = new ArrayList();
        if (workitemMap == null) return affairList;

        List<BPMActor> actors = node.getActorList();
        for (BPMActor actor : actors) {
            BPMParticipant party = actor.getParty();

            WorkItem workitem = workitemMap.get(party.getId());
            if (workitem != null) {
                long workitemId = workitem.getId();
                CtpAffair affair = this.workitemAffairMap.get(Long.valueOf(workitemId));
                affairList.add(affair);
            }
        }
        return affairList;
    }

    private  void initAffairs( long memberId, long summaryId) throws BusinessException {
        Map<String,Long> params = new HashMap<String, Long>();
        params.put("objectId", summaryId);

        // Reads the affairManager field directly, so it must already be set, either by
        // setAffairManager or by an earlier getAffairManager call.
        List<CtpAffair> affairList = this.affairManager.getValidAffairs(null, params);
        this.workitemAffairMap = new HashMap();
        for (CtpAffair affair : affairList){
            // Affairs without a sub-object id are left out; a later affair with the same work item
            // id replaces the earlier one.
            Long workitemId = affair.getSubObjectId();
            if (workitemId != null)
                this.workitemAffairMap.put(workitemId, affair);
        }
    }

    /**
     * Keeps only reply entries, grouped by pid. This runs its own fetch of all the summary's
     * collaboration comments, apart from initOpinions.
     */
    private  void initComments( ColSummary summary)	throws BusinessException
    {
        this.opinionCommentMap = new HashMap();
        List<Comment> Comments = getCtpCommentManager().getCommentAllByModuleId(ModuleType.collaboration, summary.getId());

        for (Comment comment : Comments){
            if (comment.getCtype() == Comment.CommentType.reply.getKey()) {
                List<Comment> commentList = opinionCommentMap.get(comment.getPid());
                if (commentList == null){
                    commentList = new ArrayList<Comment>();
                }
                commentList.add(comment);
                opinionCommentMap.put(comment.getPid(), commentList);
            }
        }
    }

    /**
     * Groups the replies the same way, for the edoc module.
     */
    private  void initComments( EdocSummary summary) throws BusinessException
    {
    	this.opinionCommentMap = new HashMap();

    	List<Comment> Comments = getCtpCommentManager().getCommentAllByModuleId(ModuleType.edoc, summary.getId());

        for (Comment comment : Comments)
            if (comment.getCtype() == Comment.CommentType.reply.getKey()) {
            	List<Comment> commentList = this.opinionCommentMap.get(comment.getPid());
              if (commentList == null) {
            	    commentList = new ArrayList<Comment>();
              }
              commentList.add(comment);
              this.opinionCommentMap.put(comment.getPid(), commentList);
            }
    }

    /**
     * Keeps only comment-type entries, grouped by pid, which node tactics later read as the affair
     * id.
     */
    private  void initOpinions(ColSummary summary) throws BusinessException
    {
        this.affairOpinionMap = new HashMap();

        List<Comment> Comments = getCtpCommentManager().getCommentAllByModuleId(ModuleType.collaboration, summary.getId());

        for (Comment comment : Comments)
            if (comment.getCtype() == Comment.CommentType.comment.getKey()) {
              List<Comment> commentList = this.affairOpinionMap.get(comment.getPid());

              if (commentList == null) {
                commentList = new ArrayList<Comment>();
              }
              commentList.add(comment);
              this.affairOpinionMap.put(comment.getPid(), commentList);
            }
    }

    /**
     * Groups comment-type entries the same way, for the edoc module.
     */
    private  void initOpinions( EdocSummary summary) throws BusinessException {
    	this.affairOpinionMap = new HashMap();

    	List<Comment> Comments = getCtpCommentManager().getCommentAllByModuleId(ModuleType.edoc, summary.getId());

        for (Comment comment : Comments)
            if (comment.getCtype() == Comment.CommentType.comment.getKey()) {
            List<Comment> commentList = this.affairOpinionMap.get(comment.getPid());

              if (commentList == null) {
            	  commentList = new ArrayList<Comment>();
              }
              commentList.add(comment);
              this.affairOpinionMap.put(comment.getPid(), commentList);
            }
    }

    public void setAffairManager(AffairManager affairManager) {
    	this.affairManager = affairManager;
    }
    
    
    public void setAttachmentManager(AttachmentManager attachmentManager) {
    	this.attachmentManager = attachmentManager;
   }
    public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	public V3xManagerFactory getManagerFactory() {
		return managerFactory;
	}

	/**
	 * Assigns the static field, so the new factory applies to every instance.
	 */
	public void setManagerFactory(V3xManagerFactory mangerFactory) {
		managerFactory = mangerFactory;
	}

	public WorkflowApiManager getWapi() {
		return wapi;
	}

	/**
	 * Must be called before getFlowNodes, which reads the process and resolves role members
	 * through this manager.
	 */
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
}
