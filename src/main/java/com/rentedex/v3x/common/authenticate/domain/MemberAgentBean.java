/*
 * Caches agency relationships per member in three named cache maps. agentData and agentToData each
 * map a member id to a list of AgentModel ids, and allAgent maps each of those ids to its model.
 * put, the two setters and both remove methods edit the id lists and the model map, and readers
 * turn id lists back into models through getAgentList. The getAgentMemberId overloads and
 * getAgentToMemberId filter those models by application key and by the current time. Appending
 * through put and removing given ids call notifyUpdate on the id maps; the setters and whole-entry
 * removals do not.
 */
package com.rentedex.v3x.common.authenticate.domain;

import com.rentedex.apps.agent.bo.AgentModel;

import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 所有人的代理数据缓存对象
 */
public class MemberAgentBean {

	private static final Log log = LogFactory.getLog(MemberAgentBean.class);

	/**
	 * One factory for this class; the constructor creates all three maps from it by name.
	 */
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(MemberAgentBean.class);

	// 单例
	private static MemberAgentBean instance = new MemberAgentBean();

	// 人员id:代理模型(AgentModel) id的list集合
	private CacheMap<Long, ArrayList<Long>> agentData;
	// 人员id:被代理模型(AgentModel) id的list集合
	private CacheMap<Long, ArrayList<Long>> agentToData;
	// 所有的model对象缓存 agentModel.id:agentModel
	private CacheMap<Long, AgentModel> allAgent;
	// 私有构造函数
	private MemberAgentBean() {
		agentData = cacheFactory.createMap("AgentData");
		agentToData = cacheFactory.createMap("AgentToData");
		allAgent = cacheFactory.createMap("AllAgent");
	}

	// 全局得到对象入口
	public static MemberAgentBean getInstance() {
		return instance;
	}

	// 新增或更新代理关系
	public void put(long memberId, AgentModel agentObject, AgentModel agentToObject) throws Exception {
		// A member id of -1 is ignored without error.
		if (memberId == -1)
			return;

		// Only one relation is stored per call; if both models are null, nothing changes.
		if (agentObject != null && agentToObject != null) {
			throw new Exception("agentObject和agentToObject必须有一个是null");
		}
		if (agentObject != null) {
			Long id = agentObject.getId();

			// 保存数据
			List<Long> list = agentData.get(memberId);
			// First id for this member: a new list is stored with put, so no update notification
			// is sent here.
			if (list == null || list.isEmpty()) {
				list = new ArrayList<Long>();
				list.add(id);

				allAgent.put(id, agentObject);
				agentData.put(memberId, (ArrayList<Long>)list);
			} else {
				// A model id already in the list is skipped, so the list holds no duplicates from
				// this path.
				Boolean isAdd = true;
				for(Long modelId : list){
					if(modelId.equals(agentObject.getId())){
						isAdd=false;
						break;
					}
				}
				if(isAdd){
					// This appends to the list that is already cached, which is never put back, so
					// the change is announced with notifyUpdate.
					list.add(id);

					allAgent.put(id, agentObject);
					notifyUpdateAgentModel(memberId);
				}
			}
		}
		// Same steps as above, for the relation kept in agentToData.
		if (agentToObject != null) {
			Long id = agentToObject.getId();

			// 保存数据
			List<Long> list = agentToData.get(memberId);
			if (list == null || list.isEmpty()) {
				list = new ArrayList<Long>();
				list.add(id);

				allAgent.put(id, agentToObject);
				agentToData.put(memberId, (ArrayList<Long>)list);
			} else {
				Boolean isAdd = true;
				for(Long agentToModelId : list){
					if(agentToModelId.equals(agentToObject.getId())){
						isAdd=false;
						break;
					}
				}
				if(isAdd){
					list.add(id);

					allAgent.put(id, agentToObject);
					notifyUpdateAgentModelTo(memberId);
				}
			}
		}
	}

