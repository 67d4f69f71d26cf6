/*
 * Static helpers for id lists, organization lookups, set operations on collections and in-memory
 * paging. Id strings such as "1,2" or "Member|5,Department|7" are parsed into Long lists, and
 * share strings become member ids through OrgManager, which is fetched from AppContext when the
 * caller passes null. Every set operation goes through getCollectionActionResult. pagenate slices
 * a list using the paging values Pagination holds for the current thread. Many methods return null
 * rather than an empty list for empty input.
 */
package com.rentedex.v3x.util;

import com.rentedex.ctp.util.Strings;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.common.web.login.CurrentUser;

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

public class CommonTools {
	private final static Log logger = LogFactory.getLog(CommonTools.class);
	
	/**
	 * Domain types requested for internal members; the external list leaves out Account.
	 */
	private final static String[] Domains_Internal = new String[]{"Account", "Department" ,"Team" ,"Post" ,"Level" ,"Member" ,"Role"};
	
	private final static String[] Domains_External = new String[]{"Department", "Team", "Post", "Level", "Member", "Role"};
	
	/**
	 * 操作类型枚举
	 */
	public enum CollectionActionType{
		/**
		 * getAdded and getReduced compare an old state against a new one; the other four follow
		 * the CollectionUtils operations of the same name.
		 */
		getAdded, // 获取新集合中新增的部分
		getReduced, // 获取改动后在原始结果中去除的部分
		
		union,
		intersection,
		disjunction,
		subtract;
	}
	
	
	
	/**
	 * Returns null for a null or empty array. Blank entries are skipped, and NumberUtils.toLong
	 * turns text that is not a number into 0, so {"12", " ", "x"} gives [12, 0].
	 */
	public static List<Long> parseStrArr2Ids(String[] idStrArray) {
		if(idStrArray == null || idStrArray.length <= 0){
			return null;
		}
		List<Long> ret = new ArrayList<Long>(idStrArray.length);
		for (String id : idStrArray) {
			if (Strings.isNotBlank(id)) {
				ret.add(NumberUtils.toLong(id));
			}
		}
		return ret;
	}

	
	public static List<Long> parseStr2Ids(String idStrs, String seperator) {
		if (Strings.isNotBlank(idStrs)) {
			// String.split takes seperator as a regular expression, so characters such as "|" or
			// "." need escaping; trailing empty pieces are dropped.
			String[] strs = idStrs.split(seperator);
			return parseStrArr2Ids(strs);
		}

		return null;
	}
	
	public static List<Long> parseStr2Ids(String idStrs) {
		return parseStr2Ids(idStrs, ",");
	}
	
	/**
	 * A missing parameter gives null.
	 */
	public static List<Long> parseStr2Ids(HttpServletRequest request, String parameterName){
		return parseStr2Ids(request.getParameter(parameterName));
	}
	

	/**
	 * Always returns a list, possibly empty; null and invalid entities are skipped.
	 */
	public static List<Long> getEntityIds(Collection<? extends V3xOrgEntity> entities) {
		List<Long> result = new ArrayList<Long>();
		if (CollectionUtils.isNotEmpty(entities)) {
			for (V3xOrgEntity entity : entities) {
				if(entity != null && entity.isValid()){
					result.add(entity.getId());
				}
			}
			return result;
		}else{
			return result;
		}
		
	}
	
	/**
	 * 根据typeAndId字符串（如：Department|1234,Member|56788）获取当前分享范围所包含的人员ID集合
	 * @param typeAndIds Element|ID形式的字符串，其中Element的可选值参考V3xOrgEntity
	 * @param orgManager
	 * @return 人员ID集合
	 */
	public static List<Long> getMemberIdsByTypeAndId(String typeAndIds, OrgManager orgManager){
		Set<V3xOrgMember> set = new HashSet<V3xOrgMember>();
		List<Long> result = null;

		// A blank string or a BusinessException leaves the set empty, so the result is then an
		// empty list rather than null.
		if(Strings.isNotBlank(typeAndIds)){
			try {

				if (orgManager == null)
					orgManager = (OrgManager) AppContext.getBean("OrgManager");

				set = orgManager.getMembersByTypeAndIds(typeAndIds);
			} catch (BusinessException e) {
				logger.error("获取组织模型人员ID集合时出现异常[" + typeAndIds +"]:", e);
			}
		}

		result = CommonTools.getEntityIds(set);
		return result;
	}
	
