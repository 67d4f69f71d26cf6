/*
 * Manages meeting approval-permission records (MtAppPerm) by deleting them by id or by meeting,
 * querying them through Hibernate criteria or the DAO, and stamping the approval date on save and
 * reply. Records returned by findAll and findByProperty get member and account names filled in
 * through the org manager and meeting utils, which needs a current user from CurrentUser. Two
 * helper families walk a member's records by feedbackFlag and count or collect that member's
 * meeting affairs for each record. findAppByAppPerm merges a user's own records with copies of
 * records belonging to users they act as agent for.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.MeetingException;
import com.rentedex.v3x.meeting.dao.MtAppMeetingDao;
import com.rentedex.v3x.meeting.dao.MtAppPermDao;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.util.CommonTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class MtAppPermManagerImpl extends BaseMeetingManager implements MtAppPermManager {

	private static final Log LOGGER = LogFactory.getLog(MtAppPermManagerImpl.class);

	private MtAppPermDao mtAppPermDao;

	private MtAppMeetingDao mtAppMeetingDao;

	private AffairManager affairManager;

	private OrgManager orgManager;

	public void setMtAppMeetingDao(MtAppMeetingDao mtAppMeetingDao) {
		this.mtAppMeetingDao = mtAppMeetingDao;
	}

	public void setMtAppPermDao(MtAppPermDao mtAppPermDao) {
		this.mtAppPermDao = mtAppPermDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	@Override
	public void delete(Long id) throws BusinessException {
		this.mtAppPermDao.delete(id);
	}

	@Override
	public void deletes(List<Long> ids) throws BusinessException {
		for (Long id : ids) {
			this.delete(id);
		}
	}

	@Override
	public void deleteByMeetingId(Long meetingId) {
		// Removes every record whose meetingId equals the given id, with the filter passed as
		// property/value pairs.
		mtAppPermDao.delete(new Object[][] { { "meetingId", meetingId } });
	}

	@Override
	public void deleteByMeetingId(Long[] meetingIds) {
		// A null or empty array deletes nothing.
		if (meetingIds == null || meetingIds.length == 0)
			return;
		for (int i = 0; i < meetingIds.length; i++) {
			deleteByMeetingId(meetingIds[i]);
		}
	}

	@Override
	public void deleteByMeetingId(Long meetingId, List<Long> reducedConferees) {
		mtAppPermDao.deleteCanceledRecords(meetingId, reducedConferees);
	}

	private void initList(List<MtAppPerm> list) {
		for (MtAppPerm template : list) {
			initTemplate(template);
		}
	}

	/**
	 * 初始化对象，注入人员名称及所在单位名称
	 */
	private void initTemplate(MtAppPerm template) {
		User user = CurrentUser.get();
		Long loginAccountId = user.getLoginAccount();
		Long userAccountId = null;
		V3xOrgMember member = null;
		try {
			// A lookup failure is only logged and leaves member null, so this record keeps no
			// names and the rest of the list is still processed.
			member = orgManager.getMemberById(template.getUserId());
		} catch (BusinessException e1) {
			LOGGER.error("获取人员失败", e1);
		}
		// Missing or deleted members get neither a user name nor an account name.
		if (member != null && !member.getIsDeleted()) {
			userAccountId = member.getOrgAccountId();
			template.setUserName(getMeetingUtils().getMemberNameByUserId(template.getUserId()));
			// 非当前人员所在的单位 需要查询该人员所在的单位
			if (loginAccountId.intValue() != userAccountId.intValue()) {
				template.setUserAccountName(getMeetingUtils().getMemberAccountNameByUserId(template.getUserId()));
			}
		}
	}

	/**
	 *  查找所有对象
	 */
	@Override
	public List<MtAppPerm> findAll() {

		DetachedCriteria dc = DetachedCriteria.forClass(MtAppPerm.class);

		List<MtAppPerm> list = (List<MtAppPerm>) mtAppPermDao.getHibernateTemplate().findByCriteria(dc);
		// 注入人员信息
		initList(list);
		return list;
	}

	@Override
	public List<MtAppPerm> findByProperty(String property, Object value) {
		List<MtAppPerm> list = findByPropertyNoInit(property, value);
		// 注入人员信息
		initList(list);
		return list;
	}

	@Override
	public List<MtAppPerm> findByPropertyNoInit(String property, Object value) {
		DetachedCriteria dc = DetachedCriteria.forClass(MtAppPerm.class);
		// Records with agreeFlag 0 are always left out, whatever the property filter is.
		dc.add(Restrictions.ne("agreeFlag", 0));// 状态为草稿撤销的信息不显示
		// String values match anywhere in the property, so "abc" matches "xabcx"; other values
		// must be equal. Results are ordered by approveDate, oldest first.
		if (value instanceof String) {
			dc.add(Restrictions.like(property, (String) value, MatchMode.ANYWHERE));
		} else {
			dc.add(Restrictions.eq(property, value));
		}

		List<MtAppPerm> list = (List<MtAppPerm>) mtAppPermDao.getHibernateTemplate()
				.findByCriteria(dc.addOrder(Order.asc("approveDate")));
		return list;
	}

	@Override
	public MtAppPerm getById(Long id) {
		// Only the user name is filled in here; the account name stays unset.
		MtAppPerm template = mtAppPermDao.get(id);
		// 获取人员名称
		template.setUserName(getMeetingUtils().getMemberNameByUserId(template.getUserId()));
		return template;
	}

	@Override
	public boolean save(MtAppPerm mtAppPerm) throws MeetingException {
		// New records get an id before saving; in both branches the approval date is reset to now,
		// and the method always returns true.
		if (mtAppPerm.isNew()) {
			mtAppPerm.setIdIfNew();
			mtAppPerm.setApproveDate(new Date());
			mtAppPermDao.save(mtAppPerm);
		} else {
			mtAppPerm.setApproveDate(new Date());
			mtAppPermDao.update(mtAppPerm);
		}
		return true;
	}

	@Override
	public void reply(long meetingId, Long uid, String opinion, int attitude) throws BusinessException {
		DetachedCriteria criteria = DetachedCriteria.forClass(MtAppPerm.class);
		criteria.add(Expression.eq("meetingId", meetingId));
		criteria.add(Expression.eq("userId", uid));
		// Expects one record for the meeting/user pair; the opinion and attitude then overwrite
		// its suggestion and agreeFlag.
		MtAppPerm reply = (MtAppPerm) mtAppPermDao.executeUniqueCriteria(criteria);
		reply.setSuggestion(opinion);
		reply.setAgreeFlag(attitude);
		// 审批时间
		reply.setApproveDate(new Date());
		mtAppPermDao.update(reply);
	}

	@Override
	public List<MtAppPerm> findByMeetingIdAndUserId(Long meetingId, Long userId) {
		return findByMeetingIdAndUserId(meetingId, userId, Constants.ReplyType.all);
	}

	public List<MtAppPerm> findByMeetingIdAndUserId(Long meetingId, Long userId, Constants.ReplyType replyType) {
		return this.mtAppPermDao.findByMeetingIdAndUserId(meetingId, userId, replyType);
	}

	@Override
	public List<MtAppPerm> findCurrentApprovers(Long meetingId, MtMeetingApp meetingApp) {
		// The approver count is the number of comma-separated entries in the approves string, so
		// "a,b,c" passes 3 to the DAO.
		int num = meetingApp.getApproves().split(",").length;
		List<MtAppPerm> list = mtAppPermDao.getCurrentApproves(meetingId, num);
		return list;
	}

	@Override
	public int getReplyTypeMtNum(Long memberId, int... type) {
		int num = 0;
		for (int i = 0; i < type.length; i++) {
			num += getReplayTypeMtNum(memberId, type[i]);
		}
		return num;
	}

	private int getReplayTypeMtNum(Long memberId, int type) {
		// The flag -100 always contributes 0 and runs no query.
		if (type != -100) {
			DetachedCriteria dc = DetachedCriteria.forClass(MtAppPerm.class);
			dc.add(Restrictions.eq("userId", memberId));
			dc.add(Restrictions.eq("feedbackFlag", type));
			List<MtAppPerm> list = (List<MtAppPerm>) mtAppPermDao.getHibernateTemplate().findByCriteria(dc);
			int num = 0;
			try {
				for (MtAppPerm re : list) {
					// Counts the member's affairs for each matching meeting rather than the
					// records themselves; a BusinessException ends the loop and returns the
					// partial sum.
					List<CtpAffair> al = affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting,
							re.getMeetingId(), memberId);
					num += (al == null ? 0 : al.size());
				}
			} catch (BusinessException e) {
				LOGGER.error("", e);
			}
			return num;
		}
		return 0;
	}

	public List<CtpAffair> getAffairBySearchType(Long memberId, Integer searchType) {
		List<CtpAffair> l = new ArrayList<CtpAffair>();
		// -1 gathers flags 1 and -1 (-100 adds nothing), 1 gathers flag 1, and 2 gathers flag -1;
		// any other value returns an empty list.
		switch (searchType) {
		case -1:
			l = getListAffair(memberId, 1, -1, -100);
			break;
		case 1:
			l = getListAffair(memberId, 1);
			break;
		case 2:
			l = getListAffair(memberId, -1, -100);
			break;
		}
		return l;
	}

	private List<CtpAffair> getListAffair(Long memberId, int... type) {
		List<CtpAffair> l = new ArrayList<CtpAffair>();
		for (int i = 0; i < type.length; i++) {
			// Lists are concatenated in flag order without removing duplicates.
			l.addAll(getListAffair(memberId, type[i]));
		}
		return l;
	}

	private List<CtpAffair> getListAffair(Long memberId, int type) {
		List<CtpAffair> all = new ArrayList<CtpAffair>();
		if (type != -100) {
			DetachedCriteria dc = DetachedCriteria.forClass(MtAppPerm.class);
			dc.add(Restrictions.eq("userId", memberId));
			dc.add(Restrictions.eq("feedbackFlag", type));
			List<MtAppPerm> list = (List<MtAppPerm>) mtAppPermDao.getHibernateTemplate().findByCriteria(dc);
			try {
				// If an affair lookup fails, the affairs gathered before the failure are still
				// returned.
				for (MtAppPerm re : list) {
					all.addAll(affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting,
							re.getMeetingId(), memberId));
				}
			} catch (BusinessException e) {
				LOGGER.error("", e);
			}
			return all;
		}
		List<CtpAffair> newAll = new ArrayList<CtpAffair>();
		return newAll;
	}

	@Override
	public List<MtAppPerm> findAppPermByMeetingId(Long meetingId){
		// Unlike findByPropertyNoInit, this applies no agreeFlag filter and fills in no names.
		List<MtAppPerm> permList = this.mtAppPermDao.find("from MtAppPerm perm where perm.meetingId=?", new Object[]{meetingId});
		return permList;
	}
	
	
	/**
	 * Returns null for null or empty input, so callers must handle a null result.
	 */
	private List<MtAppPerm> convertMeetings4Agent(List<MtAppPerm> meetings, Long currentUserId, AgentModel agent) {
		List<MtAppPerm> result = null;
		if (CollectionUtils.isNotEmpty(meetings)) {
			result = new ArrayList<MtAppPerm>();
			// True when the current user is the person being represented; their copies then get no
			// proxyId, while an agent's copies point at the represented user.
			boolean isAgentTo = agent.getAgentToId().equals(currentUserId);
			for (MtAppPerm mt : meetings) {
				try {
					// Works on a clone with the id copied over, so the records passed in are left
					// unchanged; a record that cannot be cloned is logged and dropped.
					MtAppPerm m = (MtAppPerm) mt.clone();
					m.setId(mt.getId());
					// A record is marked as proxy only when its meeting app's update date lies
					// within the agent's start and end dates, both inclusive.
					if ((mt.getMtMeetingApp() != null) && 
							(mt.getMtMeetingApp().getUpdateDate() != null) && 
							(agent.getStartDate().compareTo(mt.getMtMeetingApp().getUpdateDate()) <= 0) && 
							(agent.getEndDate().compareTo(mt.getMtMeetingApp().getUpdateDate()) >= 0)) {
						m.setProxy(true);
						m.setProxyId(isAgentTo ? null : agent.getAgentToId());
					}
					result.add(m);
				} catch (CloneNotSupportedException e) {
					LOGGER.error("克隆会议出现异常：", e);
				}
			}
		}
		return result;
	} 

	//根据权限去查询会议列表
	//状态,查询条件
	@Override
	public List<MtAppPerm> findAppByAppPerm(int status,HashMap<String,Object> condition) throws BusinessException{
		Long userId =(Long)condition.get("userId");
		// The condition map is modified in place and, after the loop, holds the values of the last
		// matching agent.
		condition.put("memberId", userId);
		List<MtAppPerm> self_meetings = mtAppMeetingDao.findMtAppPermList(status, condition);
		List<AgentModel> agentModels = Constants.getMeetingAgents();
		if (CollectionUtils.isNotEmpty(agentModels)) {
			for (AgentModel agent : agentModels) {
				if (agent != null) {
					if (agent.getAgentId().equals(userId)) { // 当前用户为代理人
						// The same query is run again for the represented user, with the agent
						// model added to the condition.
						condition.put("agentModel", agent);
						condition.put("memberId", agent.getAgentToId());
						List<MtAppPerm> agent_meetings = mtAppMeetingDao
								.findMtAppPermList(status, condition);
						agent_meetings = this.convertMeetings4Agent(
								agent_meetings, userId, agent);
						// The converted agent records are appended to the user's own list.
						CommonTools.addAllIgnoreEmpty(self_meetings,
								agent_meetings);
					} else if (agent.getAgentToId().equals(userId)) {
						// 当前用户为被代理人
						self_meetings = this.convertMeetings4Agent(
								self_meetings, userId, agent);
					}
				} else {
					LOGGER.warn(new StringBuilder("用户[id=")
							.append(userId)
							.append("]代理对象集合中存在无效元素！").toString());
				}
			}
			// Sorting uses MtAppPerm's natural order and happens only when agent models exist.
			if (self_meetings != null) {
				Collections.sort(self_meetings);
			}
		}
		return self_meetings;
	}
	//删除
	@Override
	public void updateDelflag(String[] ids){
		// The update for the given ids is done entirely by the DAO.
		mtAppPermDao.updateDelflag(ids);
	}
}
