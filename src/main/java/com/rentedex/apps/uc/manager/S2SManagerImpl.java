package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.dao.S2SDao;
import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.RelatememberEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.apps.uc.util.Dom4jGetIQ;
import com.rentedex.apps.uc.util.Dom4jReadIQ;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.SendPacketWorker;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.apps.uc.util.UcPcErrorMessageSendTask;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.addressbook.domain.AddressBookSet;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

/**
 * Synchronises the organization, logins and messages with the UC server over the S2S link.
 * While a full synchronisation runs (the synchronisation switch is on) its packets are sent at
 * once and counted, and the packets of organization changes are kept to be sent again later;
 * otherwise each packet is queued for the {@link SendPacketWorker}. A packet that the UC server
 * does not take is kept as an {@link S2SLog} of its kind and sent again by
 * {@link #synchronousS2SLog()}.
 */
public class S2SManagerImpl implements S2SManager {
	private static final Log log = LogFactory.getLog(S2SManagerImpl.class);

	/** The kinds of synchronisation, kept as the type of an {@link S2SLog}. */
	static final int KIND_OTHER = 0;
	static final int KIND_UNIT = 1;
	static final int KIND_POST = 2;
	static final int KIND_MEMBER = 3;
	static final int KIND_LEVEL = 4;
	static final int KIND_PRINCIPAL = 5;
	static final int KIND_RELATEMEMBER = 6;
	static final int KIND_USERPOST = 7;
	static final int KIND_GROUP = 8;
	static final int KIND_ADDRESSBOOK = 9;
	static final int KIND_MESSAGE = 10;

	private S2SDao s2sDao;
	private S2SUtil s2sUtil;
	private OrgManager orgManager;
	private ConfigManager configManager;

	public void setS2sDao(S2SDao s2sDao) {
		this.s2sDao = s2sDao;
	}

	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/** Starts the thread that sends the queued packets. */
	public void init() {
		SendPacketWorker.getInstance().start();
	}

	public void destroy() {
		SendPacketWorker.getInstance().stop();
	}

	/** Sends the packet and waits for the UC server's answer; null when none came. */
	private Packet ask(IQ iq) {
		try {
			s2sUtil.sendPacket(iq);
			return s2sUtil.getPacket(iq.getID());
		} catch (Exception e) {
			log.warn("S2S发送失败: " + iq.getID(), e);
			return null;
		}
	}

	/** Sends the packet; true when the UC server took it. */
	private boolean send(IQ iq) {
		Packet answer = ask(iq);
		return answer != null && Dom4jReadIQ.readXml(answer.getElement());
	}

