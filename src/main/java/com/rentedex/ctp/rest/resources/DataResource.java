/*
 * Exposes one account's organization data over REST: exports of the whole organization, its
 * members, departments, posts and levels, an XML import, and an address book of members. Every
 * export and the import hand an account name and the caller's token from getToken to
 * OrganizationDataService. So the id-based paths first resolve the account name and answer 204 No
 * Content when the account is unknown, while the name-based paths URL-decode the path value.
 * OrgManager is looked up from AppContext and the other services through CTPLocator, each on first
 * use, and all are cached in fields.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.rest.bo.MemberContactInfo;
import com.rentedex.v3x.services.CTPLocator;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.v3x.hr.manager.StaffInfoManager;
import com.rentedex.v3x.services.organization.OrganizationDataService;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 数据交换
 */
@Path("data")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class DataResource extends BaseResource
{
	// translateV3xOrgMembers reads this field directly, so it relies on getOrgManager having run
	// first in the same call.
	private OrgManager orgManager;
	
	private OrganizationDataService ods;
	
	private StaffInfoManager staffInfoManager;
	// Looked up through CTPLocator on the first call and cached; a failed lookup surfaces as
	// ServiceException.
	public StaffInfoManager getStaffInfoManager() throws ServiceException
	{
		if(staffInfoManager == null)
			staffInfoManager = (StaffInfoManager)CTPLocator.getInstance().lookup(StaffInfoManager.class);
		return staffInfoManager;
	}
	
	public OrgManager getOrgManager()
	{
		if(orgManager == null)
			orgManager = (OrgManager)AppContext.getBean("orgManager");
		return orgManager;
	}
	
	/**
	 * 根据单位ID导出数据
	 */
	@GET
	@Path("organization/accountId/{accountId}")
	@Produces(MediaType.APPLICATION_XML)
	@RestInterfaceAnnotation
	public Response exportByAccountId(@PathParam("accountId") long accountId) throws Exception {
		// An unknown id answers 204 No Content with no body. Otherwise the account's name drives
		// the export.
		String accountName = this.getAccountName(accountId);
		if(accountName == null) return Response.noContent().build();
		return exportData(accountName);
	}
	
	
	/**
	 * 根据单位名称导出数据
	 */
	@GET
	@Path("organization/accountName/{accountName}")
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response exportByAccountName(@PathParam("accountName") String accountName) throws Exception {
		// The name arrives URL-encoded in the path and is decoded as UTF-8 before the service sees
		// it.
		return exportData(decode(accountName));
	}
	
	/**
	 * 根据单位名称导入数据
	 */
	@POST
	@Path("organization/accountName/{accountName}")
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response importByAccountName(@PathParam("accountName") String accountName,String xml) throws Exception
	{
		// The request body is the XML passed to importData together with the caller's token and
		// the decoded account name. The service's result becomes the answer entity.
		return this.ok(getOrganizationDataService().importData(this.getToken(), decode(accountName), xml));
	}	
	
	/**
	 * 根据单位ID导出人员数据
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("members/accountId/{accountId}")
	@Produces(MediaType.APPLICATION_XML)
	@RestInterfaceAnnotation
	public Response exportMembersByAccountId(@PathParam("accountId") long accountId) throws Exception {
		// Resolves the account name from the id as exportByAccountId does, answering 204 for an
		// unknown id.
		String accountName = this.getAccountName(accountId);
		if(accountName == null) return Response.noContent().build();
		return exportMemberData(accountName);
	}
	
	/**
	 * 根据单位名称导出人员数据
	 * @param accountName
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("members/{accountName}")
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response exportMembersByAccountName(@PathParam("accountName") String accountName) throws Exception
	{
		return exportMemberData(decode(accountName));
	}

	/**
	 * 根据单位ID导出部门数据
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("departments/accountId/{accountId}")
	@Produces(MediaType.APPLICATION_XML)
	@RestInterfaceAnnotation
	public Response exportDepartmentsByAccountId(@PathParam("accountId") long accountId) throws Exception
	{
		// The same id-to-name step, followed by the department export.
		String accountName = this.getAccountName(accountId);
		if(accountName == null) return Response.noContent().build();
		return exportDepartmentsData(accountName);
	}
	
	/**
	 * 根据单位名称导出部门数据
	 * @param accountName
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("departments/{accountName}")
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response exportDepartmentsByAccountName(@PathParam("accountName") String accountName) throws Exception
	{
		return exportDepartmentsData(decode(accountName));
	}
	
	/**
	 * 根据单位ID导出岗位数据
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("posts/accountId/{accountId}")
	@Produces(MediaType.APPLICATION_XML)
	@RestInterfaceAnnotation
	public Response exportPostsByAccountId(@PathParam("accountId") long accountId) throws Exception
	{
		// The same id-to-name step, followed by the post export.
		String accountName = this.getAccountName(accountId);
		if(accountName == null) return Response.noContent().build();
		return exportPostsData(accountName);
	}
	
	/**
	 * 根据单位名称导出岗位数据
	 * @param accountName
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("posts/{accountName}")
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response exportPostsByAccountName(@PathParam("accountName") String accountName) throws Exception
	{
		return exportPostsData(decode(accountName));
	}
	
	/**
	 * 根据单位ID导出组织层级数据
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("orgLevels/accountId/{accountId}")
	@Produces(MediaType.APPLICATION_XML)
	@RestInterfaceAnnotation
	public Response exportLevelsByAccountId(@PathParam("accountId") long accountId) throws Exception
	{
		// The same id-to-name step, followed by the level export.
		String accountName = this.getAccountName(accountId);
		if(accountName == null) return Response.noContent().build();
		return exportLevelsData(accountName);
	}
	
	/**
	 * 根据单位名称导出组织层级数据
	 * @param accountName
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("orgLevels/{accountName}")
	@Consumes({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response exportLevelsByAccountName(@PathParam("accountName") String accountName) throws Exception
	{
		return exportLevelsData(decode(accountName));
	}
	
	/**
	 * 导出单位通讯录
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("addressbook/{accountId}")
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response exportAddressbook(@PathParam("accountId") long accountId) throws Exception
	{
		List<MemberContactInfo> result = new ArrayList<MemberContactInfo>();
		
		// getOrgManager here also fills the orgManager field that translateV3xOrgMembers reads for
		// every member. Each member then maps to one MemberContactInfo, in the order the manager
		// returns them.
		List<V3xOrgMember> allMembers = getOrgManager().getAllMembers(accountId, true);
		for(V3xOrgMember member : allMembers){
			MemberContactInfo memberInfo = translateV3xOrgMembers(member);
			result.add(memberInfo);
		}
		
		return this.ok(result);
	}

	private MemberContactInfo translateV3xOrgMembers(V3xOrgMember member)
			throws BusinessException {
		// The account, department and post names are filled only when their lookup finds
		// something; a missing one leaves that field unset in the answer.
		Long accId = member.getOrgAccountId();
		Long deptId = member.getOrgDepartmentId();
		Long postId = member.getOrgPostId();
		
		MemberContactInfo memberInfo = new MemberContactInfo(); 
		
		//单位名字
		V3xOrgAccount acc = orgManager.getAccountById(accId);
		if(acc != null){
			memberInfo.setAccountName(acc.getName());
		}
		//部门名字
		V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
		if(dept != null){
			memberInfo.setDeptName(dept.getName());
		}
		//岗位名字
		V3xOrgPost post = orgManager.getPostById(postId);
		if(null != post){
			memberInfo.setPostName(post.getName());
		}
		
		// The display name comes from Functions.showMemberName by member id, not from a name field
		// on the member.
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
	
	private Response exportData(String accountName) throws ServiceException
	{
		// Exports the whole organization of the named account; the helpers below each export one
		// part of it with the same token.
		return this.ok(getOrganizationDataService().exportData(this.getToken(), accountName));
	}
	
	private Response exportMemberData(String accountName) throws ServiceException {
		return this.ok(getOrganizationDataService().exportPerson(this.getToken(), accountName));
	}
	
	/**
	 * 根据单位名称导出部门数据
	 * @param accountName
	 * @return
	 * @throws ServiceException
	 */
	private Response exportDepartmentsData(String accountName) throws ServiceException
	{
		return this.ok(getOrganizationDataService().exportDepartment(this.getToken(), accountName));
	}
	
	/**
	 * 根据单位名称导出岗位数据
	 * @param accountName
	 * @return
	 * @throws ServiceException
	 */
	private Response exportPostsData(String accountName) throws ServiceException
	{
		return this.ok(getOrganizationDataService().exportOcupation(this.getToken(), accountName));
	}
	
	/**
	 * 根据单位名称导出组织层级数据
	 * @param accountName
	 * @return
	 * @throws ServiceException
	 */
	private Response exportLevelsData(String accountName) throws ServiceException
	{
		return this.ok(getOrganizationDataService().exportOType(this.getToken(), accountName));
	}
	
	private OrganizationDataService getOrganizationDataService() throws ServiceException
	{
		// Looked up through CTPLocator on first use and kept. A lookup failure reaches the calling
		// endpoint as ServiceException.
		if(ods == null)
			ods = (OrganizationDataService)CTPLocator.getInstance().lookup(OrganizationDataService.class);
		return ods;
	}
	
	private String getAccountName(long accountId) throws BusinessException
	{
		// Stays null when no account has the id, and the id-based endpoints turn that into 204.
		String accountName = null;
		V3xOrgAccount account = getOrgManager().getAccountById(accountId);
		if(account != null)
		{
			accountName = account.getName();
		}
		return accountName;
	}
	
}