	// 移除代理关系
	public void remove(Long agentId, Long agentToId) {
		// Each argument is used as a key and drops that whole entry; allAgent is left as it is.
		if (agentId != null) {
			agentData.remove(agentId);
		}
		if (agentToId != null) {
			agentToData.remove(agentToId);
		}
	}
	/**
	 * 清除指定ids的缓存数据。
	 * @param memberId 当前登录人
	 * @param isAgent true则为当前登录人的代理关系人换成.
	 * @param ids 要清除的聚合模型相关的id集合
	 */
	public void remove(Long memberId, List<Long> ids, boolean isAgent, boolean removeValue) {
		// 外面会清空的id的列表是否为空 
		boolean isNotNull = ids != null && !ids.isEmpty();
		// With ids given, the member's list is fetched and edited in place; with none, the
		// member's whole entry is removed and its old list is returned.
		List<Long> list;
		if (isAgent) {
			if (isNotNull) {
				list = agentData.get(memberId);
			} else {
				list= agentData.remove(memberId); //清空该人所有的id对应的代理模型
			}
			
		} else {
			if (isNotNull) {
				list = agentToData.get(memberId);
			} else {
				list= agentToData.remove(memberId);
			}
		}
		if (list !=null && !list.isEmpty()) {
			
			// removeAll drops every occurrence of each given id. A notification follows because
			// the cached list was changed in place.
			if (isNotNull) {
				list.removeAll(ids);
				//缓存更新通知
				 if (isAgent) {
					 	notifyUpdateAgentModel(memberId);
			    } else {
				    notifyUpdateAgentModelTo(memberId);
			    }
			}
			
			
			
			// With ids, only those ids leave allAgent; otherwise every id the member had. Other
			// members' lists that still hold these ids will have them logged and skipped by
			// getAgentList.
			if (removeValue) {
				if (isNotNull) {
					allAgent.removeAll(ids);
				} else {
					allAgent.removeAll(list);
				}
			}
		}
		

	}

	// 提供外部访问用对象接口
	public List<AgentModel> getAgentModelList(long memberId) {
		return getAgentList(agentData.get(memberId));
	}
	// 提供外部访问用对象接口
	public void setAgentModelList(long memberId, List<AgentModel> agentModelList) {
		// Replaces the member's whole list and caches each model by its id; no notification is
		// sent.
		List<Long> list = new ArrayList<Long>(agentModelList.size());
		for (AgentModel ag : agentModelList) {
			list.add(ag.getId());
			allAgent.put(ag.getId(), ag);
		}
		agentData.put(memberId, (ArrayList<Long>)list);
	}

	// 提供外部访问用对象接口
	public List<AgentModel> getAgentModelToList(long memberId) {
		return getAgentList(agentToData.get(memberId));
	}
	// 提供外部访问用对象接口
	public void setAgentModelToList(long memberId, List<AgentModel> agentModelList) {
		List<Long> list = new ArrayList<Long>(agentModelList.size());
		for (AgentModel ag : agentModelList) {
			list.add(ag.getId());
			allAgent.put(ag.getId(), ag);
		}
		agentToData.put(memberId, (ArrayList<Long>)list);
	}

	// 返回代理与被代理两个模型映射
	public List<Map<Long, List<AgentModel>>> getAllAgentModels() {
		// Index 0 holds the agentData view and index 1 the agentToData view.
		List<Map<Long, List<AgentModel>>> ams = new ArrayList<Map<Long, List<AgentModel>>>();

		ams.add(toModelMap(agentData));
		ams.add(toModelMap(agentToData));

		return ams;
	}

	/**
	 * 获取代理人用
	 */
	public Long getAgentMemberId(int appTypeKey, Long memberId) {
		return getAgentMemberId(appTypeKey, memberId, null);
	}