	public static List<Long> getUserDomainIds(OrgManager orgManager){
		return getUserDomainIds(CurrentUser.get(), orgManager);
	}
	
	/**
	 * includeDomains are extra ids appended to the looked-up domain ids.
	 */
	public static List<Long> getUserDomainIds(User user, OrgManager orgManager, long... includeDomains){
		return getUserDomainIds(user.getId(), user.isInternal(), orgManager, includeDomains);
	}
	
	public static List<Long> getUserDomainIds(Long memberId, OrgManager orgManager){
		V3xOrgMember member = null;
		try {
			if(orgManager == null){
				orgManager = (OrgManager)AppContext.getBean("OrgManager");
			}
	
			member = orgManager.getMemberById(memberId);
			
			// An unknown member id gives null.
			if(member == null)
				return null;
			
			return getUserDomainIds(memberId, member.getIsInternal(), orgManager);
		} catch (BusinessException e) {
			logger.error("获取用户出现异常[ID=" + memberId + "]", e);
		}

		return null;
	}

	public static List<Long> getUserDomainIds(Long memberId, boolean isInternal, OrgManager orgManager, long... includeDomains){
		List<Long> result = null;
		
		try {
			if (orgManager == null) {
				orgManager = (OrgManager) AppContext.getBean("OrgManager");
			}

			String[] domainTypes = isInternal ? Domains_Internal : Domains_External;

			// If this call throws BusinessException, result stays null and null is returned.
			result = orgManager.getUserDomainIDs(memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, domainTypes);
			
			// Extra ids are appended only when absent, boxed to Long for contains. For example,
			// result [1, 2] with includeDomains {2, 9} becomes [1, 2, 9].
			if(includeDomains != null && includeDomains.length > 0){
				for(long domainId : includeDomains){
					if(!result.contains(domainId)){
						result.add(domainId);
					}
				}
				
				return result;
			}
		} catch (BusinessException e) {
			logger.error("获取当前登录用户各种组织模型ID集合出现异常：", e);
		}
		
		return result;
	}
	
	/**
	 * Removes null and invalid entities in place, so the collection must support Iterator.remove.
	 */
	public static void filterInvalidEntities(Collection<? extends V3xOrgEntity> entities){
		if(CollectionUtils.isNotEmpty(entities)){
			Iterator<?> iterator = entities.iterator();
			V3xOrgEntity ent = null;
			
			while(iterator.hasNext()){
				ent = (V3xOrgEntity) iterator.next();
				if(ent == null || !ent.isValid()){
					iterator.remove();
				}
			}
		}
		
	}
	
	/**
	 * 根据ID对象数组集合生成分享串
	 * 
	 * @param typeAndIds
	 *            ID对象数组集合，每个ID对象数组的形式：[Element, ID]
	 * @return 分享串，Element|ID形式的字符串，其中Element的可选值参考V3xOrgEntity
	 */
	public static String getTypeAndIdStrs(List<Object[]> typeAndIds) {
		if (CollectionUtils.isNotEmpty(typeAndIds)) {
			List<String> list = new UniqueList<String>();
			for (Object[] arr : typeAndIds) {
				// Each array needs at least two elements; ["Member", 5] becomes "Member|5", and
				// the pairs are joined with commas.
				list.add(arr[0] + "|" + arr[1]);
			}
			return StringUtils.join(list, ",");
		}
		return null;
	}

	/**
	 * 从分享串中获取分享成员的ID集合
	 * @param shareScopeTypeAndIds 分享串，Element|ID形式的字符串
	 * @param creatorId 创建者ID
	 * @param orgManager
	 * @return 分享成员ID集合，去除创建者ID
	 */
	public static List<Long> getSharerIds(String shareScopeTypeAndIds, Long creatorId, OrgManager orgManager) {
		List<Long> result = getMemberIdsByTypeAndId(shareScopeTypeAndIds, orgManager);
		// creatorId is a Long, so this calls remove(Object) and drops the first matching id rather
		// than an element at an index.
		result.remove(creatorId);
		return result;
	}

