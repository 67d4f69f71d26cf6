/*
 * Static helpers that parse ID strings, arrays and request parameters into Long ID lists, gather
 * IDs from organization entities and domain models, look up members and a user's organization
 * domains through OrgManager, page in-memory lists using the static Pagination settings, and run
 * set operations on collections. The parsers chain together: a request parameter becomes a comma
 * string, then a String array, then a list of Long. Member and domain lookups fall back to the
 * "OrgManager" bean when no manager is passed, and they log BusinessException instead of throwing
 * it. Many helpers return null rather than an empty list for blank or empty input, so callers must
 * check.
 */
package com.rentedex.v3x.util;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通用工具类
 */
public class CommonTools {

	/**
	 * Lookup failures are logged here and swallowed, so callers see null or empty results instead
	 * of exceptions.
	 */
	private static final Log logger = LogFactory.getLog(CommonTools.class);

	/**
	 * 转换字符串数组为Long类型ID集合
	 * @param idStrArray
	 * @return
	 */
	public static List<Long> parseStrArr2Ids(String[] idStrArray) {
		// Stays null for a null or empty array, so callers get null rather than an empty list.
		List<Long> ret = null;
		if(idStrArray != null && idStrArray.length > 0) {
			ret = new ArrayList<Long>(idStrArray.length);
			for (String id : idStrArray) {
				// Blank entries are skipped, and NumberUtils.toLong gives 0 for non-numeric text,
				// e.g. {"5", "x", " "} gives [5, 0].
				if(Strings.isNotBlank(id))
					ret.add(NumberUtils.toLong(id));
			}
		}
		return ret;
	}

	/**
	 * 转换以指定分隔符分隔的ID集合字符串为Long类型ID集合
	 * @param idStrs
	 * @param seperator
	 * @return
	 */
	public static List<Long> parseStr2Ids(String idStrs, String seperator) {
		List<Long> ret = null;
		// Null or blank input returns null; empty middle pieces are skipped later, e.g. "1,,3"
		// splits to ["1", "", "3"] and gives [1, 3].
		if(Strings.isNotBlank(idStrs)) {
			// The separator is a regular expression, as in String.split. Trailing empty pieces are
			// dropped, e.g. "1,2," gives [1, 2].
			String[] strs = idStrs.split(seperator);
			ret = parseStrArr2Ids(strs);
		}
		return ret;
	}

	/**
	 * 转换以“,”分隔的ID集合字符串为Long类型ID集合
	 * @param idStrs
	 * @return
	 */
	public static List<Long> parseStr2Ids(String idStrs) {
		return parseStr2Ids(idStrs, ",");
	}

	/**
	 * 从http请求中获取并转换指定参数指定的以“,”分隔的ID集合字符串为Long类型ID集合
	 * @param request
	 * @param parameterName
	 * @return
	 */
	public static List<Long> parseStr2Ids(HttpServletRequest request,
			String parameterName) {
		// A parameter that is absent from the request gives null from getParameter, and so null
		// here.
		return parseStr2Ids(request.getParameter(parameterName));
	}

	/**
	 * 获取组织模型领域实体集合中所有实体的ID
	 * @param entities
	 * @return
	 */
	public static List<Long> getEntityIds(Collection<? extends V3xOrgEntity> entities) {
		// The result is never null; null entities and those whose isValid() is false are left out.
		List<Long> result = new ArrayList<Long>();
		if(CollectionUtils.isNotEmpty(entities)) {
			for (V3xOrgEntity entity : entities) {
				if(entity != null && entity.isValid()) {
					result.add(entity.getId());
				}
			}
		}

		return result;
	}

