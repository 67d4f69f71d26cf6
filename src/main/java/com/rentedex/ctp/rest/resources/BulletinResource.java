/*
 * Serves the bulletin REST calls under the path bulletin. It can read one bulletin, list bulletin
 * types and bulletins for a unit, a type or a user, count them, mark one as read and create one.
 * Managers are looked up lazily from AppContext by bean name and cached in fields, unless a setter
 * filled them first. The list calls that take a ticket first turn it into a member id, either
 * through the SSO ticket store or, when that fails, by reading the ticket as a login name, and
 * then pass that id with optional search criteria to BulDataManager. Creating a bulletin copies
 * the posted map onto a new BulData and saves it; for one posted status it then messages everyone
 * in the publish scope and the type's administrators.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.portal.sso.SSOTicketBean;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulReadManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;

/**
 * 公告接口实现
 * 获取公告列表
 * 获取公告类型
 * 获取公告详情
 * 创建公告
 */
@Path("bulletin")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class BulletinResource extends BaseResource {
    private static Log log = LogFactory.getLog(BulletinResource.class);

    // Each manager field stays null until its getter first looks it up. The private helpers near
    // the end read the orgManager and bulTypeManager fields directly, so they depend on a getter
    // having run earlier in the same call.
    private BulTypeManager bulTypeManager;
    private BulDataManager bulDataManager;
    private OrgManager orgManager;
    private BulReadManager bulReadManager;
    private UserMessageManager userMessageManager;
    private OrgManagerDirect orgManagerDirect;

    // Looks up the orgManagerDirect bean on first use and keeps it. Only getEntityNoRelationDirect
    // uses it, for the lookup of units by code.
    public OrgManagerDirect getOrgManagerDirect() {
        if(orgManagerDirect == null) {
            orgManagerDirect = (OrgManagerDirect)AppContext.getBean("orgManagerDirect");
        }
        return orgManagerDirect;
    }

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    public UserMessageManager getUserMessageManager() {
        if(userMessageManager == null)
            userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
        return userMessageManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public BulDataManager getBulDataManager() {
        if (null == bulDataManager)
            bulDataManager = (BulDataManager) AppContext.getBean("bulDataManager");
        return bulDataManager;
    }

    public BulReadManager getBulReadManager() {
        if(bulReadManager==null)
            bulReadManager = (BulReadManager) AppContext.getBean("bulReadManager");
        return bulReadManager;
    }


    public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }

    public OrgManager getOrgManager() {
        if(null == orgManager)
            orgManager = (OrgManager) AppContext.getBean("orgManager");
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public BulTypeManager getBulTypeManager() {
        if (bulTypeManager == null)
            bulTypeManager = (BulTypeManager) AppContext.getBean("bulTypeManager");
        return bulTypeManager;
    }

    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }

    /**
     * 通过公告ID获取公告详细信息
     */
    @GET
    @Path("{bulletinId}")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public Response getBulletinById(@PathParam(value = "bulletinId") long bulletinId) {
        // Both the body record and the data record must exist for the id. If either is missing,
        // the answer is 404 with no entity.
        BulBody bulBody = getBulDataManager().getBody(bulletinId);
        BulData bulData = getBulDataManager().getById(bulletinId);
        if (bulBody == null || bulData == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // The text lives in the body record, so it is copied onto the BulData before the BulData
        // becomes the answer.
        bulData.setContent(bulBody.getContent());
        return ok(bulData);
    }

    /**
     * 通过单位ID获取单位所有公告主分类列表
     */
    @GET
    @Path("bulType/unit/{unitId}")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public Response getBulTypesByUnitId(@PathParam(value = "unitId") long unitId) {
        // setPagination hands the pageNo/pageSize page to the thread's paging. The whole type list
        // of the unit is fetched and then paged in memory by DBAgent with the same FlipInfo.
        setPagination();
        List list = getBulTypeManager().boardFindAllByAccountId(unitId);
        return ok(DBAgent.memoryPaging(list, getFlipInfo()));
    }

    /**
     * 获取集团公告主分类列表
     */
    @GET
    @Path("bulType/group")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public Response getGroupBulTypes() {
        setPagination();
        // Group types have no unit filter; the full list is paged in memory the same way.
        List list = getBulTypeManager().groupFindAll();
        return ok(DBAgent.memoryPaging(list, getFlipInfo()));
    }

    /**
     * 获取用户某个类型公告列表
     */
    @GET
    @Path("bulType/{typeId}")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public Response getBulletinsByTypeId(@PathParam("typeId") long typeId,@QueryParam(value = "ticket") String ticket) throws OAInterfaceException, DataAccessException, BusinessException{
        setPagination();
        // A ticket known to the SSO store gives the member id directly. Otherwise the same string
        // is tried as a login name.
        SSOTicketManager.TicketInfo ticketInfo = SSOTicketBean.getTicketInfo(ticket);

        long memberId;
        boolean global = false;
        SearchInfo searchInfo = null;
        V3xOrgMember m = null;
        // On the login-name path, a BusinessException from the lookup is rethrown as
        // OAInterfaceException with code -1, and a name with no member ends the call with a 200
        // answer that has no entity.
        if(ticketInfo == null){
            try {
                m = getOrgManager().getMemberByLoginName(ticket);
            } catch (BusinessException e) {
                log.error("获取用户错误！" );
                throw new OAInterfaceException(-1,e.getMessage(),e);
            }
            if(m==null) {
                log.error("ticket 无效");
                return ok(null);
            }
            else{
                memberId = m.getId();
            }
        }else{
            memberId = ticketInfo.getMemberId();
            // global is true for any id except -1, and only on the ticket path; the login-name
            // path always leaves it false.
            global = memberId!=-1;
            searchInfo = new SearchInfo();
            // Only the ticket path builds a SearchInfo, and it carries the ticket string as the
            // creator name. The login-name path queries with null criteria.
            searchInfo.setCreatorName(ticket);
        }
        if(searchInfo != null){
            return ok(getBulDataManager().findByReadUserByTypeContent(memberId, typeId, searchInfo,global));
        }else{
            return ok(getBulDataManager().findByReadUserByTypeContent(memberId, typeId,null,global));
        }
    }

    /**
     * 获取用户单位某个类型公告列表
     * 判读是通过查询单位下是否存在公告主分类来决定是单位还是部门公告的。
     * <p>
     * 如果公告分类列表为空，直接返回null
     */
    @GET
    @Path("unit/{unitId}")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public Response getBulletinsByUnitId(@PathParam("unitId") long unitId, @QueryParam(value = "ticket") String ticket)
            throws OAInterfaceException, DataAccessException, BusinessException {
        setPagination();
        // The page size for the index query defaults to 20 and is read from the raw pageSize
        // parameter when it is present. A non-numeric value makes Integer.parseInt throw.
        int nPageSize = 20;
        if (uriInfo.getQueryParameters().getFirst("pageSize") != null) {
            nPageSize = Integer.parseInt(uriInfo.getQueryParameters().getFirst("pageSize"));
        }
        // Ticket handling is the same as in getBulletinsByTypeId: SSO ticket first, then login
        // name, with the same empty answer for an unknown name.
        SSOTicketManager.TicketInfo ticketInfo = SSOTicketBean.getTicketInfo(ticket);

        long memberId;
        boolean global = false;
        SearchInfo searchInfo = null;
        V3xOrgMember m = null;
        if (ticketInfo == null) {
            try {
                m = getOrgManager().getMemberByLoginName(ticket);
            } catch (BusinessException e) {
                log.error("获取用户错误！");
                throw new OAInterfaceException(-1, e.getMessage(), e);
            }
            if (m == null) {
                log.error("ticket 无效");
                return ok(null);
            } else {
                memberId = m.getId();
            }
        } else {
            memberId = ticketInfo.getMemberId();
            global = memberId != -1;
            searchInfo = new SearchInfo();
            searchInfo.setCreatorName(ticket);
        }

        // Only the id is set on this User; it is the reader passed to
        // findByReadUserForIndexContent.
        User user = new User();
        user.setId(memberId);


        // A unit that owns board types is queried as a corporation space. Otherwise every
        // department type is loaded and the space is department. Example: unit 5 has no board
        // types, so departmentFindAll runs, and the filter below keeps only types whose account id
        // is 5.
        boolean unitIdType = true;
        List<BulType> typeLists = new ArrayList<BulType>();
        if (getBulTypeManager().boardFindAllByAccountId(unitId).size() != 0) {
            typeLists = getBulTypeManager().boardFindAllByAccountId(unitId);
        } else {
            typeLists = getBulTypeManager().departmentFindAll();
            unitIdType = false;
        }

        // When neither source has any type, the call ends with a 200 answer that has no entity.
        if (typeLists.size() == 0)
            return ok(null);

        // Only the ids of types owned by unitId go to the query, which narrows the department-wide
        // list down to this unit.
        List<Long> typeList = new ArrayList<Long>();
        for (BulType bulType : typeLists) {
            if (bulType.getAccountId() == unitId) {
                typeList.add(bulType.getId());
            }
        }
        if (searchInfo != null) {
            // The space type follows unitIdType, and searchInfo is null on the login-name path.
            return ok(getBulDataManager().findByReadUserForIndexContent(user, nPageSize, typeList, unitIdType ? Constants.SpaceType.corporation : Constants.SpaceType.department, searchInfo, unitId, global));
        } else {
            return ok(getBulDataManager().findByReadUserForIndexContent(user, nPageSize, typeList, unitIdType ? Constants.SpaceType.corporation : Constants.SpaceType.department, null, unitId, global));
        }
    }

    /**
     * 根据单位编码获取公告列表
     */
    @GET
    @Path("unitCode/{unitCode}")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public Response getBulletinsByUnitCode(@PathParam("unitCode") String unitCode, @QueryParam(value = "ticket") String ticket)
            throws OAInterfaceException, DataAccessException, BusinessException {
        setPagination();
        // Page size and ticket handling are the same as in getBulletinsByUnitId.
        int nPageSize = 20;
        if (uriInfo.getQueryParameters().getFirst("pageSize") != null) {
            nPageSize = Integer.parseInt(uriInfo.getQueryParameters().getFirst("pageSize"));
        }
        SSOTicketManager.TicketInfo ticketInfo = SSOTicketBean.getTicketInfo(ticket);

        long memberId;
        boolean global = false;
        SearchInfo searchInfo = null;
        V3xOrgMember m = null;
        if (ticketInfo == null) {
            try {
                m = getOrgManager().getMemberByLoginName(ticket);
            } catch (BusinessException e) {
                log.error("获取用户错误！");
                throw new OAInterfaceException(-1, e.getMessage(), e);
            }
            if (m == null) {
                log.error("ticket 无效");
                return ok(null);
            } else {
                memberId = m.getId();
            }
        } else {
            memberId = ticketInfo.getMemberId();
            global = memberId != -1;
            searchInfo = new SearchInfo();
            searchInfo.setCreatorName(ticket);
        }

        User user = new User();
        user.setId(memberId);

        // The unit is found by an exact match on its code among accounts. An unknown code gives a
        // 200 answer with no entity.
        V3xOrgEntity v3xOrgEntity  = getAllEntityByCode(V3xOrgAccount.class, unitCode);
        if(v3xOrgEntity == null){
            return  ok(null);
        }
        V3xOrgAccount account = (V3xOrgAccount)v3xOrgEntity;
        Long unitId = account.getId();

        // There is no department fallback here, unlike getBulletinsByUnitId. unitIdType stays
        // true, so the query always uses the corporation space, and a unit without board types
        // gets an empty answer.
        boolean unitIdType = true;
        List<BulType> typeLists = new ArrayList<BulType>();
        if (getBulTypeManager().boardFindAllByAccountId(unitId).size() != 0) {
            typeLists = getBulTypeManager().boardFindAllByAccountId(unitId);
        }

        if (typeLists.size() == 0)
            return ok(null);

        List<Long> typeList = new ArrayList<Long>();
        for (BulType bulType : typeLists) {
            // unitId is a boxed Long here, so ownership is compared with equals.
            if (unitId.equals(bulType.getAccountId())) {
                typeList.add(bulType.getId());
            }
        }
        if (searchInfo != null) {
            return ok(getBulDataManager().findByReadUserForIndexContent(user, nPageSize, typeList, unitIdType ? Constants.SpaceType.corporation : Constants.SpaceType.department, searchInfo, unitId, global));
        } else {
            return ok(getBulDataManager().findByReadUserForIndexContent(user, nPageSize, typeList, unitIdType ? Constants.SpaceType.corporation : Constants.SpaceType.department, null, unitId, global));
        }
    }

    // Lists the given user's bulletins from offset firstNum, pageSize rows at a time (-1 when the
    // parameter is absent), inside a map with code "0". The echoed pageSize is the raw query
    // string, so it is null when the parameter was not sent, not -1. dataCount is the size of the
    // returned list, not a total.
    @GET
    @Path("user/{userId}")
    @RestInterfaceAnnotation
    public Response getBulletinsByUserId(@PathParam("userId") Long userId
            , @QueryParam("firstNum") int firstNum, @DefaultValue("-1") @QueryParam("pageSize") int pageSize) throws BusinessException {
        setPagination();
        List<BulData> list = new ArrayList<BulData>();
        Map<String, Object> params = new HashMap<String, Object>();
        list = getBulDataManager().findMyBulDatas(userId, firstNum, pageSize);
        params.put("data", list);
        params.put("pageSize", uriInfo.getQueryParameters().getFirst("pageSize"));
        params.put("firstNum", firstNum);
        params.put("dataCount", list.size());
        params.put("code", "0");
        return ok(params);
    }

    // Pages for the logged-in user by page number, with firstNum = (pageNo - 1) * pageSize. For
    // example, pageNo 3 and pageSize 10 give offset 20. Here the echoed pageSize is the parsed
    // int, not the raw string.
    @GET
    @Path("user")
    @RestInterfaceAnnotation
    public Response getBulletinsByUserCode(@QueryParam("pageNo") int pageNo
            , @DefaultValue("-1") @QueryParam("pageSize") int pageSize) throws BusinessException {
        // The user comes from AppContext's current user, not from the path.
        long userId = AppContext.currentUserId();
        setPagination();
        List<BulData> list = new ArrayList<BulData>();
        Map<String, Object> params = new HashMap<String, Object>();
        int firstNum = (pageNo-1) * pageSize;
        list = getBulDataManager().findMyBulDatas(userId, firstNum, pageSize);
        params.put("data", list);
        params.put("pageSize", pageSize);
        params.put("firstNum", firstNum);
        params.put("dataCount", list.size());
        params.put("code", "0");
        return ok(params);
    }

    // Gives the same listing as the user-id variant, but the user is found by the URL-decoded
    // login name from the path.
    @GET
    @Path("user/loginName/{loginName}")
    @RestInterfaceAnnotation
    public Response getBulletinsByUserId(@PathParam("loginName") String loginName
            , @QueryParam("firstNum") int firstNum, @DefaultValue("-1") @QueryParam("pageSize") int pageSize) throws BusinessException {
        setPagination();
        List<BulData> list = new ArrayList<BulData>();
        Map<String, Object> params = new HashMap<String, Object>();
        Long userId = -1L;
        // Any failure here answers code "1" with a message and no data. That includes a login name
        // with no member, because the null member then throws on getId.
        try {
            V3xOrgMember member = getOrgManager().getMemberByLoginName(decode(loginName));
            userId = member.getId();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            params.put("code", "1");
            params.put("message", "获取人员信息异常！");
            return ok(params);
        }
        list = getBulDataManager().findMyBulDatas(userId, firstNum, pageSize);
        params.put("data", list);
        params.put("pageSize", uriInfo.getQueryParameters().getFirst("pageSize"));
        params.put("firstNum", firstNum);
        params.put("dataCount", list.size());
        params.put("code", "0");
        return ok(params);
    }

    // Counts a member's bulletins, with the member found by the URL-decoded login name. A failed
    // lookup answers code "1", as the listing does.
    @GET
    @Path("count/loginName/{loginName}")
    @RestInterfaceAnnotation
    public Response getBulletinsCountByUserId(@PathParam("loginName") String loginName) {
        Map<String, Object> params = new HashMap<String, Object>();
        Long userId = -1L;
        try {
            V3xOrgMember member = getOrgManager().getMemberByLoginName(decode(loginName));
            userId = member.getId();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            params.put("code", "1");
            params.put("message", "获取人员信息异常！");
            return ok(params);
        }
        int count = getBulDataManager().findMyBulDatasCount(userId);
        params.put("dataCount", count);
        params.put("code", "0");
        return ok(params);
    }

    /**
     * 设置已读状态
     */
    @GET
    @Path("read/{userId}/{bulDataId}")
    @RestInterfaceAnnotation
    public Response readNews(
            @PathParam(value = "userId") long userId,
            @PathParam(value = "bulDataId") long bulDataId) {
        // The cache is synced with the bulletin's current read count (0 when it has none) before
        // the read state is recorded for this user. The answer is an empty string.
        BulData bulData = getBulDataManager().getById(bulDataId);
        getBulDataManager().syncCache(bulData,bulData.getReadCount()==null?0:bulData.getReadCount());
        getBulReadManager().setReadState(bulData, userId);
        return ok("");
    }

    // readState is passed on exactly as the path gives it, and the answer is the bare count.
    @GET
    @Path("count/{readState}/{userId}")
    @RestInterfaceAnnotation
    public Response getCountByReadState(@PathParam(value = "userId") long userId,
                                               @PathParam(value = "readState") String readState) throws BusinessException {
        int count = getBulDataManager().findByReadUserForWechat(userId, readState);
        return ok(count);
    }

    /**
     * 创建公告
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RestInterfaceAnnotation
    public Response addBulletin(Map info) throws Exception {
        // The author is named in one of two ways: by a numeric createUser id, or, when createUser
        // is absent, by a URL-encoded senderuser login name from which the publishing fields are
        // derived.
        String senderuser = (String) info.get("senderuser");
        String createUser = (String) info.get("createUser");
        Long userId = 0l;
        if (createUser == null && senderuser != null) {
            V3xOrgMember sendMember = getOrgManager().getMemberByLoginName(decode(senderuser));
            // createUser was just read as null, so on this branch userId is always the sender's
            // id.
            userId = (String) info.get("createUser") == null ? sendMember.getId() : Long.parseLong((String) info.get("createUser"));
            // These values are written into the posted map so that copyProperties below carries
            // them onto the BulData. createUser goes in as a Long, not a String.
            info.put("createUser", sendMember.getId());
            info.put("publishDepartmentId", sendMember.getOrgDepartmentId());
            info.put("publishUserId", sendMember.getId());
            info.put("accountId", sendMember.getOrgAccountId());
        } else {
            // Without a senderuser, createUser must be a numeric string. A null value here makes
            // parseLong throw NumberFormatException.
            userId = Long.parseLong((String) info.get("createUser"));
        }
        // typeId must be a numeric string. Only a manager of that type may create a bulletin in
        // it; anyone else gets the answer -1 and nothing is saved.
        boolean sendAccess = getBulTypeManager().isManagerOfType(Long.parseLong((String) info.get("typeId")), userId);

        if (sendAccess) {
            BulData data = new BulData();
            // The id is assigned before saving, so the message link further down can use it.
            data.setIdIfNew();
            BulType type = getBulTypeManager().getById(Long.parseLong((String) info.get("typeId")));
            data.setType(type);

            // When createDate is posted, it must be in Timestamp.valueOf form, yyyy-[m]m-[d]d
            // hh:mm:ss[.f...]. Otherwise the current time is used.
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            if (info.get("createDate") != null) {
                ts = Timestamp.valueOf(info.get("createDate").toString());
            }

            if (info.get("readCount") != null) {
                data.setReadCount(Integer.parseInt(info.get("readCount").toString()));
            }
            // The three dates and the top order are set after the copy, so any posted values for
            // them are overwritten by the one timestamp and 0.
            copyProperties(info, data);
            data.setCreateDate(ts);
            data.setUpdateDate(ts);
            data.setPublishDate(ts);
            data.setTopOrder(new Byte("0"));
            // The BulData returned by save replaces the local one and is what the answer carries.
            data = getBulDataManager().save(data, true);
            String ext3 = (String) info.get("ext3");
            String state = (String) info.get("state");
            // 待审核状态时通知发布范围内人员及分类管理员
            if(ext3 != null && state != null){
                if("0".equals(ext3)){
                    if("30".equals(state)){
                        // noAuditPublishEdit is fixed at false, so the message key is always
                        // bul.auditing.
                        boolean noAuditPublishEdit = false;
                        // getOrgManager here also fills the orgManager field that
                        // getAllMembersinPublishScope reads directly, just as getBulTypeManager
                        // above did for addAdmins2MsgReceivers.
                        V3xOrgDepartment unit = getOrgManager().getDepartmentById(data.getPublishDepartmentId());
                        String deptName = unit.getName();
                        // The receivers are the publish-scope members (true keeps valid members
                        // who are not V5-external), with the type's administrators added next.
                        Set<Long> msgReceiverIds = getAllMembersinPublishScope(data, true);
                        addAdmins2MsgReceivers(msgReceiverIds, data);

                        // The message carries the title and the department name, plus the body
                        // with its format and create date. It is sent as coming from the creator,
                        // under the type id, with each receiver linked to the bulletin id.
                        getUserMessageManager().sendSystemMessage(MessageContent.get(noAuditPublishEdit ? "bul.publishEdit" : "bul.auditing", data.getTitle(), deptName).setBody(data.getContent(), data.getDataFormat(), data.getCreateDate()), ApplicationCategoryEnum.bulletin, data.getCreateUser(), MessageReceiver.getReceivers(data.getId(), msgReceiverIds, "message.link.bul.auditing", String.valueOf(data.getId())), data.getTypeId());

                    }
                }
            }
            return ok(data);
        } else {
            return ok(-1);
        }
    }

    // managerUserIds is a comma-separated id list, and each piece must parse as a long. Example:
    // "11,12" with receivers {12} leaves {12, 11}. With a null collection the ids are still parsed
    // but none are added.
    private void addAdmins2MsgReceivers(Collection<Long> receivers, BulType bulType){
        String managerIds=bulType.getManagerUserIds();
        if(Strings.isNotBlank(managerIds)){
            String[] ids=managerIds.split(",");
            for(String id:ids){
                Long addId=Long.parseLong(id);
                if(receivers!=null && !receivers.contains(addId))
                    receivers.add(addId);
            }
        }
    }

    /**
     * 将公告分类管理员添加至消息接受者集合
     */
    private void addAdmins2MsgReceivers(Collection<Long> receivers, BulData bulData) {
        // Resolves the type from the bulletin's type id through the bulTypeManager field, which an
        // earlier getBulTypeManager call must have filled.
        BulType bulType = bulTypeManager.getById(bulData.getTypeId());
        addAdmins2MsgReceivers(receivers, bulType);
    }

    // Builds the receiver ids in two passes. First come the members orgManager resolves from the
    // publish-scope string, filtered by showVjoinMember: true keeps valid members that are not
    // V5-external, false keeps valid internal ones. Then each [type, id] element of the scope
    // adjusts that set.
    private Set<Long> getAllMembersinPublishScope(BulData bean, Boolean showVjoinMember) throws BusinessException {
        String publishScope = bean.getPublishScope();
        Set<V3xOrgMember> membersInScope = orgManager.getMembersByTypeAndIds(publishScope);
        Set<Long> memberIdsInScope = new HashSet<Long>();
        if (membersInScope != null && membersInScope.size() > 0) {
            for (V3xOrgMember member : membersInScope) {
                if (showVjoinMember) {
                    if (member.isValid() && !member.isV5External()) {
                        memberIdsInScope.add(member.getId());
                    }
                } else {
                    if (member.isValid() && member.getIsInternal()) {
                        memberIdsInScope.add(member.getId());
                    }
                }
            }
        }

        Long loginAccountId = bean.getAccountId();
        String[][] bulAuditIds = Strings.getSelectPeopleElements(publishScope);
        // Elements are handled in scope order, so a member removed for a Team element can be added
        // back by a later Department or Account element.
        for (String[] typeAndId : bulAuditIds) {
            if (typeAndId[0].equals("Team")) {//组：过滤掉不同单位的人员
                V3xOrgTeam team = orgManager.getTeamById(Long.valueOf(typeAndId[1]));
                // The filter runs only when the team exists and the bulletin's type is a
                // department or corporation space. Otherwise every team member stays in the set.
                boolean needFilterOthers = team != null && (bean.getType().getSpaceType().intValue() == Constants.SpaceType.department.ordinal() ||    bean.getType().getSpaceType().intValue() == Constants.SpaceType.corporation.ordinal());
                if (needFilterOthers) {
                    List<V3xOrgMember> teamMember = orgManager.getMembersByTeam(team.getId());
                    for (V3xOrgMember member : teamMember) {
                        if (!member.getOrgAccountId().equals(loginAccountId) && orgManager.getConcurentPostsByMemberId(loginAccountId, member.getId()).isEmpty()) {//不同单位非兼职人员
                            memberIdsInScope.remove(member.getId());
                        }
                    }
                }
            } else if (typeAndId[0].equals("Department")) {//部门：补充部门成员
                List<V3xOrgMember> listMember = orgManager.getMembersByDepartment(Long.valueOf(typeAndId[1]), false);
                for (V3xOrgMember member : listMember) {
                    if (!memberIdsInScope.contains(member.getId())) {//非VJoin外部人员，或允许显示VJoin人员时才加入
                        if (!member.isVJoinExternal() || showVjoinMember) {
                            memberIdsInScope.add(member.getId());
                        }
                    }
                }
            } else if (typeAndId[0].equals("Account")) {//单位：补充该单位的兼职人员
                // getConcurentPostByAccount gives member lists under keys; every member of every
                // list is added, whatever its key.
                Map<Long, List<V3xOrgMember>> accJian = orgManager.getConcurentPostByAccount(Long.valueOf(typeAndId[1]));
                Set<Map.Entry<Long, List<V3xOrgMember>>> accSet = accJian.entrySet();
                for (Iterator<Map.Entry<Long, List<V3xOrgMember>>> iter = accSet.iterator(); iter.hasNext();) {
                    Map.Entry<Long, List<V3xOrgMember>> ele = iter.next();
                    for (Iterator<V3xOrgMember> iterator = ele.getValue().iterator(); iterator.hasNext();) {
                        V3xOrgMember mem = iterator.next();
                        if (!memberIdsInScope.contains(mem.getId())) {//防止重复取值
                            memberIdsInScope.add(mem.getId());
                        }
                    }
                }
            }
        }
        return memberIdsInScope;
    }

    // Matches the code exactly and case-sensitively. The first matching entity wins, and null
    // means none matched.
    protected V3xOrgEntity getAllEntityByCode(Class<? extends V3xOrgEntity> clazz, String value) {
        //在查询结果中按编码精确匹配
        List<V3xOrgEntity> listEntity = getEntityNoRelationDirect(clazz , "code", value);
        if(listEntity.size() > 0) {
            for(V3xOrgEntity ent : listEntity) {
                if(value.equals(ent.getCode())) //不做trim
                    return ent;
            }
        }

        return null;
    }

    protected List<V3xOrgEntity> getEntityNoRelationDirect(Class<? extends V3xOrgEntity> clazz, String fieldName, String fieldValue) {
        // The entity type is passed by its simple class name, for example V3xOrgAccount, with the
        // last two arguments null. An empty result becomes a new empty list.
        List<V3xOrgEntity> listEntity  =  getOrgManagerDirect().getEntityNoRelationDirect(clazz.getSimpleName(), fieldName, fieldValue, null, null);
        return  listEntity.size()  >  0  ? listEntity : new  ArrayList<V3xOrgEntity>();
    }

}
