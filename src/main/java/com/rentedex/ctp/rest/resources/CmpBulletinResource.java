/*
 * Serves bulletin operations over REST: viewing details, reading the state, auditing, releasing
 * the audit lock, preparing and issuing a bulletin from a collaboration, and publishing. The
 * detail path does most of the work: bulletinDetails calls getbulletinDataVo, which loads the
 * bulletin from the manager's cache or by id and checks its state against the list the user came
 * from (comeFrom). Where an audit is pending, it takes the audit lock; it then counts the view and
 * fills the value object. bulletinDetails then adds watermark settings and an office-conversion
 * flag, serializes the result to JSON and updates the related affair. Every endpoint wraps its
 * result with ok(...).
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.doc.api.DocApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.office.trans.util.OfficeTransHelper;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulIssueManager;
import com.rentedex.v3x.bulletin.manager.BulReadManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.bulletin.util.BulDataLock;
import com.rentedex.v3x.bulletin.vo.BulletinDataVo;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;
import com.rentedex.v3x.system.util.WaterMarkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

@Path("cmpBulletin")
@Consumes({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
public class CmpBulletinResource extends BaseResource {
	// Managers are looked up by bean name when the resource is constructed, so each instance holds
	// its own references.
	BulDataManager bulDataManager = (BulDataManager)AppContext.getBean("bulDataManager");
	BulReadManager bulReadManager = (BulReadManager)AppContext.getBean("bulReadManager");
	AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
	BulTypeManager bulTypeManager = (BulTypeManager)AppContext.getBean("bulTypeManager");
	OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
	AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
	BulIssueManager bulIssueManager = (BulIssueManager)AppContext.getBean("bulIssueManager");
	DocApi docApi = (DocApi)AppContext.getBean("docApi");
	UserMessageManager userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
	FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
	
	private static Log log = LogFactory.getLog(CmpBulletinResource.class);

	// Guards the read-modify-write of a bulletin's read count when it was not loaded from the
	// cache. It is an instance field, so it orders increments only among calls on the same
	// resource instance.
	private final Object readCountLock = new Object();
	
	@GET
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	@Path("{bulId}/{comeFrom}/{affairId}")
	public Response bulletinDetails(@PathParam("bulId")Long bulId,@PathParam("comeFrom")Integer comeFrom,@PathParam("affairId")String affairId) throws BusinessException{
		BulletinDataVo bulDataVo = null;
		try {
			// A BusinessException here is logged and swallowed; the response then carries an empty
			// string, but the affair below is still updated. A null result also means the bulletin
			// was not found.
			bulDataVo = this.getbulletinDataVo(bulId, comeFrom);
		} catch (BusinessException e){
			log.error("rest获取公告详情异常", e);
		}
		String jsonStr = "";
		if(bulDataVo != null){
			Map<String, Object> map = new HashMap<String, Object>();
			WaterMarkUtil.getWaterMarkSetings(map);
			bulDataVo.setWaterMarkMap(map);
			
			//先判断正文格式
			
            if(!"HTML".equals(bulDataVo.getDataFormat()) && !"FORM".equals(bulDataVo.getDataFormat())){
            	// For non-HTML, non-FORM bodies, the stored file id is read from ext5 first, else
            	// from content. A non-numeric value throws NumberFormatException, which is not
            	// caught in this method.
            	V3XFile f = null;
            	if(Strings.isNotBlank(bulDataVo.getExt5())){
            		f = fileManager.getV3XFile(Long.parseLong(bulDataVo.getExt5()));
            	}else{
            		if(Strings.isNotBlank(bulDataVo.getContent())){
            			f = fileManager.getV3XFile(Long.parseLong(bulDataVo.getContent()));
                	}
            	}
            	
            	if(f!=null){
            		// Tells the client whether it may offer office conversion for this file; a
            		// null file leaves the flag untouched.
            		boolean officeTransFlag = OfficeTransHelper.allowTrans(f);
                	bulDataVo.setAllowOfficeTrans(officeTransFlag);
            	}
            }
            
            jsonStr = JSONUtil.toJSONString(bulDataVo);
		}
		// The affair is touched only when affairId is all digits. If its subState differs from the
		// col_pending_read key, it is set to that key and saved; otherwise no write happens.
		if(Strings.isNotBlank(affairId) && Strings.isDigits(affairId)){
			CtpAffair updateaff = affairManager.get(Long.valueOf(affairId));
			//事项不为空并且未阅读
			if(null != updateaff && updateaff.getSubState() !=SubStateEnum.col_pending_read.key()){
				//设置状态已阅读
				updateaff.setSubState(SubStateEnum.col_pending_read.key());
				affairManager.updateAffair(updateaff);
			}
		}
		return ok(jsonStr);
	}
	
	/** 判断当前公告的状态 **/
	@GET
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	@Path("state/{bulId}")
	public Response bulState(@PathParam("bulId")Long bulId){
		Map<String,String> ret = new HashMap<String,String>();
		// The numeric state from the manager is returned as a string under "state".
		int state = bulDataManager.getStateOfData(bulId);
		ret.put("state", String.valueOf(state));
		return ok(ret);
	}
	
	@POST
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	@Path("audit")
	public Response bulAudit(Map<String,Object> params){
		Map<String,String> ret = new HashMap<String,String>();
		// bulId is read outside the try block, so a missing key or a non-numeric value throws
		// before any state is put in the map.
		Long bulId = Long.valueOf(params.get("bulId").toString());
		BulData buldata = bulDataManager.getById(bulId);
        if (buldata == null || buldata.isDeletedFlag()) {
			ret.put("state", "error");
        } else {
        	try{
        		// The manager's answer is mapped for the client: "success" stays "success",
        		// "error" becomes "auditAgain", and any other value or exception becomes "error".
        		String auditState = bulDataManager.auditOper(params);
        		if("success".equals(auditState)){
    				ret.put("state", "success");
        		} else if("error".equals(auditState)){
        			ret.put("state", "auditAgain");
        		} else{
        			ret.put("state", "error");
        		}
        	} catch (Exception e){
        		ret.put("state", "error");
        		log.error("rest公告审核异常", e);
        	}
        }
		return ok(ret);
	}
	
	@GET
	@Path("audit/unlock/{bulId}")
	public Response unlockBulletin(@PathParam("bulId") Long bulId){
		// Releases the lock that getbulletinDataVo takes when an auditor opens a pending bulletin;
		// it always answers true.
		bulDataManager.unlock(bulId);
		return ok(true);
	}
	
	@GET
	@Path("issue/prepare/{bodyType}")
	public Response preIssueBulletin(@PathParam("bodyType")String bodyType){
		Map<String,Object> ret = new HashMap<String,Object>();
		if(bodyType != null && !"".equals(bodyType)){
			// The numeric body-type key is turned into the MainbodyType enum name; a non-numeric
			// value throws NumberFormatException. A blank value is passed through as is.
			bodyType = MainbodyType.getEnumByKey(Integer.parseInt(bodyType)).name();
		}
		List<BulType> typeList = bulIssueManager.preIssue();
		// spaceNames is always returned empty; only issueFlag and typeList come from the issue
		// manager.
		Map<Long,String> spaceNames = new HashMap<Long,String>();
		boolean issueFlag = bulIssueManager.hasAuthority();
		ret.put("issueFlag", issueFlag);
		ret.put("typeList",typeList);
		ret.put("spaceNames", spaceNames);
		ret.put("bodyType", bodyType);
		return ok(ret);
	}
	
	@POST
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	@Path("issue")
	public Response issueBulletin(Map<String,Object> params){
		Map<String,Object> ret = new HashMap<String,Object>();
		// Every parameter defaults to an empty string when missing; note that showPublishUserFlag
		// is read from the key "showPub".
		String summaryId = ParamUtil.getString(params, "summaryId", "");
    	String affairId = ParamUtil.getString(params, "affairId", "");
    	String bodyType = ParamUtil.getString(params, "bodyType", "");
    	String publishContent = ParamUtil.getString(params, "publishContent", "");
    	String typeId = ParamUtil.getString(params, "typeId", "");
    	String issueScopeMemberIds = ParamUtil.getString(params, "issueScopeMemberIds", "");
    	String allowPrint = ParamUtil.getString(params, "allowPrint", "");
    	String toPDF = ParamUtil.getString(params, "toPDF", ""); 
    	String noteCallInfo = ParamUtil.getString(params, "noteCallInfo", "");
    	String rightId = ParamUtil.getString(params, "rightId", "");
    	String showPublishUserFlag = ParamUtil.getString(params, "showPub", "");
		try{
			// The argument order differs from the read order above: scope ids come before typeId,
			// and rightId before noteCallInfo. Keep it matched to the manager's signature.
			bulIssueManager.issueBulletion(summaryId, affairId, bodyType, publishContent, issueScopeMemberIds, typeId, allowPrint,toPDF,rightId,noteCallInfo,showPublishUserFlag);
			ret.put("state", "success");
        } catch(Exception e){
        	ret.put("state", "error");
        	String message = "rest协同转公告异常";
			ret.put("message",message);
        	log.error(message, e);
        }
		return ok(ret);
	}
	
	@GET
	@Path("publish/{bulId}")
	public Response publishBulletin(@PathParam("bulId")String bulId) throws BusinessException{
		Map<String,String> params = new HashMap<String,String>();
		params.put("id", bulId);
		// A null "state" means the check failed and yields "error". A false "hasIssue" yields only
		// a "noPublish" key with no "state" key. Otherwise publishing is attempted, and success is
		// reported as the string "true".
		Map<String,Object> state = bulDataManager.checkStateBeforeModify(params);
		Map<String,Object> result = new HashMap<String,Object>();
		if(state.get("state") == null){
			result.put("state", "error");
		} else {
			if(!(Boolean)state.get("hasIssue")){
				result.put("noPublish", "noPublish");
			}else{
				try{
					this.bulDataManager.myPublish(bulId);
					result.put("state", "true");
				} catch(Exception e){
					result.put("state", "error");
					log.error("rest公告发布异常", e);
				}
			}
		}
		return ok(result);
	}
	
	// Builds the detail value object for one bulletin. It returns null when the bulletin does not
	// exist, or returns early with only state flags or lock fields when the user may not proceed.
	public BulletinDataVo getbulletinDataVo(Long bulId, Integer comeFrom) throws BusinessException{
		Long userId = AppContext.currentUserId();
		BulletinDataVo bulVo = new BulletinDataVo();
		Integer lockState = 0;
		String lockMember = "";
		// The cache is consulted first; hasCache records the source because it decides below how a
		// view is counted.
		BulData buldata=bulDataManager.getBulDataCache().getDataCache().get(bulId);
		
		boolean hasCache = false;
		if(buldata==null){
			buldata = bulDataManager.getById(bulId);
		}else{
			hasCache = true;
		}
		if(buldata == null){
			return null;
		}
		//更新个人消息状态
		userMessageManager.updateSystemMessageStateByUserAndReference(userId,bulId);
		 //1为待办表进入,2为待审表进入
        if ( 1==comeFrom) {
        	// From the pending list, stateFlag "0" requires state 100 or 30, a type with usedFlag
        	// 1, and no delete flag. Otherwise stateFlag "1" is returned with nothing else filled
        	// in.
        	bulVo.setSubState(100);
            if ((buldata.getState() == 100 || buldata.getState() == 30)
                && (buldata.getType() != null && buldata.getType().getUsedFlag()==1) && !buldata.isDeletedFlag()) {
            	bulVo.setStateFlag("0");
            } else {
            	bulVo.setStateFlag("1");
    			return bulVo;
            }
        } else if (2==comeFrom) {
            if (buldata.getState() == 10) {
            	bulVo.setSubState(10);
            	//标识公告状态，0为正常，1位被删除，2为审核模式改变，3为该公告没有被发布
            	if ((buldata.getState() == 10) && (buldata.getType() != null && buldata.getType().getUsedFlag()==1)
                		&& !buldata.isDeletedFlag()) {
            		bulVo.setStateFlag("0");
                } else {
                	bulVo.setStateFlag("2");
        			return bulVo;
                }

                //点击公告时，先进行锁定判断
        		String action = "bul.lockaction.audit";
        		// lock(bulId, action) yields the current holder, if any. If another user holds it,
        		// the holder's name and lockState 1 are returned without the body. Otherwise the
        		// lock is taken for the current user, which unlockBulletin later releases.
        		BulDataLock bullock = bulDataManager.lock(bulId, action);
        		if(bullock != null && bullock.getUserid() != userId){
        			lockState = 1;
        			lockMember = Functions.showMemberName(bullock.getUserid());
        			bulVo.setLockState(lockState);
        			bulVo.setLockMember(lockMember);
        			return bulVo;
        		} else {
        			bulDataManager.lock(buldata.getId(), userId, "bul.lockaction.audit");
        		}
            } else if (buldata.getState() == 20) { // 打开审核列表中已审核的公告
            	// An already audited bulletin carries the audit member, date and advice;
            	// canPublish is set to "true" only for its creator.
            	bulVo.setStateFlag("0");
            	bulVo.setSubState(20);
            	bulVo.setAuditMember(Functions.showMemberName(buldata.getAuditUserId()));
                bulVo.setAuditDate(formatDate(new Date(buldata.getAuditDate().getTime())));
                bulVo.setAuditAdvice(buldata.getAuditAdvice());
                if (userId.equals(buldata.getCreateUser())) {
                	bulVo.setCanPublish("true");
                }
            }
        } else {
        	// Any other comeFrom defaults to subState 30 and requires a type in use, no delete
        	// flag, and state 30, 10 or 20; otherwise stateFlag "1" is returned.
        	bulVo.setSubState(30);
    		if((buldata.getType() != null && buldata.getType().getUsedFlag()==1) && !buldata.isDeletedFlag()
    				&& (buldata.getState()==30||buldata.getState() == 10||buldata.getState() == 20)){
    			if ((buldata.getState() == 10)) {
    				// A pending bulletin opened here is shown only to the type's audit user or
    				// that user's agent for the bulletin application; anyone else gets stateFlag
    				// "2" and subState 10.
    				Long agentId = AgentUtil.getAgentByApp(buldata.getType().getAuditUser(),
    						ApplicationCategoryEnum.bulletin.getKey());
    				if (userId.equals(buldata.getType().getAuditUser()) || userId.equals(agentId)) {
    					bulVo.setStateFlag("0");
    					bulVo.setSubState(10);
    					//点击公告时，先进行锁定判断
    					String action = "bul.lockaction.audit";
    					BulDataLock bullock = bulDataManager.lock(bulId, action);
    					if(bullock != null && bullock.getUserid() != userId){
    						lockState = 1;
    						lockMember = Functions.showMemberName(bullock.getUserid());
    						bulVo.setLockState(lockState);
    						bulVo.setLockMember(lockMember);
    						return bulVo;
    					} else {
    						bulDataManager.lock(buldata.getId(), userId, "bul.lockaction.audit");
    					}
                    } else {
		                bulVo.setStateFlag("2");
		                bulVo.setSubState(10);
		                return bulVo;
					}
				} else {
					if (buldata.getState() == 20 || buldata.getState() == 40) {
	                	bulVo.setSubState(20);
	                	bulVo.setAuditAdvice(buldata.getAuditAdvice());
		                bulVo.setAuditMember(Functions.showMemberName(buldata.getAuditUserId()));
		                bulVo.setAuditDate(formatDate(new Date(buldata.getAuditDate().getTime())));
		                if (userId.equals(buldata.getCreateUser())) {
		                	bulVo.setCanPublish("true");
		                }
	                }
				}
				// Reached by a published or audited bulletin, or by an auditor who now holds the
				// lock.
				bulVo.setStateFlag("0");
    		} else {
    			bulVo.setStateFlag("1");
    			return bulVo;
    		}
        }
        
        // The body and read state are handled only after every early return above, so refused
        // views are neither marked read nor counted.
        BulBody body = bulDataManager.getBody(buldata.getId()); 
		//更新阅读状态
		bulReadManager.setReadState(buldata, AppContext.currentUserId());
		// Only state 30 counts views, once per open with no de-duplication. A cached bulletin is
		// counted through clickCache. Otherwise the count is bumped under readCountLock and pushed
		// to the cache; for example, a null count becomes 0, is set to 1, and 1 is synced.
		if(buldata.getState()==30){
			//浏览量统计为点击次数，即不考虑去重，每次打开公告该值都自行加1
			if (hasCache) {
				//统计浏览量到缓存
				bulDataManager.clickCache(buldata.getId(), AppContext.currentUserId());
        	} else {
        		//统计浏览量到数据库
        		int readCount = 0;
        		synchronized (readCountLock) {
        			readCount = buldata.getReadCount() == null ? 0 : buldata.getReadCount();  
                	buldata.setReadCount(readCount+1);
        		}	
                bulDataManager.syncCache(buldata,readCount+1);
        	}
        }
		bulVo.setId(bulId);
		bulVo.setState(String.valueOf(buldata.getState()));
		bulVo.setTitle(buldata.getTitle());
		// A null body becomes an empty string. Form bodies (ext4 "form") first have file-upload
		// HTML replaced, then download links rewritten.
		String bodyContent=body.getContent()==null?"":body.getContent();
		if("form".equals(buldata.getExt4())){
			String newContent=bulIssueManager.replaceFileHtml("fileupload", bodyContent);
			bulVo.setContent(convertContentForDownloadUrl(newContent));
		}else{
			bulVo.setContent(bodyContent);
		}
		// States 10 and 20 show the creation date; every other state shows the publish date.
		if (buldata.getState()==10
				|| buldata.getState()==20) {
			bulVo.setCreateDate(formatDate(new Date(buldata.getCreateDate().getTime())));
		} else {
			bulVo.setCreateDate(formatDate(new Date(buldata.getPublishDate().getTime())));
		}
        // With the flag set, state 10 shows the creator. Otherwise a non-blank writePublish with
        // publishChoose 1 is treated as a member id, and with publishChoose 2 as literal text; any
        // other choice leaves the name unset. With no writePublish or publishChoose 0, the
        // publisher is shown, else the creator. Without the flag, the stored display name is used
        // as is.
        if(buldata.isShowPublishUserFlag()){
            if (buldata.getState()==10){
                //未发布
                bulVo.setShowPublishName(Functions.showMemberName(buldata.getCreateUser()));
            }else{
                if (Strings.isNotBlank(buldata.getWritePublish())&&buldata.getPublishChoose()!=0){
                        if (buldata.getPublishChoose()==1){
                        	bulVo.setShowPublishName(Functions.showMemberName(Long.valueOf(buldata.getWritePublish())));
                        }else if (buldata.getPublishChoose()==2){
                        	bulVo.setShowPublishName(buldata.getWritePublish());
                        }
                }else{
                    if (buldata.getPublishUserId()!=null){
                    	bulVo.setShowPublishName(Functions.showMemberName(buldata.getPublishUserId()));
                    }else{
                    	bulVo.setShowPublishName(Functions.showMemberName(buldata.getCreateUser()));
                    }
                }
            }
        }else{
        	bulVo.setShowPublishName(buldata.getShowPublishName());
        }
		bulVo.setTypeName(buldata.getTypeName());
		bulVo.setDataFormat(buldata.getDataFormat());
		bulVo.setExt5(buldata.getExt5());
        //获取公告栏目的类型
		//spaceType存储的都是数字格式的，在资源文件中，不需要我们处理。
		int spaceTypeId =  buldata.getType().getSpaceType();
		// Builds a resource key from the numeric space type; for example, 2 gives
		// "bulletin.spaceType.spaceType2".
		String spaceType  = "bulletin.spaceType.spaceType" +String.valueOf(spaceTypeId);
		bulVo.setSpaceType(spaceType);
        if (buldata.getAttachmentsFlag()) {
        	List<Attachment> attachments = attachmentManager.getByReference(buldata.getId(), buldata.getId());
        	List<Attachment> attsNew = new ArrayList<Attachment>();
        	for(Attachment att : attachments){
        		// Attachments whose type is 1 are left out; every other type is returned.
        		if(att.getType().intValue() != 1){
        			attsNew.add(att);
        		}
        	}
            bulVo.setAttachmentList(attsNew);
        } else {
        	bulVo.setAttachmentList(new ArrayList<Attachment>());
        }
        //调用文档接口
        if (AppContext.hasPlugin("doc")) {
        	bulVo.setHasDoc(true);
			String collectFlag = SystemProperties.getInstance().getProperty("doc.collectFlag");
			
			// Favorites are looked up only when the doc plugin is present and the property
			// doc.collectFlag is exactly "true"; fav is true when any record comes back.
			if ("true".equals(collectFlag)) {
				List<Map<String, Long>> collectMap = docApi.findFavorites(userId, CommonTools.newArrayList(bulId));
				bulVo.setFav(!collectMap.isEmpty());
			}
		}	
        //访问安全校验
        SecurityCheckParam param = new SecurityCheckParam(ApplicationCategoryEnum.bulletin, AppContext.getCurrentUser(), bulId);
    	// Access is checked with the bulletin category, the current user and the bulletin id as
    	// the last step before the object is returned.
    	SecurityCheck.isLicit(param);
		return bulVo;
	}
	
	public String formatDate(Date date) {
		// Compares years against the current server date. In the same year the result is "MM-dd
		// HH:mm" (for example "03-05 14:20"); otherwise it is the full date and time without
		// seconds.
		String nowYear= Datetimes.format(new Date(), "yyyy");

		String pubYear = Datetimes.format(date, "yyyy");
		String backTime = Datetimes.format(date, "MM-dd HH:mm");
		if (!nowYear.equals(pubYear)) {
			backTime = Datetimes.formatDatetimeWithoutSecond(date);
		}
		return backTime;
	}


	/**
	 * 对附件内容做处理
	 * @param content
	 * @return
	 * @throws BusinessException
	 */
	private String convertContentForDownloadUrl(String content) throws BusinessException{
		// A null body is returned unchanged.
		if(content==null)return content;
		// appendReplacement is called here with a StringBuffer as its target.
		StringBuffer sb=new StringBuffer();
		// Non-greedy groups match each download anchor up to the closing quote of its link: group
		// 2 is the file id and group 4 the file name. For
		// "...method=download&fileId=12&v=fromForm&createDate=x&filename=a.doc\"", the groups are
		// "12" and "a.doc".
		Pattern pDiv = Pattern.compile("<a(.+?)method=download&fileId=(.+?)&v=fromForm&createDate=(.+?)&filename=(.+?)\"");
		Matcher matcherDiv = pDiv.matcher(content);
		while(matcherDiv.find()){
			String fileId=matcherDiv.group(2);
			// The current time is used as the last-modified value passed to the client call, not
			// the createDate from the link.
			String lastModified=Datetimes.formatDatetimeWithoutSecond(new Date());
			String fileName=matcherDiv.group(4);	
			   
			StringBuilder replace=new StringBuilder();
			// The matched text is rebuilt as a JavaScript href that calls openEditorAssociate with
			// the id, "bulletin", three empty arguments, the time, the name and a digest of the
			// id. The rest of each anchor after the quote is kept.
			replace.append("&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:if(typeof(openEditorAssociate)!='undefined')openEditorAssociate('");
			replace.append(fileId);
			replace.append("','bulletin',");
			replace.append("'','','','");
			replace.append(lastModified);
			replace.append("','");
			replace.append(fileName);
			replace.append("','");
			replace.append(SecurityHelper.digest(fileId));
			replace.append("');\"");
			// quoteReplacement keeps any "$" or "\" in file names literal instead of treating them
			// as group references.
			matcherDiv.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
		}
		// Copies the text after the last match, so content with no matches comes back unchanged.
		matcherDiv.appendTail(sb);	
		return sb.toString();
	}
}