	/**
	 * 获取“类型|人员ID”组合的字符串中的人员ID集合
	 * @param typeAndIds
	 * @param orgManager
	 * @return
	 */
	public static List<Long> getMemberIdsByTypeAndId(String typeAndIds, OrgManager orgManager) {
		// Starting from an empty set means blank input or a failed lookup yields an empty list,
		// not null.
		Set<V3xOrgMember> set = new HashSet<V3xOrgMember>();
		if(Strings.isNotBlank(typeAndIds)) {
			try {
				// Falls back to the bean registered as "OrgManager" when the caller passes none.
				if(orgManager == null)
					orgManager = (OrgManager)ApplicationContextHolder.getBean("OrgManager");

				set = orgManager.getMembersByTypeAndIds(typeAndIds);
			} catch (BusinessException e) {
				logger.error("获取组织模型人员ID集合时出现异常["+typeAndIds+"]:", e);
			}
		}
		// Members that fail isValid() are dropped by getEntityIds, so the result may be shorter
		// than the lookup result.
		return getEntityIds(set);
	}

	/**
	 * 获取当前登录用户所属各种组织模型ID集合
	 * @return
	 */
	public static List<Long> getUserDomainIds(OrgManager orgManager) {
		// Uses the logged-in user from CurrentUser and asks for no extra domains.
		return getUserDomainIds(CurrentUser.get(), orgManager);
	}

	public static List<Long> getUserDomainIds(User user, OrgManager orgManager, long... includeDomains) {
		// Takes the internal flag straight from the User object, with no member lookup, unlike the
		// Long overload.
		return getUserDomainIds(user.getId(), user.isInternal(), orgManager, includeDomains);
	}

	/**
	 * 获取人员所属各种组织模型ID集合
	 * @param userId
	 * @return
	 */
	public static List<Long> getUserDomainIds(Long userId, OrgManager orgManager) {
		V3xOrgMember user = null;
		try {
			if(orgManager == null)
				orgManager = (OrgManager)ApplicationContextHolder.getBean("OrgManager");
			// The member is fetched only to learn whether it is internal; an unknown ID or a
			// failed lookup returns null.
			user = orgManager.getMemberById(userId);
			if(user == null)
				return null;

			return getUserDomainIds(userId, user.getIsInternal(), orgManager);
		} catch (BusinessException e) {
			logger.error("获取用户出现异常[ID="+userId+"]", e);
		}
		return null;
	}

	/**
	 * 获取人所属各种组织模型ID集合(包含指定的其他组织模型ID)
	 * @param userId
	 * @param internal
	 * @param orgManager
	 * @param includeDomains
	 * @return
	 */
	public static List<Long> getUserDomainIds(Long userId, boolean internal, OrgManager orgManager, long... includeDomains) {
		// Remains null if the domain lookup throws BusinessException.
		List<Long> result = null;
		try {
			if(orgManager == null)
				orgManager = (OrgManager)ApplicationContextHolder.getBean("OrgManager");
			// Only internal users get their "Account" domain included.
			String[] domainTypes = internal ? Domains_Internal : Domains_External;
			// The user's ID, V3xOrgEntity.VIRTUAL_ACCOUNT_ID and the chosen list of domain type
			// names are passed to the manager.
			result = orgManager.getUserDomainIDs(userId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, domainTypes);

			// Extra IDs are appended only when absent, e.g. a lookup result [10, 20] with
			// includeDomains {20, 30} becomes [10, 20, 30].
			if(includeDomains != null && includeDomains.length > 0){
				for (long domainId : includeDomains) {
					if(!result.contains(domainId))
						result.add(domainId);
				}
			}
		} catch (BusinessException e) {
			logger.error("获取当前登录用户各种组织模型ID集合出现异常：", e);
		}

		return result;
	}
	/**
	 * The two arrays of domain type names differ only by "Account".
	 */
	private static final String[] Domains_Internal = {"Account","Department","Team","Post","Level","Member","Role"},
	Domains_External = {"Department","Team","Post","Level","Member","Role"};

    /**
	 * 过滤/移除非法（已离职或无权进入）人员等实体
	 * @param entities
	 */
    public static void filterInvalidEntities(Collection<? extends V3xOrgEntity> entities) {
	    // Removes entries in place through the iterator, so the collection must support
	    // Iterator.remove; null and invalid entities are dropped.
	    if(CollectionUtils.isNotEmpty(entities)) {
	    	for(Iterator<?> it = entities.iterator(); it.hasNext();) {
	    		V3xOrgEntity ent = (V3xOrgEntity)it.next();
	    		if(ent == null || !ent.isValid())
	    			it.remove();
	    	}
	    }
    }

