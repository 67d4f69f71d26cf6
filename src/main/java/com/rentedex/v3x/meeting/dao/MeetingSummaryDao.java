/*
 * Builds and runs one HQL query that lists meeting summaries joined to their meetings, filtered by
 * the user's scope and by one optional search condition read from a map. findMeetingSummaryList
 * first builds the FROM list, adding room, member or department entities only when search text is
 * present. It then adds the WHERE clause for list type 1 and the condition-specific filter,
 * collecting named parameters in a map as it goes. The finished query goes to the base DAO's find,
 * and each returned row array becomes an MtSummary through makeSummaryObject.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议纪要基本信息存取类
 */
public class MeetingSummaryDao extends BaseHibernateDao<MtSummary> {

    /**
     * Column list for the select, with mt.periodicityInfoId appended by the query. Each returned
     * Object[] follows this order, and mt.recorderId needs MtMeeting aliased as mt in the FROM
     * clause.
     */
    public static final String SUMMARY_PUBLISH_LIST_SELECT = " ms.id, ms.meetingId, ms. hasAttachments, ms.mtName, ms.mtTypeName, ms.state,  " +
    		                                                  "ms.createUser, ms.createDate, ms.mtBeginDate, ms.mtEndDate, ms.mtRoomName, " +
    		                                                  "ms.accountId, ms.dataFormat,mt.recorderId, ms.meetingType";

	
	/**纪要柜，已发布列表，与主题列表展示有关：
	 * 已发布条件有：编号、主题、会议类型、会议发起时间、会议结束时间、召集人、纪要状态
	 * @param type 用于区分列表类型
	 * @param conditionMap 
	 * @return
	 */
	public List<MtSummary> findMeetingSummaryList(int type, HashMap<String, Object> conditionMap){
		
		// With no userId in the map, this falls back to the logged-in user's id. When a userId is
		// present it must be a Long, or the cast fails.
		long userId = null == conditionMap.get("userId") ? CurrentUser.get().getId() : (Long)conditionMap.get("userId");
				
		List<Integer>stateList=(List<Integer>)conditionMap.get("stateList");

		String textfield = null == conditionMap.get("textfield") ? null : (String)conditionMap.get("textfield");
		String textfield1 = null == conditionMap.get("textfield1") ? null : (String)conditionMap.get("textfield1");
		String condition = null == conditionMap.get("condition") ? null : (String)conditionMap.get("condition");
			
		Map<String, Object> params = new HashMap<String, Object>();			
		
		StringBuffer buffer = new StringBuffer();
		
		// distinct is needed because joining MtSummaryScope can give one row per matching scope
		// entry for the same summary.
		buffer.append("select distinct " + SUMMARY_PUBLISH_LIST_SELECT+",mt.periodicityInfoId from MtSummary ms,MtMeeting mt");
		
		//按条件查询时需要关联的表
		if(Strings.isNotBlank(textfield)){
			// Extra entities are joined only when search text is given. The matching join
			// predicates are added later under the same non-blank check, so the FROM list and
			// WHERE clause stay in step.
			if("room".equals(condition)){
				buffer.append(",MeetingRoom room ");
			}
			else if ("createUser".equals(condition)) {
                buffer.append(",V3xOrgMember orgMember ");
            }
			else if ("sendDept".equals(condition)) {
			    buffer.append(",V3xOrgDepartment orgUnit,V3xOrgMember orgMember ");
			}
		}

		switch(type){
			// When the requested states include draft, only the user's own summaries in the
			// account are listed. Otherwise the query also lists summaries of meetings where the
			// user has a scope entry of any of the four business types.
			case 1:
				
				//我新建的
				if(stateList.contains(MtSummary.SUMMARY_STATE_DARFT)){
					buffer.append(" where ms.createUser=:createUser and mt.id=ms.meetingId and ms.accountId=:accountId and ms.isDelete=:isDelete");
				}				
				//其他已发布的
				else{
					buffer.append(", MtSummaryScope mss");
					buffer.append(" where ms.meetingId=mss.businessId and mt.id=ms.meetingId and mss.businessType in (:businessType)");
					// Scope rows use a literal 0 for isDelete, while the summary's own flag is
					// bound below as false.
					buffer.append(" and ((mss.entityId=:entityId and mss.isDelete=0)");
					buffer.append(" or (ms.createUser=:createUser and ms.accountId=:accountId and ms.isDelete=:isDelete)");
					buffer.append(")");
					List<Integer> businessTypes = new ArrayList<Integer>();
					businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING);
					businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY);
					businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_EMCEE);
					businessTypes.add(MtSummaryScope.MT_SCOPE_TYPE_MEETING_RECORDER);
					params.put("businessType", businessTypes);
					params.put("entityId", userId);
				}
				
				// These three parameters are bound in both branches, because both WHERE forms use
				// :createUser, :accountId and :isDelete.
				params.put("createUser", userId);
				params.put("accountId", (Long)conditionMap.get("accountId"));	
				params.put("isDelete", false);
				
				// The state filter comes after the WHERE clause, so its leading "and" attaches to
				// it.
				if(null!=stateList && stateList.size()>0){
					buffer.append(" and ms.state in (:state)");
					params.put("state", stateList);
				}
			break;
			default:
				break;
		}
		
		if(Strings.isNotBlank(condition)){
			if("mtName".equals(condition)){
				// The condition string is put into the HQL only after it has matched a fixed
				// literal, so only known property names reach the query.
				buffer.append(" and ms."+condition+" like :"+condition);
				// Wildcards in the user text are escaped so they match literally, and the text is
				// wrapped for a contains search; for example, "plan" becomes "%plan%".
				params.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
			}
			else if("mtTypeName".equals(condition)){
				buffer.append(" and ms."+condition+" like :"+condition);
				params.put(condition, "%" + SQLWildcardUtil.escape(textfield) + "%");
			}
			else if("meetingNature".equals(condition) && Strings.isNotBlank(textfield)){
				buffer.append(" and (");
				buffer.append(" ms.meetingType = :meetingNature");
				params.put("meetingNature", textfield);
				if("1".equals(textfield)){
					buffer.append(" or ms.meetingType is null");//为了兼容以前的数据：视频会议的为null
				}
				buffer.append(")");
			}
			else if("createDate".equals(condition)){
				if(Strings.isNotBlank(textfield)){
					buffer.append(" and ms."+condition+">=:beginDate");
					// textfield gives the start of its day and textfield1 the end of its day, so
					// the same day in both fields covers that whole day. Either bound may be left
					// blank.
					params.put("beginDate", Datetimes.getTodayFirstTime(textfield));
				}
				if(Strings.isNotBlank(textfield1)){
					buffer.append(" and ms."+condition+"<=:endDate");
					params.put("endDate", Datetimes.getTodayLastTime(textfield1));
				}
			}
			else if("mtBeginDate".equals(condition)){
				if(Strings.isNotBlank(textfield)){
					buffer.append(" and ms."+condition+">=:beginDate");
					params.put("beginDate", Datetimes.getTodayFirstTime(textfield));
				}
				if(Strings.isNotBlank(textfield1)){
					buffer.append(" and ms."+condition+"<=:endDate");
					params.put("endDate", Datetimes.getTodayLastTime(textfield1));
				}
			}
			else if("mtCreateUser".equals(condition)){
				if(Strings.isNotBlank(textfield1)){
					buffer.append(" and ms."+condition+" = :mtCreateUser");
					// The text is trimmed and parsed as a member id. Non-numeric text throws
					// NumberFormatException.
					params.put("mtCreateUser", Long.valueOf(textfield1.trim()));
				}
			}
			else if("state".equals(condition)){
				//逗号分隔的状态值
				List<Integer> conditionStates = new ArrayList<Integer>();
				if(textfield != null){
					// Comma-separated states: "1, 3,," gives [1, 3]. Blank pieces are skipped, and
					// a non-numeric piece throws NumberFormatException.
					for(String s : textfield.split(",")){
						if(Strings.isNotBlank(s)){
							conditionStates.add(Integer.valueOf(s.trim()));
						}
					}
				}
				if(conditionStates.isEmpty()){
					// With no parsed states, "in (null)" matches no row, since a comparison with
					// null is never true. Blank state text therefore yields an empty list rather
					// than no filter.
					buffer.append(" and ms."+condition+" in (null)");
				}else{
					buffer.append(" and ms."+condition+" in (:conditionStates)");
					params.put("conditionStates", conditionStates);
				}
			}
			else if("summaryCreateDate".equals(condition)){
				if(Strings.isNotBlank(textfield)){
					buffer.append(" and ms.createDate>=:beginDate");
					params.put("beginDate", Datetimes.getTodayFirstTime(textfield));
				}
				if(Strings.isNotBlank(textfield1)){
					buffer.append(" and ms.createDate<=:endDate");
					params.put("endDate", Datetimes.getTodayLastTime(textfield1));
				}
			}
			else if("room".equals(condition)){
			    if(Strings.isNotBlank(textfield)){
                    buffer.append(" and room.id=mt.room and room.name like :roomName");
                    params.put("roomName", "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
			}
			else if("createUser".equals(condition)){
			    if(Strings.isNotBlank(textfield)){
                    buffer.append(" and orgMember.id=ms.createUser and orgMember.name like :orgMemberName");
                    params.put("orgMemberName", "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
			}
			else if("sendDept".equals(condition)){
                if(Strings.isNotBlank(textfield)){
                    buffer.append(" and orgUnit.id=orgMember.orgDepartmentId and orgMember.id=ms.createUser and orgUnit.name like :orgUnitName");
                    params.put("orgUnitName", "%" + SQLWildcardUtil.escape(textfield) + "%");
                }
            }else if("periodicityInfoId".equals(condition) && Strings.isNotBlank(textfield)){
			    // "one" selects meetings without periodicity info, and any other non-blank text
			    // selects periodic ones.
			    if("one".equals(textfield)){
			        buffer.append(" and mt.periodicityInfoId is null ");
	            }else{
	                buffer.append(" and mt.periodicityInfoId is not null ");
	            }
			}
		}
		
		
		//降序
		buffer.append(" order by ms.createDate desc");
		String hsql = buffer.toString();
		
		List<Object[]> objects = super.find(hsql, "ms.id", true, params, new Object[0]);
		//转换返回值
		List<MtSummary> summaryList = new ArrayList<MtSummary>();
		// A null or empty result gives an empty list, never null.
		if(null!=objects && objects.size()>0){
			MtSummary mtSummary = null;
			for(int i=0;i<objects.size();i++){
				mtSummary=new MtSummary();
				mtSummary.makeSummaryObject(objects.get(i));
				summaryList.add(mtSummary);
			}
			return summaryList;
		}
		else{
			return summaryList;
		}
	}	
	
}
