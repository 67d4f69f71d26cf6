package com.rentedex.v3x.common.authenticate.domain;

import com.rentedex.apps.agent.bo.AgentDetailModel;
import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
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
 * Singleton over three cache maps: per-member id lists in AgentData and AgentToData, and the
 * AgentModel objects by id in AllAgent, shared by both lists.
 */
public class MemberAgentBean {
	private static final Log log = LogFactory.getLog(MemberAgentBean.class);
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(MemberAgentBean.class);
	private static MemberAgentBean instance = new MemberAgentBean();

	private CacheMap<Long, ArrayList<Long>> agentData;
	private CacheMap<Long, ArrayList<Long>> agentToData;
	private CacheMap<Long, AgentModel> allAgent;

	private MemberAgentBean() {
		this.agentData = cacheFactory.createMap("AgentData");
		this.agentToData = cacheFactory.createMap("AgentToData");
		this.allAgent = cacheFactory.createMap("AllAgent");

	}

	public static MemberAgentBean getInstance() {
		return instance;
	}

	/**
	 * 向AgentMap中存放数据
	 * 
	 * @param memberId
	 *            存放的元组主键值
	 * @param agentObject
	 *            memberId的Agent对象， 可以为null
	 * @param agentToObject
	 *            memberId的AgentTo对象 可以为null
	 */
	public void put(long memberId, AgentModel agentObject, AgentModel agentToObject) throws Exception {
		// A memberId of -1 is ignored. If both models are null the call does nothing.
		if (memberId == -1) {
			return;
		}
		if ((agentObject != null) && (agentToObject != null)) {
			throw new Exception("agentObject和agentToObject必须有一个是null");
		}
		// memberId做Agent
		if (agentObject != null) {
			ArrayList<Long> agentModels = (ArrayList<Long>) this.agentData
					.get(memberId);
			if ((agentModels == null) || (agentModels.isEmpty())) {
				agentModels = new ArrayList<Long>();
				agentModels.add(agentObject.getId());
				this.allAgent.put(agentObject.getId(), agentObject);
				this.agentData.put(memberId, agentModels);
			} else {
				// A duplicate id is neither added again nor notified.
				Boolean isAdd = true;
				for (Long agentModelId : agentModels) {
					if (agentModelId.equals(agentObject.getId())) {
						isAdd = false;
						break;
					} else {
						isAdd = true;
					}
				}
				if (isAdd) {
					agentModels.add(agentObject.getId());
					this.allAgent.put(agentObject.getId(), agentObject);
					// The cached list was changed in place, so without this notify other holders
					// of the AgentData cache would not see the new id.
					this.notifyUpdateAgentModel(memberId);
				}
			}
		}

		// memberId做代理人
		if (agentToObject != null) {
			ArrayList<Long> agentModels = (ArrayList<Long>) this.agentToData
					.get(memberId);
			if ((agentModels == null) || (agentModels.isEmpty())) {
				agentModels = new ArrayList<Long>();
				agentModels.add(agentToObject.getId());
				this.allAgent.put(agentToObject.getId(), agentToObject);
				this.agentToData.put(memberId, agentModels);
			} else {
				Boolean isAdd = true;
				for (Long agentModelId : agentModels) {
					if (agentModelId.equals(agentToObject.getId())) {
						isAdd = false;
						break;
					} else {
						isAdd = true;
					}
				}
				if (isAdd) {
					agentModels.add(agentToObject.getId());
					this.allAgent.put(agentToObject.getId(), agentToObject);
					this.notifyUpdateAgentModelTo(memberId);
				}
			}
		}

	}

	/**
	 * Drops whole id lists only; the models stay in AllAgent.
	 */
	public void remove(Long agentId, Long agentToId) {
		if (agentId != null) {
			this.agentData.remove(agentId);
		}
		if (agentToId != null) {
			this.agentToData.remove(agentToId);
		}
	}