	/**
	 * 从分享串中获取分享成员的ID集合
	 * @param shareScopeTypeAndIds 分享串，Element|ID形式的字符串
	 * @param creatorId 创建者ID
	 * @param orgManager
	 * @return 分享成员ID集合，包含创建者ID
	 */
	public static List<Long> getSharerAndCreatorIds(String shareScopeTypeAndIds, Long creatorId, OrgManager orgManager) {
		List<Long> result = getMemberIdsByTypeAndId(shareScopeTypeAndIds, orgManager);
		
		// The creator is appended at the end only if the share scope does not already include
		// them.
		if(!result.contains(creatorId))
			result.add(creatorId);
		
		return result;
	}
	
	/**
	 * 利用Apache工具包<code>{@link PropertyUtils}</code>获取BaseModel集合中的指定属性集合
	 * @param models BaseModel子类集合
	 * @param propertyName 属性名称
	 * @return List<Object> 忽略集合中为null的元素
	 */
	public static List collectProperty(Collection<? extends BaseModel> models, String propertyName){
		List result = null;
		
		// Gives null for empty input. Null models are skipped but null property values are kept,
		// and any failure to read a property stops the loop with IllegalArgumentException.
		if(CollectionUtils.isNotEmpty(models)){
			result = new ArrayList(models.size());
			
			try {
				for(BaseModel model : models){
					if(model != null)
						result.add(PropertyUtils.getProperty(model, propertyName));
				}
			} catch (Exception e) {
				logger.error("获取领域模型属性过程中出现异常：", e);
				throw new IllegalArgumentException("获取领域模型属性[" + propertyName + "]过程中出现异常", e);
			}
		}
		
		return result;
	}
	
	/**
	 * 获取BaseModel集合中的ID集合
	 * @param models BaseModel子类集合
	 * @return List<Long> 忽略集合中为null的元素
	 */
	public static List<Long> getIds(Collection<? extends BaseModel> models){
		List<Long> result = null;
		
		// Gives null for null or empty input; null models are skipped.
		if(CollectionUtils.isNotEmpty(models)){
			
			result = new ArrayList<Long>();
			
			for(BaseModel model : models){
				if(model != null)
					result.add(model.getId());
			}
			
		}
		
		return result;
	}
	
	/**
	 * 获取以joinChar连接的BaseModel集合ID字符
	 * @param models
	 * @param joinChar
	 * @return ModelId字符串，如果models==null，则返回空的字符串(StringBuilder.length = 0)，否则最后不带分隔符
	 */
	public static String getIdStrs(Collection<? extends BaseModel> models, char joinChar){
		StringBuilder sb = new StringBuilder();
		
		if(CollectionUtils.isNotEmpty(models)){
			for(BaseModel model : models){
				if(model != null)
					sb.append(String.valueOf(model.getId()) + joinChar);
			}
		}
		
		// Cuts the trailing separator: ids 3 and 8 with ',' build "3,8," and return "3,8"; no ids
		// give "".
		return StringUtils.isNotBlank(sb.toString()) ? sb.substring(0, sb.length() - 1) : sb.toString();
	}
	
	/**
	 * 获取以逗号连接的BaseModel集合ID字符串，该方法等效于<code>{@link #getIdStrs(Collection, char)}</code>{@code
	 * (models, ',');}
	 * @param models
	 * @return ModelId字符串，如果models==null，则返回空的字符串(StringBuilder.length = 0)，否则最后不带分隔符
	 */
	public static String getIdStrs(Collection<? extends BaseModel> models){
		return CommonTools.getIdStrs(models, ',');
	}
	
	/**
	 * 根据Element|ID方式的字符解析出ID集合
	 * 
	 * @param typeAndIds
	 *            Element|ID方式的字符串，其中Element的可选值参考V3xOrgEntity
	 * @return
	 */
	public static List<Long> parseTypeAndIdStr2Ids(String typeAndIds) {
		if (Strings.isNotBlank(typeAndIds))
			return parseStr2Ids(typeAndIds.replaceAll("[a-zA-Z]*\\|", ""));

		return null;
	}
	
