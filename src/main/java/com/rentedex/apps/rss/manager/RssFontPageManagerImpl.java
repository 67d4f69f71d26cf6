/*
 * Serves the RSS front page for the current user and the admin screens for categories and
 * channels. Per-user methods read the user from AppContext. They mark items read and add or remove
 * one subscription. Tree methods return a flat list of maps that are linked by id and pid.
 * Category and channel create, update and delete work goes to RssChannelManager, with existence
 * checks and bulk deletes on RssDao. Creating or updating a channel writes an app log entry. Every
 * collaborator arrives through a setter and must be set before any method runs.
 */
package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.dao.RssCategoryDao;
import com.rentedex.apps.rss.dao.RssDao;
import com.rentedex.apps.rss.dao.RssItemStatuDao;
import com.rentedex.apps.rss.dao.RssSubscribeDao;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssItemStatus;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RssFontPageManagerImpl implements RssFontPageManager 
{
    /**
     * Injected collaborators; each is null until its setter below is called.
     */
    private RssDao rssDao;
    private RssItemStatuDao rssItemStatuDao;
    private RssManager rssManager;
    private RssChannelManager rssChannelManager;
    private OrgManager       orgManager;
    private RssCategoryDao rssCategoryDao;
    private RssSubscribeDao rssSubscribeDao;
    private AppLogManager       appLogManager;
    
    @Override
    public List<Map<String, Object>> getCategoryChannelTreeList(Map<String, Object> params) throws BusinessException 
    {
        User user = AppContext.getCurrentUser();

        // Both lists are scoped to the current user's id, so the tree holds only that user's
        // categories and subscribed channels.
        List<RssCategory> rssCategoryList = rssManager.getMyCategories(user.getId());
        List<RssCategoryChannel> categoryChannel = rssManager.getMySubscriptions(user.getId());
        
        String rootName = ResourceUtil.getString("rss.mysubscribe.label.rep");
        
        return buildChannelTreeMap(rootName,rssCategoryList, categoryChannel);
    }

    @Override
    public List<Map<String, Object>> getCategoryTreeList(Map<String, Object> params) throws BusinessException 
    {
        String rootName = ResourceUtil.getString("rss.category.label");
        // Loads every category ordered by createDate. No channel list is passed, so this tree has
        // only the root and category nodes.
        List<RssCategory> rssCategoryList = rssDao.findBy(RssCategory.class, null, "order by createDate", null);
                
        
        return buildChannelTreeMap(rootName, rssCategoryList, null);
    }
    
    @Override
    public RssCategory getCategoryById(Map<String, Object> params) 
    {
        // The categoryId key is required and must parse as a long. A missing key throws
        // NullPointerException and a non-numeric value throws NumberFormatException.
        Long categoryId = Long.parseLong(params.get("categoryId").toString());
        return rssDao.getById(RssCategory.class, categoryId);
    }
    
    
    @Override
    public FlipInfo getCategoryChannelByCategory(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException 
    {
        Object oid = params.get("categoryId");
        if (oid != null) {
            // Replaces the value in the caller's map with a Long, so the channel manager always
            // sees a Long id. An absent categoryId is passed through unchanged.
            Long categoryId = Long.valueOf(oid.toString());
            params.put("categoryId", categoryId);
        }
        // The channel manager fills flipInfo in place, and that same object is returned.
        rssChannelManager.getChannelByCategoryId(flipInfo, params);
        
        return flipInfo;
    }

    @Override
    public void insertReadFlag(Map<String, Object> params) throws BusinessException 
    {
        long itemId = Long.parseLong(params.get("itemId").toString());
        long channelId = Long.parseLong(params.get("channelId").toString());
        User user = AppContext.getCurrentUser();
        
        // The subscription is found by the member's entity type, user id and channel id. The user
        // must already be subscribed to channelId, because sub is dereferenced on the next line.
        RssSubscribe sub = rssManager.getSubscribeById(orgManager.getMemberById(user.getId()).getEntityType(), user.getId(), channelId);
        long subscribeId = sub.getId();
        List<RssItemStatus> list = rssItemStatuDao.getRssItemStatus(user.getId(), subscribeId, itemId);
        // One status row per user, subscription and item is enough. Calling this again for an
        // already-read item returns without writing.
        if (list != null && !list.isEmpty()) {
            return;
        }
        
        // The status value written here is 1.
        RssItemStatus status = buildRssItemStatus(itemId, subscribeId, user.getId());
        rssDao.save(status);
    }

    @Override
    public void updateSubscribe(Map<String, Object> params)    throws BusinessException
    {
        User user = AppContext.getCurrentUser();
        V3xOrgEntity entity =orgManager.getEntityById(V3xOrgMember.class, user.getId());
        String userType = entity.getEntityType();
        Long userId = user.getId();
        Long categoryChannelId = Long.parseLong(params.get("channelId").toString());
        // Only the exact string "true" adds a subscription. Any other value, "false" included,
        // takes the removal branch.
        String addOne = params.get("addOne").toString();
        
        if ("true".equals(addOne)) 
        {
            // The caller's map is cleared and reused as query criteria, so its original entries
            // are lost after this call.
            params.clear();
            params.put("userType", userType);
            params.put("userId", userId);
            params.put("categoryChannelId", categoryChannelId);
            List<RssSubscribe> list = rssDao.findBy(RssSubscribe.class, params);
            // A subscription is inserted only when none exists for this user, type and channel,
            // which keeps repeated adds from creating duplicates.
            if (list.isEmpty()) {
                insertSubscribe(categoryChannelId, userId, userType);
            }
        } 
        else 
        {
            deleteSubscribe(userId, userType, categoryChannelId);
        }
    }

    @Override
    public void updateCategoryChannel(RssCategoryChannel categoryChannel) throws BusinessException
    {
        //顺序为空时默认排到最后
        Integer orderNum;  
        if(categoryChannel.getOrderNum() == null)
        {
            orderNum = rssChannelManager.getMaxChannelOrder();  
        }
        else
        {
            orderNum = categoryChannel.getOrderNum().intValue();
        }
        
        // Every editable field is passed through, and a null order has already been replaced by
        // the current maximum channel order.
        rssChannelManager.updateRssChannel(categoryChannel.getId(), categoryChannel.getName(),
                categoryChannel.getUrl(), orderNum, categoryChannel.getDescription(), categoryChannel.getCategoryId());
        
        User user = AppContext.getCurrentUser();
        // The log entry takes the channel name as its single parameter.
        String users[] = {categoryChannel.getName()};
	    appLogManager.insertLog(user, AppLogAction.RssChanelChange_Update, users);
    }
    
    @Override
    public RssCategory updateCategory(RssCategory rssCategory) throws BusinessException 
    {
        // Only the id and the name are used. Any other fields set on rssCategory are ignored.
        return rssChannelManager.updateCategory(rssCategory.getId(), rssCategory.getName());
    }
    
    @Override
    public RssCategory insertCategory(RssCategory rssCategory) throws BusinessException 
    {
        Map<String,Object> params=new HashMap<String, Object>();//根据栏目名称判定，防止重复
        params.put("name", rssCategory.getName());
        // Creation is refused when a category with the same name exists, and nothing is written in
        // that case.
        if(rssDao.exist(RssCategory.class, params))
	{
            throw new BusinessException(ResourceUtil.getString("rss.exception.name"));
	}
        
        return rssChannelManager.addCategory(rssCategory.getName());
    }

    @Override
    public RssCategoryChannel insertCategoryChannel(RssCategoryChannel categoryChannel) throws BusinessException 
    {
        String name = categoryChannel.getName();
        String description = categoryChannel.getDescription();
        // Unboxing into a primitive long means a null categoryId throws NullPointerException
        // before the duplicate check runs.
        long categoryId = categoryChannel.getCategoryId();
        String url = categoryChannel.getUrl();
        //顺序为空时默认排到最后
        Integer orderNum;  
        if(categoryChannel.getOrderNum() == null)
        {
            orderNum = rssChannelManager.getMaxChannelOrder();     
        }
        else
        {
            orderNum = categoryChannel.getOrderNum().intValue();
        }
        
        User user = AppContext.getCurrentUser();
	String users[] = {name};
		
	Map<String,Object> parmas=new HashMap<String, Object>();//根据名称判定，防止重复
	parmas.put("name", name);
	// The only criterion is the name, so channel names are checked against all channels, whatever
	// their category.
	if(rssDao.exist(RssCategoryChannel.class, parmas))
	{
	    throw new BusinessException(ResourceUtil.getString("rss.exception.name"));
	}
	
	RssCategoryChannel channel = rssChannelManager.addRssChannel(url, name, orderNum, description, categoryId);
	// The create log entry is written only after the duplicate-name check passes and the channel
	// is added.
	appLogManager.insertLog(user, AppLogAction.RssChanelChange_Create, users);
	return channel;
    }

    @Override
    public boolean deleteCategory(RssCategory rssCategory) throws BusinessException 
    {
        Map<String,Object> param=new HashMap<String, Object>();//删除栏目前确定该栏目下是否还有频道
        param.put("categoryId", rssCategory.getId());
        // A category that still holds any channel cannot be deleted. The exception is thrown
        // before anything is removed.
        if(rssDao.exist(RssCategoryChannel.class, param))
	{
            throw new BusinessException(ResourceUtil.getString("rss.category.alter.contain.channel"));
	}
        
        rssDao.deleteById(RssCategory.class, rssCategory.getId());
        return true;
    }

    @Override
    public boolean deleteCategoryChannel(List<String> idList) throws BusinessException 
    {
        //检查channel是否被订阅
        Set<Long> ids = new HashSet<Long>();
        for (String id : idList) 
        {
            // The set removes repeated ids, so ["7","7"] becomes {7}. A non-numeric id throws
            // NumberFormatException before any check or delete.
            ids.add(Long.valueOf(id));
        }
        
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("categoryChannelId", ids);
        // If any id in the batch has a subscriber, the whole batch is rejected and nothing is
        // deleted.
        if(rssDao.exist(RssSubscribe.class, params))//判定channel是否已被订阅
        {
            throw new BusinessException(ResourceUtil.getString("rss.channel.has.subscribed"));
        }
        //删除items
        rssDao.deleteBy(RssChannelItems.class, params);
        //删除info
        rssDao.deleteBy(RssChannelInfo.class, params);
        //删除channel
        params.clear();
        // Items and info rows were deleted first by their categoryChannelId. The channel rows
        // themselves are then deleted by id using the same reused map.
        params.put("id", ids);
        rssDao.deleteBy(RssCategoryChannel.class, params);
        
        return true;
    }

    private void insertSubscribe(Long categoryChannelId, Long userId, String userType) 
    {
        // The channel must exist, since its name and url are copied into the new subscription.
        RssCategoryChannel rssChannel = rssDao.getById(RssCategoryChannel.class,
                categoryChannelId);
        RssSubscribe rssSub = new RssSubscribe();
        rssSub.setName(rssChannel.getName());
        rssSub.setUrl(rssChannel.getUrl());
        rssSub.setIdIfNew();
        rssSub.setUserId(userId);
        rssSub.setUserType(userType);
        rssSub.setCreateDate(new Date());
        rssSub.setCreateUserId(userId);
        rssSub.setLastUpdate(new Date());
        rssSub.setLastUserId(userId);
        rssSub.setDeploy(false);
        // The order number comes from the subscription manager's maximum order for this user type
        // and user. New subscriptions start collapsed (deploy false) and show 5 items.
        rssSub.setOrderNum(rssManager.getSubscribeMaxOrderNumber(userType, userId));
        rssSub.setShowNum(5);
        rssSub.setCategoryChannelId(categoryChannelId);
        rssDao.save(rssSub);
    }
    
    /**
     * Builds an unsaved status row with a fresh id and status 1. The caller decides whether to
     * persist it.
     */
    private RssItemStatus buildRssItemStatus(long itemId, long subscribeId, long userId)
    {
        RssItemStatus status = new RssItemStatus();
        status.setIdIfNew();
        status.setRssItemId(itemId);
        status.setRssSubscribeId(subscribeId);
        status.setUesrId(userId);
        status.setStatus(1);
        return status;
    }
    
    /**
     * The map keys, including the spelling "isParant", are what tree consumers read, so any rename
     * must be matched on their side.
     */
    private Map<String, Object> buildTreeMap(Long id,Long pid, String name, Boolean isParant) 
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("pid", pid);
        map.put("name", name);
        map.put("isParant", isParant);
        return map;
    }
    
    //构建树形结构的栏目和栏目包含的订阅
    private List<Map<String, Object>> buildChannelTreeMap(String rootName,List<RssCategory> rssCategories , List<RssCategoryChannel> rssCategoryChannels) 
    {
        List<Map<String, Object>> treeVo = new ArrayList<Map<String, Object>>();
        // The synthetic root has id 0 and pid -1. Categories below take pid 0 and attach to it,
        // and a channel takes its categoryId as pid. For example, channel 9 in category 4 yields
        // {id 9, pid 4}.
        treeVo.add(buildTreeMap(Long.valueOf(0L), Long.valueOf(-1L),
                rootName, Boolean.valueOf(true)));//根节点名称
        
        // A null category list leaves only the root node in the tree.
        if (rssCategories != null)
        {
            for (int i = 0; i < rssCategories.size(); i++) 
            {
                RssCategory rssCategory = rssCategories.get(i);
                Map<String, Object> map = buildTreeMap(rssCategory.getId(), 0L, rssCategory.getName(), true);
                treeVo.add(map);
            }
        }
        // When the channel list is null, as in getCategoryTreeList, the tree stops at category
        // nodes.
        if (rssCategoryChannels != null) 
        {
            for (int i = 0; i < rssCategoryChannels.size(); i++) 
            {
                RssCategoryChannel rssCategoryChannel = rssCategoryChannels.get(i);
                Map<String, Object> map = buildTreeMap(rssCategoryChannel.getId(), rssCategoryChannel.getCategoryId(), rssCategoryChannel.getName(), false);
                treeVo.add(map);
            }
            // Both return paths hand back the same list. This early return only ends the method
            // after the channel nodes are added.
            return treeVo;
        }
        
        return treeVo;
    }
    
    private void deleteSubscribe(Long userId, String userType, Long channelId)
    {
        Set<Long> ids = new HashSet<Long>();
        // The single channel id is wrapped in a set to fit the manager's batch delete.
        ids.add(channelId);
        rssManager.deleteSubscribes(userId, userType, ids);
    }

    /**
     * Setters used for dependency injection. Each one replaces the current collaborator reference.
     */
    public void setRssDao(RssDao rssDao) {
        this.rssDao = rssDao;
    }

    public void setRssItemStatuDao(RssItemStatuDao rssItemStatuDao) {
        this.rssItemStatuDao = rssItemStatuDao;
    }

    public void setRssManager(RssManager rssManager) {
        this.rssManager = rssManager;
    }

    public void setRssChannelManager(RssChannelManager rssChannelManager) {
        this.rssChannelManager = rssChannelManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setRssSubscribeDao(RssSubscribeDao rssSubscribeDao) {
        this.rssSubscribeDao = rssSubscribeDao;
    }

    public void setRssCategoryDao(RssCategoryDao rssCategoryDao) {
        this.rssCategoryDao = rssCategoryDao;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }
}