	public void remove(Long memberId, List<Long> agentModelIds, boolean isAgent,
			boolean removeValue) {
		List<Long> arr = null;
		boolean isNotNull = (agentModelIds != null) && (!agentModelIds.isEmpty());
		if (isAgent) {
			if (isNotNull) {
				arr = this.agentData.get(memberId);
			} else {
				arr = this.agentData.remove(memberId);
			}
		} else if (isNotNull) {
			arr = this.agentToData.get(memberId);
		} else {
			arr = this.agentToData.remove(memberId);
		}
		if ((arr != null) && (!arr.isEmpty())) {

			// 只刪除部分AgentModel
			if (isNotNull) {
				// The list stays in the cache and is shrunk in place, which is why the update
				// notice follows; without given ids the whole entry was removed above instead.
				arr.removeAll(agentModelIds);
				if (isAgent)
					this.notifyUpdateAgentModel(memberId);
				else {
					this.notifyUpdateAgentModelTo(memberId);
				}

			}
			// Ids passed in are evicted from AllAgent even if they were not in the member's list.
			// Nothing is evicted when the member had no list or an empty one.
			if (removeValue) {
				if (isNotNull)
					this.allAgent.removeAll(agentModelIds);
				else {
					this.allAgent.removeAll(arr);
				}
			}

		}
	}

	public List<AgentModel> getAgentModelList(long memberId) {

		List<Long> arr = this.agentData.get(memberId);
		return getAgentList(arr);
	}

	private List<AgentModel> getAgentList(List<Long> arr) {
		if (arr == null) {
			return Collections.emptyList();
		}

		List<AgentModel> ret = new ArrayList<AgentModel>(arr.size());
		for (Long id : arr) {
			AgentModel a = this.allAgent.get(id);
			// Ids whose model is gone from AllAgent are logged and skipped, so the result can be
			// shorter than the id list.
			if (a == null) {
				log.error("缓存中未找到AgentModel：" + id);
				continue;
			}
			ret.add(a);
		}
		return ret;
	}

	/**
	 * 设置agentModelList
	 * 
	 * @param memberId
	 * @param agentModelList
	 */
	public void setAgentModelList(long memberId,
			List<AgentModel> agentModelList) {
		// Replaces the member's id list outright; models of ids that were dropped are not evicted
		// from AllAgent.
		ArrayList<Long> r = new ArrayList<Long>(agentModelList.size());
		for (AgentModel a : agentModelList) {
			r.add(a.getId());
			this.allAgent.put(a.getId(), a);
		}
		this.agentData.put(memberId, r);

	}

	public List<AgentModel> getAgentModelToList(long memberId) {
		return getAgentList(this.agentToData.get(memberId));
	}

	public void setAgentModelToList(long memberId,
			List<AgentModel> agentModelList) {
		ArrayList<Long> r = new ArrayList<Long>(agentModelList.size());
		for (AgentModel a : agentModelList) {
			r.add(a.getId());
			this.allAgent.put(a.getId(), a);
		}
		this.agentToData.put(memberId, r);
	}

	/**
	 * 取得当前MemberAgentBean中的所有AgentModel对象
	 * 
	 * @return 数据的格式是一个list对象 如果我们假设有2个Map对象分别为map，mapTo那么返回arr是 arr[0] = map;
	 *         arr[1] = mapTo; 其中其中key是memberId
	 *         value是List<AgentModel>
	 */
	public List<Map<Long, List<AgentModel>>> getAllAgentModels() {
		// Index 0 is built from AgentData and index 1 from AgentToData, each keyed by memberId.
		List<Map<Long, List<AgentModel>>> agentModelMap = new ArrayList<Map<Long, List<AgentModel>>>();

		agentModelMap.add(toModelMap(this.agentData));
		agentModelMap.add(toModelMap(this.agentToData));
		return agentModelMap;
	}

	private Map<Long, List<AgentModel>> toModelMap(
			CacheMap<Long, ArrayList<Long>> agentData2) {
		Map<Long, List<AgentModel>> m = new HashMap<Long, List<AgentModel>>();
		for (Long memberId : agentData2.keySet()) {
			m.put(memberId, getAgentList(agentData2.get(memberId)));
		}
		return m;
	}

