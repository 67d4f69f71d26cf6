/*
 * Exposes organisation members under orgMembers: lookups by code, name, department, post and
 * level, a contact-card search, bulk create/update, and bulk delete. Most reads go through the
 * inherited getOrgManager, while the code lookup, typed department queries and all writes use
 * getOrgManagerDirect. The write methods rely on the inherited matchEntity to decide whether an
 * incoming map names an existing member. Both department endpoints share getMembersByPostType,
 * where a null post type means all members.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants.MemberPostType;
import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.rest.bo.MemberContactInfo;
import com.rentedex.ctp.rest.util.MemberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("orgMembers")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
public class MembersResource extends OrganizationPluralBaseResource<V3xOrgMember> {
	
	private static final Log log = LogFactory.getLog(MembersResource.class);
	
	// 根据人员编号查找人员
	@GET
	@Path("code/{code}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMemberByCode(@PathParam("code") String code) throws Exception{
		
		// The code path segment is passed without decode, unlike the name lookups below.
		return ok(getOrgManagerDirect().getEntityNoRelationDirect(
				V3xOrgMember.class.getSimpleName(), "code", code, null,null)); 
	}
	
	// Fills only a missing principal; an existing one is kept, and null input is returned as null.
	private V3xOrgMember checkMemberPrincipal(V3xOrgMember member){
		// 缺少登录信息时填入占位值
		if (member != null && member.getV3xOrgPrincipal() == null){
			member.setV3xOrgPrincipal("new");
		}
		
		return member;
	}
	
	// 根据人员姓名查找人员
	@GET
	@Path("name/{name}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMemberByName(@PathParam("name") String name) throws Exception{
		
		// The name is decoded first, and a list is returned because more than one member can share
		// a name.
		return ok(getOrgManager().getEntityList(
				V3xOrgMember.class.getSimpleName(), "name", decode(name), null)); 
	}
	

	
	
	// 根据人员姓名查找人员通讯录
	@GET
	@Path("contacts/{name}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMemberCardByName(@PathParam("name") String name) {
		// Any BusinessException is logged, and the cards converted so far are still returned
		// through ok, so a failure yields a partial or empty list instead of an error.
		List<MemberContactInfo> result = new ArrayList<MemberContactInfo>();
		try {
			List<V3xOrgMember> allMembers = getOrgManager().getMemberByIndistinctName(decode(name));
			for(V3xOrgMember member : allMembers){
				// Each member costs three extra organisation lookups to build its card.
				MemberContactInfo memberInfo = translateV3xOrgMembers(member);
				result.add(memberInfo);
			}
		} catch (BusinessException e) {
			log.error("获取人员通讯录异常！",e);
		}
		return ok(result); 
	}
	

	// Account, department and post names stay unset when the id resolves to nothing; the display
	// name comes from Functions.showMemberName rather than the raw name field.
	private MemberContactInfo translateV3xOrgMembers(V3xOrgMember member) throws BusinessException {
		Long accId = member.getOrgAccountId();
		Long deptId = member.getOrgDepartmentId();
		Long postId = member.getOrgPostId();
		
		MemberContactInfo memberInfo = new MemberContactInfo();
		
		V3xOrgAccount acc = getOrgManager().getAccountById(accId);
		if(acc!=null)
			memberInfo.setAccountName(acc.getName());
		V3xOrgDepartment dept = getOrgManager().getDepartmentById(deptId);
		if(dept!=null)
			memberInfo.setDeptName(dept.getName());
		V3xOrgPost post  = getOrgManager().getPostById(postId);
		if(post!=null)
			memberInfo.setPostName(post.getName());
		
		
		memberInfo.setName(Functions.showMemberName(member.getId()));
		memberInfo.setCode(member.getCode());
		memberInfo.setId(member.getId());
		memberInfo.setAddress(member.getAddress());
		memberInfo.setEmail(member.getEmailAddress());
		memberInfo.setOfficePhone(member.getOfficeNum());
		memberInfo.setPostalcode(member.getPostalcode());
		memberInfo.setTelephone(member.getTelNumber());
		return memberInfo;
	}

	// Items that match an existing member are updated and the rest created; additions run before
	// updates, a manager call is skipped when its list is empty, and both OrganizationMessage
	// results are merged into one reply.
	@PUT
	@Produces(MediaType.APPLICATION_JSON)
	public Response addAndUpdateMember(List list) throws Exception{
		List<V3xOrgMember> addList = new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> updateList = new ArrayList<V3xOrgMember>();
		listLoop(list, addList, updateList);
		
		OrganizationMessage result = new OrganizationMessage();
		if(addList.size() > 0)
			MemberUtil.mergeMessage(result, getOrgManagerDirect().addMembers(addList));
		if(updateList.size() > 0)
			MemberUtil.mergeMessage(result, getOrgManagerDirect().updateMembers(updateList));
		
		return ok(result); 
	}

	
	// The list holds raw maps from the JSON body. matchEntity runs before removeMatchId, so it
	// sees the map as sent; the copy, principal and property steps and createMember all work on
	// that same map object afterwards, since list.get(i) returns it again.
	private void listLoop(List list,List<V3xOrgMember> addList, List<V3xOrgMember> updateList) throws BusinessException{
		V3xOrgMember member = null;
		Map memberMap = null;
		for(int i=0;i<list.size();i++){
			memberMap = (Map)list.get(i);
			V3xOrgEntity entity = matchEntity(memberMap);	
			removeMatchId(memberMap);
			if(entity!=null){
				// The cast assumes matchEntity returns members for this resource; copyProperties'
				// result replaces member, so its returned instance is the one updated.
				member = (V3xOrgMember)entity;
				member = copyProperties(memberMap, member);
				MemberUtil.updatePrincipal(memberMap, member);
				MemberUtil.setMemberProperties(member, memberMap);
				updateList.add(member);					
			}
			else{
				member = MemberUtil.createMember((Map)list.get(i));
				// New members without a principal get the placeholder before addMembers sees them.
				checkMemberPrincipal(member);
				addList.add(member);	
			}	
		}
	}
	
	
	
	@PUT
	@Path("batchdelete")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteMember(List list) throws Exception{
		// Entries that match no member are dropped; when none match, deleteMembers is not called
		// and the body is null.
		List deleteList = new ArrayList();
		for(int i=0;i<list.size();i++){
			V3xOrgEntity entity = matchEntity((Map)list.get(i));
			if(entity!=null)
				deleteList.add(entity);
		}
		if(deleteList.size()==0)
			return ok(null);
		else
			return ok(getOrgManagerDirect().deleteMembers(deleteList));
	}
	
	// 部门下的人员数量
	@GET
	@Path("department/count/{departmentId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllMembersByDepartment(@PathParam("departmentId")long departmentId,@DefaultValue("true") @QueryParam("firstLayer") boolean firstLayer,@DefaultValue("3") @QueryParam("postType") int postType) throws Exception{
		// postType 0, 1 and 2 select Main, Second and Concurrent; any other value, including the
		// default 3, leaves type null, so every member of the department is counted.
		MemberPostType type = null;
		if(postType==0)
			type = MemberPostType.Main; //0
		else if(1 == postType)
			type = MemberPostType.Second; //1
		else if(2 == postType)
			type = MemberPostType.Concurrent;//2
		
		// Only the size of the member list is returned.
		return ok(getMembersByPostType(departmentId, firstLayer, type).size());
	}
	
	@GET
	@Path("department/{departmentId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMembersByDepartment(@PathParam("departmentId")long departmentId,@DefaultValue("true") @QueryParam("firstLayer") boolean firstLayer,@DefaultValue("3") @QueryParam("postType") int postType) throws Exception{
		// Same mapping as the count endpoint; the default 3 returns members of every post type.
		MemberPostType type = null;
		if(postType==0)
			type = MemberPostType.Main; //0
		else if(1 == postType)
			type = MemberPostType.Second; //1
		else if(2 == postType)
			type = MemberPostType.Concurrent;//2
		return ok(getMembersByPostType(departmentId, firstLayer, type));
	}
	
	/** The relationship types of the post types, as OrgManagerDirect reads them: blank for the main department. */
	private static final String[] POST_TYPES = { "", "Member_Post", "Concurrent_Post" };
	
	// 部门下的人员：不限岗位类型时取主岗、副岗与兼职
	private List<V3xOrgMember> getMembersByPostType(long departmentId, boolean firstLayer, MemberPostType type) throws Exception {
		// A null type uses the plain manager lookup; otherwise the type's ordinal indexes
		// POST_TYPES, so that array must follow the declaration order of MemberPostType.
		if(type == null)
			return getOrgManager().getMembersByDepartment(departmentId, firstLayer);
		V3xOrgDepartment dep = getOrgManager().getDepartmentById(departmentId);
		// The department's account id is passed along, or null when the department is not found.
		return getOrgManagerDirect().getMembersByDepartment(departmentId, firstLayer, POST_TYPES[type.ordinal()], dep == null ? null : dep.getOrgAccountId());
	}
	
	// Direct pass-through to the organisation manager for the post id.
	@GET
	@Path("post/{postId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMembersByPost(@PathParam("postId")long postId) throws Exception{
		return ok(getOrgManager().getMembersByPost(postId));
	}
	
	// Direct pass-through to the organisation manager for the level id.
	@GET
	@Path("level/{levelId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMembersByLevel(@PathParam("levelId")long levelId) throws Exception{
		return ok(getOrgManager().getMembersByLevel(levelId));
	}
	
	
}