	/**
	 * 获取“类型|ID”组合的字符串
	 * @param typeAndIds
	 * @return
	 */
	public static String getTypeAndIdStrs(List<Object[]> typeAndIds) {
		// Null or empty input returns null.
		String result = null;
		if(CollectionUtils.isNotEmpty(typeAndIds)) {
			List<String> list = new UniqueList<String>();
			for (Object[] arr : typeAndIds) {
				// Each array must hold at least two elements, type then ID, e.g. {"Member", 7}
				// gives "Member|7"; a shorter array throws ArrayIndexOutOfBoundsException.
				list.add(arr[0] + "|" + arr[1]);
			}
			// Joined with commas, e.g. "Member|7,Department|3".
			result = StringUtils.join(list, ",");
		}

		return result;
	}

	/**
	 * 获取共享人ID集合(排除创建人)
	 * @param shareScopeTypeAndIds
	 * @param createUserId
	 * @param orgManager
	 * @return
	 */
	public static List<Long> getSharerIds(String shareScopeTypeAndIds, Long createUserId, OrgManager orgManager) {
		// getMemberIdsByTypeAndId always returns a list, so the removal below never runs on null.
		List<Long> result = getMemberIdsByTypeAndId(shareScopeTypeAndIds, orgManager);
		// createUserId is a Long, so this calls remove(Object), not remove(int index).
		result.remove(createUserId);

		return result;
	}

	/**
	 * 获取共享人ID集合(包括创建人，用于为共享人创建个性化数据)
	 * @param shareScopeTypeAndIds
	 * @param createUserId
	 * @param orgManager
	 * @return
	 */
	public static List<Long> getSharerAndCreatorIds(String shareScopeTypeAndIds, Long createUserId, OrgManager orgManager) {
		// The creator is appended at the end when missing, so the result holds the creator even
		// when the share scope is blank.
		List<Long> result = getMemberIdsByTypeAndId(shareScopeTypeAndIds, orgManager);
		if(!result.contains(createUserId))
			result.add(createUserId);

		return result;
	}

	/**
	 * 收集领域模型对象指定属性的值到集合
	 * @param models	领域模型对象集合
	 * @param propertyName	要获取的属性名
	 * @return
	 */
	public static List collectProperty(Collection<? extends BaseModel> models, String propertyName) {
		// Null for null or empty input; null models are skipped and add no entry.
		List result = null;

		if(CollectionUtils.isNotEmpty(models)) {
			result = new ArrayList(models.size());
			try {
				for (BaseModel model : models) {
					if(model != null)
						result.add(PropertyUtils.getProperty(model, propertyName));
				}
			} catch (Exception e) {
				logger.error("获取领域模型属性过程中出现异常：", e);
				// Any failure reading a property discards the values already collected and returns
				// null.
				result = null;
			}
		}

		return result;
	}

	/**
	 * 收集领域模块集合中模型ID属性值到集合中
	 * @param models
	 * @return
	 */
	public static List<Long> getIds(Collection<?> models) {
		// Null for empty input; elements that are neither BaseModel nor BasePO are skipped without
		// notice.
		List<Long> result = null;

		if(CollectionUtils.isNotEmpty(models)) {
			result = new ArrayList<Long>();
			for (Object model : models) {
				if(model instanceof BaseModel)
					result.add(((BaseModel) model).getId());
				else if(model instanceof BasePO)
					result.add(((BasePO) model).getId());
			}
		}

		return result;
	}