	/** The packets of a kind for the entities. */
	private List<IQ> packets(int kind, int type, List<?> entities) {
		switch (kind) {
		case KIND_UNIT:
			return Dom4jGetIQ.getAccountOrDepartmentListIQ(cast(entities, AccountOrDepartmentEntity.class));
		case KIND_POST:
			return Dom4jGetIQ.getPostListIQ(cast(entities, PostEntity.class));
		case KIND_MEMBER:
			return Dom4jGetIQ.getMemberListIQ(cast(entities, MemberEntity.class));
		case KIND_LEVEL:
			return Dom4jGetIQ.getLevelListIQ(cast(entities, LevelEntity.class));
		case KIND_PRINCIPAL:
			return Dom4jGetIQ.getPrincipalListIQ(cast(entities, PrincipalEntity.class));
		case KIND_RELATEMEMBER:
			return Dom4jGetIQ.getRelatememberByUpdateListIQ(cast(entities, RelatememberEntity.class));
		case KIND_USERPOST:
			return type == 3 ? Dom4jGetIQ.getUserPostListByDeleteIQ(cast(entities, UserPostEntity.class))
					: Dom4jGetIQ.getUserPostListIQ(cast(entities, UserPostEntity.class));
		case KIND_GROUP:
			return type == 3 ? Dom4jGetIQ.getGroupByCancelListIQ(cast(entities, GroupEntity.class))
					: Dom4jGetIQ.getGroupByUpdateListIQ(cast(entities, GroupEntity.class));
		case KIND_MESSAGE:
			return Dom4jGetIQ.getMessageIq(cast(entities, Message.class).toArray(new Message[entities.size()]));
		default:
			return new ArrayList<IQ>();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> cast(List<?> list, Class<T> type) {
		return (List<T>) list;
	}

	/**
	 * Hands on the packets of a kind: kept to be sent again (isSaveLog), sent at once and counted
	 * during a full synchronisation, or queued; a queued packet carries its entities, so that
	 * {@link #sendOnePacket} can send them one by one when the packet is refused.
	 */
	private void synchronous(int kind, int type, List<?> entities, boolean isSaveLog) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		List<IQ> iqs = packets(kind, type, entities);
		if (!isSaveLog && s2sUtil.getSynSwitch()) {
			s2sUtil.setSynCount(iqs.size());
			s2sUtil.setSynSuccess(0);
			s2sUtil.setSynError(0);
			s2sUtil.setSynAllCount(iqs.size());
		}
		for (int n = 0; n < iqs.size(); n++) {
			IQ iq = iqs.get(n);
			if (isSaveLog) {
				saveError(iq, kind);
			} else if (s2sUtil.getSynSwitch()) {
				if (s2sUtil.isStopSyn()) {
					return;
				}
				if (send(iq)) {
					s2sUtil.setSynSuccess(1);
				} else {
					saveError(iq, kind);
				}
			} else {
				int from = n * S2SConfig.iqCount;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("iq", iq);
				map.put("i", type);
				map.put("t", kind);
				map.put("type", 0);
				map.put("obj", new ArrayList<Object>(entities.subList(Math.min(from, entities.size()),
						Math.min(from + S2SConfig.iqCount, entities.size()))));
				SendPacketWorker.getInstance().addIQ(map);
			}
		}
	}

	public void deleteS2SLog(Long logid) throws BusinessException {
		s2sDao.delete(logid);
	}

	public void SynchronousLog(IQ synchronous, Long logId) throws BusinessException {
		if (send(synchronous)) {
			deleteS2SLog(logId);
		}
	}

	public void SynchronousAccountOrDepartment(List<AccountOrDepartmentEntity> list, int type, boolean isSaveLog)
			throws BusinessException {
		synchronous(KIND_UNIT, type, list, isSaveLog);
	}

	public void SynchronousPost(List<PostEntity> list, int type, boolean isSaveLog) throws BusinessException {
		synchronous(KIND_POST, type, list, isSaveLog);
	}

	public void SynchronousMember(List<MemberEntity> list, int type, boolean isSaveLog) throws BusinessException {
		synchronous(KIND_MEMBER, type, list, isSaveLog);
	}

	public void SynchronousLevel(List<LevelEntity> list, int type, boolean isSaveLog) throws BusinessException {
		synchronous(KIND_LEVEL, type, list, isSaveLog);
	}

	public void SynchronousPrincipal(List<PrincipalEntity> list, int type, boolean isSaveLog) throws BusinessException {
		synchronous(KIND_PRINCIPAL, type, list, isSaveLog);
	}

	public void SynchronousRelatemember(List<RelatememberEntity> list, int type, boolean isSaveLog)
			throws BusinessException {
		synchronous(KIND_RELATEMEMBER, type, list, isSaveLog);
	}

	public void SynchronousUserPost(List<UserPostEntity> list, int type, boolean isSaveLog) throws BusinessException {
		synchronous(KIND_USERPOST, type, list, isSaveLog);
	}

	public void SynchronousUserPostByCurr(List<UserPostEntity> list, int type, boolean isSaveLog) {
		synchronous(KIND_USERPOST, type, list, isSaveLog);
	}

	public void SynchronousGroup(List<GroupEntity> list, int type, boolean isSaveLog) throws BusinessException {
		synchronous(KIND_GROUP, type, list, isSaveLog);
	}

	public void SynchronousAccountAddressBookSet(AddressBookSet addressBookSet, int type, boolean isSaveLog) {
		IQ iq = Dom4jGetIQ.getAccountAddRessBookSetListIQ(addressBookSet, String.valueOf(type));
		if (isSaveLog || !send(iq)) {
			saveError(iq, KIND_ADDRESSBOOK);
		}
	}

	/**
	 * The member's posts: the main post (with the member's level), the second posts and the posts
	 * in other accounts.
	 */
	public List<UserPostEntity> getSynchronousUserPost(V3xOrgMember member) throws BusinessException {
		List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
		rels.add(post(member, member.getOrgDepartmentId(), member.getOrgPostId(), member.getOrgAccountId(),
				OrgConstants.MemberPostType.Main));
		if (member.getSecond_post() != null) {
			for (MemberPost p : member.getSecond_post()) {
				rels.add(post(member, p.getDepId(), p.getPostId(), member.getOrgAccountId(), OrgConstants.MemberPostType.Second));
			}
		}
		for (MemberPost p : orgManager.getMemberConcurrentPostsByAccountId(member.getId(), null)) {
			rels.add(post(member, p.getDepId(), p.getPostId(), p.getOrgAccountId(), OrgConstants.MemberPostType.Concurrent));
		}
		List<UserPostEntity> list = new ArrayList<UserPostEntity>();
		list.add(ToEntity.userPostToEntity(member.getId(), rels));
		return list;
	}

	private static V3xOrgRelationship post(V3xOrgMember member, Long depId, Long postId, Long accountId,
			OrgConstants.MemberPostType kind) {
		V3xOrgRelationship rel = new V3xOrgRelationship();
		rel.setSourceId(member.getId());
		rel.setObjectiveId(depId);
		rel.setBackupId(postId);
		rel.setExtend1(member.getOrgLevelId());
		rel.setExtend3(kind.name());
		rel.setOrgAccountId(accountId);
		rel.setCreateTime(member.getCreateTime());
		return rel;
	}

	public S2SLog getS2SLog(Long id) {
		return s2sDao.findS2SLogById(id);
	}

	public List<S2SLog> getS2SLogAll() {
		return s2sDao.findS2SLogAll();
	}

	/** The time of the last synchronisation the UC server holds; null when it does not answer. */
	public String getS2STime() throws Exception {
		Packet answer = ask(Dom4jGetIQ.getS2STime());
		if (answer == null || !Dom4jReadIQ.readXml(answer.getElement())) {
			return null;
		}
		return Dom4jReadIQ.readS2STimePacket(answer);
	}

	public void setS2STime(String s2sTime) {
		send(Dom4jGetIQ.setS2STime(s2sTime));
	}

	public void cleanSynTime() {
		setS2STime("");
	}

	/** Keeps the time of the full synchronisation that has ended (setting uc_switch/uc_syn_time). */
	public void setSynTime() {
		String now = Datetimes.formatDatetime(new Date());
		ConfigItem item = configManager.getConfigItem("uc_switch", "uc_syn_time");
		if (item == null) {
			configManager.addConfigItem("uc_switch", "uc_syn_time", now);
		} else {
			item.setConfigValue(now);
			configManager.updateConfigItem(item);
		}
	}

	/**
	 * The full synchronisation: this server's type and address, then units, posts, levels,
	 * members (logins, members, posts) and groups.
	 */
	public void synchronous(String synType) throws Exception {
		setSeverIpOrPort(synType);
		String[] kinds = { "unit", "post", "level", "member", "group" };
		for (int i = 0; i < kinds.length && !s2sUtil.isStopSyn(); i++) {
			synAppType(kinds[i]);
			s2sUtil.setStatus(String.valueOf(15 + (i + 1) * 15));
		}
	}

	/** Sends this server's type (group or account edition) and its address and web port. */
	public void setSeverIpOrPort(String synType) {
		String host = S2SConfig.queryItem("a8_s2s_host");
		if (!send(Dom4jGetIQ.getIsGroup(host, synType))) {
			log.warn("UC未接收服务器类型与地址");
		}
	}

	/** The full synchronisation of one kind: "unit", "post", "level", "member" or "group". */
	public void synAppType(String synType) {
		try {
			List<V3xOrgAccount> accounts = accounts();
			if ("unit".equals(synType)) {
				List<AccountOrDepartmentEntity> list = new ArrayList<AccountOrDepartmentEntity>();
				for (V3xOrgAccount account : accounts) {
					list.add(ToEntity.accountToEntity(account));
					for (V3xOrgDepartment dept : orgManager.getAllDepartments(account.getId(), false, true)) {
						list.add(ToEntity.departmentToEntity(dept));
					}
				}
				SynchronousAccountOrDepartment(list, 1, false);
			} else if ("post".equals(synType)) {
				List<PostEntity> list = new ArrayList<PostEntity>();
				for (V3xOrgAccount account : accounts) {
					for (V3xOrgPost post : orgManager.getAllPosts(account.getId(), false, true)) {
						list.add(ToEntity.postToEntity(post));
					}
				}
				SynchronousPost(list, 1, false);
			} else if ("level".equals(synType)) {
				List<LevelEntity> list = new ArrayList<LevelEntity>();
				for (V3xOrgAccount account : accounts) {
					for (V3xOrgLevel level : orgManager.getAllLevels(account.getId(), false, true)) {
						list.add(ToEntity.levelToEntity(level));
					}
				}
				SynchronousLevel(list, 1, false);
			} else if ("member".equals(synType)) {
				List<PrincipalEntity> principals = new ArrayList<PrincipalEntity>();
				List<MemberEntity> members = new ArrayList<MemberEntity>();
				List<UserPostEntity> posts = new ArrayList<UserPostEntity>();
				for (V3xOrgAccount account : accounts) {
					for (V3xOrgMember member : orgManager.getAllMembers(account.getId(), false, true)) {
						if (member.getIsAdmin()) {
							continue;
						}
						principals.add(ToEntity.principalToEntity(member));
						members.add(ToEntity.memberToEntity(member));
						posts.addAll(getSynchronousUserPost(member));
					}
				}
				SynchronousPrincipal(principals, 1, false);
				SynchronousMember(members, 1, false);
				SynchronousUserPost(posts, 1, false);
			} else if ("group".equals(synType)) {
				List<GroupEntity> list = new ArrayList<GroupEntity>();
				for (V3xOrgAccount account : accounts) {
					for (V3xOrgTeam team : orgManager.getAllTeams(account.getId(), false, false)) {
						if (team.getType() == 1) {
							continue;
						}
						List<Long> ids = new ArrayList<Long>();
						for (V3xOrgMember member : orgManager.getTeamMember(team.getId())) {
							ids.add(member.getId());
						}
						list.add(ToEntity.groupEntity(team, ids));
					}
				}
				SynchronousGroup(list, 1, false);
			}
		} catch (Exception e) {
			log.error("S2S同步" + synType + "异常", e);
		}
	}

	/** The root account (the group) and every account under it. */
	private List<V3xOrgAccount> accounts() throws BusinessException {
		List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
		V3xOrgAccount group = orgManager.getRootAccount();
		if (group != null) {
			accounts.add(group);
			accounts.addAll(orgManager.getChildAccount(group.getId(), true));
		}
		return accounts;
	}

	/** Sends the packets kept to be sent again, oldest first; those taken are deleted. */
	public void synchronousS2SLog() throws Exception {
		List<S2SLog> logs = s2sDao.findS2SLogAll();
		if (!logs.isEmpty()) {
			new UcPcErrorMessageSendTask(logs).run();
		}
	}

	/** Logs the member in at the UC server; the answer's jid, token, address and state. */
	public Map<String, String> synchronousUserLogin(String userId, String optype) throws Exception {
		Packet answer = ask(Dom4jGetIQ.getUserLoginInfo(userId, optype));
		if (answer == null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("state", "-1");
			return map;
		}
		return Dom4jReadIQ.readUserLoginPacket(answer, optype);
	}

	public void synchronousUserLoginOnly(String userId, String optype) throws Exception {
		send(Dom4jGetIQ.setUserLogin(userId, optype));
	}

	public void synchronousUserLogoff(String userId) throws Exception {
		send(Dom4jGetIQ.setUserLogoff(userId));
	}

	public boolean synchronousClean() throws Exception {
		return send(Dom4jGetIQ.getClean());
	}

	public boolean synchronousGroupClean() throws Exception {
		return send(Dom4jGetIQ.getGroupClean());
	}

	public boolean cleanSynLog() throws Exception {
		s2sDao.deleteAll();
		return true;
	}

	/**
	 * Sends the entities of a refused packet one packet each; one still refused is kept to be
	 * sent again.
	 */
	public void sendOnePacket(int synType, int num, Object obj, int count) {
		if (!(obj instanceof List)) {
			return;
		}
		for (Object entity : (List<?>) obj) {
			for (IQ iq : packets(num, synType, Collections.singletonList(entity))) {
				if (send(iq)) {
					s2sUtil.setSynSuccess(1);
				} else {
					saveError(iq, num);
				}
			}
		}
	}

	/** Opens the S2S link again; the connection flag tells whether it is up. */
	public void Reconnect() throws Exception {
		S2SConfig.resetS2SConnection();
		s2sUtil.setConn(com.rentedex.s2s.SendPacket.isConnected() ? "1" : "0");
	}

	public void saveError(IQ me, int errorType) {
		S2SLog s2sLog = new S2SLog();
		s2sLog.setIdIfNew();
		s2sLog.setData(me.toXML());
		s2sLog.setType(String.valueOf(errorType));
		s2sLog.setTime(new Date());
		s2sDao.addS2SLog(s2sLog);
		s2sUtil.setSynError(1);
	}

	public void SynchronousMessage(Message[] redMessages) throws BusinessException {
		if (redMessages == null || redMessages.length == 0) {
			return;
		}
		List<IQ> iqs = Dom4jGetIQ.getMessageIq(redMessages);
		for (int n = 0; n < iqs.size(); n++) {
			IQ iq = iqs.get(n);
			int from = n * S2SConfig.iqCount;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("iq", iq);
			map.put("t", KIND_MESSAGE);
			map.put("obj", new ArrayList<Object>(Arrays.asList(redMessages).subList(Math.min(from, redMessages.length),
					Math.min(from + S2SConfig.iqCount, redMessages.length))));
			SendPacketWorker.getInstance().addIQ(map);
		}
	}

	public void SynchronousUpdateMessageState(String messageId, String sender, String receiver) {
		send(Dom4jGetIQ.getUpdateMessageIq(receiver, messageId, sender));
	}

	public void sendRestUserInfo(String restUser, String restUserPassword) {
		IQ iq = Dom4jGetIQ.setRestUserInfo(restUser, restUserPassword);
		if (!send(iq)) {
			saveError(iq, KIND_OTHER);
		}
	}
}