	/**
	 * 根据当前用户id找出当前有效的AgentToMember
	 * 
	 * @param appTypeKey
	 * @param currentUserId
	 * @return 代理人id，未找到时返回null
	 */
	public Long getAgentMemberId(int appTypeKey, Long currentUserId) {
		return getAgentMemberId(appTypeKey, currentUserId, null);
	}

	public Long getAgentMemberId(int appTypeKey, Long currentUserId,
			Long entityId) {

		Long ret = null;
		List<AgentModel> agentModels = getAgentModelToList(currentUserId);
		if ((agentModels == null) || (agentModels.isEmpty())) {
			return ret;
		}

		Date currentDate = new Date();
		for (AgentModel agentModel : agentModels) {
			// The option string holds application keys joined by '&'; "1&6" matches appTypeKey 6
			// but not 16.
			String[] agentOptions = agentModel.getAgentOption().split("&");
			boolean isFind = false;
			for (String agentOption : agentOptions) {
				if (agentOption.equals(appTypeKey + "")) {
					isFind = true;
					break;
				}
			}
			// Both ends of the window are exclusive: a model starting or ending at exactly the
			// current time is skipped.
			if ((!isFind) || (!currentDate.after(agentModel.getStartDate()))
					|| (!currentDate.before(agentModel.getEndDate()))) {
				continue;
			}
			// For the collaboration key, a match on the details returns at once. A model with no
			// details only sets ret, so a later model can still override it.
			if (appTypeKey != ApplicationCategoryEnum.collaboration.getKey()) {
				// 非协同取最后一个匹配的代理
				ret = agentModel.getAgentId();
				continue;
			}
			List<AgentDetailModel> details = agentModel.getAgentDetail();
			if (details == null) {
				ret = agentModel.getAgentId();
			} else
				/*
				 * 代理全部
				 */
				if ((details.size() == 1)
						&& (((details.get(0).getEntityId().longValue() == 1L) && (entityId == null))
						|| (details.get(0).getEntityId().longValue() == 2L))) {
					return agentModel.getAgentId();
				} else {
					/*
					 * 表单类型
					 */
					for (AgentDetailModel agentDetailModel : details) {
						if (((agentDetailModel.getEntityId().longValue() == 1L) && (entityId == null))
								|| (agentDetailModel.getEntityId()
										.equals(entityId))) {
							return agentModel.getAgentId();
						}
					}
				}
		}

		return ret;
	}

	/**
	 * 根据当前用户id找出当前有效的AgentTo
	 * 
	 * @param appTypeKey
	 * @param currentUserId
	 * @return 被代理人id列表，当前用户没有代理设置时返回null
	 */
	public List<Long> getAgentToMemberId(int appTypeKey, Long currentUserId) {
		// Null only when the member has no models; otherwise a list, possibly empty.
		List<Long> ret = null;
		List<AgentModel> agentModels = getAgentModelList(currentUserId);
		if ((agentModels == null) || (agentModels.isEmpty())) {
			return ret;
		}
		ret = new ArrayList<Long>();

		Date currentDate = new Date();
		for (AgentModel agentModel : agentModels) {
			String[] agentOptions = agentModel.getAgentOption().split("&");
			for (String agentOption : agentOptions) {
				if (agentOption.equals(appTypeKey + "")) {
					if ((currentDate.before(agentModel.getEndDate()))
							&& (currentDate.after(agentModel.getStartDate()))) {
						ret.add(agentModel.getAgentToId());
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Must be called after changing a cached id list in place, since only put and remove reach the
	 * cache by themselves.
	 */
	public void notifyUpdateAgentModel(long memberId) {
		this.agentData.notifyUpdate(memberId);
	}

	public void notifyUpdateAgentModelTo(long memberId) {
		this.agentToData.notifyUpdate(memberId);
	}

}