	/**
	 * 构建一个只包含一个元素的新map
	 * @param key 向map中添加的元素键
	 * @param value 向map中添加的元素值
	 */
	public static Map<String, Object> newHashMap(String key, Object value){
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(key, value);
		return result;
	}
	
	/**
	 * 根据封装了key和value的对象数据，构建一个map对象。<br/>
	 * @param keys 键数据，不允许为空
	 * @param values 值数据，数组长度必须与keys相同，不允许为空
	 * @return 返回一个新的map
	 * @throws IllegalArgumentException
	 */
	public static Map<String, Object> newHashMap(String[] keys, Object[] values){
		Map<String, Object> result = new HashMap<String, Object>();
	
		// Null arrays or unequal lengths are rejected; a repeated key keeps its last value.
		if(keys == null || values == null || keys.length != values.length){
			throw new IllegalArgumentException("这位大侠，您给出的键值对数据为空或不相匹配，请检查之后再次来过...");
		}
		
		for(int i = 0; i < keys.length; i++){
			String key = keys[i];
			result.put(key, values[i]);
		}
		
		return result;
	}
	
	/**
	 * 将给出的元素打包成新的ArrayList，元素为空时抛出IllegalArgumentException
	 * @param params
	 * @return
	 */
	public static <T> ArrayList<T> newArrayList(T... params){
		// A call with no arguments, or a null array, throws instead of returning an empty list.
		if(params == null || params.length == 0){
			throw new IllegalArgumentException("这位大侠，您啥都不给小的，没法给您打包哪...");
		}else{
			ArrayList<T> result = new ArrayList<T>(params.length);
			Collections.addAll(result, params);
			return result;
		}
		
	}
	
	public static <T> List<T> pagenate(List<T> list){
		return pagenate(list, true);
	}
	
	/**
	 * 对一个列表进行分页处理
	 * @param list
	 * @param needCount 是否需要对分页信息进行总数设置，如果为true，则结合Pagination执行<code>setRowCount()</code>方法
	 * @return 分页后的新列表
	 * @see {@link Pagination#setRowCount(int)}
	 */	
	public static <T> List<T> pagenate(List<T> list, boolean needCount){
		if(CollectionUtils.isNotEmpty(list)){
			
			// Offset and page size come from the Pagination state of the current thread.
			Integer first = Pagination.getFirstResult();
			Integer pageSize = Pagination.getMaxResults();
			
			// The total is set from the full list before slicing, so the pager sees every row.
			if(needCount)
				Pagination.setRowCount(list.size());
			
			// For example, first 20 and pageSize 10 on 25 items return items 20 to 24.
			return getSubList(list, first, first + pageSize);
		}
		
		// Unlike most helpers here, empty input gives a new empty list, not null.
		return new ArrayList<T>(0);
	}
	
	/**
	 * 获取列表的子集（分页等）
	 * @param source
	 * @param first 起始索引号（包括），如果first不在列表的范围之内，那么将返回空列表
	 * @param end 结束索引号（不包括），该索引号为超出返回子列表的索引号
	 * @return
	 */
	public static <T> List<T> getSubList(List<T> source, int first, int end){
		// A non-empty result is a subList view backed by source, so changes to either show in the
		// other.
		List<T> result = new ArrayList<T>(0);
		
		if(CollectionUtils.isNotEmpty(source)){
			
			int size = source.size();
			
			// A start past the end gives an empty list; for example, first 30 on 25 items.
			if(first >= size){ //如果起始数据大于记录总数，则返回空
				return result;
			}
			
			int fromIndex = 0;
			int toIndex = 0;
			
			// Only a negative first reaches this branch, because first >= size has already
			// returned; it starts from 0.
			if(first < 0 || first >= size){
				fromIndex = fromIndex > 0 ? fromIndex : 0;
			}else{
				fromIndex = first;
			}
			
			// An end beyond the list is clamped to size, and a negative end becomes 0.
			if(end > size){
				toIndex = size;
			}else if(end < 0 || end > size){
				toIndex = toIndex > 0 ? toIndex : 0;
			}else{
				toIndex = end;
			}
			
			result = source.subList(fromIndex, toIndex);
		}
		
		return result;
	}
	
