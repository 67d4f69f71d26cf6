/*
 * Exposes person records from the organization model through the PersonManager interface:
 * creating, updating, deleting and reading a member by code, resolving a member's id or department
 * id, and preparing a paged pending-item export. Most lookups go through
 * getV3xOrgEntitysbyMemCode, which returns null on error, so callers treat null, empty and
 * multi-match lists as separate cases. Writes are delegated to a fresh OrgPersonUtils per call,
 * always with the shared static aSystemId. Failures are logged and turned into sentinel results
 * (-1, false, null or 0) instead of being thrown to the caller.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.affair.AffairExport;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgDepartmentUtils;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgPersonUtils;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_ID;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.services.organization.PersonManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PersonManagerImpl implements PersonManager {
	private static final Log log = LogFactory.getLog(PersonManagerImpl.class);
	/**
	 * Shared by every call in this class and never reassigned here. It is passed as the first
	 * argument to OrgPersonUtils create, update and delete, so all writes use the value 0.
	 */
	private static int aSystemId = 0;

	/**
	 * 创建人员
	 */
	@Override
	public long createPerson(PersonInfoParam_All aPerson)
			throws OAInterfaceException {
		// -1 is the failure sentinel. The method returns it when OrgPersonUtils returns 0 or when
		// anything throws, so callers never see 0 as an id.
		long memId = -1L;
		try {
			OrgPersonUtils orgPersonUtils = new OrgPersonUtils();
			memId = orgPersonUtils.createPerson(aSystemId, aPerson);
			if (0 == memId){
				memId = -1L;
				return memId;
			}
		} catch (Exception e) {
			log.error("创建人员编码,未能找到创建人员信息~~！" + aPerson.getStaffNumber() + e);
			return -1L;
		}
		return memId;
	}

	@Override
	public Boolean updatePersonByCode(String aPersonCode,
			PersonInfoParam_All aPerson) {
		// Any exception from the lookup, the cast or the update is caught below, and the method
		// returns false.
		try {
			OrgPersonUtils orgPersonUtils = new OrgPersonUtils();
			List<V3xOrgEntity> memberList = getV3xOrgEntitysbyMemCode(aPersonCode);
			V3xOrgMember v3xOrgMember = new V3xOrgMember();
			// If aPerson is null but the list is not, no branch runs and the method returns false
			// without logging.
			if (null != memberList && null != aPerson) {
				if (memberList.size() == 1) {
					v3xOrgMember = (V3xOrgMember) memberList.get(0);
					// The lookup result is checked again with a case-sensitive equals. A single
					// hit whose code differs is treated as not found and is not updated.
					if (aPersonCode.equals(v3xOrgMember.getCode())) {
						Boolean flag = orgPersonUtils.updatePerson(aSystemId,
								new UpdateFlage_ID(v3xOrgMember.getId()),
								aPerson);
						return flag;
					} else {
						log.error("根据人员编码：" + aPersonCode
								+ " 未找到将要修改的人员信息");
						return false;
					}
				} else if (memberList.size() > 1) {
					// With several hits, the first member whose code equals aPersonCode exactly is
					// updated and the rest are ignored. If none match, control falls through to
					// return false.
					for (V3xOrgEntity orgEntity : memberList) {
						v3xOrgMember = (V3xOrgMember) orgEntity;
						if (aPersonCode.equals(v3xOrgMember.getCode())) {
							Boolean flag = orgPersonUtils.updatePerson(
									aSystemId,
									new UpdateFlage_ID(v3xOrgMember.getId()),
									aPerson);
							return flag;
						}
					}
					log.error("根据人员编码：" + aPersonCode + " 未找到将要修改的人员信息");
				} else {
					log.error("根据人员编码：" + aPersonCode + " 未找到将要修改的人员信息");
				}
			} else if (null == memberList) {
				log.error("根据人员编码：" + aPersonCode + " 未找到将要修改的人员信息");
			}
		} catch (Exception e) {
			log.error("修改人员编码" + aPersonCode + "失败~~~!" + e);
		}
		return false;
	}

	@Override
	public boolean deletePerson(String aPersonCode) {
		try {
			List<V3xOrgEntity> memberList = getV3xOrgEntitysbyMemCode(aPersonCode);
			V3xOrgMember v3xOrgMember = new V3xOrgMember();
			OrgPersonUtils orgPersonUtils = new OrgPersonUtils();
			// A null list means the lookup itself failed (see getV3xOrgEntitysbyMemCode). It is
			// logged the same way as an empty result.
			if (null != memberList) {
				if (memberList.size() == 1) {
					v3xOrgMember = (V3xOrgMember) memberList.get(0);
					// The exact-code check must pass before deleting, so a lookup hit with a
					// different code is never removed.
					if (!aPersonCode.equals(v3xOrgMember.getCode())) {
						log.error("根据人员编码" + aPersonCode + "未找到将要删除的人员信息");
						return false;
					}
					return orgPersonUtils.deletePerson(aSystemId,
							new UpdateFlage_ID(v3xOrgMember.getId()));
				} else if (memberList.size() > 1) {
					log.error("根据人员编码删除人员信息时，存在多个人员使用 " + aPersonCode
							+ " 编号，所以无法删除该人员信息");
				} else {
					log.error("根据人员编码" + aPersonCode + "未找到将要删除的人员信息");
				}
			} else {
				log.error("根据人员编码" + aPersonCode + "未找到将要删除的人员信息");
			}
		} catch (Exception e) {
			log.error("根据人员编码" + aPersonCode + "删除人员信息失败~~!" + e.getMessage());
		}
		return false;
	}

	@Override
	public PersonInfoParam_All getPersonByCode(String aPersonCode) {
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		OrgDepartmentUtils orgDepartmentUtils = new OrgDepartmentUtils();
		// Lookup failure gives null here, which reaches the outer else and returns null. It does
		// not throw.
		List<V3xOrgEntity> memberList = getV3xOrgEntitysbyMemCode(aPersonCode);
		V3xOrgMember v3xOrgMember = new V3xOrgMember();
		if (null != memberList) {
			try {
				// The single-hit and multi-hit branches build the result with the same field
				// mapping. A change to one mapping must be repeated in the other.
				if (memberList.size() == 1) {
					v3xOrgMember = (V3xOrgMember) memberList.get(0);
					if (aPersonCode.equals(v3xOrgMember.getCode())) {
						PersonInfoParam_All personInfoParam_All = new PersonInfoParam_All();
						personInfoParam_All.setId(v3xOrgMember.getId());
						personInfoParam_All.setAccountId(v3xOrgMember
								.getOrgAccountId());
						// Only non-null member fields are copied, so absent values stay unset in
						// the result. The birthday is formatted as yyyy-MM-dd; for example, 5
						// March 1990 becomes "1990-03-05".
						if (null != v3xOrgMember.getBirthday()) {
							String temp = Datetimes.format(
									v3xOrgMember.getBirthday(), "yyyy-MM-dd");
							personInfoParam_All.setBirthday(temp);
						}
						// getDepartmentURL is called twice, once as the guard and once for the
						// value. An OAInterfaceException from the second call makes the whole
						// method return null instead of a partial result.
						if (null != v3xOrgMember.getOrgDepartmentId()
								&& null != orgDepartmentUtils
										.getDepartmentURL(v3xOrgMember
												.getOrgDepartmentId())) {
							try {
								personInfoParam_All
										.setDepartmentName(orgDepartmentUtils
												.getDepartmentURL(v3xOrgMember
														.getOrgDepartmentId()));
							} catch (OAInterfaceException e) {
								log.error(" 设置人员部门属性失败~~! ");
								return null;
							}
						}
						if (null != v3xOrgMember.getDescription()) {
							personInfoParam_All.setDiscursion(v3xOrgMember
									.getDescription());
						}
						if (null != v3xOrgMember.getEmailAddress()) {
							personInfoParam_All.setEmail(v3xOrgMember
									.getEmailAddress());
						}
						if (null != v3xOrgMember.getLoginName()) {
							personInfoParam_All.setLoginName(v3xOrgMember
									.getLoginName());
						}
						if (null != v3xOrgMember.getTelNumber()) {
							personInfoParam_All.setMobilePhone(v3xOrgMember
									.getTelNumber());
						}
						if (null != v3xOrgMember.getOfficeNum()) {
							personInfoParam_All.setOfficePhone(v3xOrgMember
									.getOfficeNum());
						}
						// Post and level ids are resolved to names through OrgManager. An id that
						// resolves to null is skipped, so the occupation or level name is simply
						// left unset.
						if (null != v3xOrgMember.getOrgPostId()
								&& null != orgManager.getPostById(v3xOrgMember
										.getOrgPostId())) {
							V3xOrgPost v3xOrgPost = orgManager
									.getPostById(v3xOrgMember.getOrgPostId());
							personInfoParam_All.setOcupationName(v3xOrgPost
									.getName());
						}
						if (null != v3xOrgMember.getOrgLevelId()
								&& null != orgManager.getLevelById(v3xOrgMember
										.getOrgLevelId())) {
							V3xOrgLevel v3xOrgLevel = orgManager
									.getLevelById(v3xOrgMember.getOrgLevelId());
							personInfoParam_All.setOtypeName(v3xOrgLevel
									.getName());
						}
						if (null != v3xOrgMember.getPassword()) {
							personInfoParam_All.setPassWord(v3xOrgMember
									.getPassword());
						}
						if (null != v3xOrgMember.getSortId()) {
							personInfoParam_All.setPer_sort(v3xOrgMember
									.getSortId().toString());
						}
						if (null != v3xOrgMember.getGender()) {
							personInfoParam_All.setSex(v3xOrgMember.getGender()
									.toString());
						}
						if (null != v3xOrgMember.getName()) {
							personInfoParam_All.setTrueName(v3xOrgMember
									.getName());
						}
						return personInfoParam_All;
					} else {
						log.error("根据人员编码未找到符合条件的人员信息");
						return null;
					}
				} else if (memberList.size() > 1) {
					// Same rule as in updatePersonByCode: the first member whose code matches
					// exactly is mapped and returned. If none match, the method logs and returns
					// null.
					for (V3xOrgEntity v3xOrgEntity : memberList) {
						v3xOrgMember = (V3xOrgMember) v3xOrgEntity;
						if (aPersonCode.equals(v3xOrgMember.getCode())) {
							PersonInfoParam_All personInfoParam_All = new PersonInfoParam_All();
							personInfoParam_All.setId(v3xOrgMember.getId());
							personInfoParam_All.setAccountId(v3xOrgMember
									.getOrgAccountId());
							if (null != v3xOrgMember.getBirthday()) {
								String temp = Datetimes.format(
										v3xOrgMember.getBirthday(), "yyyy-MM-dd");
								personInfoParam_All.setBirthday(temp);
							}
							if (null != v3xOrgMember.getOrgDepartmentId()
									&& null != orgDepartmentUtils
											.getDepartmentURL(v3xOrgMember
													.getOrgDepartmentId())) {
								try {
									personInfoParam_All
											.setDepartmentName(orgDepartmentUtils
													.getDepartmentURL(v3xOrgMember
															.getOrgDepartmentId()));
								} catch (OAInterfaceException e) {
									log.error(" 设置人员部门属性失败~~! ");
									return null;
								}
							}
							if (null != v3xOrgMember.getDescription()) {
								personInfoParam_All.setDiscursion(v3xOrgMember
										.getDescription());
							}
							if (null != v3xOrgMember.getEmailAddress()) {
								personInfoParam_All
										.setEmail(v3xOrgMember.getEmailAddress());
							}
							if (null != v3xOrgMember.getLoginName()) {
								personInfoParam_All.setLoginName(v3xOrgMember
										.getLoginName());
							}
							if (null != v3xOrgMember.getTelNumber()) {
								personInfoParam_All.setMobilePhone(v3xOrgMember
										.getTelNumber());
							}
							if (null != v3xOrgMember.getOfficeNum()) {
								personInfoParam_All.setOfficePhone(v3xOrgMember
										.getOfficeNum());
							}
							if (null != v3xOrgMember.getOrgPostId()
									&& null != orgManager
											.getPostById(v3xOrgMember
													.getOrgPostId())) {
								V3xOrgPost v3xOrgPost = orgManager
										.getPostById(v3xOrgMember
												.getOrgPostId());
								personInfoParam_All.setOcupationName(v3xOrgPost
										.getName());
							}
							if (null != v3xOrgMember.getOrgLevelId()
									&& null != orgManager
											.getLevelById(v3xOrgMember
													.getOrgLevelId())) {
								V3xOrgLevel v3xOrgLevel = orgManager
										.getLevelById(v3xOrgMember
												.getOrgLevelId());
								personInfoParam_All.setOtypeName(v3xOrgLevel
										.getName());
							}
							if (null != v3xOrgMember.getPassword()) {
								personInfoParam_All.setPassWord(v3xOrgMember
										.getPassword());
							}
							if (null != v3xOrgMember.getSortId()) {
								personInfoParam_All.setPer_sort(v3xOrgMember
										.getSortId().toString());
							}
							if (null != v3xOrgMember.getGender()) {
								personInfoParam_All.setSex(v3xOrgMember
										.getGender().toString());
							}
							if (null != v3xOrgMember.getName()) {
								personInfoParam_All.setTrueName(v3xOrgMember
										.getName());
							}
							return personInfoParam_All;
						}
					}
					log.error("根据人员编码未找到符合条件的人员信息");
				} else {
					log.error("根据人员编码未找到符合条件的人员信息");
				}
			} catch (Exception e) {
				log.error("根据人员编码获取人员信息失败~~!" + e.getMessage());
			}
		} else {
			log.error("根据人员编码未找到符合条件的人员信息");
		}
		return null;
	}
	/**
	 * 未实现，始终返回0
	 */
	public int clearRelations(String accountCode, String loginName) {
		return 0;
	}
	/***
	 * 根据人员编码查找人员实体，返回实体List；出错时返回null
	 */
	public List<V3xOrgEntity> getV3xOrgEntitysbyMemCode(String aPersonCode) {
		// The results are copied into a fresh ArrayList so callers get a modifiable list. If the
		// direct lookup returns null, addAll throws and the catch below returns null.
		List<V3xOrgEntity> memberList = new ArrayList();
		try {
			OrgManagerDirect orgManagerDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
			memberList.addAll(orgManagerDirect.getEntityNoRelationDirect(
					V3xOrgMember.class.getSimpleName(), "code", aPersonCode, null, null));
			return memberList;
		} catch (Exception e) {
			log.error("获取人员编码实体报错" + e.getMessage());
			return null;
		}
	}


	/**
	 *  导出待办数据
	 * @param ticket 人员编码
	 * @param firstNum 记录起始位置
	 * @param pageSize 每页显示记录数
	 * @return 待办总数
	 */
	@Override
	public int exportPendingList(String ticket, int firstNum, int pageSize) {
		AffairManager affairManager = (AffairManager) AppContext
				.getBean("affairManager");
		OrgManager orgManager = (OrgManager) AppContext.getBean("OrgManager");
		String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n";
		OrgPersonUtils orgPersonUtils = new OrgPersonUtils();
		V3xOrgMember v3xOrgMember = null;
		// A null or empty ticket returns 0 before any lookup is made.
		if (null == ticket || ("").equals(ticket))
			return 0;
		List<V3xOrgEntity> memberList = getV3xOrgEntitysbyMemCode(ticket);
		// Only the first returned member is used; exact code equality is not checked here, unlike
		// the update and read methods.
		if (null != memberList && memberList.size() > 0)
			v3xOrgMember = (V3xOrgMember) memberList.get(0);
		AffairExport pendingExport = null;


		try {
			// Paging is configured through static Pagination setters before the member check. The
			// max-results value is the end position: for example, firstNum 20 and pageSize 10 set
			// 30.
			Pagination.setNeedCount(false);
			Pagination.setFirstResult(firstNum);
			Pagination.setMaxResults(firstNum + pageSize);
			if (v3xOrgMember == null) {
				return 0;
			}
			long memberId = v3xOrgMember.getId();
			// 代理事项
			List<AgentModel> _agentModelList = MemberAgentBean.getInstance().getAgentModelList(memberId);
			List<AgentModel> _agentModelToList = MemberAgentBean.getInstance().getAgentModelToList(memberId);
			List<AgentModel> agentModelList = null;
			boolean agentToFlag = false;
			boolean isPloxy = false;
			if (_agentModelList != null && !_agentModelList.isEmpty()) {
				isPloxy = true;
				agentModelList = _agentModelList;
			} else if (_agentModelToList != null && !_agentModelToList.isEmpty()) {
				isPloxy = true;
				agentModelList = _agentModelToList;
				agentToFlag = true;
			} else {
				isPloxy = false;
			}
			List<ApplicationCategoryEnum> category = new ArrayList<ApplicationCategoryEnum>();
			 // Each code is parsed to an int and converted with ApplicationCategoryEnum.valueOf.
			 // Only collaboration, edoc, meeting and bulletin are added to the list, and any other
			 // category falls to the empty default.
			 String[] categorys = new String[]{"1","4","6","7"};
			
			for (String s : categorys) {
				ApplicationCategoryEnum appEnum = ApplicationCategoryEnum
						.valueOf(Integer.parseInt(s));
				switch (appEnum) {
				case collaboration:
					category.add(ApplicationCategoryEnum.collaboration);

					break;
				case edoc:
					category.add(ApplicationCategoryEnum.edoc);
					break;
				case meeting:
					category.add(ApplicationCategoryEnum.meeting);
					break;
				case bulletin:
					category.add(ApplicationCategoryEnum.bulletin);
					break;
				default:

				}

			}

		} catch (Exception e) {
			log.error("有个人待办事项无法正常删除，请查明处理方式是否存在问题~~!", e);
			return 0;
		}
		// The total is read only from a non-null export. Otherwise an error is logged and 0 is
		// returned.
		if (pendingExport != null) {
			return pendingExport.getTotal();
		} else {
			log.error("有个人待办事项无法正常获取!");
		}
		return 0;
	}

	/**
	 * 根据轮循出的对象, 算出其链接地址
	 *
	 * @param app
	 *            应用类型
	 */
	private String getPath(CtpAffair affair, int app) {
		// An empty string is returned for any category without a case below.
		String url = "";
		ApplicationCategoryEnum appEnum = ApplicationCategoryEnum.valueOf(app);
		switch (appEnum) {
		// Collaboration and edocSign links use the affair's own id. Meeting, bulletin, news and
		// inquiry use its object id, and the exchange send and receive links use its sub-object
		// id.
		case collaboration:
			url = "/collaboration.do?method=detail&from=Pending&affairId="
					+ affair.getId();
			break;
		case meeting:
			url = "/mtMeeting.do?method=myDetailFrame&id="
					+ affair.getObjectId();
			break;
		case bulletin:
			url = "/bulData.do?method=audit&id=" + affair.getObjectId();
			break;
		case edocSign: {
			url = "/edocController.do?method=detail&from=Pending&affairId="
					+ affair.getId();
		}
			break;
		case exSend: {
			url = "/exchangeEdoc.do?method=sendDetail&modelType=toSend&id="
					+ affair.getSubObjectId();
		}
			break;
		case exSign: {
			url = "/exchangeEdoc.do?method=receiveDetail&modelType=toReceive&id="
					+ affair.getSubObjectId();
		}
			break;
		case edocRegister: {
			// The register link combines the recEdoc ordinal as the edoc type with the sub-object
			// id as exchangeId and the object id as edocId.
			url = "/edocController.do?method=entryManager&entry=newEdoc&comm=register&edocType="
					+ EdocEnum.edocType.recEdoc.ordinal()
					+ "&exchangeId="
					+ affair.getSubObjectId() + "&edocId=" + affair.getObjectId();
		}
			break;
		case news:
			url = "/newsData.do?method=audit&id=" + affair.getObjectId();
			break;
		case inquiry:
			url = "/inquirybasic.do?method=survey_check&bid="
					+ affair.getObjectId();
			break;
		default:
			break;
		}
		return url;
	}
	
	@Override
	public long getPersonIdByCode(String aPersonCode) {

		// -1 is returned for no match, for an ambiguous match with no exact code, or for any
		// exception.
		long personId = -1l;

		try {
			OrgManager orgManager = (OrgManager) AppContext.getBean("OrgManager");
			// The lookup runs through OrgManager.getEntityList with VIRTUAL_ACCOUNT_ID and false.
			// It does not use getV3xOrgEntitysbyMemCode.
			List<V3xOrgEntity> memberList = orgManager.getEntityList(V3xOrgMember.class
					.getSimpleName(), "code", aPersonCode,
					V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);

			if (null != memberList) {
				// A single hit is accepted without re-checking its code, unlike updatePersonByCode
				// and deletePerson.
				if (memberList.size() == 1) {
					V3xOrgMember v3xOrgMember = (V3xOrgMember) memberList
							.get(0);
					personId = v3xOrgMember.getId();
				} else if (memberList.size() > 1) {
					// With several hits, the first exact code match wins. If none matches, the
					// mismatch is logged and personId stays -1.
					for (V3xOrgEntity orgEntity : memberList) {
						V3xOrgMember v3xOrgMember = (V3xOrgMember) orgEntity;
						if (aPersonCode.equals(v3xOrgMember.getCode())) {
							personId = v3xOrgMember.getId();
							return personId;
						}
					}
					log.error("根据人员编码：" + aPersonCode
							+ " 未找到符合条件的人员信息");
					
				} else {
					// An empty list returns -1 without logging.
					return personId;
				}
			}
		} catch (Exception ex) {
			log.error("根据人员编码查找人员ID信息抛错：" + ex.getMessage());
			personId = -1l;
		}

		return personId;

	}

	@Override
	public long getDeptIdByPersonCode(String personCode) {
		// -1 is returned when nothing matches, when several members share the code, or on any
		// exception.
		long deptId = -1l;

		try {

			OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

			List<V3xOrgEntity> memberList = orgManager.getEntityList(V3xOrgMember.class
					.getSimpleName(), "code", personCode,
					V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);

			if (null != memberList && memberList.size() > 0) {
				if (memberList.size() == 1) {
					V3xOrgMember v3xOrgMember = (V3xOrgMember) memberList
							.get(0);
					// The department id is assigned to a primitive long. A null department id
					// would fail on unboxing, be caught below, and return -1.
					deptId = v3xOrgMember.getOrgDepartmentId();
				} else if (memberList.size() > 1) {
					log.error("根据人员编码查找人员信息时，存在多个人员使用 "
							+ personCode + " 编号，所以无法返回该人员信息");
					deptId = -1l;
				}
			}

		} catch (Exception ex) {
			log.error("根据人员编码查找人员ID信息抛错：" + ex.getMessage());

			deptId = -1l;
		}

		return deptId;

	}
}
