/*
 * Supplies the news menu entries shown to a space owner. It returns null unless the space
 * properties mark pubinfo as enabled. Otherwise it adds one entry for a custom, public_custom or
 * public_custom_group space, and each entry opens newsIndex in a new window with the space type
 * ordinal and space id in its URL. For a custom space it first creates the matching news type when
 * none exists under the space id.
 */
package com.rentedex.v3x.news.portal;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.manager.AbstractSpaceOwnerMenuSelector;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewsPublicInfoSpaceOwnerMenuSelector extends AbstractSpaceOwnerMenuSelector {
	private final static Log logger = LogFactory.getLog(NewsPublicInfoSpaceOwnerMenuSelector.class);
    private NewsTypeManager newsTypeManager;

    public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
        this.newsTypeManager = newsTypeManager;
    }

    @Override
	@SuppressWarnings("unchecked")
	public List<MenuBO> getSpaceOwnerMenus(Map<String, Object> spaceProperties) throws BusinessException {

        Integer spacePubinfoEnable=(Integer)spaceProperties.get("spacePubinfoEnable");
        // Anything other than exactly 1, including null, returns null rather than an empty list.
        if(spacePubinfoEnable == null || spacePubinfoEnable != 1){
            return null;
        }
		Long spaceId = (Long)spaceProperties.get("spaceId");
		String spaceType = (String)spaceProperties.get("spaceType");
		List<MenuBO> menus = new ArrayList<MenuBO>();
		try{
			// If the setter was never called, the manager is fetched from AppContext by bean name
			// and kept in the field for later calls.
			if(newsTypeManager == null){
				newsTypeManager = (NewsTypeManager)AppContext.getBean("newsTypeManager");
			}
            if("custom".equalsIgnoreCase(spaceType)){
                // A custom space's news type is looked up by the space id, and the same id is used
                // as boardId in the URL.
                NewsType newsType=newsTypeManager.getById(spaceId);
                if(newsType==null) {
                    String spaceName=(String)spaceProperties.get("spaceName");
                    // This call uses the three-argument saveCustomNewsType, which takes no flag,
                    // unlike the event listener.
                    newsTypeManager.saveCustomNewsType(spaceId,spaceName,Constants.SpaceType.custom.ordinal());
                }
                menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.news.lable"),"/newsData.do?method=newsIndex&boardId="+spaceId+"&spaceType="+Constants.SpaceType.custom.ordinal()+"&spaceId="+spaceId));
            }

			if("public_custom".equalsIgnoreCase(spaceType)){
				menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.news.lable"),"/newsData.do?method=newsIndex&spaceType="+Constants.SpaceType.public_custom.ordinal()+"&spaceId="+spaceId));
			}
			if("public_custom_group".equalsIgnoreCase(spaceType)){
				menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.news.lable"),"/newsData.do?method=newsIndex&spaceType="+Constants.SpaceType.public_custom_group.ordinal()+"&spaceId="+spaceId));
			}
		}catch (Exception e) {
			logger.error("", e);;
		}
		return menus;
	}
    
    /**
     * The PrivMenuBO supplies a new id through setIdIfNew. The window target and the icon are set
     * only when a path is given, and the path then replaces the URL copied from the PrivMenuBO.
     */
    private MenuBO getMenuBO (String name,String path){
    	PrivMenuBO bo = new PrivMenuBO();
		bo.setIdIfNew();
		if(StringUtils.isNotEmpty(name)){
			bo.setName(name);
		}
		if(StringUtils.isNotEmpty(path)){
			bo.setTarget("newWindow");
			bo.setIcon("news.png");
		}
		MenuBO m = new MenuBO(bo.getId(), bo.getSortid(), bo.getName(), bo.getIcon(), bo.getTarget(), bo.getUrl(), bo.getResourceCode());
		if(StringUtils.isNotEmpty(path)){
			m.setUrl(path);
		}
		return m;
	}
}
