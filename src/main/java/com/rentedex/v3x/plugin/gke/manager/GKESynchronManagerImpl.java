/*
 * Keeps a remote server's organization tree in step with the local one. It builds XML request
 * strings, sends them through GKESocketClient and reads the replies with dom4j. Accounts and
 * departments become "ug" entries (sign 0 and sign 1) keyed by their local id, and members become
 * "user" entries keyed by login name. GuidMapper tables record which member maps to which server
 * account and which accounts and departments are selected for sync. The in-memory entityMap
 * mirrors that selection and decides which accounts and departments are updated, which members
 * isSynMember keeps, and which entries synchronStart skips. A manual run enters through
 * asynchronism, which may wipe the server, orders accounts parents-first, walks accounts,
 * departments and members through synchronEntity (add if absent, update if present and covering),
 * then notifies clients.
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;
import com.rentedex.v3x.plugin.gke.util.GKEConfig;
import com.rentedex.v3x.plugin.gke.util.GKESocketClient;
import com.rentedex.v3x.plugin.gke.util.GKEUtil;
import com.rentedex.v3x.plugin.gke.util.GkeAppTempCache;
import com.rentedex.v3x.plugin.gke.util.GkeAutoSynTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class GKESynchronManagerImpl extends AbstractSystemInitializer implements
		GKESynchronManager {
	private static final Log log = LogFactory
			.getLog(GKESynchronManagerImpl.class);

	private OrgManager orgManager;

	/**
	 * asynchronism refuses to start a manual run while this timer reports isAutoSyn() as true.
	 */
	private GkeAutoSynTimer gkeAutoSynTimer;

	public GkeAutoSynTimer getGkeAutoSynTimer() {
		return gkeAutoSynTimer;
	}

	public void setGkeAutoSynTimer(GkeAutoSynTimer gkeAutoSynTimer) {
		this.gkeAutoSynTimer = gkeAutoSynTimer;
	}

	public GuidMapper getGuidMapper() {
		return this.guidMapper;
	}

	/**
	 * Bundle used by asynchronism for the "no accounts" and "nothing selected" messages; every
	 * other message comes from GKE_RESOURCE_NAME.
	 */
	public final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";

	public final String GKE_RESOURCE_NAME = "com.rentedex.v3x.plugin.gke.resource.i18n.GKESynchronResources";

	/**
	 * Id strings of the selected accounts and departments, each stored as both key and value, so
	 * only presence matters. initialize and synchronStart replace the whole map; the save, delete,
	 * put and remove helpers change one id at a time.
	 */
	private Map<String, String> entityMap = new HashMap<String, String>();
	// 已经选择的部门人员存放MAP

	private GuidMapper guidMapper;

	/**
	 * Every request starts with this declaration, and each builder appends exactly one request
	 * element after it.
	 */
	private static final String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	/**
	 * Shared socket client; getGkeSocketClient hands out a fresh instance only when this field is
	 * null.
	 */
	private GKESocketClient client = new GKESocketClient();

	/**
	 * The map is cleared before the reload, so if getSeletedSynMap throws, the error is logged and
	 * the selection starts empty instead of holding stale ids.
	 */
	public void initialize() {
		entityMap.clear();
		try {
			entityMap = getSeletedSynMap(guidMapper);
			log.info("加载GKE设置部门成功... " + entityMap.size());
		} catch (Exception e) {
			log.error("加载设置部门失败", e);
		}
	}

	private GKESocketClient getGkeSocketClient() {
		if (client == null) {
			return new GKESocketClient();
		}
		return client;
	}

	/**
	 * Sends the syncall notification and only logs the outcome. Exceptions from the socket layer
	 * are caught here, so a failed notification does not stop asynchronism from returning its
	 * completion message.
	 */
	public void notifyAllGuest(String mes) throws Exception {
		try {
			String result = synCall();
			// Across this class, the text "true" from getGKEResponse is the only value treated as
			// success.
			if ("true".equals(result)) {
				log.debug("推送客户端成功" + mes);
			} else {
				log.warn("推送客户端失败...." + mes);
			}
		} catch (Exception e) {
			log.error("推送客户端异常" + mes, e);
		}
	}

	/**
	 * The message element is sent empty; the request carries nothing beyond its type and subtype.
	 */
	private String synCall() throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"notify\" subtype=\"syncall\">");
		sb.append("<message>");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * Builds an adduser request from the member and returns the parsed status, which callers
	 * compare with "true". The server's sex code swaps the local values: gender 1 becomes 2,
	 * gender 2 becomes 1, and any other value or a null gender gives 0.
	 */
	private String addMember(V3xOrgMember member) throws Exception {
		int sex = 0;
		String birthday = "";
		String officeNum = "";
		if (member.getGender() != null) {
			int gender = member.getGender();
			switch (gender) {
			case 1:
				sex = 2;
				break;
			case 2:
				sex = 1;
				break;
			default:
				sex = 0;
				break;
			}
		}
		// The birthday is formatted as yyyy-MM-dd; a null birthday sends an empty attribute.
		if (member.getBirthday() != null) {
			birthday = DateFormatUtils.format(member.getBirthday(), "yyyy-MM-dd");
		}
		// officeNum is read only when the property is present; otherwise office_tel is sent empty.
		if(member.getProperty("officeNum") != null){
			officeNum = member.getOfficeNum();
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"user\" subtype=\"adduser\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<user");
		sb.append(" account=\""+escapeXml(member.getLoginName())+"\"");
		sb.append(" name=\""+escapeXml(member.getName())+"\"");
		sb.append(" display_name=\""+escapeXml(member.getName())+"\"");
		// Each new server account gets the shared initial password from GKEConfig.initPassword.
		sb.append(" pwd=\""+escapeXml(GKEConfig.initPassword)+"\"");
		if(member.getEnabled()){
			sb.append(" state=\"1\"");
		} else {
			sb.append(" state=\"0\"");
		}
		sb.append(" sex=\""+sex+"\"");
		sb.append(" birthday=\""+birthday+"\"");
		sb.append(" email=\""+escapeXml(member.getEmailAddress())+"\"");
		// ug_code joins the account id and the department id with a bar, so account 10 and
		// department 25 give "10|25"; updateMember and updateUserDept send the same form.
		sb.append(" ug_code=\""+member.getOrgAccountId()+"|"+member.getOrgDepartmentId()+"\"");
		sb.append(" mobile=\""+escapeXml(member.getTelNumber())+"\"");
		sb.append(" office_tel=\""+escapeXml(officeNum)+"\"");
		sb.append(" fax=\"\"");
		sb.append(" webaddress=\"\"");
		sb.append(" postcode=\"\"");
		sb.append(" address=\"\"");
		// The position is looked up only for internal members; a post that cannot be found sends
		// an empty name.
		if(member.getIsInternal()) {
			V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
			String postName = post == null ? "" : post.getName();
			sb.append(" position=\""+escapeXml(postName)+"\"");
		}
		sb.append(" remark=\""+escapeXml(member.getDescription())+"\"");
		sb.append(" location=\""+member.getSortId()+"\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * A disabled account is not sent and returns "", which never equals "true", so isSynAccount
	 * treats it as not added and does not record it.
	 */
	private String addAccount(V3xOrgAccount account) throws Exception {
		if(!account.getEnabled()){
			return "";
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"addug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\""+account.getId()+"\"");
		sb.append(" name=\""+escapeXml(account.getName())+"\"");
		// In the group edition, the group itself and any account whose superior is -1 hang under
		// root code "0", and every other account names its superior as parent. Outside the group
		// edition, only a non-group account whose superior is OrgConstants.GROUPID gets parent
		// "0"; every other account is sent with no parent_code at all.
		if ((Boolean) SysFlag.sys_isGroupVer.getFlag()) {
			if(account.isGroup() || account.getSuperior() == -1) {
				sb.append(" parent_code=\"0\"");
			} else {
				if(account.getSuperior() != -1) {
					sb.append(" parent_code=\""+account.getSuperior()+"\"");
				}
			}
		} else {
			if(account.getSuperior().equals(OrgConstants.GROUPID) && !account.isGroup()) {
				sb.append(" parent_code=\"0\"");
			}
		}
		// Sign 0 marks the ug as an account; delAccounts, getOldDeptId and
		// getAllSynedAccountOrDept filter on this value.
		sb.append(" sign=\"0\"");
		sb.append(" email=\"\"");
		sb.append(" location=\""+account.getSortId()+"\"");
		sb.append(" remark=\""+escapeXml(account.getDescription())+"\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * A disabled department returns "false" without contacting the server. A parentPath of "0"
	 * marks a top-level department, whose parent on the server is its account. For other
	 * departments the parent unit comes from OrgHelper; when none is found, the account is used
	 * instead and an error is logged.
	 */
	private String addDepartment(V3xOrgDepartment dept) throws Exception {
		if(!dept.getEnabled()){
			return "false";
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"addug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\""+dept.getId()+"\"");
		sb.append(" name=\""+escapeXml(dept.getName())+"\"");
		if(dept.getParentPath().equals("0")){
			sb.append(" parent_code=\""+dept.getOrgAccountId()+"\"");
		} else{
			V3xOrgEntity parentDept = OrgHelper.getParentUnit(dept);
			if(parentDept == null){
				log.error("取父部门id出错path:"+dept.getParentPath()+"单位id: " + dept.getOrgAccountId());
				sb.append(" parent_code=\""+dept.getOrgAccountId()+"\"");
			}else{
				sb.append(" parent_code=\""+parentDept.getId()+"\"");
			}
		}
		// Sign 1 marks a department, which separates it from accounts in the replies parsed by
		// delDepts, delAutoDelAccount and getOldDeptId.
		sb.append(" sign=\"1\"");
		sb.append(" location=\""+dept.getSortId()+"\"");
		sb.append(" remark=\""+escapeXml(dept.getDescription())+"\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * Returns the raw reply XML. Methods that list ugs or users parse this text themselves, while
	 * others pass it to getGKEResponse to reduce it to a status.
	 */
	private String postGKERequest(String gkXML) throws Exception {
		return getGkeSocketClient().doTrans(gkXML);
	}

	private String getGKEResponse(String input) throws Exception {
		return getGkeSocketClient().getGKEResponse(input);
	}

	/**
	 * The ampersand is replaced first, so the entities produced by the later replacements are not
	 * escaped again: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null value is sent as the
	 * text "null".
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Each member is sent with addMember and its reply is ignored, so a member list always yields
	 * "true". For departments and accounts, only roots (parentPath "0", or the group or an account
	 * whose superior is -1) go to addUgTree, and the result of the last such call is returned. An
	 * unknown class name falls through and returns "true".
	 */
	public String addAllEntity(String entityClassName,
			List<V3xOrgEntity> entList) throws Exception {
		String result = "true";
		if (V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
			for (V3xOrgEntity ent : entList) {
				addMember((V3xOrgMember) ent);
			}
		} else if (V3xOrgDepartment.class.getSimpleName().equals(entityClassName)) {
			for (V3xOrgEntity ent : entList) {
				V3xOrgDepartment dept = (V3xOrgDepartment) ent;
				if(dept.getParentPath().equals("0")){
					result = addUgTree(dept);
				}
			}
		} else if (V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
			for (V3xOrgEntity ent : entList) {
				V3xOrgAccount account = (V3xOrgAccount) ent;
				if(account.isGroup() || account.getSuperior() == -1){
					result = addUgTree(account);
				}
			}
		}
		return result;
	}

	/**
	 * Disabled members are skipped with a log line. After a successful add, the member id is
	 * mapped to its login name under "member.gke", which getEntityByID and delMember read later.
	 * Accounts and departments are written to the sync selection before the add request is sent,
	 * so they stay selected even when the server rejects them.
	 */
	public void addEntity(V3xOrgEntity ent, GuidMapper guidMapper)
			throws Exception {
		String flag = "false";
		if (OrgHelper.getEntityType(ent) == V3xOrgMember.class) {
			V3xOrgMember member = (V3xOrgMember) ent;
			if(!member.getEnabled()) {
				log.info("停用账号不同步:" + member.getLoginName() + " "
						+ member.getName());
				return;
			} else {
				flag = addMember(member);
				if ("true".equals(flag)) {
					guidMapper.map(member.getId(), member.getLoginName(),
							"member.gke");
				}
			}
		} else if (OrgHelper.getEntityType(ent) == V3xOrgAccount.class) {
			saveSynList(ent.getId());
			flag = addAccount((V3xOrgAccount) ent);
		} else if (OrgHelper.getEntityType(ent) == V3xOrgDepartment.class) {
			saveDeptSynList(ent.getId());
			flag = addDepartment((V3xOrgDepartment) ent);
		}
	}

	public List<V3xOrgEntity> getAllEntity(String entityClassName,
			boolean isPaginate) throws Exception {
		return null;
	}

	public List<V3xOrgAccount> getChildAccounts(Long accountId)
			throws Exception {
		return null;
	}

	public List<V3xOrgDepartment> getChildDepartments(Long deptId,
			boolean firtLayer) throws Exception {
		return null;
	}

	public List<V3xOrgDepartment> getDepartmentsByAccount(Long accountId)
			throws Exception {
		return null;
	}

	/**
	 * Returns non-blank text when the entity already exists on the server, and synchronEntity uses
	 * that to choose update over add. For an account or department the result is the whole reply
	 * XML. For a member it is the server account name, found first through the "member.gke"
	 * mapping and otherwise by the member's login name.
	 */
	public String getEntityByID(V3xOrgEntity ent, GuidMapper guidMapper)
			throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		if (OrgHelper.getEntityType(ent) == V3xOrgDepartment.class
				|| OrgHelper.getEntityType(ent) == V3xOrgAccount.class) {
			sb.append("<request type=\"ug\" subtype=\"getuginfo\" msid=\"\">");
			sb.append("<message>");
			sb.append("<ug");
			sb.append(" code=\"" + ent.getId() + "\"");
			sb.append(" />");
			sb.append("</message>");
			sb.append("</request>");
			String responseXML = postGKERequest(sb.toString());
			if (getGKEResponse(responseXML).equals("true")) {
				return responseXML;
			} else {
				return "";
			}
		} else {
			String gid = guidMapper.getGuid(ent.getId(), "member.gke");
			sb.append("<request type=\"user\" subtype=\"getuser\" msid=\"\">");
			sb.append("<message>");
			sb.append("<user");

			// A mapped account name is trusted as is; if the server no longer knows it, "" is
			// returned and the login-name lookup is not tried.
			if (StringUtils.isNotBlank(gid)) {
				sb.append(" account=\"" + escapeXml(gid) + "\"");
				sb.append(" />");
				sb.append("</message>");
				sb.append("</request>");
				String responseXML1 = postGKERequest(sb.toString());
				if (getGKEResponse(responseXML1).equals("true")) {
					return gid;
				} else {
					return "";
				}
			} else {

				// With no mapping yet, the server is queried by login name. If it has that
				// account, the mapping is recorded so later lookups take the branch above; a
				// mapping failure is only logged, and the login name is still returned.
				V3xOrgMember memberEnt = (V3xOrgMember) ent;
				sb.append(" account=\"" + escapeXml(memberEnt.getLoginName())+"\"");
				sb.append(" />");
				sb.append("</message>");
				sb.append("</request>");
				String responseXML1 = postGKERequest(sb.toString());
				if (getGKEResponse(responseXML1).equals("true")) {
					try {
						guidMapper.map(ent.getId(), memberEnt.getLoginName(),
								"member.gke");
					} catch (MapperException e) {
						log.error("gke中有而a8里没有此用户时添加map表出错", e);
					}
					return memberEnt.getLoginName();
				} else {
					return "";
				}
			}
		}
	}

	public V3xOrgMember getMemberByLoginName(String loginName) throws Exception {
		return null;
	}

	public List<V3xOrgMember> getMembersByAccount(Long accountId,
			boolean isPaginate) throws Exception {
		return null;
	}

	public List<V3xOrgMember> getMembersByDepartment(Long deptId,
			boolean firtLayer) throws Exception {
		return null;
	}

	public V3xOrgAccount getRootAccount() throws Exception {
		return null;
	}

	/**
	 * Sends updug using the same root rule as the group edition of addAccount: the group, or an
	 * account whose superior is -1, gets parent "0". Unlike addAccount, it checks neither the
	 * enabled flag nor the edition flag.
	 */
	private String updateAccount(V3xOrgAccount account) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"updug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + account.getId() + "\"");
		sb.append(" name=\"" + escapeXml(account.getName()) + "\"");
		if(account.isGroup() || account.getSuperior() == -1) {
			sb.append(" parent_code=\"0\"");
		} else {
			sb.append(" parent_code=\""+account.getSuperior()+"\"");
		}
		sb.append(" location=\"" + account.getSortId() + "\"");
		sb.append(" remark=\"" + escapeXml(account.getDescription()) + "\"");
		sb.append("/>");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * Resolves the parent exactly as addDepartment does, but does not resend the sign attribute.
	 */
	private String updateDepartment(V3xOrgDepartment dept) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"updug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + dept.getId() + "\"");
		sb.append(" name=\"" + escapeXml(dept.getName()) + "\"");
		if(dept.getParentPath().equals("0")){
			sb.append(" parent_code=\""+dept.getOrgAccountId()+"\"");
		} else{
			V3xOrgEntity parentDept = OrgHelper.getParentUnit(dept);
			if(parentDept == null){
				log.error("取父部门id出错path:"+dept.getParentPath()+"单位id: " + dept.getOrgAccountId());
				sb.append(" parent_code=\""+dept.getOrgAccountId()+"\"");
			}else{
				sb.append(" parent_code=\""+parentDept.getId()+"\"");
			}
		}
		sb.append(" location=\"" + dept.getSortId() + "\"");
		sb.append(" email=\"" + "" + "\"");
		sb.append(" remark=\"" + escapeXml(dept.getDescription()) + "\"");
		sb.append("/>");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * isGid is the server account name that getEntityByID found. When the login name differs from
	 * it, new_account asks the server to rename the account, and after success the "member.gke"
	 * mapping is updated to the new name. A null gender here defaults to 2, where addMember
	 * defaults to 0.
	 */
	private String updateMember(V3xOrgMember member, String isGid,
			GuidMapper guidMapper) throws Exception {
		int sex = 2;
		String birthday = "";
		String officeNum = "";
		if (member.getGender() != null) {
			int gender = member.getGender();
			switch (gender) {
			case 1:
				sex = 2;
				break;
			case 2:
				sex = 1;
				break;
			default:
				sex = 0;
				break;
			}
		}
		if (member.getBirthday() != null) {
			birthday = DateFormatUtils.format(member.getBirthday(), "yyyy-MM-dd");
		}
		if(member.getProperty("officeNum") != null){
			officeNum = member.getOfficeNum();
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"user\" subtype=\"upduser\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<user");
		sb.append(" account=\"" + escapeXml(isGid) + "\"");
		if (StringUtils.isNotBlank(isGid)) {
			if (!member.getLoginName().equals(isGid)) {
				sb.append(" new_account=\"" + escapeXml(member.getLoginName()) + "\"");
			}
		}
		sb.append(" name=\"" + escapeXml(member.getName()) + "\"");
		sb.append(" display_name=\"" + escapeXml(member.getName()) + "\"");
		if(member.getEnabled()){
			sb.append(" state=\"1\"");
		} else {
			sb.append(" state=\"0\"");
		}
		sb.append(" sex=\"" + sex + "\"");
		sb.append(" birthday=\"" + birthday + "\"");
		sb.append(" email=\"" + escapeXml(member.getEmailAddress()) + "\"");
		sb.append(" ug_code=\"" + member.getOrgAccountId() + "|"
				+ member.getOrgDepartmentId() + "\"");
		sb.append(" mobile=\"" + escapeXml(member.getTelNumber()) + "\"");
		sb.append(" office_tel=\"" + escapeXml(officeNum) + "\"");
		// The position is sent only for internal members whose post id is neither null nor -1.
		Long post = member.getOrgPostId();
		if (member.getIsInternal() && post != null && post != -1) {
			V3xOrgPost orgPost = orgManager.getPostById(post);
			sb.append(" position=\""
					+ escapeXml(orgPost == null ? "" : orgPost.getName()) + "\"");
		}
		sb.append(" remark=\"" + escapeXml(member.getDescription()) + "\"");
		sb.append(" location=\"" + member.getSortId() + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		// After a successful update, the department membership is reconciled against getOldDeptId;
		// a blank result ends the method with "true" and nothing to fix.
		if (getGKEResponse(postGKERequest(sb.toString())).equals("true")) {
			if (!isGid.equals(member.getLoginName())) {
				guidMapper.updateGuid(member.getId(), member.getLoginName(),
						"member.gke");
			}
			
			String oldDept = getOldDeptId(member);
			if (!org.springframework.util.StringUtils.hasText(oldDept)) {
				return "true";
			}
			// A value such as "account123" means the user sits only under an account. substring(7)
			// drops the seven-letter prefix so the log shows "123", and the user is then added to
			// its current department. A plain department id that differs from the member's
			// department is removed first and the new one added; if the removal fails, the add is
			// skipped.
			if (oldDept.startsWith("account")) {
				if (updateUserDept(member).equals("true")) {
					log.info("更新离散人员部门^_^：单位id："
							+ oldDept.substring(7) + " "
							+ member.getLoginName());
				}
			} else {
				if (!member.getOrgDepartmentId().toString().equals(oldDept)) {
					if (deleteUserFromDept(member, oldDept).equals("true")) {
						if (updateUserDept(member).equals("true")) {
							log.info("更新人员部门^_^："
									+ member.getLoginName());
						}
					}
				}
			}
			
			return "true";
		} else {
			return "";
		}
	}

	/**
	 * Accounts and departments are updated only when their id is in entityMap. A member that is
	 * disabled, unassigned or deleted is removed from the server under isGid, and every other
	 * member goes through updateMember.
	 */
	public void updateEntity(V3xOrgEntity ent, String isGid,
			GuidMapper guidMapper) throws Exception {
		String flag = "false";
		if (OrgHelper.getEntityType(ent) == V3xOrgAccount.class) {
			if (entityMap.get(ent.getId().toString()) == null) {
				return;
			}
			V3xOrgAccount account = (V3xOrgAccount) ent;
			flag = updateAccount(account);
		} else if (OrgHelper.getEntityType(ent) == V3xOrgDepartment.class) {
			if (entityMap.get(ent.getId().toString()) == null) {
				return;
			} else {
				V3xOrgDepartment dept = (V3xOrgDepartment) ent;
				flag = updateDepartment(dept);
			}
		} else if (OrgHelper.getEntityType(ent) == V3xOrgMember.class) {
			V3xOrgMember member = ((V3xOrgMember) ent);
			if(!member.getEnabled() || !member.getIsAssigned() || member.getIsDeleted()) {
				delMember(guidMapper,isGid);
				log.info("在GKE中存在的停用账号需要删除:" + member.getLoginName() + " "
						+ member.getName());
				return;
			} else {
				if (!member.getIsAssigned()) {
					if (deleteUserFromDept(member,member.getOrgDepartmentId().toString()).equals("true")) {
						log.info(member.getLoginName() + "未分配，人员离散成功");
					} else {
						log.info(member.getLoginName() + "未分配，人员离散失败");
					}
				} else {
					updateMember(member, isGid, guidMapper);
				}
			}
		}
	}

	private String addUgTree(V3xOrgEntity ent) throws BusinessException {
		return null;
	}

	/**
	 * First deletes every ug except root "0" together with the users listed under it, then fetches
	 * all remaining users and deletes each one; always returns "".
	 */
	public String delAllEntity(GuidMapper guidMapper) throws Exception {
		delByUg(guidMapper, "0");
		String gkXML = xmlTitle;
		gkXML += "<request type=\"user\" subtype=\"getalluser\" msid=\"\">";
		gkXML += "</request>";
		delAllMemByParse(guidMapper, postGKERequest(gkXML));
		return "";
	}

	/**
	 * Lists all ugs and deletes each one except root "0", together with its users; a parse failure
	 * is logged and ends the loop.
	 */
	private void delByUg(GuidMapper guidMapper, String ugcode) throws Exception {
		Document doc = null;
		String responseXML = getallugs();
		try {
			doc = DocumentHelper.parseText(responseXML);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes == null || ugNodes.size() <= 0) {
				return;
			}
			Iterator nodeIt = ugNodes.iterator();
			while (nodeIt.hasNext()) {
				Element ele = (Element) nodeIt.next();
				String ugCode = ele.valueOf("@code");
				// Code "0" is the root that accounts hang under, and it is never deleted.
				if (ugCode.equals("0")) {
					continue;
				}
				delDeptsAndMember(guidMapper, ugCode);
			}
		} catch (DocumentException e) {
			log.error("gk :del ug tree error!", e);
		}
	}

	/**
	 * Present on the server and isCover true means update; present and isCover false means leave
	 * untouched; absent means add. For example, an existing member synced with isCover false sends
	 * no further request.
	 */
	public void synchronEntity(V3xOrgEntity ent, boolean isCover,
			GuidMapper guidMapper) throws Exception {

		String isGid = "";
		isGid = getEntityByID(ent, guidMapper);
		if (!StringUtils.isBlank(isGid)) {
			if (isCover) {
				updateEntity(ent, isGid, guidMapper);
			}
		} else {
			addEntity(ent, guidMapper);
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Compares the server's accounts (sign 0, code not "0") with the local list by id. Each server
	 * account without a local match has its users and ug removed through delDeptsAndMember, then
	 * receives a delug of its own. Departments and the root are skipped. A blank reply or a parse
	 * failure ends quietly.
	 */
	public void delAccounts(GuidMapper guidMapper,
			List<V3xOrgAccount> accountList) throws Exception {
		String accounts = getallugs();
		if(Strings.isBlank(accounts)){
			return;
		}
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(accounts);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes == null || ugNodes.size() <= 0) {
				return;
			}
			boolean isExist = false;
			Iterator nodeIt = ugNodes.iterator();
			while (nodeIt.hasNext()) {
				Element ele = (Element) nodeIt.next();
				String ugCode = ele.valueOf("@code");
				String ugType = ele.valueOf("@sign");
				if (ugCode.equals("0") || !ugType.equals("0") ) {
					continue;
				}
				isExist = false;
				for (V3xOrgAccount account : accountList) {
					if (account.getId().toString().equals(ugCode)) {
						isExist = true;
						break;
					}
				}
				if (!isExist && ugType.equals("0")) {
					// 将A8里面没有的单位作为离职单位
					delDeptsAndMember(guidMapper, ugCode);
					delAccount(ugCode);
				}
			}
		} catch (DocumentException e) {
			log.error("gk :del ug accounts error!", e);
		}
	}

	/**
	 * Walks the users the server lists under deptId and settles each one against memberList by
	 * login name. Found with state 2: deleted from the server. Found with another state: kept. Not
	 * found: if a local member with that login exists, it is moved out of deptId into its current
	 * department; otherwise the user is deleted. A blank login on either side ends the whole
	 * method.
	 */
	public void delMembers(GuidMapper guidMapper, String deptId,
			List<V3xOrgMember> memberList) throws Exception {
		String xmlUsers = getChildUser(deptId);
		if(Strings.isBlank(xmlUsers)){
			return;
		}
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(xmlUsers);
			List<Element> ugNodes = doc.selectNodes("//response/message/users/user");
			if (ugNodes == null || ugNodes.size() <= 0) {
				return;
			}
			boolean isExist = false;
			String dimission="";
			Iterator nodeIt = ugNodes.iterator();
			while (nodeIt.hasNext()) {
				Element ele = (Element) nodeIt.next();
				String loginName = ele.valueOf("@account");
				if (loginName.equals("") || loginName == null) {//如果此用户不在gke中，则不进行任何处理
					return;
				}
				isExist = false;
				dimission="";
				for (V3xOrgMember member : memberList) {
					if (member.getLoginName() == null
							|| member.getLoginName().equals("")) {
						return;
					}
					if (member.getLoginName().equals(loginName)) {
						if(member.getState()==2){
							dimission="is";
							isExist=false;
						}else{
							isExist = true;
						}
						break;
					}
				}
				if ((!isExist && dimission.equals("is"))){
					if(delMember(guidMapper, loginName).equals("true")){
						log.info("删除人员：" + loginName);
					}
				}else if(!isExist){
					// The member is looked up by login name across the organization, so someone
					// who only changed department is moved instead of deleted.
					V3xOrgMember memberByDel = orgManager.getMemberByLoginName(loginName);
					if(memberByDel != null){
						if(deleteUserFromDept(memberByDel,deptId).equals("true")){
							if(updateUserDept(memberByDel).equals("true")){
								log.info("更新人员部门^_^："	+ loginName);
							}
						}
					}else{
						if(delMember(guidMapper, loginName).equals("true")){//查询不到此人员时则删除此人
							log.info("删除人员：" + loginName);
						}
					}
					
				}
			}
		} catch (DocumentException e) {
			log.error("删除在GKE服务器不存在的用户时出错!", e);
		}
	}

	/**
	 * Sends the same delug request as delDept; both return the status text.
	 */
	public String delAccount(String accountId) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"delug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + escapeXml(accountId) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	public String delDept(String deptId) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"delug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + escapeXml(deptId) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * 删除GKE中单位下A8里已不存在的部门
	 *
	 * @param guidMapper
	 * @param accountId
	 * @param deptList
	 * @throws Exception 
	 */
	public void delDepts(GuidMapper guidMapper, Long accountId,
			List<V3xOrgEntity> deptList) throws Exception {
		// Only departments directly under the account are checked, and each one whose code matches
		// no id in deptList is deleted with its users. Group accounts are skipped, an unknown
		// account id returns quietly, and other failures are logged rather than thrown.
		String depts = getChildUg(String.valueOf(accountId));
		if(Strings.isBlank(depts)){
			return;
		}
		Document doc = null;
		try {
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			if(account==null){
				return;
			}
			if (!account.isGroup()){
				doc = DocumentHelper.parseText(depts);
				List<Element> ugNodes = doc
						.selectNodes("//response/message/ugs/ug");
				if (ugNodes.size() > 0) {
					Iterator nodeIt = ugNodes.iterator();
					while (nodeIt.hasNext()) {
						Element ele = (Element) nodeIt.next();
						String ugCode = ele.valueOf("@code");
						String ugType = ele.valueOf("@sign");
						if (ugType.equals("1")) {
							boolean isExist = false;
							for (V3xOrgEntity entityDept : deptList) {
								if (entityDept.getId().toString().equals(
										ugCode)) {
									isExist = true;
									break;
								}
							}
							if (!isExist) {
								log.info("删除：" + ugCode);
								delDeptsAndMember(guidMapper, ugCode);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("删除在GKE里不存在的部门时出错: ", e);
		}
	}

	/**
	 * Sends deluser by login name. On success, the "member.gke" mapping is removed when one exists
	 * (getLocalId is not -1); a mapping failure is logged, and the server status is returned
	 * either way.
	 */
	public String delMember(GuidMapper guidMapper, String loginName)
			throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"user\" subtype=\"deluser\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<user");
		sb.append(" account=\"" + escapeXml(loginName) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String result = getGKEResponse(postGKERequest(sb.toString()));
		if ("true".equals(result)) {
			long gId = guidMapper.getLocalId(loginName, "member.gke");
			if (gId != -1) {
				try {
					guidMapper.removeByGuid(loginName, "member.gke");
					log.info("删除人员成功 "+ loginName);
				} catch (Exception e) {
					log.error("删除人员发生异常",e);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the raw reply listing the ug's direct children, or "" for a blank code without
	 * contacting the server.
	 */
	public String getChildUg(String ugCode) throws Exception {
		if(Strings.isBlank(ugCode)){
			return "";
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getchildug\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug");
		sb.append(" code=\"" + escapeXml(ugCode) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return postGKERequest(sb.toString());
	}

	/**
	 * Returns the raw reply whose users/user elements name the accounts under the ug; callers
	 * parse the account attribute.
	 */
	public String getChildUser(String ugCode) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getchilduser\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug");
		sb.append(" code=\"" + escapeXml(ugCode) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return postGKERequest(sb.toString());
	}

	/**
	 * Sends the GID and the passport text; the lowercase gid and zoneid attributes are sent empty.
	 */
	public String checkPassport(String GID, String passPort) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(xmlTitle);
		sb.append("<request type=\"login\" subtype=\"passport\" msid=\"\">");
		sb.append("<message>");
		sb.append("<user");
		sb.append(" GID=\"" + escapeXml(GID) + "\"  gid=\"\"  zoneid=\"\">");
		sb.append("<passport>");
		sb.append(escapeXml(passPort));
		sb.append("</passport>");
		sb.append("</user>");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * The users listed under the ug are deleted before the ug itself, so no user entry is left
	 * pointing at a removed group.
	 */
	private void delDeptsAndMember(GuidMapper guidMapper, String ugCode)
			throws Exception {
		String xmlUsers = getChildUser(ugCode);
		if (Strings.isNotBlank(xmlUsers)) {
			delAllMemByParse(guidMapper, xmlUsers);
		}
		delDept(ugCode);
	}

	/**
	 * Works depth-first: each child ug is first cleared recursively, then its users and entry are
	 * removed, and the ug passed in is deleted last with delAccount. A parse failure is logged,
	 * and the final delete still runs.
	 */
	private void delAccountUnderDepts(GuidMapper guidMapper, String ugCode)
			throws Exception {
		String gkXML = xmlTitle;
		gkXML += "<request type=\"ug\" subtype=\"getchildug\" msid=\"\">";
		gkXML += "<message sync=\"0\">";
		gkXML += "<ug";
		gkXML += " code=\"" + escapeXml(ugCode) + "\"";
		gkXML += " />";
		gkXML += "</message>";
		gkXML += "</request>";
		String responseXML = postGKERequest(gkXML);
		// -----------开始分析应答消息responseXML-----------------
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(responseXML);
			List<Element> ugNodes = doc
					.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = (Element) nodeIt.next();
					String ugcode = ele.valueOf("@code");
					ele.valueOf("@sign");
					delAccountUnderDepts(guidMapper, ugcode);
					delDeptsAndMember(guidMapper, ugcode);
				}
			}
		} catch (DocumentException e) {
			log.error("", e);
		}
		delAccount(ugCode);
	}

	/**
	 * Removes only the direct child ugs with their users, then the ug itself with its users;
	 * deeper levels are not walked. A blank reply returns before anything is deleted.
	 */
	public void delAutoDeptsAndMember(GuidMapper guidMapper, String ugCode)
			throws Exception {
		// 获取下级单位代码
		String gkXML = xmlTitle;
		gkXML += "<request type=\"ug\" subtype=\"getchildug\" msid=\"\">";
		gkXML += "<message sync=\"0\">";
		gkXML += "<ug";
		gkXML += " code=\"" + escapeXml(ugCode) + "\"";
		gkXML += " />";
		gkXML += "</message>";
		gkXML += "</request>";
		String responseXML = postGKERequest(gkXML);
		if (responseXML == null || responseXML.equals("")) {
			return;
		}
		try {
			Document doc = DocumentHelper.parseText(responseXML);
			List<Element> ugNodes = doc
					.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = (Element) nodeIt.next();
					String ugcode = ele.valueOf("@code");
					ele.valueOf("@sign");
					delDeptsAndMember(guidMapper, ugcode);
				}
			}
		} catch (DocumentException e) {
			log.error(e);
		}
		delDeptsAndMember(guidMapper, ugCode);
	}

	/**
	 * 遍历xmlUsers将用户删除
	 * 
	 * @param xmlUsers
	 * @throws Exception
	 */
	private void delAllMemByParse(GuidMapper guidMapper, String xmlUsers)
			throws Exception {
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(xmlUsers);
			List<Element> ugNodes = doc.selectNodes("//response/message/users/user");
			if (ugNodes == null || ugNodes.size() <= 0) {
				return;
			}
			Iterator nodeIt = ugNodes.iterator();
			while (nodeIt.hasNext()) {
				Element ele = (Element) nodeIt.next();
				String loginName = ele.valueOf("@account");
				delMember(guidMapper, loginName);
			}
		} catch (DocumentException e) {
			log.error("删除在GKE里人员解析时出错: ", e);
		}
	}

	/**
	 * 遍历机构，向下查找所有下级单位
	 * 
	 * @param accountId
	 * @param accountList
	 * @return
	 * @throws BusinessException
	 */
	public List<V3xOrgAccount> getChildAccount(Long accountId,
			List<V3xOrgAccount> accountList) throws BusinessException {

		// Recursively collects clones of every descendant account, each child followed by its own
		// descendants. With B under A and C under B, getChildAccount(A) gives [B, C]. Each level
		// scans the whole list again.
		List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
		for (V3xOrgAccount account : accountList) {
			if (accountId.equals(account.getSuperior())) {
				list.add(OrgHelper.cloneEntity(account));

				list.addAll(getChildAccount(account.getId(), accountList));
			}
		}
		return list;
	}

	/**
	 * Returns "1" when nothing is selected, and "0" after a full pass or when GkeAppTempCache
	 * reports a stop. Any exception is logged and rethrown as BusinessException. entityMap is
	 * reloaded first, so selection changes already saved in the mapper take effect.
	 */
	public String synchronStart(List<V3xOrgAccount> accountList,
			boolean isOverOrgDate, GuidMapper guidMapper) throws BusinessException {
		try {
			entityMap = getSeletedSynMap(guidMapper);
			if (entityMap != null && !entityMap.isEmpty()) {

				// 按照上下级关系遍历


				List<V3xOrgDepartment> deptList = null;
				List<V3xOrgEntity> memberList = null;
				for (V3xOrgAccount ent : accountList) {
					Long accountId = ent.getId();
					String accountName = ent.getName();
					boolean isDelete = false;
					// An unselected account is still synced when a descendant account or any of
					// its departments is selected, which keeps the chain above a selected entry on
					// the server; otherwise it is skipped.
					if (entityMap.get(accountId.toString()) == null) {

						// 将子项目的单位过滤
						List<V3xOrgAccount> tempAccountList = getChildAccount(
								accountId, accountList);
						isDelete = true;
						if (tempAccountList != null && tempAccountList.size() > 0) {
							for (V3xOrgAccount childAccount : tempAccountList) {
								if (entityMap.get(childAccount.getId()
										.toString()) == null) {
									continue;
								} else {
									log.warn("此单位下已经选择子单位，不进行过滤："
											+ accountName);
									isDelete = false;
									break;
								}

							}
						}

						deptList = orgManager.getAllDepartments(accountId);
						if (deptList != null && deptList.size() > 0) {
							for (V3xOrgEntity department : deptList) {
								if (entityMap.get(department.getId().toString()) == null) {
									continue;
								} else {
									log.warn("此单位下已经选择部门，不进行过滤："
											+ accountName);
									isDelete = false;
									break;
								}
							}
						}
						if (isDelete) {
							log.warn("已过滤单位：" + accountName);
							continue;
						}
					} else {
						log.debug("查询部门开始...");
						deptList = orgManager.getAllDepartments(accountId);
						log.debug("查询部门end...");
					}
					// The account is synced before its departments, so addDepartment can name it
					// as parent.
					synchronEntity(ent, isOverOrgDate, guidMapper);
					log.debug(ent.getName() + " 在A8里共有：" + deptList.size()
							+ " 个部门");
					// Sorting on path puts departments in lexical order; where a child's path
					// extends its parent's, the parent is synced first.
					if (deptList != null && deptList.size() > 1) {
						Collections.sort(deptList, new BeanComparator("path"));
					}
					for (V3xOrgEntity entityDept : deptList) {
						// The stop flag is checked before each department and each member, so a
						// stop request takes effect after the entity currently being sent.
						if (GkeAppTempCache.isStopGKESyn()) {
							return "0";
						}
						V3xOrgDepartment dept = (V3xOrgDepartment) entityDept;
						Long departmentId = dept.getId();
						// An unselected department is kept only when one of the child departments
						// returned by getChildDepartments is selected.
						if (entityMap.get(departmentId.toString()) == null) {
							isDelete = true;
							// 将子项目的部门过滤
							List<V3xOrgDepartment> tempChildDept = orgManager
									.getChildDepartments(departmentId, false);
							if (tempChildDept != null && tempChildDept.size() > 0) {
								for (V3xOrgDepartment childDepartment : tempChildDept) {
									if (entityMap.get(childDepartment.getId()
											.toString()) == null) {
										continue;
									} else {
										log.debug("此部门下已经选择子部门，不进行过滤："
												+ accountName);
										isDelete = false;
										break;
									}
								}
							}
							if (isDelete) {
								log.debug("已过滤部门：" + dept.getName());
								continue;
							}
						}
						synchronEntity(dept, isOverOrgDate, guidMapper);
						log.debug("查询部门下的人员开始...");
						// Members are fetched by orgDepartmentId, so each member is visited under
						// the department recorded on it.
						memberList = orgManager.getEntityList(
								V3xOrgMember.class.getSimpleName(),
								"orgDepartmentId", dept.getId(), accountId,
								false);
						log.debug("查询人员结束end...");
						log.debug(ent.getName() + " 在A8里的 " + dept.getName()
								+ " 部门下共有：" + memberList.size() + " 名人员");
						for (V3xOrgEntity mem : memberList) {
							if (GkeAppTempCache.isStopGKESyn()) {
								return "0";
							}
							synchronEntity(mem, isOverOrgDate, guidMapper);
						}
					}
				}
				return "0";
			} else {
				return "1";
			}
		} catch (Exception e) {
			log.error("同步出错", e);
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * When the member's department is missing on the server, it is looked up locally ("false" if
	 * it is gone). isSynDept, which may create it itself, is then checked, and addDepartment
	 * follows when it returns true. The addusertoug request with the "account|dept" code is sent
	 * in every case that reaches it.
	 */
	public String updateUserDept(V3xOrgMember member) throws Exception {
		Long deptId = member.getOrgDepartmentId();
		if (!getEntityById(deptId)) {
			V3xOrgDepartment department = orgManager.getDepartmentById(deptId);
			if (department == null) {
				return "false";
			}
			if (isSynDept(department)) {
				addDepartment(department);
			}
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"addusertoug\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug code=\"" + member.getOrgAccountId() + "|" + deptId
				+ "\"");
		sb.append(" />");
		sb.append("<user account=\"" + escapeXml(member.getLoginName()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * Produces one bean per listed ug, including the root, each marked ISSYNEDSTATE_HAS. A blank
	 * reply gives an empty list, while parse errors propagate.
	 */
	public List<GKESynedDateValueBean> getAllSynedEntity() throws Exception {

		List<GKESynedDateValueBean> list = new ArrayList<GKESynedDateValueBean>();
		String allUg = getallugs();
		if(!Strings.isNotBlank(allUg)){
			return list;
		}
		Document doc = DocumentHelper.parseText(allUg);
		List<Element> ugNodes = doc
				.selectNodes("//response/message/ugs/ug");
		if (ugNodes == null || ugNodes.size() <= 0) {
			return list;
		}
		Iterator nodeIt = ugNodes.iterator();
		while (nodeIt.hasNext()) {
			Element ele = (Element) nodeIt.next();
			String ugcode = ele.valueOf("@code");
			String name = ele.valueOf("@name");
			String ugType = ele.valueOf("@sign");
			list.add(new GKESynedDateValueBean(ugcode, name, ugType,
					GKESynedDateValueBean.ISSYNEDSTATE_HAS,0));
		}
		return list;
	}

	/**
	 * Builds the selection from the "before.account.gke" and "before.department.gke" mappings,
	 * keyed by id string. A null mapper or an empty account mapping returns an empty map, and in
	 * that case the departments are not read at all.
	 */
	public Map<String, String> getSeletedSynMap(GuidMapper guidMapper)
			throws Exception {
		Map<String, String> entityMap = new HashMap<String, String>();
		if (guidMapper == null) {
			return entityMap;
		}
		// 加载要同步的单位
		Map<Long, String> accontMap = guidMapper
				.getAll("before.account.gke");
		if (accontMap == null || accontMap.size() <= 0) {
			return entityMap;
		} else {
			Set<Long> keySet = accontMap.keySet();
			for (Long key : keySet) {
				entityMap.put(key.toString(), key.toString());
			}

			// 加载要同步的部门
			Map<Long, String> deptMap = guidMapper
					.getAll("before.department.gke");
			if (deptMap != null && deptMap.size() > 0) {
				Set<Long> detpKeySet = deptMap.keySet();
				for (Long key : detpKeySet) {
					entityMap.put(key.toString(), key.toString());
				}
			}

			return entityMap;
		}
	}

	public Map<String, String> getEntityMap() {
		return entityMap;
	}

	public void setEntityMap(Map<String, String> entityMap) {
		this.entityMap = entityMap;
	}

	/**
	 * entity is a simple class name. "V3xOrgAccount" reads all ugs and keeps those with sign 0;
	 * "V3xOrgDepartment" reads the account's child ugs and keeps those with sign 1. Each kept
	 * entry is marked SYNSTATE_HAS when its id has a non-blank value in the matching selection
	 * mapping. A server error is logged and gives an empty map.
	 */
	public Map<String, GKESynedDateValueBean> getAllSynedAccountOrDept(String entity,
			String accoutId) throws Exception {
		Map<String, GKESynedDateValueBean> synedMap = new HashMap<String, GKESynedDateValueBean>();
		String allUg = null;
		try {
			if(V3xOrgAccount.class.getSimpleName().equals(entity)){
				allUg = getallugs();
			}else if(V3xOrgDepartment.class.getSimpleName().equals(entity)){
				allUg = getChildUg(accoutId);
			}
		} catch (Exception e) {
			log.error("gke服务器有问题了",e);
		}
		if(!Strings.isNotBlank(allUg)){
			return synedMap;
		}
		Document doc = DocumentHelper.parseText(allUg);
		List<Element> ugNodes = doc
				.selectNodes("//response/message/ugs/ug");
		if (ugNodes == null || ugNodes.size() <= 0) {
			return synedMap;
		}
		Iterator nodeIt = ugNodes.iterator();
		while (nodeIt.hasNext()) {
			Element ele = (Element) nodeIt.next();
			String ugcode = ele.valueOf("@code");
			String name = ele.valueOf("@name");
			String ugType = ele.valueOf("@sign");
			String isSynList = GKESynedDateValueBean.SYNSTATE_NOT;
			try {
				if(ugcode.equals("0")){
					continue;
				}
				// 判断此单位或部门是否同步
				if(V3xOrgAccount.class.getSimpleName().equals(entity) && ugType.equals("0")){
					// NumberUtils.toLong yields 0 for a code that is not a number, so such a ug is
					// looked up under id 0; an error on one entry is logged and the loop moves on.
					String syned = guidMapper.getGuid(NumberUtils.toLong(ugcode),"before.account.gke");
					if(org.springframework.util.StringUtils.hasText(syned)){
						isSynList = GKESynedDateValueBean.SYNSTATE_HAS;
					}
					synedMap.put(ugcode,new GKESynedDateValueBean(ugcode,name, isSynList,GKESynedDateValueBean.ACCOUNT_TYPE,GKESynedDateValueBean.ISSYNEDSTATE_HAS));
				}else if(V3xOrgDepartment.class.getSimpleName().equals(entity) && ugType.equals("1")){
					String syned = guidMapper.getGuid(NumberUtils.toLong(ugcode),"before.department.gke");
					if(org.springframework.util.StringUtils.hasText(syned)){
						isSynList = GKESynedDateValueBean.SYNSTATE_HAS;
					}
					synedMap.put(ugcode,new GKESynedDateValueBean(ugcode,name, isSynList,GKESynedDateValueBean.DEPT_TYPE,GKESynedDateValueBean.ISSYNEDSTATE_HAS));
				}
			} catch (Exception e) {
				log.error(""+ugcode,e);
			}
		}
		return synedMap;
	}

	/**
	 * deptOld is sent as a bare ug code, unlike the "account|dept" form that updateUserDept sends.
	 */
	public String deleteUserFromDept(V3xOrgMember member,String deptOld) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"deluserfromug\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug code=\"" + escapeXml(deptOld) + "\"");
		sb.append(" />");
		sb.append("<user account=\"" + escapeXml(member.getLoginName()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	/**
	 * Returns the first department the server lists for the user. If only accounts appear, it
	 * returns the last of them with an "account" prefix, such as "account10". It returns "" when
	 * there is no reply, the result code is not "0", or no ugs are listed.
	 */
	public String getOldDeptId(V3xOrgMember member) throws Exception {
		String deptId = "";
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getuserugs\" msid=\"\">");
		sb.append("<message>");
		sb.append("<user account=\"" + escapeXml(member.getLoginName()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		String returnXml = postGKERequest(sb.toString());
		// ------------开始分析从gke传来的xml-------------
		if(!Strings.isNotBlank(returnXml)){
			return deptId;
		}
		Document doc = DocumentHelper.parseText(returnXml);
		Node result = doc.selectSingleNode("//response/result");
		if (!result.valueOf("@code").equals("0")) {
			return deptId;
		}
		List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
		if (ugNodes == null || ugNodes.size() <= 0) {
			return deptId;
		}
		Iterator nodeIt = ugNodes.iterator();
		while (nodeIt.hasNext()) {
			Element ele = (Element) nodeIt.next();
			String ugcode = ele.valueOf("@code");
			String ugType = ele.valueOf("@sign");
			if (ugType.equals("1")) {
				deptId = ugcode;
				break;
			} else if (ugType.equals("0")) {
				deptId = "account" + ugcode;
			}
		}
		return deptId;
	}

	/**
	 * Returns the raw reply listing every ug on the server, which several methods parse for code,
	 * name and sign.
	 */
	public String getallugs() throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getallugs\" msid=\"\">");
		sb.append("</request>");
		return postGKERequest(sb.toString());
	}

	/**
	 * A member whose department is not selected is deleted from the server, and false is returned.
	 * Otherwise the result is true when the department already exists there; if not, isSynDept
	 * decides and may create it, and a department missing locally gives false. This method uses
	 * the guidMapper field, not a parameter.
	 */
	public boolean isSynMember(Object member) throws Exception {
		boolean flag = true;
		V3xOrgMember orgMember = (V3xOrgMember) member;
		Long depId = orgMember.getOrgDepartmentId();
		if (entityMap.get(depId.toString()) == null) {
			delMember(guidMapper, orgMember.getLoginName());
			flag = false;
		} else {
			if (getEntityById(depId)) {
				return true;
			}
			V3xOrgDepartment department = orgManager.getDepartmentById(depId);
			if (department != null) {
				flag = isSynDept(department);
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * True only for a non-null reply whose status is "true"; used as an existence check before
	 * adding.
	 */
	private boolean getEntityById(Long id) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getuginfo\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug");
		sb.append(" code=\"" + id + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		String responseXML = postGKERequest(sb.toString());
		if (responseXML != null && getGKEResponse(responseXML).equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断部门下的父部门是否同步
	 * 
	 * @param department
	 * @return boolean
	 * @throws Exception
	 */
	public boolean isSynDept(V3xOrgDepartment department) throws Exception {
		// Returns true at once when the department already exists on the server. A top-level
		// department is added only when its account can be synced and is selected. A nested
		// department needs a selected parent: a parent missing on the server is synced recursively
		// first, then this department is added. With no resolvable parent, the department is hung
		// under its account when that account syncs. Each successful add is recorded with
		// saveDeptSynList, and failures are rethrown wrapped.
		boolean isDeptflag=true;
		try{
		if(getEntityById(department.getId())){
			return true;
		}// 判断部门是否同步到gke。
		boolean isSyn = true;
		if (department.getParentPath().equals("0")) {
			Long accountId = department.getOrgAccountId();
			isSyn = isSynAccount(accountId);
			if (!isSyn) {// 如果单位没有同步到gke接口，则不同步部门
				isDeptflag = false;
			}else if(entityMap.get(accountId.toString()) != null){
				if (addDepartment(department).equals("true")) {
					saveDeptSynList(department.getId());
				} else {
					isDeptflag = false;
				}
			}else{
				isDeptflag=false;
			}
		} else {
			V3xOrgEntity parentDept = OrgHelper.getParentUnit(department);
			if (parentDept != null) {
				Long parentDepartmentId = parentDept.getId();
				if(isEntityExist(parentDepartmentId.toString())) {
					if (!getEntityById(parentDepartmentId)) {
						V3xOrgDepartment parentDepartment = orgManager.getDepartmentById(parentDepartmentId);
						if (parentDepartment != null&&entityMap.get(parentDepartment.getId().toString())!=null) {
							isSynDept(parentDepartment);
							if(addDepartment(department).equals("true")){
								saveDeptSynList(department.getId());
							}else{
								isDeptflag = false;
							}
						} else {
							isDeptflag = false;
						}
					} else {
						if(addDepartment(department).equals("true")){
							saveDeptSynList(department.getId());
						}else{
							isDeptflag = false;
						}
					}
				} else {
					isDeptflag = false;
				}
			} else {
				// 取不到父部门时直接挂到单位下
				Long accountId = department.getOrgAccountId();
				isSyn = isSynAccount(accountId);
				if (isSyn) {
					if(addDepartment(department).equals("true")){
						saveDeptSynList(department.getId());
					}else{
						isDeptflag = false;
					}
				}
			}
		}
		}catch(Exception e){
			log.error("部门是否同步出错：",e);
			throw new Exception("部门是否同步出错：",e);
		}
		return isDeptflag;
	}

	/**
	 * 判断该账号单位是否同步
	 * 
	 * @param accountId
	 * @return boolean
	 * @throws Exception
	 */
	public boolean isSynAccount(Long accountId) throws Exception {
		// Returns true when the account already exists on the server; an account unknown locally
		// gives false. A root (the group, or an account whose superior is -1) is added directly,
		// and any other account first has its superior chain synced. With C under B under A and
		// none present, isSynAccount(C) adds A, then B, then C, recording each with saveSynList.
		boolean flag = true;
		if (!getEntityById(accountId)) {
			V3xOrgAccount account = orgManager
					.getAccountById(accountId);
			if(account == null){
				return false;
			}
			if(account.isGroup() || account.getSuperior() == -1) {
				if (addAccount(account).equals("true")) {
					saveSynList(accountId);
				} else {
					flag = false;
				}
			} else {
				if(account.getSuperior() != -1) {
					isSynAccount(account.getSuperior());
					if(addAccount(account).equals("true")){
						saveSynList(accountId);
					} else {
						flag = false;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Orders instances by indexSyn in ascending order; accountId plays no part in compareTo.
	 */
	class NoSynAccount implements Comparable<NoSynAccount> {

		int indexSyn;

		Long accountId;

		NoSynAccount() {
			indexSyn = indexSyn++;
		}

		public int compareTo(NoSynAccount o) {
			if ((this.indexSyn) > o.getIndexSyn()) {
				return 1;
			} else if (this.indexSyn < o.getIndexSyn()) {
				return -1;
			} else
				return 0;
		}

		public int getIndexSyn() {
			return indexSyn;
		}

		public void setIndexSyn(int indexSyn) {
			this.indexSyn = indexSyn;
		}

		public Long getAccountId() {
			return accountId;
		}

		public void setAccountId(Long accountId) {
			this.accountId = accountId;
		}
	}

	/**
	 * Returns the members holding the post, or null for a null argument; a non-null argument must
	 * be a V3xOrgPost.
	 */
	public List<V3xOrgMember> isSynPost(Object newPost) throws Exception {
		if (newPost == null) {
			return null;
		}
		V3xOrgPost post = (V3xOrgPost) newPost;
		List<V3xOrgMember> listMembers = orgManager.getMembersByPost(post.getId());
		return listMembers;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * Recursively clears an account: child departments are deleted with their users, child
	 * accounts recurse, and then the account is deleted and removed from the sync selection. Any
	 * failure, including a child code that Long.parseLong rejects, is logged and stops further
	 * work at that level.
	 */
	public void delAutoDelAccount(GuidMapper guidMapper,Long accountId)
			throws Exception {
		String depts = getChildUg(String.valueOf(accountId));
		if(Strings.isBlank(depts)){
			return;
		}
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(depts);
			List<Element> ugNodes = doc
					.selectNodes("//response/message/ugs/ug");
			if (ugNodes.size() > 0) {
				Iterator nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = (Element) nodeIt.next();
					String ugCode = ele.valueOf("@code");
					String ugType = ele.valueOf("@sign");
					if (ugType.equals("1")) {
						delDeptsAndMember(guidMapper, ugCode);
					}else{
						delAutoDelAccount(guidMapper,Long.parseLong(ugCode));
					}
				}
			}
			delAccount(String.valueOf(accountId));
			deleteAccountSynList(accountId);
		} catch (Exception e) {			
			log.error("删除GKE单位时出错: ", e);
		}
	}

	 /**
	  * Marks an account as selected in both places, the "before.account.gke" mapping with value
	  * "-1" and entityMap; a MapperException is rethrown wrapped.
	  */
	 public void saveSynList(Long accountId) throws MapperException{
		 try {
			guidMapper.map(accountId, "-1", "before.account.gke");
			String accountIdString = accountId.toString();
			if(entityMap.get(accountIdString)==null){//如果选择列表中没有此单位id,则保存
				entityMap.put(accountIdString, accountIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("添加单位时同步到保存列表出错",e);
		}
	 }
	 
	 /**
	  * Marks a department as selected in the "before.department.gke" mapping and in entityMap, the
	  * same way saveSynList does for accounts.
	  */
	 public void saveDeptSynList(Long deptId) throws MapperException{
		 try {
			guidMapper.map(deptId, "-1", "before.department.gke");
			String deptIdString = deptId.toString();
			if(entityMap.get(deptIdString)==null){//如果选择列表中没有此部门id,则保存
				entityMap.put(deptIdString, deptIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("添加部门时同步到保存列表出错",e);
		}
	 }
	 
	 /**
	  * 把单位从同步列表删除
	  * @param accountId
	  * @throws MapperException
	  */
	 private void deleteAccountSynList(Long accountId) throws MapperException{
		 try {
			// Undoes saveSynList by removing both the "-1" mapping and the map entry.
			guidMapper.remove(accountId, "-1", "before.account.gke");
			String accountIdString = accountId.toString();
			if(entityMap.get(accountIdString)!=null){//如果选择列表中有此单位id,则删除
				entityMap.remove(accountIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("把单位从同步列表删除",e);
		}
	 }
	 
	 /**
	  * 把部门从同步列表删除
	  * @param deptId
	  * @throws MapperException
	  */
	 private void deletedeptSynList(Long deptId) throws MapperException{
		 try {
			// Undoes saveDeptSynList by removing the department's "-1" mapping and its map entry.
			guidMapper.remove(deptId, "-1", "before.department.gke");
			String deptIdString = deptId.toString();
			if(entityMap.get(deptIdString)!=null){//如果选择列表中有此部门id,则删除
				entityMap.remove(deptIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("把部门从同步列表删除",e);
		}
	 }

	
	/**
	 * Reloads the selection from the mapper when entityMap is null, then adds the id if it is
	 * absent; only memory changes, and the mapper is not written.
	 */
	public void putSynListEntityMap(String entityId) throws Exception {
		if(entityMap==null){
			entityMap = getSeletedSynMap(guidMapper);
		}
		if(entityMap.get(entityId)==null){
			entityMap.put(entityId, entityId);
		}
	}

	/**
	 * Reloads the selection when entityMap is null, then drops the id from memory only.
	 */
	public void removeSynListEntityMap(String entityId) throws Exception {
		if(entityMap==null){
			entityMap = getSeletedSynMap(guidMapper);
		}
		if(entityMap.get(entityId)!=null){
			entityMap.remove(entityId);
		}
	}
	
	/**
	 * Tests membership in the in-memory selection, not existence on the server.
	 */
	public boolean isEntityExist(String entityId) throws Exception {
		if(entityMap==null){
			entityMap = getSeletedSynMap(guidMapper);
		}
		if(entityMap.get(entityId)!=null){
			return true;
		}
		return false;
	}

	/**
	 * Refuses to start while automatic sync is on or another manual run is active, returning a
	 * localized message. Any argument value other than "0" counts as true. The manual-run flag is
	 * set before the work and cleared on success and on any Throwable. A synchronStart result of
	 * "1" reports that nothing is selected; otherwise the elapsed time is reported.
	 */
	public String asynchronism(String isDelAllDate, String isOverOrgDate)
			throws Exception {
		if(gkeAutoSynTimer.isAutoSyn()){
			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME,
			"org.synchron.handafterauto");
		}
		if (GkeAppTempCache.isNowSynHandGKE()) {
			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME,
			"org.synchron.handsynding");
		}
		boolean isDelAllDate1 = !isDelAllDate.equals("0");
		boolean isOverOrgDate1 = !isOverOrgDate.equals("0");

		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		
		long endtime = 0;
		// An empty account list returns before the manual-run flag is set, so nothing needs
		// resetting.
		if (Strings.isEmpty(accountList)) {
			return ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
			"org.synchron.noneaccount");
		}
		log.info("GKE组织结构同步开始：本集团共有 "+accountList.size()+" 家单位");
		// 遍历单位表下的人员和部门
		try {
			GkeAppTempCache.setNowSynHandGKE(true);
			GkeAppTempCache.setStopGKESyn(false);
			long start = System.currentTimeMillis();
			if (isDelAllDate1) {
				delAllEntity(guidMapper);
			}
			String flag = "";
			// A stop requested during the wipe skips both the sync and the client notification.
			if(!GkeAppTempCache.isStopGKESyn()){
				accountList = this.orderByLen(accountList,null);
				flag = synchronStart(accountList, isOverOrgDate1, guidMapper);
				notifyAllGuest("GKE组织结构手工同步");
			}
			endtime = System.currentTimeMillis() - start;
			log.info("组织同步结束，用时："+endtime+"MS");
			GkeAppTempCache.setNowSynHandGKE(false);
			if (flag.equals("1")) {
				return ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
					"org.syn.alert.notsynlist");
			}
		} catch (Throwable ex) {
			GkeAppTempCache.setNowSynHandGKE(false);
			log.error("fail to synchron org !", ex);
			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME,
				"org.synchron.error",ex.getMessage());
		}
		return ResourceBundleUtil.getString(GKE_RESOURCE_NAME,
			"org.synchron.alert.completetime", GKEUtil.getInstance().showTime(
					endtime));
	}
	/**
	 * 先将上级单位和下级单位归类排序
	 * @param srcList
	 * @param newList
	 * @return
	 */
	public List<V3xOrgAccount> orderByLen(List<V3xOrgAccount> srcList,List<V3xOrgAccount> newList){
		Map<Long,V3xOrgAccount> mapAccount = new HashMap<Long,V3xOrgAccount>();
		if(newList==null){
			newList = new ArrayList<V3xOrgAccount>();
		}
		for (V3xOrgAccount account : srcList) {
			mapAccount.put(account.getId(),account);
		}
		for (V3xOrgAccount account : srcList) {
			addWithParents(account, mapAccount, newList);
		}
		return newList;
	}

	/**
	 * Adds the superior chain first, looking superiors up only among srcList. A superior that is
	 * not in the list is skipped and the account is added anyway, and the contains checks keep
	 * each account in the result only once.
	 */
	private void addWithParents(V3xOrgAccount account, Map<Long,V3xOrgAccount> mapAccount, List<V3xOrgAccount> newList){
		if(newList.contains(account)){
			return;
		}
		Long parentAccountId = account.getSuperior();
		if(parentAccountId != null && parentAccountId != -1){
			V3xOrgAccount parentAccount = mapAccount.get(parentAccountId);
			if(parentAccount != null && parentAccount != account){
				addWithParents(parentAccount, mapAccount, newList);
			}
		}
		if(!newList.contains(account)){
			newList.add(account);
		}
	}
}
