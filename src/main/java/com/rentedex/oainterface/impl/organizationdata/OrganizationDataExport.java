/*
 * Writes the current account's organization data (departments, posts, levels and members) to an
 * output stream as XML. Each public export method gets a list from its find method, which reads
 * records for the account id from getAccount and copies their fields into parameter objects. It
 * then writes one DataProperty element whose isnull and length attributes show a null, empty or
 * filled list, and serializes each item through its PropertyList. When isXml is true, exportXMLTop
 * and exportXMLBottom wrap that element in the XML declaration and a DataPojo root.
 */
package com.rentedex.oainterface.impl.organizationdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OtypeInfoParam_A8_All;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgDepartmentUtils;
import com.rentedex.oainterface.organizationdata.IExportData;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrganizationDataExport implements IExportData{
	private static final Log log = LogFactory
	.getLog(OrganizationDataExport.class);
	/**
	 * Both managers are looked up by bean name when the exporter is constructed, so the
	 * application context must already hold them; every find method reads through these two
	 * fields.
	 */
	private OrgManagerDirect aDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
	private OrgManager orgManager  = (OrgManager) AppContext.getBean("orgManager");
	/**
	 * Every find method calls this to choose whose data to read; it asks the account manager on
	 * each call rather than caching the id.
	 */
	private long  getAccount() throws OAInterfaceException{
		return ExternalUse.getInstance().getAccountManager().getAccountId();
	}
	/**
	 * Closes the DataPojo root opened by exportXMLTop, so it is only valid after that call and
	 * after the DataProperty element is complete.
	 */
	public void exportXMLBottom(OutputStream fileOut)
	throws OAInterfaceException {
		writeString(fileOut, "</DataPojo>\r\n");

	}

	/**
	 * valueCount becomes the valuecount attribute, for example 1 gives valuecount="1"; each export
	 * method here passes 1 because it writes exactly one DataProperty inside the root.
	 */
	public void exportXMLTop(OutputStream fileOut, int valueCount)
			throws OAInterfaceException {
		writeString(fileOut,
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n ");

		writeString(
				fileOut,
				"<DataPojo type=\"IEOrganizationInfo\"  version=\"1\" isnull=\"false\" valuecount=\""
						+ valueCount + "\">\r\n");
	}

	/**
	 * Writes the department list as the depArray property. With isXml false the output is a bare
	 * DataProperty fragment with no declaration or root, for a caller that builds the surrounding
	 * document itself.
	 */
	public void departmentExport(OutputStream fileOut, boolean isXml)
			throws OAInterfaceException {
		if (isXml) {
			exportXMLTop(fileOut, 1);
		}
		// The writer is never closed, which leaves the caller's stream open; it is flushed at the
		// end of the method so item XML written through it reaches fileOut before returning.
		PrintWriter fw = new PrintWriter(new OutputStreamWriter(fileOut, StandardCharsets.UTF_8));
		List<DepartmentInfoParam_All> departmentArray = findAllDepartment();
		// The three branches give isnull="true" for a null list, a self-closing element with
		// length="0" for an empty list, and otherwise an open element whose length is the item
		// count followed by the items and a closing tag; for 3 departments length="3".
		if (departmentArray == null) {
			writeString(fileOut,
					"<DataProperty propertyname=\"depArray\" valuetype=\"10\"  isnull=\"true\" length=\"0\" />\r\n");
		} else {
			if (departmentArray.size() <= 0) {
				writeString(fileOut,
						"<DataProperty propertyname=\"depArray\" valuetype=\"10\"  isnull=\"false\" length=\"0\" />\r\n");

			} else {
				writeString(fileOut,
						"<DataProperty propertyname=\"depArray\" valuetype=\"10\"  isnull=\"false\" length=\""
								+ departmentArray.size() + "\">\r\n");
				for (int i = 0; i < departmentArray.size(); i++) {
					PropertyList pro = departmentArray.get(i).saveToPropertyList();
					try {
						pro.saveXMLToStream(fw);
					} catch (IOException e) {
						// A failure while serializing one item stops the export and surfaces as
						// code -1 with the I/O message; items already written stay in the stream.
						throw new OAInterfaceException(-1,"将XML写入流失败:"+e.getMessage());
					}
				}
				writeString(fileOut, "</DataProperty>\r\n");
			}
		}
		if (isXml) {
			exportXMLBottom(fileOut);
		}
		fw.flush();
	}

	/**
	 * Same layout as departmentExport, under the property name ocupationArray, filled from the
	 * account's posts.
	 */
	public void ocupationExport(OutputStream fileOut, boolean isXml)
			throws OAInterfaceException {
		
		if (isXml) {
			exportXMLTop(fileOut, 1);
		}
		PrintWriter fw = new PrintWriter(new OutputStreamWriter(fileOut, StandardCharsets.UTF_8));
		List<OcupationInfoParam_A8_All> ocups = findAllOcupation();
		
		if (ocups == null) {
			writeString(fileOut,
					"<DataProperty propertyname=\"ocupationArray\" valuetype=\"10\"  isnull=\"true\" length=\"0\" />\r\n");
		} else {
			if (ocups.size() <= 0) {
				writeString(fileOut,
						"<DataProperty propertyname=\"ocupationArray\" valuetype=\"10\"  isnull=\"false\" length=\"0\" />\r\n");

			} else {
				writeString(fileOut,
						"<DataProperty propertyname=\"ocupationArray\" valuetype=\"10\"  isnull=\"false\" length=\""
								+ ocups.size() + "\">\r\n");
				for (int i = 0; i < ocups.size(); i++) {
					PropertyList pro = ocups.get(i).saveToPropertyList();
					try {
						pro.saveXMLToStream(fw);
					} catch (IOException e) {
						throw new OAInterfaceException(-1,"将XML写入流失败:"+e.getMessage());
					}
				}
				writeString(fileOut, "</DataProperty>\r\n");
			}
		}
		if (isXml) {
			exportXMLBottom(fileOut);
		}
		fw.flush();

	}

	/**
	 * Same layout as departmentExport, under the property name otypeArray, filled from the
	 * account's levels.
	 */
	public void otypeExport(OutputStream fileOut, boolean isXml)
			throws OAInterfaceException {
		if (isXml) {
			exportXMLTop(fileOut, 1);
		}
		PrintWriter fw = new PrintWriter(new OutputStreamWriter(fileOut, StandardCharsets.UTF_8));
		List<OtypeInfoParam_A8_All> otypeArray = findAllOtype();
		
		if (otypeArray == null) {
			writeString(fileOut,
					"<DataProperty propertyname=\"otypeArray\" valuetype=\"10\"  isnull=\"true\" length=\"0\" />\r\n");
		} else {
			if (otypeArray.size() <= 0) {
				writeString(fileOut,
						"<DataProperty propertyname=\"otypeArray\" valuetype=\"10\"  isnull=\"false\" length=\"0\" />\r\n");

			} else {
				writeString(fileOut,
						"<DataProperty propertyname=\"otypeArray\" valuetype=\"10\"  isnull=\"false\" length=\""
								+ otypeArray.size() + "\">\r\n");
				for (int i = 0; i < otypeArray.size(); i++) {
					PropertyList pro = otypeArray.get(i).saveToPropertyList();
					try {
						pro.saveXMLToStream(fw);
					} catch (IOException e) {
						throw new OAInterfaceException(-1,"将XML写入流失败:"+e.getMessage());
					}
				}
				writeString(fileOut, "</DataProperty>\r\n");
			}
		}
		if (isXml) {
			exportXMLBottom(fileOut);
		}
		fw.flush();

	}

	/**
	 * Same layout as departmentExport, under the property name personArray, filled from the
	 * account's members.
	 */
	public void personExport(OutputStream fileOut, boolean isXml)
			throws OAInterfaceException {
		if (isXml) {
			exportXMLTop(fileOut, 1);
		}
		PrintWriter fw = new PrintWriter(new OutputStreamWriter(fileOut, StandardCharsets.UTF_8));
		
		List<PersonInfoParam_All> personArray = this.findAllPerson();
		
		if (personArray == null) {
			writeString(fileOut,
					"<DataProperty propertyname=\"personArray\" valuetype=\"10\"  isnull=\"true\" length=\"0\" />\r\n");
		} else {
			if (personArray.size() <= 0) {
				writeString(fileOut,
						"<DataProperty propertyname=\"personArray\" valuetype=\"10\"  isnull=\"false\" length=\"0\" />\r\n");

			} else {
				writeString(fileOut,
						"<DataProperty propertyname=\"personArray\" valuetype=\"10\"  isnull=\"false\" length=\""
								+ personArray.size() + "\">\r\n");
				for (int i = 0; i < personArray.size(); i++) {
					PropertyList pro = personArray.get(i).saveToPropertyList();
					try {
						pro.saveXMLToStream(fw);
					} catch (IOException e) {
						throw new OAInterfaceException(-1,"将XML写入流失败:"+e.getMessage());
					}
				}
				writeString(fileOut, "</DataProperty>\r\n");
			}
		}
		if (isXml) {
			exportXMLBottom(fileOut);
		}
		fw.flush();

	}
	
	/**
	 * 查询当前单位下所有岗位
	 * @return
	 */
	protected List<OcupationInfoParam_A8_All> findAllOcupation() throws OAInterfaceException{
		// Copies each post of the account into a parameter object. Any exception is logged and
		// replaced with code -1, including one from a null sort id, because intValue is called on
		// the boxed value.
		List<OcupationInfoParam_A8_All> result = new ArrayList<OcupationInfoParam_A8_All>(0);
		List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>(0);
		try{
			postList = aDirect.getAllPosts(getAccount(), false);
			OcupationInfoParam_A8_All ocupAll = null;
			for (V3xOrgPost post : postList) {
				ocupAll = new OcupationInfoParam_A8_All();
				ocupAll.setAccountId(post.getOrgAccountId());
				ocupAll.setType(post.getTypeId());
				ocupAll.setOcupationName(post.getName());
				ocupAll.setCode(post.getCode());
				ocupAll.setSortId(post.getSortId().intValue());
				ocupAll.setDiscursion(post.getDescription());
				result.add(ocupAll);
			}
			return result;
		}catch(Exception e){
			log.error(e);
			throw new OAInterfaceException(-1, "获取单位下所有岗位时抛出异常");
		}
	}
	/**根据单位ID获取单位下面的所有人员信息列表
	 * @return
	 */
	protected List<PersonInfoParam_All> findAllPerson() throws OAInterfaceException{
		// One helper instance resolves department paths for both the main department and each
		// second post.
		OrgDepartmentUtils deptUtils = new OrgDepartmentUtils();
		List<PersonInfoParam_All> result = new ArrayList<PersonInfoParam_All>(0);
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(0); 
		try{
			memberList = aDirect.getAllMembers(getAccount(), false);
			PersonInfoParam_All all = null;
			for (V3xOrgMember member : memberList) {
				all  = new PersonInfoParam_All();
				all.setAccountId(member.getOrgAccountId());
				all.setSex(String.valueOf(member.getGender()));
				all.setStaffNumber(member.getCode());
				all.setTrueName(member.getName());
				all.setLoginName(member.getLoginName());
				all.setPassWord(""); //用户密码	
				all.setPer_sort("" + member.getSortId());
				all.setMobilePhone(member.getTelNumber());
				all.setOfficePhone(member.getOfficeNum());
				all.setEmail(member.getEmailAddress());
				all.setDepartmentName(deptUtils.getDepartmentURL(member.getOrgDepartmentId()));
				all.setId(member.getId());
				// The level and main post are looked up by id; when either is not found, its name
				// is left unset and the member is still exported.
				V3xOrgLevel level = orgManager.getLevelById(member.getOrgLevelId());
				if(level != null){
					all.setOtypeName(level.getName());
				}
				V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
				if(post != null){
					all.setOcupationName(post.getName());
				}
				// Each second post becomes one string of the form department path joined by "/",
				// then "_", then the post name. For a department path {"HQ","Sales"} and post
				// "Manager" this gives "HQ/Sales_Manager"; with no path it gives "_Manager".
				List<MemberPost> secondPostList = member.getSecond_post();
				if(secondPostList != null){
					String[] secondPost = new String[secondPostList.size()];
					MemberPost mp = null;
					StringBuilder sb = null;
					for (int i = 0; i < secondPostList.size(); i++) {
						mp  = secondPostList.get(i);
						sb = new StringBuilder();
						String[] depNameArray = deptUtils.getDepartmentURL(mp.getDepId());
						if(depNameArray != null){
							for (String dep : depNameArray) {
								sb.append(dep).append("/");
							}
						}
						if(sb.length()>0){
							// Drops the trailing "/" left by the loop above, so "HQ/Sales/"
							// becomes "HQ/Sales"; the length check skips this when no path was
							// appended.
							sb.deleteCharAt(sb.length() - 1);
						}
						sb.append("_");
						// Like the main post above, a second post that does not resolve leaves
						// its name out rather than failing.
						V3xOrgPost secPost = orgManager.getPostById(mp.getPostId());
						if(secPost != null){
							sb.append(secPost.getName());
						}
						secondPost[i] = sb.toString();
					}
					all.setSecondOcupationName(secondPost);
				}				
				result.add(all);
			}
			return result;
		}catch(Exception e){
			log.error(e);
			throw new OAInterfaceException(-1,"获取单位下所有人员时抛出异常");
		}
	
	}

	/**
	 * 根据单位ID查询所有的OType列表
	 * @return
	 */
	protected List<OtypeInfoParam_A8_All> findAllOtype() throws OAInterfaceException{
		// Copies each level of the account into a parameter object; any exception is logged and
		// rethrown as code -1.
		List<OtypeInfoParam_A8_All> result = new ArrayList<OtypeInfoParam_A8_All>(0);
		List<V3xOrgLevel> levelList = new ArrayList<V3xOrgLevel>(0); 
		try{
			levelList = aDirect.getAllLevels(getAccount(), false);
			OtypeInfoParam_A8_All all = null;
			for (V3xOrgLevel level : levelList) {
				all = new OtypeInfoParam_A8_All();
				all.setAccountId(level.getOrgAccountId());
				all.setOTypeName(level.getName());
				all.setCode(level.getCode());
				all.setLevelId(level.getLevelId());
				all.setDiscursion(level.getDescription());
				result.add(all);
			}
			return result;
		}catch(Exception e){
			log.error(e);
			throw new OAInterfaceException(-1,"获取单位下所有职务级别时抛出异常");
		}
		
	}
	/**
	 * 查询所有的部门信息
	 * @return
	 */
	protected List<DepartmentInfoParam_All> findAllDepartment() throws OAInterfaceException{
		// Unlike the other find methods, this reads departments through orgManager; each
		// department's name is stored as the path array from the department helper rather than its
		// plain name.
		OrgDepartmentUtils deptUtils = new OrgDepartmentUtils();
		List<DepartmentInfoParam_All> result = new ArrayList<DepartmentInfoParam_All>(0);
		List<V3xOrgDepartment> deptList = new ArrayList<V3xOrgDepartment>(0);
		try{
			deptList = orgManager.getAllDepartments(getAccount());
			DepartmentInfoParam_All all = null;
			for (V3xOrgDepartment dept : deptList) {
				all = new DepartmentInfoParam_All(); 
				all.setAccountId(dept.getOrgAccountId());
				all.setDepartmentName(deptUtils.getDepartmentURL(dept.getId()));
				all.setDepartmentNumber(dept.getCode());
				all.setDep_sort("" + dept.getSortId());
				all.setDiscursion(dept.getDescription());
				result.add(all);
			}
			return result;
		}catch(Exception e){
			log.error(e);
			throw new OAInterfaceException(-1,"获取单位下所有单位时抛出异常");
		}
	}
	/**
	   * 将字符串写入流中
	   * 
	   * @param fileOut
	   * @param aStr
	   * @throws OAInterfaceException 
	   */
	  private void writeString(OutputStream fileOut, String aStr) throws OAInterfaceException {
	    
	    // UTF-8, as the header of exportXMLTop declares.
	    byte[] strBytes = aStr.getBytes(StandardCharsets.UTF_8);
	    
	    // Writes bytes straight to fileOut, bypassing the PrintWriter that the export methods use
	    // for item XML.
	    try 
	    {
	      fileOut.write(strBytes);
	    }
	    catch (IOException e) 
	    {
	      throw new OAInterfaceException(-1,"将字符串写入流失败:"+e.getMessage());
	    }
	  }
	  /**
	   * 数组格式信息处理：删除每个元素的下标
	   * 
	   */
	  private String[] delStringArray(String[] s) {
	    for(int i = 0; i < s.length; i++) {
	      s[i] = handleStrNumSuffix(s[i]);
	    }
	    
	    return s;
	  }
	  /**
	   * 字符串格式信息处理：删除方括号下标及其后的内容
	   * 
	   */
	  private String handleStrNumSuffix(String s) {
	    int i = s.indexOf("[");
	    int j = s.indexOf("]");
	    
	    if(i != -1 && j != -1 && i < j)
	    {
	      s = s.substring(0, i);
	    }
	    
	    return s;
	  }



}
