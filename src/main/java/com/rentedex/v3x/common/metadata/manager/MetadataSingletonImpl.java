/*
 * Keeps metadata in memory in two caches. The first, allMetadatas, holds system Metadata rows from
 * metadataDAO with their MetadataItems, plus user-defined FormEnumlist rows converted into
 * Metadata that carry their FormEnumvalue rows as items, all keyed by name. The second holds every
 * FormEnumvalue keyed by id. init builds both caches from the four DAOs, which the setters must
 * inject first, and can be called again to rebuild them. Mutators pair a DAO write with an edit of
 * the cached objects, calling notifyUpdate when an item list changes in place and put when a
 * Metadata is stored again. Value lookups read the by-id cache, reload it from the database when
 * it is empty, and convert rows to MetadataItems; values form trees through parentId, rootId and
 * levelNum, which addMetadataItem sets.
 */
package com.rentedex.v3x.common.metadata.manager;

import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.metadata.Constants;
import com.rentedex.v3x.common.metadata.Metadata;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.dao.MetadataDAO;
import com.rentedex.v3x.common.metadata.dao.MetadataItemDAO;
import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumListDao;
import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;
import com.rentedex.v3x.common.metadata.userdefined.domain.MetadataItemCoparator;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MetadataSingletonImpl implements MetadataSingleton {
	private static final Log log = LogFactory.getLog(MetadataSingletonImpl.class);

	/**
	 * The four DAOs are injected through setters, and init uses all of them, so all four must be
	 * set before init runs.
	 */
	private MetadataDAO metadataDAO;
	
	private MetadataItemDAO metadataItemDAO;
	
	private FormEnumListDao formEnumListDao;
	
	private FormEnumValueDao formEnumValueDao;

	public void setMetadataDAO(MetadataDAO metadataDAO) {
		this.metadataDAO = metadataDAO;
	}

	public void setMetadataItemDAO(MetadataItemDAO metadataItemDAO) {
		this.metadataItemDAO = metadataItemDAO;
	}

	// 缓存
	private final CacheAccessable cacheFactory = CacheFactory.getInstance(MetadataSingleton.class);

	/**
	 * System rows are keyed by their own name, and user lists by String.valueOf(id) as toMetadata
	 * sets it, so a value's refEnumid converted to a string finds its list here.
	 */
	private CacheMap<String, Metadata> allMetadatas = cacheFactory.createLinkedMap("AllMetadatas");
	/**
	 * Holds the list returned by metadataDAO.findAll() at the last init that found rows; it starts
	 * empty and is replaced as a whole, never merged.
	 */
	private List<Metadata> sysMetadatas = new LinkedList<Metadata>();
	
	/**
	 * 值元项缓存，按ID索引
	 */
	private CacheMap<Long,FormEnumvalue> formEnumvalueList = cacheFactory.createLinkedMap("FormEnumvalueList");
	/**
	 * A zero-length array used only as the monitor for the lazy reload in getFormEnumvalueList,
	 * separate from the instance monitor taken by the synchronized init.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * 从缓存中取得所有的元数据。
	 */
	@Override
	public List<Metadata> getUserMetadatas() {
		// Copies the cache values into a new list, so the caller can change the result without
		// touching the cache; system and user-defined entries are both included.
		return new ArrayList<Metadata>(allMetadatas.values());
	}
	
	/**
	 * 根据父节点和单位，取得所有子元数据
	 * @param parentMetadataid 父节点ID
	 * @param accountId 单位ID
	 * @param isSystemAdmin 是否是系统管理员
	 * @return 子元数据列表
	 */
	private List<Metadata> getChildMetadata(Long parentMetadataid,Long accountId,boolean isSystemAdmin){
		// A null parent yields an empty list rather than null; otherwise only entries in the same
		// account, of item type and with a parentid equal by long value are collected.
		List<Metadata> chilList=new ArrayList<Metadata>();
		if(parentMetadataid==null){
			return chilList;
		}
		//取得所有的Metadata
		for (Metadata metadata : allMetadatas.values()) {
			if(!this.isInTheSameAccount(metadata,accountId,isSystemAdmin)){
				continue;
			}
			// 类型不是METADATAITEMTYPE的数据元直接跳过，继续下次遍历
			if(metadata.getIs_formEnum()!=null&&metadata.getIs_formEnum().byteValue()!=Constants.METADATAITEMTYPE.byteValue()){
				continue;
			}
			if (metadata.getParentid() != null && metadata.getParentid().longValue()==parentMetadataid.longValue()) {
				chilList.add(metadata);
			}
		}
		return chilList;
	}

	/**
	 * Matches only when both account ids are null, or both are set and equal; for example,
	 * metadata with account 5 checked against a null accountId gives false.
	 */
	private boolean isInTheSameAccount(Metadata metadata, Long accountId,
			boolean isSystemAdmin) {
		//只能访问本单位的数据元
		if(metadata.getOrg_account_id()==null&&accountId==null){
			return true;
		}
		if(metadata.getOrg_account_id()!=null&&accountId!=null&&metadata.getOrg_account_id().longValue()==accountId.longValue()){
			return true;
		}
		return false;
	}

	/**
	 * 找出自定义的值元列表，可按本单位和其父ID进行筛选
	 */
	@Override
	public List<Metadata> getAllRootMetadatas(String metadataid, Long accountId) {
		try{
			// A null id means the top level, parent "0". A non-numeric id makes Long.valueOf
			// throw, and the catch logs it so the method returns an empty list.
			if(metadataid==null){
				metadataid="0";
			}
			return this.getChildMetadata(Long.valueOf(metadataid),accountId,true);
		}
		catch(Exception e){
			log.error("", e);
		}
		return new ArrayList<Metadata>(0);
	}

	/**
	 * 取得所有内置的数据元
	 */
	@Override
	public List<Metadata> getsysMetadatas() {
		// Returns the shared list itself, not a copy, so changes made by a caller are seen by
		// every later caller until the next init.
		return sysMetadatas;
	}

	/**
	 * 将所有的数据项加载到cache中，初始化/更新都用这个方法
	 */
	public synchronized void init() {
		// A full reload, synchronized so two reloads cannot interleave. If metadataDAO returns no
		// rows it returns before touching any cache, so user lists and values are not loaded
		// either.
		long startTime = System.currentTimeMillis();
		Map<String, Metadata> map = new HashMap<String, Metadata>();
		List<Metadata> allMetadatansList = metadataDAO.findAll();
		if (allMetadatansList == null || allMetadatansList.isEmpty()) {
			return;
		}
		for (Metadata metadata : allMetadatansList) {
			// Rows with the same name collapse to the last one returned.
			map.put(metadata.getName(), metadata);
		}
		sysMetadatas = allMetadatansList;

		//加载值元列表
		List<FormEnumlist> list = formEnumListDao.findAll();
		for (FormEnumlist formEnum : list) {
			Metadata meta = this.toMetadata(formEnum);
			map.put(String.valueOf(formEnum.getId()), meta);
		}
		// Items are attached after the map goes to the cache, by fetching each Metadata back from
		// allMetadatas, so they land on the objects the cache holds.
		allMetadatas.replaceAll(map);
		
		List<MetadataItem> allMetadataItems = metadataItemDAO.findAll();
		for (MetadataItem item : allMetadataItems) {
			// An item joins the metadata whose name equals the item's name, and only when that
			// metadata is system (isSystem 1); items naming unknown metadata are dropped.
			Metadata metadata = allMetadatas.get(item.getName());
			if (metadata != null&&metadata.getIsSystem()==1) {
				metadata.getItems().add(item);
			}	
		}
		
		//加载值元项
		List<FormEnumvalue> valueList = formEnumValueDao.findAll();
		for (FormEnumvalue value : valueList) {
			formEnumvalueList.put(value.getId(), value);
			Metadata formMetadata = allMetadatas.get(String.valueOf(value.getRefEnumid()));
			if (formMetadata != null&&formMetadata.getIsSystem()==0) {
				MetadataItem item = this.toMetadataItem(value);
				formMetadata.getItems().add(item);
			}			
		}
		log.info("加载所有元数据. 耗时：" + (System.currentTimeMillis() - startTime) + " MS");
	}
	
	/**
	 * 将值元转化成元数据类型
	 * @param forEnum
	 * @return
	 */
	private Metadata toMetadata(FormEnumlist forEnum){
		// The list id becomes both id and name, the key that init and deleteMetadata use in
		// allMetadatas, and isSystem 0 is what init tests before attaching values.
		Metadata meta = new Metadata();
		meta.setId(forEnum.getId());
		meta.setName(String.valueOf(forEnum.getId()));
		meta.setIsSystem(0);
		meta.setLabel(forEnum.getEnumname());
		
		meta.setCategory(ApplicationCategoryEnum.global.getKey());
		meta.setSort(forEnum.getSortnumber());
		meta.setDescription(forEnum.getDescription());
	 
		String state = forEnum.getIfuse();
		// String.valueOf turns a null ifuse into "null" instead of throwing; anything other than
		// "y" or "Y" gives ISREF_NO, so "Y" gives YES and null gives NO.
		if(String.valueOf(state).toLowerCase().equals("y")){
			meta.setIsRef(Constants.METADATATIEM_ISREF_YES);
		}
		else if(String.valueOf(state).toLowerCase().equals("n")){
			meta.setIsRef(Constants.METADATAITEM_ISREF_NO);
		}
		else{
			meta.setIsRef(Constants.METADATAITEM_ISREF_NO);
		}
		
		meta.setParentid(forEnum.getParentid());
		meta.setIs_formEnum(forEnum.getIs_formEnum());
		meta.setOrg_account_id(forEnum.getOrg_account_id());
		
		return meta;
	}
	
	/**
	 * 将值元项转化成元数据项
	 * @param value
	 * @return
	 */
	private MetadataItem toMetadataItem(FormEnumvalue value) {
		// Used by init; same mapping as formEnumvalueToMetadataItem except that rootId is not
		// copied.
		MetadataItem item = new MetadataItem();
		item.setId(value.getId());
		// 对于自定义数据项，数据元name设置为值元ID
		item.setName(String.valueOf(value.getRefEnumid()));
		item.setValue(value.getEnumvalue());
		
		String state = value.getIfuse();
		// YES when ifuse is "y" in any case or isRef equals ISREF_YES. This test runs first, so
		// ifuse "n" with isRef YES still gives YES, and a null ifuse with a null isRef falls
		// through to NO.
		if(String.valueOf(state).toLowerCase().equals("y")||( value.getIsRef()!=null&&value.getIsRef().intValue()==Constants.METADATATIEM_ISREF_YES.intValue())){
			item.setIsRef(Constants.METADATATIEM_ISREF_YES);
		}
		else if(String.valueOf(state).toLowerCase().equals("n")||(value.getIsRef()!=null&&value.getIsRef().intValue()==Constants.METADATAITEM_ISREF_NO.intValue())){
			item.setIsRef(Constants.METADATAITEM_ISREF_NO);
		}
		else{
			item.setIsRef(Constants.METADATAITEM_ISREF_NO);
		}
		
		item.setSort(value.getSortnumber());
		item.setLabel(value.getShowValue());
		item.setState(value.getState());

		item.setOutputSwitch(value.getOutputSwitch());
		item.setParentId(value.getParentId());
		item.setMetadataId(value.getRefEnumid());
		item.setLevelNum(value.getLevelNum());
		return item;
	}

	/**
	 * 取得所有的Metadatas(包括内置数据及自定义数据).
	 */
	@Override
	public Map<String, Metadata> getAllMetadatas() {
		// Returns the cache as a map keyed like allMetadatas; getMetadata scans its values.
		return allMetadatas.toMap();
	} 
	
	public List<FormEnumvalue> getFormEnumvalueList(){
		// When the by-id cache is empty, the values are reread from formEnumValueDao under lock.
		// The empty check sits outside the lock, so two threads may both reload; since puts are
		// keyed by id, the second load just overwrites the first. A new list is returned, so a
		// caller may remove cache entries while iterating it.
		if(this.formEnumvalueList==null||this.formEnumvalueList.isEmpty()){
			synchronized (this.lock) {
				List<FormEnumvalue> list=this.formEnumValueDao.findAll();
				for(FormEnumvalue v:list){
					this.formEnumvalueList.put(v.getId(), v);
				}
			}
		}
		return new ArrayList<FormEnumvalue>(formEnumvalueList.values());
	}

	/**
	 * 方法的功能描述： 根据元数据的ID获取元数据
	 */
	@Override
	public Metadata getMetadata(Long id) {
		// A linear scan over every cached system and user metadata, comparing ids with equals; a
		// null id or an id with no match returns null.
		Collection<Metadata> temp = this.getAllMetadatas().values();
		for (Metadata metadata : temp) {
			if (metadata.getId().equals(id)) {
				return metadata;
			}
		}
		return null;		
	}
	
	/**
	 * 将元数据放入缓存，如有值元列表则同时保存到数据库
	 */
	@Override
	public void addMetadataToRom(Metadata m, FormEnumlist forenumlist) {
		// The cache entry is written first, so if saving the list throws, the metadata stays
		// cached without a database row. With a null list only the cache changes, which
		// refMetadataItem relies on.
		allMetadatas.put(m.getName(), m);
		if(forenumlist!=null){
			this.formEnumListDao.save(forenumlist);
		}
	}

	/**
	 * 根据ID取得用户自定义的数据元项
	 */
	@Override
	public FormEnumvalue getUserDefinedItem(Long id) {
		// Reads the database, not formEnumvalueList, so values not yet cached are found too.
		return this.formEnumValueDao.getById(id);
	}

	/**
	 * 增加一条内置的元数据项，isEnd为false时对数据项重新排序
	 */
	@Override
	@Deprecated
	public void addItem(Metadata metadata, MetadataItem item, boolean isEnd) {
		// Database first, then memory. The list is sorted by MetadataItem's natural order only
		// when isEnd is false; otherwise the item stays appended. notifyUpdate tells the cache the
		// object changed in place.
		this.metadataItemDAO.save(item);
		metadata.getItems().add(item);
		if(!isEnd)
			Collections.sort(metadata.getItems());
		this.notifyUpdate(metadata);
	}

	/**
	 * 
	 * @param parentId
	 * @param type
	 * @param item
	 * @param isSystem
	 * @return 新增项的ID，失败时返回null
	 * @throws Exception
	 */
	@Override
	public Long addMetadataItem(Long parentId,String type,MetadataItem item, boolean isSystem) throws Exception {
		FormEnumvalue formEnumvalue=null;
		// A null item returns null without touching anything.
		if(item==null){
			return null;
		}
		// Assigns the id before the copy below, so the MetadataItem and its FormEnumvalue share
		// one id, which is also the return value.
		item.setIdIfNew();
		// System items are saved right away through metadataItemDAO, before the parent is looked
		// up; user items are only converted here and saved at the end, after their parent fields
		// are set.
		if(isSystem) {
			item.setIsSystem(0);
			this.metadataItemDAO.save(item);
		}
		else {
			formEnumvalue=this.metadataItemToFormEnumvalue(item);
		}
			
		// Under a metadata, the item becomes level 1 of it, and a user value stores the metadata
		// id in refEnumid, the link init uses to reattach it. If the metadata is not cached the
		// method returns null; a system item has already been saved by then, a user value has not.
		if("metadata".equals(type)){
			Metadata metadata= this.getMetadata(parentId);
			if(metadata==null){
				return null;
			}
			item.setMetadataId(parentId);
			item.setLevelNum(1);
			metadata.getItems().add(item);
			if(formEnumvalue!=null){
				formEnumvalue.setRefEnumid(parentId);
				formEnumvalue.setLevelNum(1);
			}
			this.notifyUpdate(metadata);
		}
		// Under another value (user items only), the parent is read from the database. The child
		// takes the parent's rootId, or the parent id when that is null, and sits one level lower.
		// For example, parent 7 with a null rootId at level 1 gives root 7 and level 2; a child of
		// value 9, which has root 7 and level 2, gets root 7 and level 3.
		if("metadataItem".equals(type)&&formEnumvalue!=null){
			FormEnumvalue parnet=this.getUserDefinedItem(parentId);
			if(parnet!=null&&parnet.getRootId()!=null){
				formEnumvalue.setRootId(parnet.getRootId());
			}
			else{
				formEnumvalue.setRootId(parentId);
			}
			formEnumvalue.setLevelNum(parnet.getLevelNum()+1);
			formEnumvalue.setParentId(parentId);
			// refEnumid 0 keeps the child off every metadata's item list; it is reached through
			// the parentId and rootId lookups instead.
			formEnumvalue.setRefEnumid(Long.valueOf(0));
		}
		// For any other type string, a user value is still saved, with refEnumid left null. It is
		// also put into the by-id cache so readers see it without a reload.
		if(!isSystem) {
			this.formEnumValueDao.save(formEnumvalue);
			formEnumvalueList.put(formEnumvalue.getId(), formEnumvalue);
		}
		return item.getId();
	}

	/**
	 * 数据元Item转化成值元项
	 * @param item
	 * @return
	 */
	private FormEnumvalue metadataItemToFormEnumvalue(MetadataItem item){
		// Null input returns null. ifuse and org_account_id are left null, so the reference state
		// travels only in isRef, which the converters back to MetadataItem also read.
		if(item==null){
			return null;
		}
		item.setIdIfNew();
		FormEnumvalue formEnumvalue = new FormEnumvalue();
		formEnumvalue.setId(item.getId());
		formEnumvalue.setShowValue(item.getLabel());
		formEnumvalue.setIfuse(null);
		formEnumvalue.setEnumvalue(item.getValue());
		
		formEnumvalue.setIsRef(item.getIsRef());// 设置是否被引用标志给FormEnumvalue
		formEnumvalue.setOrg_account_id(null);
		formEnumvalue.setOutputSwitch(item.getOutputSwitch());
		formEnumvalue.setState(item.getState());
		
		formEnumvalue.setRefEnumid(null);// 调用方按父节点类型再设置
		formEnumvalue.setQuerystate(null);
		formEnumvalue.setRefAppmainId(null);
		formEnumvalue.setRefApptypeid(null);
		formEnumvalue.setSortnumber(item.getSort());
		formEnumvalue.setRootId(item.getRootId());
		formEnumvalue.setParentId(item.getParentId());
		formEnumvalue.setLevelNum(item.getLevelNum());
		return formEnumvalue;
	}
	
	/**
	 * 增加一条自定义数据项，同时同步内存与数据库
	 */
	@Override
	@Deprecated
	public void addUserItem(Metadata metadata, MetadataItem item, boolean isEnd,
			FormEnumvalue formEnumvalue) {
		// Saves the given value and appends the item to the metadata in memory; the by-id value
		// cache is not updated here.
		this.formEnumValueDao.save(formEnumvalue);
		metadata.getItems().add(item);
		if(!isEnd)
			Collections.sort(metadata.getItems());
		this.notifyUpdate(metadata);
	}

	
	/**
	 * 删除元数据
	 * @param metadata
	 */
	@Override
	public void deleteMetadata(Metadata metadata){
		// A null metadata is ignored.
		if(metadata==null){
			return;
		}
		Long id = metadata.getId();
		String metaName=metadata.getName();
		// A failure while clearing the in-memory items is logged and deletion continues, so the
		// database and cache removals still happen.
		try{
			//清空所有的值元项
			metadata.removeAllItem();
		}catch(Exception e){
			log.error("", e);
		}
		// Values are deleted from the database before the cache is scanned, so if the cache is
		// empty, the reload inside getFormEnumvalueList no longer contains them.
		this.formEnumValueDao.deleteByListId(id);
		// The loop walks the copy returned by getFormEnumvalueList, so removing from
		// formEnumvalueList inside it does not disturb the iteration.
		for(FormEnumvalue v:this.getFormEnumvalueList()){
			if(v.getRefEnumid()!=null&&v.getRefEnumid().equals(id)){
				this.formEnumvalueList.remove(v.getId());
			}
		}
		// The list row and its cache entry go last, removed by id in the database and by name in
		// the cache.
		this.formEnumListDao.delete(id);
		allMetadatas.remove(metaName);
	}

	/**
	 * 更新一条系统Item
	 * 
	 * @param metadata
	 * @param item
	 */
	@Override
	@Deprecated	
	public void updateItem(Metadata metadata, MetadataItem item){
		// Replaces the item by id (remove, then add) rather than editing it in place, then
		// re-sorts because its sort value may have changed.
		this.metadataItemDAO.update(item);
		metadata.removeItem(item.getId());
		metadata.getItems().add(item);
		Collections.sort(metadata.getItems());
		this.notifyUpdate(metadata);
	}
	
	@Override
	public List<Metadata> getAllMetadaType(){
		// Keeps only metadata whose is_formEnum equals METADATATYPE and whose parentid is 0, the
		// same top-level parent that getAllRootMetadatas defaults to; entries with either field
		// null are left out.
		List<Metadata> all = this.getUserMetadatas();
		List<Metadata> returnList = new ArrayList<Metadata>();
		for (Metadata metadata : all) {
			if(metadata.getIs_formEnum()!=null&&
					 metadata.getIs_formEnum().intValue()==Constants.METADATATYPE.intValue()
					&&metadata.getParentid()!=null&&
					metadata.getParentid().intValue()==Long.valueOf(0).intValue()){
				returnList.add(metadata);
			}
		}
		return returnList;
	}
	
	//引用系统的数据元项	
	@Override
	public void refMetdataItem(Metadata metadata, MetadataItem item){
			// Writes item and metadata to the database, then rebuilds the item list from new
			// MetadataItem copies, setting ISREF_YES on the one whose id matches item while the
			// others keep their flag. References held elsewhere to the old item objects are not
			// changed.
			this.metadataItemDAO.update(item);
			this.metadataDAO.update(metadata);
			List<MetadataItem> items = metadata.getItems();
			metadata.setItems(new ArrayList<MetadataItem>());
			for (MetadataItem mi : items) {
				MetadataItem newItem = new MetadataItem();
				if(item.getId().longValue()==mi.getId().longValue()){
					newItem.setIsRef(Constants.METADATATIEM_ISREF_YES);
				}
				else{
					newItem.setIsRef(mi.getIsRef());
				}
				newItem.setId(mi.getId());
				newItem.setName(mi.getName());
				newItem.setLabel(mi.getLabel());
				newItem.setValue(mi.getValue());
				newItem.setSort(mi.getSort());
				newItem.setDescription(mi.getDescription());
				newItem.setIsSystem(mi.getIsSystem()); 
				newItem.setState(mi.getState());
				newItem.setParentId(mi.getParentId());
				newItem.setRootId(mi.getRootId());
				newItem.setMetadataId(mi.getMetadataId());
				newItem.setOutputSwitch(mi.getOutputSwitch());
				metadata.getItems().add(newItem);
			}
			// Stores the metadata under its name again, so the cache holds the rebuilt list
			// object.
			allMetadatas.put(metadata.getName(), metadata);
	}	
	
	//引用系统数据元
	@Override
	public void refMetdata(Metadata metadata){
			// Updates the metadata row only; items are copied one for one, with isRef unchanged,
			// into a new list before the metadata is put back in the cache.
			this.metadataDAO.update(metadata);
			List<MetadataItem> items = metadata.getItems();
			metadata.setItems(new ArrayList<MetadataItem>());
			for (MetadataItem mi : items) {
				MetadataItem newItem = new MetadataItem();
				newItem.setId(mi.getId());
				newItem.setName(mi.getName());
				newItem.setLabel(mi.getLabel());
				newItem.setValue(mi.getValue());
				newItem.setSort(mi.getSort());
				newItem.setDescription(mi.getDescription());
				newItem.setIsSystem(mi.getIsSystem()); 
				newItem.setIsRef(mi.getIsRef());
				newItem.setState(mi.getState());
				newItem.setParentId(mi.getParentId());
				newItem.setRootId(mi.getRootId());
				newItem.setMetadataId(mi.getMetadataId());
				newItem.setLevelNum(mi.getLevelNum());
				newItem.setOutputSwitch(mi.getOutputSwitch());
				metadata.getItems().add(newItem);
			}
			allMetadatas.put(metadata.getName(), metadata);
	}	
	
	
	@Override
	public void refUserMetdataItem(Metadata metadata, MetadataItem item){
		// Marks the list and the single value as referenced through their DAOs, then rebuilds the
		// in-memory items as refMetdataItem does. The by-id value cache is left as it was;
		// refMetadataItem(MetadataItem) is the path that flags a cached value.
		this.formEnumListDao.refList(metadata.getId());
		this.formEnumValueDao.refValue(item.getId());
		
		List<MetadataItem> items = metadata.getItems();
		metadata.setItems(new ArrayList<MetadataItem>());
		for (MetadataItem mi : items) {
			MetadataItem newItem = new MetadataItem();
			if(item.getId().longValue()==mi.getId().longValue()){
				newItem.setIsRef(Constants.METADATATIEM_ISREF_YES);
			}
			else{
				newItem.setIsRef(mi.getIsRef());
			}
			newItem.setId(mi.getId());
			newItem.setName(mi.getName());
			newItem.setLabel(mi.getLabel());
			newItem.setValue(mi.getValue());
			newItem.setSort(mi.getSort());
			newItem.setDescription(mi.getDescription());
			newItem.setIsSystem(mi.getIsSystem()); 
			newItem.setState(mi.getState());
			newItem.setParentId(mi.getParentId());
			newItem.setRootId(mi.getRootId());
			newItem.setMetadataId(mi.getMetadataId()); 
			newItem.setLevelNum(mi.getLevelNum());
			newItem.setOutputSwitch(mi.getOutputSwitch());
			metadata.getItems().add(newItem);
		}
		allMetadatas.put(metadata.getName(), metadata);
	}	
	
	
	//引用用户的数据元
	@Override
	public void refUserMetdata(Metadata metadata){
			// Marks only the list as referenced in the database; the item copies keep their isRef,
			// so no value is flagged.
			this.formEnumListDao.refList(metadata.getId());
			
			List<MetadataItem> items = metadata.getItems();
			metadata.setItems(new ArrayList<MetadataItem>());
			for (MetadataItem mi : items) {
				MetadataItem newItem = new MetadataItem();
				newItem.setId(mi.getId());
				newItem.setName(mi.getName());
				newItem.setLabel(mi.getLabel());
				newItem.setValue(mi.getValue());
				newItem.setSort(mi.getSort());
				newItem.setDescription(mi.getDescription());
				newItem.setIsSystem(mi.getIsSystem()); 
				newItem.setIsRef(mi.getIsRef());
				newItem.setState(mi.getState());
				newItem.setParentId(mi.getParentId());
				newItem.setRootId(mi.getRootId());
				newItem.setMetadataId(mi.getMetadataId());
				newItem.setLevelNum(mi.getLevelNum());
				newItem.setOutputSwitch(mi.getOutputSwitch());
				metadata.getItems().add(newItem);
			}
			allMetadatas.put(metadata.getName(), metadata);
	}	
	
	
	
	/**
	 * 更新一条数据元项；formEnumvalue为空时更新系统Item，否则更新自定义Item
	 * 
	 * @param metadata
	 * @param metadataItem 待更新的数据元项
	 * @param formEnumvalue
	 */
	@Override
	public void updateMetadataItem(Metadata metadata, MetadataItem metadataItem, FormEnumvalue formEnumvalue){
		// A null formEnumvalue selects the system table through metadataItemDAO; otherwise only
		// the value row is written, never both. When metadata is given, its item is replaced by id
		// and re-sorted on either path.
		if(formEnumvalue == null){
			this.metadataItemDAO.update(metadataItem);
		}
		else{
			this.formEnumValueDao.update(formEnumvalue);
		}
		if(metadata != null){
			metadata.removeItem(metadataItem.getId());
			metadata.getItems().add(metadataItem);
			Collections.sort(metadata.getItems());
			this.notifyUpdate(metadata);
		}
		if(formEnumvalue == null){
			return;
		}
		// Only user values live in the by-id cache, which is why the system path returns before
		// this.
		this.formEnumvalueList.put(formEnumvalue.getId(), formEnumvalue);
	}

	
	/**
	 * 根据id从缓存获取formenumalue;
	 * @param id
	 * @return
	 */
	private FormEnumvalue getFormEnumvalueFromCash(Long id) {
		// A linear scan of a snapshot of the by-id cache, which may trigger the lazy reload;
		// returns null when no value has the id.
		List<FormEnumvalue> list=this.getFormEnumvalueList();
		for(FormEnumvalue formEnumvalue:list){
			if(formEnumvalue.getId().equals(id)){
				return formEnumvalue;
			}
		}
		return null;
	}


	/**
	 * 删除一条内置数据元项目
	 */
	@Override
	public void deleteItem(Metadata metadata, long metadataItemId){
		// Database delete, then in-memory removal, then cache notification; metadata must be
		// non-null.
		this.metadataItemDAO.delete(metadataItemId);
		metadata.removeItem(metadataItemId);
		this.notifyUpdate(metadata);
	}

	/**
	 * 通知缓存该元数据已更新。本方法仅更新了Map中的value，而Map本身并没有改变。
	 */
	private void notifyUpdate(Metadata metadata) {
		allMetadatas.notifyUpdate(metadata.getName());
	}

	public FormEnumListDao getFormEnumListDao() {
		return formEnumListDao;
	}

	public void setFormEnumListDao(FormEnumListDao formEnumListDao) {
		this.formEnumListDao = formEnumListDao;
	}

	public FormEnumValueDao getFormEnumValueDao() {
		return formEnumValueDao;
	}

	public void setFormEnumValueDao(FormEnumValueDao formEnumValueDao) {
		this.formEnumValueDao = formEnumValueDao;
	}

	/**
	 * Writes both rows, replaces the cached item with the passed object by id, then stores the
	 * metadata through addMetadataToRom with no list, so only the cache entry is written there.
	 */
	public void refMetadataItem(Metadata metadata, MetadataItem item) {
		this.metadataItemDAO.update(item);
		this.metadataDAO.update(metadata);
		 
		metadata.removeItem(item.getId());
		
		metadata.getItems().add(item); 
		this.addMetadataToRom(metadata, null);
	}

	@Override
	public List<Metadata> getAllOrgAoMetadata(Long account_id) {
		// Skips entries with isSystem 1 (a null isSystem is kept) and matches accounts as
		// isInTheSameAccount does. For example, account_id 3 keeps a list with account 3 and drops
		// one with no account.
		List<Metadata> all = this.getUserMetadatas();
		List<Metadata> returnList = new ArrayList<Metadata>();
		for (Metadata metadata : all) {
			if(metadata.getIsSystem()!=null&&metadata.getIsSystem()==1){
				continue;
			}
			if(metadata.getOrg_account_id()==null&&account_id==null){
				returnList.add(metadata);
			}
			else if(account_id!=null&& metadata.getOrg_account_id()!=null&&
					metadata.getOrg_account_id().longValue()==account_id){
				returnList.add(metadata);
			}
			
		}
		return returnList;
	}

	@Override
	public void updateMetadata(Metadata metadata, boolean isSystem) {
		// System metadata is written whole. For user lists, only description, label (as enumname),
		// sort and parentid are copied onto the stored FormEnumlist, which must already exist, so
		// other changed fields are not saved. Either way, the passed object replaces the cache
		// entry by name.
		if(isSystem){
			this.metadataDAO.update(metadata);
		}
		else{
			FormEnumlist forEnumlist = this.getFormEnumlistById(metadata.getId());
			forEnumlist.setDescription(metadata.getDescription());
			forEnumlist.setEnumname(metadata.getLabel());
			forEnumlist.setSortnumber(metadata.getSort());
			forEnumlist.setParentid(metadata.getParentid());
			this.formEnumListDao.update(forEnumlist);
		}
		allMetadatas.put(metadata.getName(), metadata);
	}

	@Override
	public FormEnumlist getFormEnumlistById(Long id){
		return this.formEnumListDao.getById(id);
	}

	@Override
	@Deprecated
	public void deleteUserDefinedMetadataItem(Metadata metadata, Long formEnumvalueId) throws Exception {
		// Removes the item from memory before the database; neither notifyUpdate nor eviction from
		// the by-id cache happens here.
		metadata.removeItem(formEnumvalueId);
		this.formEnumValueDao.delete(formEnumvalueId);
	}

	@Override
	public void deleteMetadataItem(String parentType, String parentId,String[] metadataItemIds, boolean isSystem) throws Exception {
		// Ids are parsed with Long.valueOf, so a non-numeric id throws NumberFormatException to
		// the caller, possibly after earlier ids were already deleted. A blank parentId or any
		// other parentType does nothing.
		if("metadata".equals(parentType)&&Strings.isNotBlank(parentId)){
				Metadata metadata= this.getMetadata(Long.valueOf(parentId));
				// An unknown parent metadata returns before anything is deleted.
				if(metadata==null){
					return;
				}
				for(String metadataItemId:metadataItemIds){
					// Each id is removed from memory and then from its table, and user values are
					// also evicted from the by-id cache; the cache is notified once, after the
					// loop.
					metadata.removeItem(Long.valueOf(metadataItemId));
					if(isSystem) {
						this.metadataItemDAO.delete(Long.valueOf(metadataItemId));
					}
					else {
						this.formEnumValueDao.delete(Long.valueOf(metadataItemId));
						this.updateCashAfterDel(Long.valueOf(metadataItemId));
					}
				}
				this.notifyUpdate(metadata);
		}
		// 删除的是子项
		if("metadataItem".equals(parentType)&&Strings.isNotBlank(parentId)){
			// Only storage and the by-id cache change here; no Metadata item list is touched.
			for(String metadataItemId:metadataItemIds){
				if(isSystem) {
					this.metadataItemDAO.delete(Long.valueOf(metadataItemId));
				}
				else {
					this.formEnumValueDao.delete(Long.valueOf(metadataItemId));
					this.updateCashAfterDel(Long.valueOf(metadataItemId));
				}
			}
		}
	}

	/**
	 * Runs after the database delete, so if the cache was empty, its reload already lacks the row
	 * and nothing is removed; an id that is not found is ignored.
	 */
	private void updateCashAfterDel(Long metadataItemId) {
		FormEnumvalue formEnumvalue=this.getFormEnumvalueFromCash(metadataItemId);
		if(formEnumvalue!=null){
			this.formEnumvalueList.remove(formEnumvalue.getId());
		}
		
	}

	private List<FormEnumvalue> getFormEnumvalueFormCashByParentId(List<Long> id){
		// Keeps values whose parentId is in id, compared through List.contains and Long.equals;
		// values with a null parentId never match.
		List<FormEnumvalue> list=this.getFormEnumvalueList();
		if(list!=null){
			List<FormEnumvalue> returnList=new ArrayList<FormEnumvalue>();
			for(FormEnumvalue formEnumvalue:list){
				if(formEnumvalue.getParentId()!=null&&
						id.contains(formEnumvalue.getParentId())){
					returnList.add(formEnumvalue);
				}
			}
			return returnList;
		}
		return new ArrayList<FormEnumvalue>(0);
	}

	
	private List<FormEnumvalue> getFormEnumvalueFormCashByRootId(List<Long> id){
		// The same filter applied to rootId. Children made by addMetadataItem carry their chain's
		// root, so this reaches every level below a root; a value whose own rootId is null is not
		// included even when its id is listed.
		List<FormEnumvalue> list=this.getFormEnumvalueList();
		if(list!=null){
			List<FormEnumvalue> returnList=new ArrayList<FormEnumvalue>();
			for(FormEnumvalue formEnumvalue:list){
				if(formEnumvalue.getRootId()!=null&&
						id.contains(formEnumvalue.getRootId())){
					returnList.add(formEnumvalue);
				}
			}
			return returnList;
		}
		return new ArrayList<FormEnumvalue>(0);
	}

	
	@Override
	public List<MetadataItem> getMetadataItemInDatabse(Long id) {
		// Reads the by-id cache, going to the database only when it reloads because it is empty.
		// Returns the direct children of one parent, sorted by MetadataItemCoparator, or null when
		// there are none.
		List<Long> ids=new ArrayList<Long>();
		ids.add(id);
		List<FormEnumvalue> list=this.getFormEnumvalueFormCashByParentId(ids);
		Collections.sort(list, new MetadataItemCoparator());
		return this.formEnumvalueListToMetadataItemList(list);
	}

	@Override
	public List<MetadataItem> getMetadataItemInDatabse(List<Long> id) {
		// The children of all listed parents are merged and sorted together; null when none match.
		List<FormEnumvalue> list=this.getFormEnumvalueFormCashByParentId(id);
		Collections.sort(list, new MetadataItemCoparator());
		return this.formEnumvalueListToMetadataItemList(list);		
	}

	@Override
	public List<MetadataItem> getMetadataItemInDatabseByRoot(List<Long> id) {
		// Descendants found by rootId, sorted and converted; null when none match.
		List<FormEnumvalue> list=this.getFormEnumvalueFormCashByRootId(id);
		Collections.sort(list, new MetadataItemCoparator());
		return this.formEnumvalueListToMetadataItemList(list);
	}

	@Override
	public void refMetadataItem(MetadataItem metadataItem) throws Exception{
		// Null or already-referenced items are skipped. The cached value object is flagged in
		// place (ifuse "Y", isRef YES), put back under its id, then marked in the database; a
		// value missing from the cache is not written at all.
		if (metadataItem == null)
			return;
		if (Constants.METADATATIEM_ISREF_YES.equals(metadataItem.getIsRef()))
			return;
		FormEnumvalue formEnumvalue = getFormEnumvalueFromCash(metadataItem.getId());
		if(formEnumvalue!=null){
			formEnumvalue.setIfuse("Y");
			formEnumvalue.setIsRef(Constants.METADATATIEM_ISREF_YES);
			this.formEnumvalueList.put(formEnumvalue.getId(), formEnumvalue);
			this.formEnumValueDao.refValue(formEnumvalue.getId());
		}
		 
	}
	
	/**
	 * List<FormEnumvalue> 转化为List<MetadataItem>
	 * @param list
	 * @return
	 */
	private List<MetadataItem> formEnumvalueListToMetadataItemList(List<FormEnumvalue> list){
		// Returns null, not an empty list, for null or empty input, so the
		// getMetadataItemInDatabse methods give null when nothing matches and callers must check.
		if(list==null||list.isEmpty()){
			return null;
		}
		List<MetadataItem> itemList=new ArrayList<MetadataItem>(list.size());
		for(FormEnumvalue value:list){
			MetadataItem item=this.formEnumvalueToMetadataItem(value);
			if(item!=null){
				itemList.add(item);
			}
		}
		return itemList;
	}
	
	/**
	 * FormEnumvalue 转化为 MetadataItem
	 * @param value
	 * @return
	 */
	@Override
	public MetadataItem formEnumvalueToMetadataItem(FormEnumvalue value){
		// Null returns null. The name becomes the refEnumid string, matching the allMetadatas key
		// of user lists; a child value with refEnumid 0 gets the name "0".
		if(value==null){
			return null;
		}
		MetadataItem item = new MetadataItem();
		item.setId(value.getId());
		// 对于自定义数据项，数据元name设置为值元ID
		item.setName(String.valueOf(value.getRefEnumid()));
		item.setValue(value.getEnumvalue());
		
		String state = value.getIfuse();
		// Same rule as toMetadataItem: ifuse "y" in any case or isRef YES gives YES and is tested
		// first. For example, ifuse "n" with isRef YES gives YES, and ifuse null with isRef null
		// gives NO.
		if(String.valueOf(state).toLowerCase().equals("y")||( value.getIsRef()!=null&&value.getIsRef().intValue()==Constants.METADATATIEM_ISREF_YES.intValue())){
			item.setIsRef(Constants.METADATATIEM_ISREF_YES);
		}
		else if(String.valueOf(state).toLowerCase().equals("n")||(value.getIsRef()!=null&&value.getIsRef().intValue()==Constants.METADATAITEM_ISREF_NO.intValue())){
			item.setIsRef(Constants.METADATAITEM_ISREF_NO);
		}
		else{
			item.setIsRef(Constants.METADATAITEM_ISREF_NO);
		}
		
		item.setSort(value.getSortnumber());
		item.setLabel(value.getShowValue());
		item.setState(value.getState());

		item.setOutputSwitch(value.getOutputSwitch());
		item.setParentId(value.getParentId());
		item.setMetadataId(value.getRefEnumid());
		// rootId is carried over here, which toMetadataItem does not do.
		item.setRootId(value.getRootId());
		item.setLevelNum(value.getLevelNum());
		return item;
	}
}