	/**
	 * 获取代理人用:当appTypeKey为协同的情况下，按代理明细与detailEntityId匹配
	 */
	public Long getAgentMemberId(int appTypeKey, Long memberId, Long detailEntityId) {
		Long agentId = null;
		List<AgentModel> agentToModels = getAgentModelToList(memberId);
		if (agentToModels == null || agentToModels.isEmpty())
			return null;
		Date nowDate = new Date();
		for (AgentModel agentModel : agentToModels) {
			// agentOption holds application keys joined by "&"; for example "1&3" matches
			// appTypeKey 3. The match is by exact string, so "03" would not match 3.
			final String[] options = agentModel.getAgentOption().split("&");
			for (String option : options) {
				// Both date bounds are exclusive: a model whose start date equals now does not
				// match.
				if (option.equals(appTypeKey+"") && nowDate.after(agentModel.getStartDate()) && nowDate.before(agentModel.getEndDate())) {
					if (appTypeKey != ApplicationCategoryEnum.collaboration.getKey()) {
						agentId = agentModel.getAgentId();
						// break leaves only the option loop; later matching models still overwrite
						// agentId, so the last match wins.
						break;
					} else {
						//属于协同的情况
						final List<V3xAgentDetailModel> details = agentModel.getAgentDetail();
						// A model with no details is recorded but does not end the search, so a
						// later model can still return first.
						if (details == null) {
							agentId = agentModel.getAgentId();
						} else {
							// A single detail returns at once if its entity id is 2, or if it is 1
							// and no detailEntityId was given.
							if(details.size()==1 && (details.get(0).getEntityId() == 1 && detailEntityId==null || details.get(0).getEntityId() == 2)){
								return agentModel.getAgentId();
							}
							for(V3xAgentDetailModel detail : details){
								// Entity id 1 matches only when detailEntityId is null; otherwise
								// the ids must be equal.
								if(detail.getEntityId() == 1 && detailEntityId==null || detail.getEntityId().equals(detailEntityId)){
									return agentModel.getAgentId();
								}
							}
						}
					}
				}
			}
		}

		return agentId;
	}

	/**
	 * 获取被代理人用：
	 */
	public List<Long> getAgentToMemberId(int appTypeKey, Long memberId) {
		// Reads agentData, the other direction from getAgentMemberId.
		List<AgentModel> models = getAgentModelList(memberId);
		// Returns null when the member has no models, but an empty list when models exist and none
		// match.
		if(models == null || models.isEmpty())
			return null;

		List<Long> ids = new ArrayList<Long>();
		Date nowDate = new Date();
		for(AgentModel am : models) {
			final String[] options = am.getAgentOption().split("&");
			for (String option : options) {
				// Each matching option adds an id, so "3&3" adds the same agentToId twice.
				if(option.equals(appTypeKey + "") && nowDate.before(am.getEndDate()) && nowDate.after(am.getStartDate())){
					ids.add(am.getAgentToId());
				}
			}
		}

		return ids;
	}

	// 缓存更新通知
	public void notifyUpdateAgentModel(long memberId) {
		agentData.notifyUpdate(memberId);
	}

	// 缓存更新通知
	public void notifyUpdateAgentModelTo(long memberId) {
		agentToData.notifyUpdate(memberId);
	}

	private List<AgentModel> getAgentList(List<Long> list) {
		// Returns the shared immutable empty list, so callers cannot add to it.
		if (list == null)
			return Collections.emptyList();

		List<AgentModel> models = new ArrayList<AgentModel>(list.size());
		for (Long agId : list) {
			AgentModel am = allAgent.get(agId);
			// An id with no model in allAgent is logged and left out, so the result can be shorter
			// than the id list.
			if (am == null) {
				log.error("缓存中未找到AgentModel：" + agId);
				continue;
			}
			models.add(am);
		}
		return models;
	}

	private Map<Long, List<AgentModel>> toModelMap(CacheMap<Long, ArrayList<Long>> map) {
		Map<Long, List<AgentModel>> result = new HashMap<Long, List<AgentModel>>();
		// Each member's id list is resolved to models at the time of this call.
		for (Long memberId : map.keySet()) {
			result.put(memberId, getAgentList(map.get(memberId)));
		}

		return result;
	}

}
