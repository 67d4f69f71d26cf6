/*
 * Rebuilds per-member inquiry affair records from survey publication scopes, vote records and
 * discussion records, as a one-time upgrade. initialize checks a config item used as a done marker
 * and clears existing affairs. It then groups scopes, votes and discussions by survey id. For each
 * published survey it expands the scopes into members, splits them into those who voted or
 * discussed and those who did not, and turns each into a done or pending affair through
 * toInquiryAffair. All affairs are saved in one call, and only then is the marker written so later
 * runs skip.
 */
package com.rentedex.v3x.inquiry;

import com.rentedex.apps.inquiry.constants.InquiryConstants;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.inquiry.dao.InquiryDao;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquiryVotedefinite;
import com.rentedex.v3x.inquiry.manager.InquiryAffairManager;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.vo.InquiryVoteVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InquiryInitializer extends AbstractSystemInitializer {

	private static final Log log = LogFactory.getLog(InquiryInitializer.class);
	
	public InquiryInitializer() {
	}

	/**
	 * 升级调查
	 */
	public void initialize() {
		log.info("升级调查事项《inquiry_scope,inquiry_votedefinite,inquiry_surveydiscuss --> inquiry_affair》......开始");
		
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		InquiryManager inquiryManager = (InquiryManager) AppContext.getBean("inquiryManager");
		InquiryAffairManager inquiryAffairManager = (InquiryAffairManager) AppContext.getBean("inquiryAffairManager");
		InquiryDao inquiryDao = (InquiryDao) AppContext.getBean("inquiryDao");
		
		try {
			// The mere presence of this category/item pair marks the upgrade as finished; its
			// value is never read.
			ConfigItem item = configManager.getConfigItem("inquiry_upgrade", "upgrade_second");
			if (item != null) {
				log.info("已经升级过调查事项,跳过！");
				return;
			}
			// This runs before the rebuild and before the marker is written, so if a later step
			// throws, the marker stays absent and the next run calls this again.
			inquiryAffairManager.deleteAffairs();   
			
			//调查范围
			Map<Long, List<InquiryScope>> allInquiryScopeMap = new HashMap<Long, List<InquiryScope>>();
			// Scope rows are filed under their survey id so each survey in the main loop finds its
			// rows with one map lookup instead of rescanning the full list; votes and discussions
			// below are grouped the same way.
			List<InquiryScope> allInquiryScope = inquiryDao.findAllInquiryScope();
			if (Strings.isNotEmpty(allInquiryScope)) {
				for (InquiryScope inquiryScope : allInquiryScope) {
					Strings.addToMap(allInquiryScopeMap, inquiryScope.getSurveybasicId(), inquiryScope);
				}
			}
			//投票记录
			Map<Long, List<InquiryVotedefinite>> allInquiryVoteMap = new HashMap<Long, List<InquiryVotedefinite>>();
			List<InquiryVotedefinite> allInquiryVote = inquiryDao.findAllInquiryVote();
			if (Strings.isNotEmpty(allInquiryVote)) {
				for (InquiryVotedefinite inquiryVotedefinite : allInquiryVote) {
					Strings.addToMap(allInquiryVoteMap, inquiryVotedefinite.getSurveybasicId(), inquiryVotedefinite);
				}
			}
			//评论记录
			Map<Long, List<InquirySurveydiscuss>> allInquiryDiscussMap = new HashMap<Long, List<InquirySurveydiscuss>>();
			List<InquirySurveydiscuss> allInquiryDiscuss = inquiryDao.findAllInquiryDiscuss();
			if (Strings.isNotEmpty(allInquiryDiscuss)) {
				for (InquirySurveydiscuss inquirySurveydiscuss : allInquiryDiscuss) {
					Strings.addToMap(allInquiryDiscussMap, inquirySurveydiscuss.getSurveybasicId(), inquirySurveydiscuss);
				}
			}
			// Caches member lists across all surveys under a "scopeDesc|scopeId" key, so a scope
			// shared by many surveys is resolved through orgManager only once.
			Map<String, List<V3xOrgMember>> typeMembersMap = new HashMap<String, List<V3xOrgMember>>();
			List<InquiryAffair> inquiryAffairs = new ArrayList<InquiryAffair>();  
			List<InquirySurveybasic> allInquiryBasic = inquiryDao.findAllInquiryBasic();
			log.info("共" + (allInquiryBasic != null ? allInquiryBasic.size() : 0) + "条调查");
			log.info("共" + (allInquiryScope != null ? allInquiryScope.size() : 0) + "条发布范围");
			log.info("共" + (allInquiryVote != null ? allInquiryVote.size() : 0) + "条投票记录");
			log.info("共" + (allInquiryDiscuss != null ? allInquiryDiscuss.size() : 0) + "条评论记录");
			// The estimate assumes about half a second per survey, using integer division: 600
			// surveys print 300, and 5 surveys print 2.
			log.info("大概耗时" + (allInquiryBasic != null ? allInquiryBasic.size() / 2 : 0) + "秒,切勿关闭！"); 
			int i = 0;
			for (InquirySurveybasic inquirySurveybasic : allInquiryBasic) {
				// 草稿、未审核、审核未通过、审核通过未发送的调查不产生事项
				if (inquirySurveybasic.getCensor().intValue() != InquirySurveybasic.CENSOR_DRAUGHT.intValue()
						&& inquirySurveybasic.getCensor().intValue() != InquirySurveybasic.CENSOR_NO.intValue()
						&& inquirySurveybasic.getCensor().intValue() != InquirySurveybasic.CENSOR_NO_PASS.intValue()
						&& inquirySurveybasic.getCensor().intValue() != InquirySurveybasic.CENSOR_PASS_NO_SEND.intValue()) {
					// 如果过期,转为已关闭状态
					if (inquirySurveybasic.getCloseDate() != null && inquirySurveybasic.getCloseDate().getTime() < new Timestamp(System.currentTimeMillis()).getTime() && 
							inquirySurveybasic.getCensor().intValue() == InquirySurveybasic.CENSOR_PASS.intValue()) {
						// A published survey whose close date has passed is switched to closed and
						// saved here, before the flag is chosen below, so its affairs get the
						// delete flag; e.g. censor PASS with yesterday's close date becomes CLOSE
						// and then AFFAIR_FLAG_DELETE.
						inquirySurveybasic.setCensor(InquirySurveybasic.CENSOR_CLOSE);
						inquiryManager.updateSurveyBasic(inquirySurveybasic);
					}
					// Each lookup is null when the survey has no rows of that kind.
					List<InquiryScope> inquiryScopeList = allInquiryScopeMap.get(inquirySurveybasic.getId());
					List<InquiryVotedefinite> inquiryVotedefiniteList = allInquiryVoteMap.get(inquirySurveybasic.getId());
					List<InquirySurveydiscuss> inquirySurveydiscussList = allInquiryDiscussMap.get(inquirySurveybasic.getId());
					// Duplicates are merged by InquiryVoteVO's equals and hashCode, which decide
					// whether a member reached through two scopes, or one who both voted and
					// discussed, yields one affair or two.
					Set<InquiryVoteVO> allMembers = new HashSet<InquiryVoteVO>();
					Set<InquiryVoteVO> voteMembers = new HashSet<InquiryVoteVO>();
					Set<InquiryVoteVO> notVoteMembers = new HashSet<InquiryVoteVO>();
					if (Strings.isNotEmpty(inquiryScopeList)) {
						for (InquiryScope inquiryScope : inquiryScopeList) {
							String key = inquiryScope.getScopeDesc() + "|" + inquiryScope.getScopeId();
							List<V3xOrgMember> v3xMermberList = null;
							if (typeMembersMap.containsKey(key)) {
								v3xMermberList = typeMembersMap.get(key);
							} else {
								// The member list is copied into a new ArrayList before it is
								// cached, and the copy is reused for every later survey with the
								// same key.
								v3xMermberList = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(inquiryScope.getScopeDesc(), inquiryScope.getScopeId()));
								typeMembersMap.put(key, v3xMermberList);
							}
							if (Strings.isNotEmpty(v3xMermberList)) {
								for (V3xOrgMember member : v3xMermberList) {
									// Null entries in a member list are skipped rather than turned
									// into affairs.
									if (member != null) {
										InquiryVoteVO vo = new InquiryVoteVO(member.getId(), member.getOrgAccountId(), member.getOrgDepartmentId(), member.getOrgPostId());
										allMembers.add(vo);
									}
								}
							}
						}
					}
					
					if (Strings.isNotEmpty(inquiryVotedefiniteList)) {
						for (InquiryVotedefinite inquiryVotedefinite : inquiryVotedefiniteList) {
							InquiryVoteVO vo = new InquiryVoteVO(inquiryVotedefinite.getUserId(), inquiryVotedefinite.getOrgAccountId(), inquiryVotedefinite.getOrgDepartmentId(), inquiryVotedefinite.getOrgPostId());
							// Voters carry their vote date onto the affair, while discussers below
							// carry their discussion date in the same field.
							vo.setVoteDate(inquiryVotedefinite.getVoteDate());
							voteMembers.add(vo);
						}
					}
					
					if (Strings.isNotEmpty(inquirySurveydiscussList)) {
						for (InquirySurveydiscuss inquirySurveydiscuss : inquirySurveydiscussList) {
							InquiryVoteVO vo = new InquiryVoteVO(inquirySurveydiscuss.getUserId(), inquirySurveydiscuss.getOrgAccountId(), inquirySurveydiscuss.getOrgDepartmentId(), inquirySurveydiscuss.getOrgPostId());
							vo.setVoteDate(inquirySurveydiscuss.getDiscussDate());
							voteMembers.add(vo);
						}
					}
					
					// The non-voters are the scoped members minus everyone who voted or discussed.
					// For example, scope {A,B,C}, votes {B} and discussions {C,D} give voteMembers
					// {B,C,D} and notVoteMembers {A}. D gets a done affair even though D is
					// outside the scope.
					allMembers.removeAll(voteMembers);
					notVoteMembers = allMembers;
					// Closed surveys get the delete flag and filed surveys get the pigeonhole
					// flag. Any other state keeps the normal flag. A survey has one censor value,
					// so at most one override applies.
					Integer isDelete = InquiryConstants.FLAG_NORMAL;
					if (inquirySurveybasic.getCensor().intValue() == InquirySurveybasic.CENSOR_CLOSE.intValue()) {
						isDelete = InquiryConstants.AFFAIR_FLAG_DELETE;
					}
					if (inquirySurveybasic.getCensor().intValue() == InquirySurveybasic.CENSOR_FILING_YES.intValue()) {
						isDelete = InquiryConstants.AFFAIR_FLAG_PIGEONHOLE;
					}
					// Everyone who voted or discussed gets a done affair, and the remaining scoped
					// members get pending ones below.
					for (InquiryVoteVO inquiryVoteVO : voteMembers) {
						InquiryAffair inquiryAffair = toInquiryAffair(inquirySurveybasic, inquiryVoteVO, InquiryConstants.AFFAIR_STATE_DONE, isDelete);
						inquiryAffairs.add(inquiryAffair);
					}
					for (InquiryVoteVO inquiryVoteVO : notVoteMembers) {
						InquiryAffair inquiryAffair = toInquiryAffair(inquirySurveybasic, inquiryVoteVO, InquiryConstants.AFFAIR_STATE_PENDING, isDelete);
						inquiryAffairs.add(inquiryAffair);
					}
				}
				// The counter advances for every survey, including skipped drafts, so progress is
				// logged at 0, 100, 200 and so on of the total.
				if (i % 100 == 0) {
					log.info("正在升级第" + i + "条调查");
				}
				i++;
			}
			log.info("将产生" + inquiryAffairs.size() + "条调查事项");
			// Every affair built in the loop is held in memory until this single save.
			inquiryAffairManager.saveAffairs(inquiryAffairs);
			Timestamp stamp = new Timestamp(System.currentTimeMillis());
			// The marker is written only after saveAffairs returns, with an empty value and equal
			// create and modify times.
			item = new ConfigItem();
			item.setNewId();
			item.setConfigCategory("inquiry_upgrade");
			item.setConfigItem("upgrade_second");
			item.setConfigValue("");
			item.setCreateDate(stamp);
			item.setModifyDate(stamp);
			configManager.addConfigItem(item);
			
		}catch (BusinessException e) {
			// Only BusinessException is caught here. In that case no marker is written, so the
			// whole upgrade repeats on the next run.
			log.error("升级调查事项：", e);
		}
		log.info("升级调查事项《inquiry_scope,inquiry_votedefinite,inquiry_surveydiscuss --> inquiry_affair》......结束");
	}

	/**
	 * Builds one unread affair. It takes member, account, department, post and vote date from the
	 * VO, and takes subject, sender, create date, object id, type and space from the survey. The
	 * survey's account id becomes the space id.
	 */
	private InquiryAffair toInquiryAffair(InquirySurveybasic inquirySurveybasic, InquiryVoteVO inquiryVoteVO, Integer state, Integer isDelete) {
		InquiryAffair inquiryAffair = new InquiryAffair();
		inquiryAffair.setNewId();
		inquiryAffair.setMemberId(inquiryVoteVO.getMemberId());
		inquiryAffair.setAccountId(inquiryVoteVO.getAcountId());
		inquiryAffair.setDepartmentId(inquiryVoteVO.getDepartmentId());
		inquiryAffair.setPostId(inquiryVoteVO.getPostId());
		inquiryAffair.setSubject(inquirySurveybasic.getSurveyName());
		inquiryAffair.setSenderId(inquirySurveybasic.getIssuerId());
		inquiryAffair.setCreateDate(inquirySurveybasic.getIssueDate());
		inquiryAffair.setObjectId(inquirySurveybasic.getId());
		inquiryAffair.setTypeId(inquirySurveybasic.getSurveyTypeId());
		inquiryAffair.setSpaceType(inquirySurveybasic.getSpaceType());
		inquiryAffair.setSpaceId(inquirySurveybasic.getAccountId());
		inquiryAffair.setState(state);
		inquiryAffair.setSubState(InquiryConstants.AFFAIR_SUBSTATE_UNREAD);
		inquiryAffair.setIsDelete(isDelete);	
		inquiryAffair.setVoteDate(inquiryVoteVO.getVoteDate());	
		return inquiryAffair;
	}
}