	/**
	 * 获取领域模型集合中模型ID属性值组合的字符串
	 * @param models
	 * @param joinChar
	 * @return
	 */
	public static String getIdStrs(Collection<? extends BaseModel> models, char joinChar) {
		// Each non-null ID is written followed by joinChar, e.g. IDs 1 and 2 with ',' build
		// "1,2,".
		StringBuilder sb = new StringBuilder();

		if(CollectionUtils.isNotEmpty(models)) {
			for (BaseModel model : models) {
				if(model != null)
					sb.append(String.valueOf(model.getId()) + joinChar);
			}
		}

		// The last character, the trailing joinChar, is cut off, so "1,2," becomes "1,2"; with no
		// IDs the result is "".
		return StringUtils.isNotBlank(sb.toString()) ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	/**
	 * 创建HashMap key,value键值对映射对象
	 * @param keys
	 * @param values
	 * @return
	 */
	public static Map<String, Object> newHashMap(String[] keys, Object[] values) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Null arrays or arrays of unequal length throw IllegalArgumentException; for a repeated
		// key the later value wins.
		if(keys != null && values != null && keys.length == values.length) {
			for(int i=0; i<keys.length; i++) {
				String key = keys[i];
				result.put(key, values[i]);
			}
		} else {
			throw new IllegalArgumentException("这位大侠，您给出的键值对数据为空或不相匹配，请检查之后再次来过...");
		}
		return result;
	}

	/**
	 * 构造列表对象
	 * @param elements
	 * @return
	 */
	public static <T> ArrayList<T> newArrayList(T... elements) {
		// Null or zero elements throw IllegalArgumentException instead of returning an empty list.
		if(elements == null || elements.length == 0)
			throw new IllegalArgumentException("这位大侠，您啥都不给小的，没法给您打包哪...");

		ArrayList<T> result = new ArrayList<T>(elements.length);
		Collections.addAll(result, elements);

		return result;
	}

