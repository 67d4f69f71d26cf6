/*
 * Exposes survey ("inquiry") operations as JSON REST endpoints, which pass almost all work to
 * InquiryManager and turn its results or failures into response maps. When a survey is read for
 * display, its censor state is checked against where the caller came from. That read may take an
 * audit lock, which unlockInquiry later releases, and it marks the related affair and system
 * messages as read. The listing endpoints first find the acting member from an SSO ticket, a login
 * name or the current session, and the unit routes then confirm that the member belongs to that
 * unit. The create endpoint without a sub-path rebuilds a flat form into the nested package,
 * questions and metaData structure, which the create route instead receives ready-made.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.portal.sso.SSOTicketBean;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.util.InquiryLock;
import com.rentedex.v3x.inquiry.vo.InquiryBasicVo;
import com.rentedex.v3x.inquiry.vo.SurveyBasicCompose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("inquiry")
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
public class InquiryResource extends BaseResource {
	 private static final Log LOGGER = LogFactory.getLog(InquiryResource.class);
	// Each manager field is looked up from AppContext when an instance is constructed, so those
	// beans must already exist in the context; only OrgManagerDirect is resolved lazily.
	private InquiryManager inquiryManager = (InquiryManager) AppContext.getBean("inquiryManager");
	private AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private UserMessageManager userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
	private OrgManagerDirect orgManagerDirect;
	// SUCCESS and ERROR_MSG are the keys of the error maps built by the listing endpoints.
	private static final String SUCCESS = "success";
	private static final String ERROR_MSG = "msg";

	// Looks up the bean on first use and caches it in the field; if setOrgManagerDirect has
	// already supplied a value, that value is kept and no lookup happens.
	public OrgManagerDirect getOrgManagerDirect() {
		if (orgManagerDirect == null) {
			orgManagerDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
		}
		return orgManagerDirect;
	}

	/**
	 * 设置OrgManagerDirect对象
	 */
	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	// Queries by the entity type's simple class name and a single field equality, passing null for
	// the two remaining filter arguments; an empty result is replaced by a fresh empty list, so
	// callers can iterate without an extra check.
	protected List<V3xOrgEntity> getEntityNoRelationDirect(Class<? extends V3xOrgEntity> clazz, String fieldName,
			String fieldValue) {
		List<V3xOrgEntity> listEntity = getOrgManagerDirect().getEntityNoRelationDirect(clazz.getSimpleName(),
				fieldName, fieldValue, null, null);
		if (listEntity.size() > 0) {
			return listEntity;
		}
		return new ArrayList<V3xOrgEntity>();
	}

	// Keeps only an entity whose code equals the value exactly, returning the first such match or
	// null; value must be non-null because equals is called on it.
	protected V3xOrgEntity getAllEntityByCode(Class<? extends V3xOrgEntity> clazz, String value) {
		List<V3xOrgEntity> listEntity = getEntityNoRelationDirect(clazz, "code", value);
		if (listEntity.size() > 0) {
			for (V3xOrgEntity ent : listEntity) {
				if (value.equals(ent.getCode())) {
					return ent;
				}
			}
		}
		return null;
	}
	
	@GET
    @Produces({MediaType.APPLICATION_JSON})
	@Path("{inquiryId}/{affairId}/{comeFrom}/{affairState}")
	public Response inquiryDetails(@PathParam("inquiryId") Long inquiryId,
    		@PathParam("affairId") String affairId,
    		@PathParam("comeFrom") Integer comeFrom,
    		@PathParam("affairState") Integer affairState) throws BusinessException {
		SurveyBasicCompose inquiry = inquiryManager.getInquiryBasic(String.valueOf(inquiryId));
		 // Every early exit below returns this map directly with "error" set to "true", while only
		 // the full success path serializes it with toJSON.
		 Map<String,Object> ret = new HashMap<String,Object>();
		if(inquiry == null){
			ret.put("error", "true");
			return ok(ret);
		}else{
			/**更新当前用户与此调查相关的系统消息状态**/
			userMessageManager.updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), inquiryId);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("inquiryId",String.valueOf(inquiryId));
			String data = null;
			try {
				// A failure in loadTempOrEdit is logged and leaves data null, so the client gets
				// the same error response as for a missing survey.
				data = inquiryManager.loadTempOrEdit(param);
			} catch (Exception e) {
				LOGGER.error(e);
			}
			if(data == null){
				ret.put("error", "true");
				return ok(ret);
			}
			// Each comeFrom value allows its own censor states: 1 needs CENSOR_DRAUGHT; 2 with
			// affairState 4 needs CENSOR_NO, and 2 otherwise needs CENSOR_PASS or CENSOR_CLOSE; 3
			// rejects CENSOR_NO_PASS and CENSOR_DRAUGHT; 4 rejects only CENSOR_DRAUGHT; any other
			// value needs CENSOR_PASS or CENSOR_CLOSE. A rejection reports a fixed substate code
			// rather than the real censor value.
			Integer inqCensor = inquiry.getInquirySurveybasic().getCensor();
	        		String action;
			if(comeFrom==1){
				if(inqCensor.intValue()!=InquirySurveybasic.CENSOR_DRAUGHT){
					ret.put("substate", "1");
					ret.put("error", "true");
					return ok(ret); 
				}				
			}else if(comeFrom==2){
				if(affairState.intValue()==4){
					if(inqCensor.intValue()!=InquirySurveybasic.CENSOR_NO){
						ret.put("substate", "4");
						ret.put("error", "true");
						return ok(ret); 
					}
					action = "inquiry.lockaction.audit";
					// The two-argument lock call reports an existing lock. If it returns a holder,
					// the response names that member and stops; otherwise the three-argument call
					// records the current user as the holder. Example: comeFrom 2, affairState 4,
					// censor CENSOR_NO and no lock held leads to a new lock, and the method goes
					// on to load the data.
					InquiryLock inqlock = inquiryManager.lock(inquiryId, action);
					if(inqlock!=null){
						ret.put("inqLock", "true");
						ret.put("inqLockMember", Functions.showMemberName(inqlock.getUserid()));
						return ok(ret);						
				
					}else{
						inquiryManager.lock(inquiryId, AppContext.getCurrentUser().getId(), "inquiry.lockaction.audit");
					}				
				}else{
					if(inqCensor.intValue()!=InquirySurveybasic.CENSOR_PASS && inqCensor.intValue()!=InquirySurveybasic.CENSOR_CLOSE){
						ret.put("substate", "2");
						ret.put("error", "true");
						return ok(ret); 
					}
				}
			}else if(comeFrom==3){
				if(inqCensor.intValue()==InquirySurveybasic.CENSOR_NO_PASS || inqCensor.intValue()==InquirySurveybasic.CENSOR_DRAUGHT){
                	ret.put("substate", "3");
                	ret.put("error", "true");
                	return ok(ret); 					
				}else if(inqCensor.intValue()==InquirySurveybasic.CENSOR_NO){
					// Same check-then-lock sequence as the comeFrom 2 audit branch; surveys in
					// other accepted censor states reach the data without locking.
					action = "inquiry.lockaction.audit";
					InquiryLock inqlock = inquiryManager.lock(inquiryId, action);
					if(inqlock!=null){
						ret.put("inqLock", "true");
						ret.put("inqLockMember", Functions.showMemberName(inqlock.getUserid()));
						return ok(ret);						
					}else{
						inquiryManager.lock(inquiryId, AppContext.getCurrentUser().getId(), "inquiry.lockaction.audit");
						}					
				}
			}else if(comeFrom==4){
				if(inqCensor.intValue()==InquirySurveybasic.CENSOR_DRAUGHT){
						ret.put("substate", "0");
						ret.put("error", "true");
						return ok(ret); 				
				}
			}else if(inqCensor.intValue()!=InquirySurveybasic.CENSOR_PASS && inqCensor.intValue()!=InquirySurveybasic.CENSOR_CLOSE){            
					ret.put("substate", "0");
		        	ret.put("error", "true");
		        	return ok(ret); 
			}
			// On success, substate carries the real censor value as a string.
			ret.put("substate", String.valueOf(inqCensor));
			// Only a purely numeric affairId is used. The affair's sub-state is set to
			// col_pending_read and written back only when it differs, so no update happens when it
			// is already set.
			if (Strings.isNotBlank(affairId)&&Strings.isDigits(affairId)) {
	            CtpAffair updateaff = affairManager.get(Long.valueOf(affairId));
	            if (null != updateaff && updateaff.getSubState() != SubStateEnum.col_pending_read.key()) {
	                updateaff.setSubState(SubStateEnum.col_pending_read.key());
	                affairManager.updateAffair(updateaff);
	            }
	        }
				
			// data is JSON text from loadTempOrEdit; it is parsed so that result is nested as an
			// object rather than as an escaped string.
			Object bean = JSONUtil.parseJSONString(data);
			ret.put("result", bean);
			SecurityCheckParam params = new SecurityCheckParam(ApplicationCategoryEnum.inquiry,AppContext.getCurrentUser(),inquiryId);
			SecurityCheck.isLicit(params);
			return ok(toJSON(ret));
		}

	}
	@GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("state/{inquiryId}")
    public Response checkInquiryState(@PathParam("inquiryId") String inquiryId) {
        // The response state is "1" when the survey cannot be found or its lookup throws, "2" when
        // checkSubmitAgain answers "again", and "0" otherwise; the last two also return the censor
        // value as inquiryState. If only checkSubmitAgain throws, submitAgain stays null and the
        // state is "0".
        Long userId = AppContext.getCurrentUser().getId();
        Map<String,String> ret = new HashMap<String,String>();
        SurveyBasicCompose inquiry = null;
        String submitAgain = null;
        try {
            inquiry = inquiryManager.getInquiryBasic(String.valueOf(inquiryId));
            submitAgain = inquiryManager.checkSubmitAgain(userId, Long.valueOf(inquiryId));
        } catch (BusinessException e) {
            LOGGER.error(e);
        }
        if(inquiry == null){
        	ret.put("state", "1");
        }else if("again".equals(submitAgain)){
        	ret.put("state", "2");
        	ret.put("inquiryState",String.valueOf(inquiry.getInquirySurveybasic().getCensor()));
        }else{
        	ret.put("state", "0");
        	ret.put("inquiryState",String.valueOf(inquiry.getInquirySurveybasic().getCensor()));
        }
		return ok(ret);
    }
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@POST
    @Path("save")
	public Response submitInquiry(Map<String, Object> params) {
		Map<String,String> ret = new HashMap<String,String>();
		String result = "";
		HashMap<String, Object> inquiryObj;
		// inquiryText must hold a JSON object. Its inquiryId is rewritten as a string (a numeric
		// 123 becomes "123", a missing id becomes "null"), and the re-serialized text is written
		// back into params, so the caller's map now holds it.
		String textJson = (String)params.get("inquiryText");
		inquiryObj = (HashMap) JSONUtil.parseJSONString(textJson,Map.class);
		String inquiryId = String.valueOf(inquiryObj.get("inquiryId"));
		inquiryObj.put("inquiryId", inquiryId);
		textJson = JSONUtil.toJSONString(inquiryObj);
		params.put("inquiryText", textJson);
		try{
			result = inquiryManager.voteInquiry(params);
		}catch(NumberFormatException e){
			LOGGER.error(e);
		}catch (Exception e) {
			LOGGER.error(e);
		}
		// Results collapse to three values: "again" and "success" pass through, and anything else,
		// including the empty default left by an exception, becomes "fail".
		if("again".equals(result)){
			result = "again";
		}else if(!"success".equals(result)){
			result = "fail";
		}
		ret.put("result", result);
		return ok(ret);
	}
	@POST
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("audit")
	public Response inqAudit(Map<String, Object> params) throws BusinessException{
		User user = AppContext.getCurrentUser();		
		Map<String,String> ret = new HashMap<String,String>();
		// params must contain non-null inquiryId, type and audit_msg, because toString is called
		// on each.
		Long inquiryId = Long.valueOf(params.get("inquiryId").toString());
		String type = params.get("type").toString();
		String audit_msg = params.get("audit_msg").toString();
		boolean auditState;
		SurveyBasicCompose inquiry = inquiryManager.getInquiryBasic(String.valueOf(inquiryId));
		// A missing survey or a flag of 1 yields "error" without attempting the audit.
		if(inquiry == null || inquiry.getInquirySurveybasic().getFlag().intValue()==1){
			ret.put("state", "error");
		}else{
			if(!InquirySurveybasic.CENSOR_NO.equals(inquiry.getInquirySurveybasic().getCensor())){
				// 已审核
				ret.put("state", "auditAgain");
			}else{
				try{
				 // A true result from saveCheckerHandle maps to "success" and false maps to
				 // "outOfDate"; any exception is logged and reported as "error".
				 auditState = inquiryManager.saveCheckerHandle(String.valueOf(inquiryId), type,user.getName(), user.getId(), audit_msg);
				 if(auditState){
					 ret.put("state", "success"); 
				 }else{
					 ret.put("state", "outOfDate"); 
				 }
					
		        } catch (Exception e) {
		        	LOGGER.error("rest调查审核异常", e);
		        	ret.put("state", "error");
		        }
			}
		}
		return ok(ret);
	}
	@GET
    @Path("delInquiry/{inquiryId}")
    public Response delInquiry(@PathParam("inquiryId") String inquiryId) throws BusinessException {
		// The manager takes a list under the key "list", so the single path id is wrapped in a
		// one-element list; true is returned whenever delInquiry does not throw.
		Map<String,Object> param=new HashMap<String, Object>();
		List<String> idList=new ArrayList<String>();
		idList.add(inquiryId);
		param.put("list", idList);
		inquiryManager.delInquiry(param);
		return ok(true);
    }
	@GET
   @Path("publishInquiry/{inquiryId}")
	    public Response publishInquiry(@PathParam("inquiryId") String inquiryId) throws BusinessException {
	        Map<String,Object> param=new HashMap<String, Object>();
	        param.put("ids", inquiryId);
	        // If publishing throws, the exception is logged at info level and the preset "-10" is
	        // returned in place of the manager's result.
	        String result="-10";
	        try {
				result = inquiryManager.publishInquiry(param);
			} catch (Exception e) {
				LOGGER.info("移动端发布调查失败！",e);
			}
	        return ok(result);
	    }
	/**
	 * 解除调查的锁
	 * @param inquiryId
	 */
	@GET
    @Path("audit/unlock/{inquiryId}")
	public Response unlockInquiry(@PathParam("inquiryId") Long inquiryId){
		// Releases the lock taken through inquiryManager.lock in inquiryDetails, and answers true
		// without checking whether a lock existed.
		inquiryManager.unlock(inquiryId);
		return ok(true);
	}
	@RestInterfaceAnnotation
    @Path("inquiriesType/unit/{unitId}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInquiriesTypeByUnitId(@PathParam("unitId") long unitId) throws BusinessException {
    	// Any exception from the manager becomes a map with SUCCESS false and the exception
    	// message, returned through ok like a normal result, so callers must check the body.
    	Map<String, Object> map=new HashMap<String, Object>();
    	setPagination();
    	try{
    		return ok(inquiryManager.getAccountSurveyTypeList(unitId));
    	}catch(Exception e){
    		map.put(SUCCESS, false);
    		map.put(ERROR_MSG, e.getMessage());
    		return ok(map);
    	}
    }
	@RestInterfaceAnnotation
    @Path("inquiriesType/group")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getGroupInquiriesType() throws BusinessException {
    	// Same error handling as getInquiriesTypeByUnitId, applied to the group-level type list.
    	Map<String, Object> map=new HashMap<String, Object>();
    	setPagination();
    	try{
    		return ok(inquiryManager.getGroupInquiryTypeList());
    	}catch(Exception e){
    		map.put(SUCCESS, false);
    		map.put(ERROR_MSG, e.getMessage());
    		return ok(map);
    	}
    }
	@RestInterfaceAnnotation
    @Path("unit/{unitId}/{loginName}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInquiriesByUnitId(@PathParam("unitId") long unitId, @PathParam("loginName") String loginName) throws BusinessException {
    	Map<String, Object> map=new HashMap<String, Object>();
    	setPagination();
    	// The member comes from the SSO ticket registered for loginName when there is one;
    	// otherwise loginName is resolved directly, and a lookup failure or an unknown name ends
    	// with an error map.
    	SSOTicketManager.TicketInfo info = SSOTicketBean.getTicketInfo(loginName);
		long memberId;
		V3xOrgMember member = null;
		if (info == null) {
			try {
				member= orgManager.getMemberByLoginName(loginName);
			}catch(BusinessException e){
				LOGGER.error("获取用户错误！");
				map.put(SUCCESS, false);
				map.put(ERROR_MSG, "获取用户错误！");
				return ok(map);
			}
			if (member == null) {
				LOGGER.error("ticket 无效");
				map.put(SUCCESS, false);
				map.put(ERROR_MSG, "ticket 无效");
				return ok(map);
			}
			memberId = member.getId();
		} else {
			memberId = info.getMemberId();
			member = orgManager.getMemberById(memberId);
		}
		// The member's organization account must equal unitId; a mismatch throws BusinessException
		// instead of returning an error map.
		long acountId = member.getOrgAccountId();
		if (acountId != unitId) {
			throw new BusinessException("人员和单位不相符！");
		}
		try{
    		// The query receives the member id, not unitId.
    		List<InquiryBasicVo> inquiryBasicVoList = inquiryManager.getAcountInquiryByAcountid(memberId);
    		return ok(inquiryBasicVoList);
    	}catch(Exception e){
    		map.put(SUCCESS, false);
    		map.put(ERROR_MSG, e.getMessage());
    		return ok(map);
    	}
    }
	@RestInterfaceAnnotation
    @Path("unitCode/{unitCode}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInquiriesByUnitCode(@PathParam("unitCode") String unitCode) throws BusinessException {
    	Map<String, Object> map=new HashMap<String, Object>();
    	setPagination();
    	// Unlike the loginName routes, this route acts for the session's current user.
    	User currentUser = AppContext.getCurrentUser();
		if (currentUser == null) {
			LOGGER.error("获取用户错误！");
			map.put(SUCCESS, false);
			map.put(ERROR_MSG, "获取用户错误！");
			return ok(map);
		}
		// The account is matched by exact code and then compared with the user's login account;
		// the query again receives the user id.
		V3xOrgEntity v3xOrgEntity = getAllEntityByCode(V3xOrgAccount.class, unitCode);
		if (v3xOrgEntity == null) {
			LOGGER.error("获取单位错误！");
			map.put(SUCCESS, false);
			map.put(ERROR_MSG, "unitCode不存在！");
			return ok(map);
		}
		V3xOrgAccount account = (V3xOrgAccount) v3xOrgEntity;
		long accountId = account.getId();
		if (accountId != currentUser.getLoginAccount()) {
			throw new BusinessException("人员和单位不相符！");
		}
		try{
    		List<InquiryBasicVo> inquiryBasicVoList = inquiryManager.getAcountInquiryByAcountid(currentUser.getId());
    		return ok(inquiryBasicVoList);
    	}catch(Exception e){
    		map.put(SUCCESS, false);
    		map.put(ERROR_MSG, e.getMessage());
    		return ok(map);
    	}
    }
	@RestInterfaceAnnotation
    @Path("user")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInquiriesByCurrentMember() throws BusinessException {
    	Map<String, Object> map=new HashMap<String, Object>();
    	setPagination();
    	User currentUser = AppContext.getCurrentUser();
		if (currentUser == null) {
			LOGGER.error("获取用户错误！");
			map.put(SUCCESS, false);
			map.put(ERROR_MSG, "获取用户错误！");
			return ok(map);
		}
		try{
    		// Returns surveys for the session user with no unit check.
    		List<InquiryBasicVo> inquiryBasicVoList = inquiryManager.getAcountInquiryByAcountid(currentUser.getId());
    		return ok(inquiryBasicVoList);
    	}catch(Exception e){
    		map.put(SUCCESS, false);
    		map.put(ERROR_MSG, e.getMessage());
    		return ok(map);
    	}
    }
	@RestInterfaceAnnotation
    @Path("inquiriesType/{boardId}/{loginName}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInquiriesTypeByBoardId(@PathParam("boardId") long boardId, @PathParam("loginName") String loginName) throws BusinessException {
    	Map<String, Object> map=new HashMap<String, Object>();
    	setPagination();
    	// Finds the member the same way as getInquiriesByUnitId, but performs no unit check and
    	// does not load the member in the ticket branch; boardId narrows the query.
    	SSOTicketManager.TicketInfo info = SSOTicketBean.getTicketInfo(loginName);
		long memberId;
		V3xOrgMember member = null;
		if (info == null) {
			try {
				member= orgManager.getMemberByLoginName(loginName);
			}catch(BusinessException e){
				LOGGER.error("获取用户错误！");
				map.put(SUCCESS, false);
				map.put(ERROR_MSG, "获取用户错误！");
				return ok(map);
			}
			if (member == null) {
				LOGGER.error("ticket 无效");
				map.put(SUCCESS, false);
				map.put(ERROR_MSG, "ticket 无效");
				return ok(map);
			}
			memberId = member.getId();
		} else {
			memberId = info.getMemberId();
		}
		try{
    		List<InquiryBasicVo> inquiryBasicVoList = inquiryManager.getAcountInquiryByAcountid(memberId,boardId);
    		return ok(inquiryBasicVoList);
    	}catch(Exception e){
    		map.put(SUCCESS, false);
    		map.put(ERROR_MSG, e.getMessage());
    		return ok(map);
    	}
    }
	@POST
    @Path("create")
    @Produces(MediaType.APPLICATION_JSON)
    public Response inquiryNewCreate(Map<String,Object> param) throws BusinessException {
		// The request body is passed unchanged, so it must already have the nested shape that
		// makeInquiryMap builds.
		return ok(inquiryManager.saveInquirySurveyBasic(param));
    }
	
	// With no @Path of its own, this handles POST on the class path and accepts the flat form
	// fields read by makeInquiryMap and makeInquiryQuestion.
	@POST
    @RestInterfaceAnnotation
    @Produces(MediaType.APPLICATION_JSON)
	public Response inquiryCreate(@SuppressWarnings("rawtypes") Map info) throws  BusinessException {
		@SuppressWarnings("rawtypes")
		Map map = makeInquiryMap(info);
		return ok(inquiryManager.saveInquirySurveyBasic(map));
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map makeInquiryMap(@SuppressWarnings("rawtypes") Map info){
		Map rm = new HashMap();
		// package
		Map packageMap = new HashMap();
		// A new InquirySurveybasic is used only to generate an id for the package; the object
		// itself is not kept.
		InquirySurveybasic basic = new InquirySurveybasic();
		basic.setIdIfNew();
		packageMap.put("inquiryId" , basic.getId());
		packageMap.put("inquiryTitle", info.get("surveyname"));
		packageMap.put("inquiryBefore", info.get("surveydesc"));
		packageMap.put("inquiryImg", "");
		packageMap.put("inquiryAfter", "");
		// questions
		List questions = new ArrayList();
		makeInquiryQuestion(info, questions);
		// metaData
		Map metaData = new HashMap();
		metaData.put("inquiryBoardId", info.get("surveytypeId"));
		metaData.put("inquiryDeptId", "");
		metaData.put("inquiryScope", info.get("scopeId"));
		metaData.put("inquiryCloseTime", "");
		metaData.put("inquiryVoteType", info.get("cryptonym"));
		// allowAdminViewResult drives two opposite flags: "true" gives inquiryVoteBackDoor "1" and
		// inquiryJoinResult "0". Boolean.valueOf ignores case, and a missing key becomes the text
		// "null", which reads as false, so an absent flag gives "0" and "1".
		metaData.put("inquiryVoteBackDoor",  Boolean.valueOf(String.valueOf(info.get("allowAdminViewResult")))?"1":"0");
		metaData.put("inquiryJoinResult",  Boolean.valueOf(String.valueOf(info.get("allowAdminViewResult")))?"0":"1");
		metaData.put("inquiryResultBeforeJoin",  Boolean.valueOf(String.valueOf(info.get("allowViewResultAhead")))?"1":"0");
		metaData.put("inquiryResultAfterEnd",  Boolean.valueOf(String.valueOf(info.get("allowViewResult")))?"1":"0");
		metaData.put("inquiryPushResult", "");
		// inquiryJson
		Map inquiryJson = new HashMap();
		inquiryJson.put("package", packageMap);
		inquiryJson.put("questions", questions);
		inquiryJson.put("metaData", metaData);

		rm.put("inquiryJson", inquiryJson);
		// createType "create" and the empty attachment lists atts1 and atts2 complete the shape
		// that saveInquirySurveyBasic receives.
		rm.put("createType", "create");
		rm.put("atts1", new ArrayList());
		rm.put("atts2", new ArrayList());
		return rm;
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void makeInquiryQuestion(Map info,List questions){
		// questionSort must be present, since it is split without a null check. Each
		// comma-separated entry names a group of form keys, so "1,3" reads question1Title,
		// question1SingleOrMany and question1Item, then the same keys for 3.
		String questionSort = (String) info.get("questionSort");
		String[] questionSorts = questionSort.split(",");
		if(questionSorts != null && questionSorts.length > 0){
			for (int i = 0; i < questionSorts.length; i++) {
				Map question = new HashMap();
				InquirySubsurvey subsurvey = new InquirySubsurvey();
				// Each question gets a freshly generated id through a new InquirySubsurvey.
				subsurvey.setIdIfNew();
				question.put("qId", subsurvey.getId());
				String title = "question" + questionSorts[i] + "Title";
				question.put("qContent", info.get(title));
				String singleMany = "question" + questionSorts[i] + "SingleOrMany";
				question.put("qType", info.get(singleMany));
				question.put("qMin", "");
				question.put("qMax", "");
				question.put("qJump", "");
				// A qType of "2" skips options entirely and leaves no qOpts key; any other type
				// requires the Item key to be present.
				if(!"2".equals(info.get(singleMany))){
					String item = "question" + questionSorts[i] + "Item";
					String questionItem = (String)info.get(item);
					// Blank entries are skipped, but oId keeps the original position, so "Yes,,No"
					// yields options with oId 0 and 2; String.split also drops trailing empty
					// strings, so "Yes,No," yields two entries.
					String[] questionItems = questionItem.split(",");
					if(questionItems!=null && questionItems.length > 0){
						List qOpts = new ArrayList();
						for (int j = 0; j < questionItems.length; j++) {
							// 跳过空白选项
							if(Strings.isNotBlank(questionItems[j])){
								Map items = new HashMap();
								items.put("oId",j);
								items.put("oContent",questionItems[j]);
								items.put("oExtContent", "");
								items.put("oUrl", "");
								qOpts.add(items);
							}
						}
						question.put("qOpts", qOpts);
					}										
				}
				// The list starts empty and i rises by one each pass, so inserting at i appends
				// questions in questionSort order.
				questions.add(i, question);
			}
		}
	}

}