	/**
	 * 将一个数组转换成列表。<br/>
	 * 注意：该方法无法处理基本类型的数组
	 * @param arr 操作的数组，如果数组为空，则返回null
	 * @return 返回列表,数组中的每一个元素均会转换放入列表中
	 */
	public static <T> List<T> parseArr2List(T[] arr){
		List<T> result = null;
		
		// Gives null for a null or empty array.
		if(arr != null && arr.length > 0){
			result = new ArrayList<T>(arr.length);
			
			for(T t : arr){
				result.add(t);
			}
			
		}
		
		return result;
	}
	
	/**
	 * 对两个字符串进行判空处理，规则如下：<br/>
	 * s1和s2中只要有一个为空（包括空字符串）,则返回另一个字符串参数是否也为空<br/>
	 * s1和s2均不为空时，执行s1.equals(s2)方法并返回结果<br/>
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static boolean equals(String s1, String s2){
		// Null and blank count as equal: null and "" give true, while "a" and null give false.
		return StringUtils.isBlank(s1) ? StringUtils.isBlank(s2) : s1.equals(s2);
	}
	
	/**
	 * 
	 * @param oldList
	 * @param newList
	 * @param actionType
	 * @see CollectionActionType#getAdded
	 * @see CollectionActionType#getReduced
	 * @see CollectionActionType#union
	 * @see CollectionActionType#intersection
	 * @see CollectionActionType#disjunction
	 * @see CollectionActionType#subtract
	 * @return 操作后的结果，若<code>{@link CollectionUtils#isEmpty(Collection)}</code>=true，则返回的结果为null
	 */
	public static <T> List<T> getCollectionActionResult(Collection<T> oldList, Collection<T> newList, CollectionActionType actionType){
		List<T> result = null;
		
		List<T> common = null;
		// CollectionUtils.isEmpty treats null as empty, so null inputs follow the empty branches.
		boolean oldIsEmpty = CollectionUtils.isEmpty(oldList);
		boolean newIsEmpty = CollectionUtils.isEmpty(newList);
		
		switch(actionType){
			/**
			 * 向集合中添加
			 */
			case getAdded:
				if(oldIsEmpty || newIsEmpty){
					result = parseCollection2ListIgnoreEmpty(newList);
				}else{
					// For example, old [1, 2] and new [2, 3] give common [2], and new minus common
					// gives [3].
					common = (List<T>) CollectionUtils.intersection(oldList, newList);
					result = (List<T>) CollectionUtils.subtract(newList, common);
				}
			break;
			
			/**
			 * 从集合中删除
			 */
			case getReduced:
				// If either side is empty, all of old counts as removed, returned as a copy, or
				// null when old is empty too.
				if(oldIsEmpty || newIsEmpty){
					result = parseCollection2ListIgnoreEmpty(oldList);
				}else{
					common = (List<T>) CollectionUtils.intersection(oldList, newList);
					result = (List<T>) CollectionUtils.subtract(oldList, common);
				}
			break;
			
			/**
			 * 合并两个集合
			 * @see {@link CollectionUtils#union(Collection, Collection)}
			 */
			case union:
				// When only one side has elements, a copy of that side is returned; when both are
				// empty, result stays null.
				if(oldIsEmpty || newIsEmpty){
					if(oldIsEmpty){
						result = parseCollection2ListIgnoreEmpty(newList);
					}else if(newIsEmpty){
						result = parseCollection2ListIgnoreEmpty(oldList);
					}
				}else{
					result = (List<T>) CollectionUtils.union(oldList, newList);
				}
			break;
			
			/**
			 * 取两个集合的交集
			 * @see {@link CollectionUtils#intersection(Collection, Collection)}
			 */
			case intersection:
				// The result stays null whenever either side is empty.
				if(!oldIsEmpty && !newIsEmpty){
					result = (List<T>) CollectionUtils.intersection(oldList, newList);
				}
			break;
			
			/**
			 * 取两个集合的对称差集
			 * @see {@link CollectionUtils#disjunction(Collection, Collection)}
			 */
			case disjunction:
				// The symmetric difference with an empty side is the other side, copied.
				if(oldIsEmpty || newIsEmpty){
					if(oldIsEmpty){
						result = parseCollection2ListIgnoreEmpty(newList);
					}else if(newIsEmpty){
						result = parseCollection2ListIgnoreEmpty(oldList);
					}
				}else{
					result = (List<T>) CollectionUtils.disjunction(oldList, newList);
				}
			break;
			
			/**
			 * a-b
			 * @see {@link CollectionUtils#subtract(Collection, Collection)}
			 */
			case subtract:
				// When old is empty the result stays null; when only new is empty it is a copy of
				// old.
				if(oldIsEmpty || newIsEmpty){
					if(newIsEmpty){
						result = parseCollection2ListIgnoreEmpty(oldList);
					}
				}else{
					result = (List<T>) CollectionUtils.subtract(oldList, newList);
				}
			break;
		}
		
		return result;
	}
	