	 /**
     * 创建HashMap key,value键值对映射对象
     * @param key
     * @param value
     * @return
     */
    public static Map<String, Object> newHashMap(String key, Object value) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(key, value);
        return result;
    }

	/**
	 * 获取领域模型集合中模型ID属性值组合的字符串
	 * @param models
	 * @return
	 */
	public static String getIdStrs(Collection<? extends BaseModel> models) {
		return getIdStrs(models, ',');
	}

	/**
	 * 从“类型|ID”组合的字符串中截取ID字符串为Long类型ID集合
	 * @param typeAndIds
	 * @return
	 */
	public static List<Long> parseTypeAndIdStr2Ids(String typeAndIds) {
		// Strips each letter-only type and its "|", e.g. "Member|1,Department|2" becomes "1,2" and
		// then [1, 2].
		if(Strings.isNotBlank(typeAndIds))
			return parseStr2Ids(typeAndIds.replaceAll("[a-zA-Z]*\\|", ""));

		// Blank input returns null.
		return null;
	}

	/**
	 * 根据指定集合和当前分页参数构造一个分页实例(输出集合中包含分页需要的数据,同时会设置Pagination的总记录条数数据)
	 * @param list
	 * @return
	 */
	public static <T> List<T> pagenate(List<T> list) {
		return pagenate(list, true);
	}

	/**
	 * 根据指定集合和当前分页参数构造一个分页实例(输出集合中包含分页需要的数据,同时会设置Pagination的总记录条数数据)
	 * @param list
	 * @param needCount 是否需要设置总记录条数
	 * @return
	 */
	public static <T> List<T> pagenate(List<T> list, boolean needCount) {
		if(CollectionUtils.isNotEmpty(list)) {
			// The first row index and page size come from Pagination, e.g. 25 items with first 20
			// and size 10 give items 20 to 24.
			Integer first = Pagination.getFirstResult();
			Integer pageSize = Pagination.getMaxResults();
			// The row count is the full list size, set before slicing. An empty list leaves the
			// row count unchanged.
			if(needCount)
				Pagination.setRowCount(list.size());
			// end is first + pageSize; getSubList clamps it to the list size.
			return getSubList(list, first, first + pageSize);
		}
		// A null or empty list gives a new empty list, not null.
		return new ArrayList<T>(0);
	}

	/**
	 * 获取集合中指定开始位置到结束位置的一个子集合。
	 * 实由于List类subList方法，端点不包含，若指定结束点大于了集合实际长度不会报出索引越界异常，而是从开始位置到最后的集合
	 * @param source
	 * @param first 开始position
	 * @param end	结束position
	 */
	public static <T> List<T> getSubList(List<T> source, int first, int end) {
		// A null or empty source gives an empty list.
		List<T> result = new ArrayList<T>(0);

		if(CollectionUtils.isNotEmpty(source)) {
			int fromIndex = 0, toIndex = 0;
			int size = source.size();
			// A start at or past the end gives an empty list; for example, first 30 on a 25-item
			// list returns nothing.
			if(first >= size) {
				return result;
			}

			// A negative start is treated as 0.
			if(first < 0 || first >= size) {
				fromIndex = 0;
			} else {
				fromIndex = first;
			}

			// An end past the size is clamped to the size, and a negative end becomes 0; callers
			// must keep end at or above the start, or subList throws.
			if(end > size) {
				toIndex = size;
			} else if(end < 0 || end > size) {
				toIndex = 0;
			} else {
				toIndex = end;
			}

			// subList returns a view backed by source, so changes through the result show in
			// source.
			result = source.subList(fromIndex, toIndex);
		}

		return result;
	}

	/**
	 * 转换数组为List集合
	 * @param arr
	 * @return
	 */
	public static <T> List<T> parseArr2List(T[] arr) {
		// Null for null or empty arrays; otherwise a new list with the same elements in order.
		List<T> result = null;
		if(arr != null && arr.length > 0) {
			result = new ArrayList<T>(arr.length);
			for (T t : arr) {
				result.add(t);
			}
		}

		return result;
	}

    /**
     * 处理两个字符串的比较是否相同。其中一个为null，另一个为空串""或空格" "也算相等
     * @param s1
     * @param s2
     * @return
     */
    public static boolean equals(String s1, String s2) {
        // Any two blank values are equal, e.g. null, "" and " ". Otherwise the comparison is exact
        // and case-sensitive.
        return StringUtils.isBlank(s1) ? StringUtils.isBlank(s2) : s1.equals(s2);
    }

    /**
     * 集合操作类型(获取添加的元素、获取移除的元素、合集、交集、交集的差集、减法)
     */
    public static enum CollectionActionType {
		/**
		 * getAdded and getReduced compare an old collection with a new one, element by element.
		 */
		getAdded,
		getReduced,
		union,			//并集
		intersection,	//交集
		disjunction,	//交集的补集
		subtract		//减法
    }

    /**
     * 操作集合产生新的集合
     * @param oldList
     * @param newList
     * @param actionType 集合操作类型
     * @return
     */
    public static <T> List<T> getCollectionActionResult(Collection<T> oldList, Collection<T> newList, CollectionActionType actionType) {
    	// The result can be null: intersection with either side empty, subtract with old empty,
    	// union or disjunction with both empty, getAdded with new empty, getReduced with old
    	// empty.
    	List<T> result = null;
    	boolean oldIsEmpty = CollectionUtils.isEmpty(oldList),
				newIsEmpty = CollectionUtils.isEmpty(newList);
        switch(actionType) {
	        case getAdded:
	        	if(oldIsEmpty || newIsEmpty) {
					result = CommonTools.parseCollection2ListIgnoreEmpty(newList);
	        	} else {
	        		// Commons CollectionUtils counts duplicates, e.g. old [1, 2] and new [2, 3]
	        		// share [2], so the added elements are [3].
	        		List<T> common = (List<T>)CollectionUtils.intersection(oldList, newList);
					result = (List<T>)CollectionUtils.subtract(newList, common);
	        	}
	        	break;
	        case getReduced:
	        	if(oldIsEmpty || newIsEmpty) {
					result = CommonTools.parseCollection2ListIgnoreEmpty(oldList);
	        	} else {
	        		List<T> common = (List<T>)CollectionUtils.intersection(oldList, newList);
					// With the same inputs, old [1, 2] and new [2, 3], the reduced elements are
					// [1].
					result = (List<T>)CollectionUtils.subtract(oldList, common);
	        	}
	        	break;
	        case union:
	        	if(oldIsEmpty || newIsEmpty) {
	        		if(oldIsEmpty)
						result = CommonTools.parseCollection2ListIgnoreEmpty(newList);
	        		else if(newIsEmpty)
						result = CommonTools.parseCollection2ListIgnoreEmpty(oldList);
	        	} else {
	        		// Union keeps each element as many times as the larger count on either side,
	        		// e.g. [1, 2] and [2, 3] give 1, 2 and 3.
	        		result = (List<T>)CollectionUtils.union(oldList, newList);
	        	}
	        	break;
	        case intersection:
	        	if(!oldIsEmpty && !newIsEmpty)
	        		result = (List<T>)CollectionUtils.intersection(oldList, newList);
	        	break;
	        case disjunction:
	        	if(oldIsEmpty || newIsEmpty) {
	        		if(oldIsEmpty)
						result = CommonTools.parseCollection2ListIgnoreEmpty(newList);
	        		else if(newIsEmpty)
						result = CommonTools.parseCollection2ListIgnoreEmpty(oldList);
	        	} else {
	        		// Disjunction keeps what the two sides do not share, e.g. [1, 2] and [2, 3]
	        		// give 1 and 3.
	        		result = (List<T>)CollectionUtils.disjunction(oldList, newList);
	        	}
	        	break;
	        case subtract:
	        	if(oldIsEmpty || newIsEmpty) {
	        		if(newIsEmpty)
						result = CommonTools.parseCollection2ListIgnoreEmpty(oldList);
	        	} else {
	        		// Each element of newList removes one matching occurrence from a copy of
	        		// oldList; oldList itself is left unchanged.
	        		result = (List<T>)CollectionUtils.subtract(oldList, newList);
	        	}
	        	break;
        }
        return result;
    }

    /**
     * 集合并集元素
     * @param first
     * @param second
     * @return
     */
    public static <T> List<T> getSumCollection(Collection<T> first, Collection<T> second) {
        // Returns null when both collections are empty.
        return getCollectionActionResult(first, second, CollectionActionType.union);
    }

    /**
     * 集合交集元素
     * @param first
     * @param second
     * @return
     */
    public static <T> List<T> getIntersection(Collection<T> first, Collection<T> second) {
        // Returns null when either collection is empty.
        return getCollectionActionResult(first, second, CollectionActionType.intersection);
    }

    /**
     * 获取集合中新增的元素
     * @param oldColl
     * @param newColl
     * @return
     */
    public static <T> List<T> getAddedCollection(Collection<T> oldColl, Collection<T> newColl) {
        return getCollectionActionResult(oldColl, newColl, CollectionActionType.getAdded);
    }

    /**
     * 获取集合中移除的元素
     * @param oldColl
     * @param newColl
     * @return
     */
    public static <T> List<T> getReducedCollection(Collection<T> oldColl, Collection<T> newColl) {
    	return getCollectionActionResult(oldColl, newColl, CollectionActionType.getReduced);
    }

    /**
     * 转换集合为列表(忽略空错误)
	 * @param c
	 * @return
	 */
	public static <T> List<T> parseCollection2ListIgnoreEmpty(Collection<T> c) {
		// Returns null, not an empty list, for a null or empty collection.
		if(CollectionUtils.isNotEmpty(c)) {
			// A new list copied from the collection, so later changes to c do not affect it.
			return new ArrayList<T>(c);
		}
		return null;
	}

	/**
	 * 往集合添加元素(忽略空错误)
	 * @param mainCollection
	 * @param toBeAdded
	 */
	public static <T> void addAllIgnoreEmpty(Collection<T> mainCollection, Collection<T> toBeAdded) {
		// Does nothing when either collection is null or there is nothing to add.
		if(CollectionUtils.isNotEmpty(toBeAdded) && mainCollection != null) {
			mainCollection.addAll(toBeAdded);
		}
	}

	/**
	 * 从集合中移除元素(忽略空错误)
	 * @param mainCollection
	 * @param toBeRemoved
	 */
	public static <T> void removeAllIgnoreEmpty(Collection<T> mainCollection, Collection<T> toBeRemoved) {
		// removeAll removes every occurrence of each element, not just one.
		if(CollectionUtils.isNotEmpty(mainCollection) && CollectionUtils.isNotEmpty(toBeRemoved)) {
			mainCollection.removeAll(toBeRemoved);
		}
	}

	/**
	 * 获取集合长度(忽略空错误)
	 * @param c
	 * @return
	 */
	public static <T> int getSizeIgnoreEmpty(Collection<T> c) {
		// Null counts as size 0.
		return CollectionUtils.isEmpty(c) ? 0 : c.size();
	}
}