	/**
	 * 对象两个集合进行求和
	 * @param a 操作集合一
	 * @param b 操作集合二
	 * @see {@link CollectionUtils#union(Collection, Collection)}
	 * @return 操作结果
	 */
	public static <T> List<T> getSumCollection(Collection<T> a, Collection<T> b){
		return getCollectionActionResult(a, b, CollectionActionType.union);
	}
	
	/**
	 * 对象两个集合进行取交集
	 * @param a 操作集合一
	 * @param b 操作集合二
	 * @see {@link CollectionUtils#intersection(Collection, Collection)}
	 * @return 操作结果
	 */
	public static <T> List<T> getIntersection(Collection<T> a, Collection<T> b){
		return getCollectionActionResult(a, b, CollectionActionType.intersection);
	}
	
	
	/**
	 * 获取集合向上增加的部分，结果集等于新集合中相对旧集合新增的元素
	 * @param oldColl
	 * @param newColl
	 * @return
	 */
	public static <T> List<T> getAddedCollection(Collection<T> oldColl, Collection<T> newColl){
		return getCollectionActionResult(oldColl, newColl, CollectionActionType.getAdded);
	}
	
	/**
	 * 与上面的<code>{@link #getAddedCollection(Collection, Collection)}</code>方法相反，
	 * 结果集等于在旧集合的基础上，从旧集合中删除的元素
	 * @param oldColl
	 * @param newColl
	 * @return
	 */
	public static <T> List<T> getReducedCollection(Collection<T> oldColl, Collection<T> newColl){
		return getCollectionActionResult(oldColl, newColl, CollectionActionType.getReduced);
	}
	
	/**
	 * 将一个集合转换为列表结果，处理结果如下<br/>
	 * 1. 当集合为空，返回null
	 * 2. 当集合不为空，返回一个新的ArrayList<T>
	 * @param c
	 * @return
	 */
	public static <T> List<T> parseCollection2ListIgnoreEmpty(Collection<T> c){
		// Returns a new ArrayList copy, so later changes do not touch c; null or empty input gives
		// null.
		if(CollectionUtils.isNotEmpty(c)){
			return new ArrayList<T>(c);
		}
		
		return null;
	}
	
	/**
	 * 对集合的addAll方法进行判断之后的封装<br/>
	 * @param mainCollection 添加的目标集合
	 * @param toBeAdded
	 */
	public static <T> void addAllIgnoreEmpty(Collection<T> mainCollection, Collection<T> toBeAdded){
		// A null target is ignored silently rather than raising an error.
		if(CollectionUtils.isNotEmpty(toBeAdded) && mainCollection != null)
			mainCollection.addAll(toBeAdded);
	}
	
	/**
	 * 对集合的removeAll方法进行的判空的封装
	 * @param mainCollection 删除的目标集合
	 * @param toBeRemoved
	 */
	public static <T> void removeAllIgnoreEmpty(Collection<T> mainCollection, Collection<T> toBeRemoved){
		// Does nothing when either collection is null or empty.
		if(CollectionUtils.isNotEmpty(mainCollection) && CollectionUtils.isNotEmpty(toBeRemoved)){
			mainCollection.removeAll(toBeRemoved);
		}
	}
	
	/**
	 * 获取集合的大小，对集合的size()方法进行了判空处理，若c==null，则返回0
	 * @param c
	 * @return
	 */
	public static <T> int getSizeIgnoreEmpty(Collection<T> c){
		return CollectionUtils.isEmpty(c) ? 0 : c.size();
	}
}
