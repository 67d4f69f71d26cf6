/*
 * Builds the portal descriptions for four news portlets: unit and group image news, whose entries
 * come from the current user's readable image news, and unit and group news, which have one fixed
 * icon each. getData builds all four in display order 0 to 3, using the injected NewsDataManager
 * for the queries and FileManager to turn each item's image id into a file URL. getPortlet
 * rebuilds that whole list and picks one entry by id. Both setters must run before getData,
 * because the fields are used without null checks. A failing image query is logged, and its
 * portlet is still returned with whatever entries were built before the failure.
 */
package com.rentedex.v3x.news.portal.portlet;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.manager.NewsDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * portlet：新闻（单位/集团图片新闻，单位/集团新闻）
 */
public class NewsPortlet implements BasePortlet {

    /**
     * Used only to log failures of the two image-news queries.
     */
    private static final Log log     = LogFactory.getLog(NewsPortlet.class);
    
    /**
     * Runs the image-news queries in getData. Must be injected before the first call.
     */
    private NewsDataManager newsDataManager;
    /**
     * Looks up the file record behind each news item's image id so the image URL can carry its id
     * and creation date.
     */
    private FileManager fileManager;

	public void setNewsDataManager(NewsDataManager newsDataManager) {
		this.newsDataManager = newsDataManager;
	}
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

    /**
     * Identifies this provider as a whole. The four portlets it builds have their own ids, which
     * getPortlet matches against.
     */
    public String getId() {
        return "NewsPortlet";
    }

    /**
     * Builds the four news portlets in a fixed order, 0 to 3. The two image portlets each query up
     * to five items for the current user. The two plain news portlets are static and do no query.
     */
    public List<ImagePortletLayout> getData() {
        List<ImagePortletLayout> imagePortletLayouts = new ArrayList<ImagePortletLayout>();
        
        ImagePortletLayout accountImageNews = new ImagePortletLayout();
        accountImageNews.setPortletId("AccountImageNews");
        accountImageNews.setResourceCode("F05_newsIndexAccount");
        accountImageNews.setPluginId("news");
        accountImageNews.setPortletName("单位图片新闻");
        accountImageNews.setDisplayName(ResourceBundleUtil.getString("com.rentedex.v3x.bbs.resources.i18n.BBSResources", "bbs.imageNews.label", new Object[0]));
        accountImageNews.setCategory(PortletConstants.PortletCategory.publicInformation.name());
        // The space type in the More link is the ordinal of SpaceType.corporation, the same value
        // the query below uses. Reordering that enum changes the URL.
        accountImageNews.setPortletUrl("/newsData.do?method=imageNewsMore&spaceType=" + Constants.SpaceType.corporation.ordinal() + "&imageOrFocus=0");
        accountImageNews.setPortletUrlType(PortletConstants.UrlType.workspace.name());
        
        // Size is stored as an enum ordinal, so it depends on the order of PortletSize's
        // constants.
        accountImageNews.setSize(PortletConstants.PortletSize.large.ordinal());
        accountImageNews.setOrder(0);
        
        List<ImageLayout> accountImageNewsIms = new ArrayList<ImageLayout>();
        try {
        	// Paging is set right before the query so it returns at most five rows from the first,
        	// without a total count.
        	Pagination.setNeedCount(false);
            Pagination.setFirstResult(0);
            Pagination.setMaxResults(5);
            
        	// Queries with the corporation ordinal as space type, matching the More link, and
        	// relies on the paging settings made just above.
        	List<NewsData> newsDatas  = newsDataManager.findByReadUser4ImageNews(AppContext.getCurrentUser(),
                    0, Constants.SpaceType.corporation.ordinal(), null);
        	// A null result and an empty list both fall to the single placeholder entry.
        	if(CollectionUtils.isNotEmpty(newsDatas)){
        		  for(NewsData newsData : newsDatas){
              		// A news item whose image has no file record still gets an entry. It uses
              		// fileId 0 and today's date, e.g. fileId=0&createDate=<today>.
              		V3XFile file = fileManager.getV3XFile(newsData.getImageId());
              		Long fileId = 0L;
              		Date date = new Date();
              		if(file != null){
              			fileId = file.getId();
              			date = file.getCreateDate();
              		}
              		
              		// The file's creation date goes into the URL together with its id.
              		String createDate = Datetimes.formatDate(date);
              		
                    ImageLayout accountImageNewsImg = new ImageLayout();
                    accountImageNewsImg.setImageTitle(newsData.getTitle());
                    accountImageNewsImg.setImageUrl("/fileUpload.do?method=showRTE&fileId=" + fileId + "&createDate=" + createDate + "&type=image&showType=small");
                    accountImageNewsIms.add(accountImageNewsImg);
              	}
        	}else{
        		// Placeholder title is the raw key string, the same key the display name resolves,
        		// and the image is a fixed icon name.
        		ImageLayout accountImageNewsImg = new ImageLayout();
                accountImageNewsImg.setImageTitle("bbs.imageNews.label");
                accountImageNewsImg.setImageUrl("d_photonews.png");
                accountImageNewsIms.add(accountImageNewsImg);
        	}
        } catch (Exception e) {
        	 // The exception is not rethrown, so the portal still gets this portlet even if the
        	 // query or a file lookup fails.
        	 log.error("", e);
        }
        // Runs after the catch, so a failure partway through the loop leaves the portlet with only
        // the entries added before it.
        accountImageNews.setImageLayouts(accountImageNewsIms);
        
        imagePortletLayouts.add(accountImageNews);
        
        ImagePortletLayout groupImageNews = new ImagePortletLayout();
        groupImageNews.setPortletId("GroupImageNews");
        groupImageNews.setResourceCode("F05_newsIndexGroup");
        groupImageNews.setPluginId("news");
        groupImageNews.setPortletName("集团图片新闻");
        groupImageNews.setDisplayName(ResourceBundleUtil.getString("com.rentedex.v3x.bbs.resources.i18n.BBSResources", "bbs.groupImageNews.label", new Object[0]));
        groupImageNews.setCategory(PortletConstants.PortletCategory.publicInformation.name());
        // Same URL shape as the unit portlet, but with the group ordinal as space type.
        groupImageNews.setPortletUrl("/newsData.do?method=imageNewsMore&spaceType=" + Constants.SpaceType.group.ordinal() + "&imageOrFocus=0");
        groupImageNews.setPortletUrlType(PortletConstants.UrlType.workspace.name());
        
        groupImageNews.setSize(PortletConstants.PortletSize.large.ordinal());
        // Order 1 places group image news directly after unit image news.
        groupImageNews.setOrder(1);
        
        List<ImageLayout> groupImageNewsIms = new ArrayList<ImageLayout>();
        try {
        	// Paging is set again for the group query, so it too returns at most five rows from
        	// the first.
        	Pagination.setNeedCount(false);
            Pagination.setFirstResult(0);
            Pagination.setMaxResults(5);
            
        	// Queries with the group ordinal. Apart from that, the arguments match the unit query.
        	List<NewsData> newsDatas  = newsDataManager.findByReadUser4ImageNews(AppContext.getCurrentUser(),
                    0, Constants.SpaceType.group.ordinal(), null);
        	if(CollectionUtils.isNotEmpty(newsDatas)){
        		  for(NewsData newsData : newsDatas){
              		// Same fallback as for unit images: a missing file record gives fileId 0 and
              		// today's date.
              		V3XFile file = fileManager.getV3XFile(newsData.getImageId());
              		Long fileId = 0L;
              		Date date = new Date();
              		if(file != null){
              			fileId = file.getId();
              			date = file.getCreateDate();
              		}
              		
              		String createDate = Datetimes.formatDate(date);
              		
                    ImageLayout groupImageNewsImg = new ImageLayout();
                    groupImageNewsImg.setImageTitle(newsData.getTitle());
                    groupImageNewsImg.setImageUrl("/fileUpload.do?method=showRTE&fileId=" + fileId + "&createDate=" + createDate + "&type=image&showType=small");
                    groupImageNewsIms.add(groupImageNewsImg);
              	}
        	}else{
        		// Group placeholder uses its own title key but the same icon as the unit
        		// placeholder.
        		ImageLayout groupImageNewsImg = new ImageLayout();
        		groupImageNewsImg.setImageTitle("bbs.groupImageNews.label");
        		groupImageNewsImg.setImageUrl("d_photonews.png");
        		groupImageNewsIms.add(groupImageNewsImg);
        	}
        } catch (Exception e) {
        	 log.error("", e);
        }
        // As with unit images, a partial list remains if the loop was cut short by an exception.
        groupImageNews.setImageLayouts(groupImageNewsIms);
        imagePortletLayouts.add(groupImageNews);
        
        ImagePortletLayout accountNews = new ImagePortletLayout();
        accountNews.setPortletId("AccountNews");
        // Shares its resource code with the unit image portlet, so both are tied to the same
        // resource.
        accountNews.setResourceCode("F05_newsIndexAccount");
        accountNews.setPluginId("news");
        accountNews.setPortletName("单位新闻");
        // Display name here is an i18n key string, unlike the image portlets, which resolve theirs
        // through ResourceBundleUtil.
        accountNews.setDisplayName("system.menuname.OrgNews");
        accountNews.setCategory(PortletConstants.PortletCategory.publicInformation.name());
        // Space type here is a literal in the URL, not taken from SpaceType as in the image URLs.
        accountNews.setPortletUrl("/newsData.do?method=index&spaceType=2");
        accountNews.setPortletUrlType(PortletConstants.UrlType.workspace.name());
        // Plain news portlets use the middle size, and the image portlets use large.
        accountNews.setSize(PortletConstants.PortletSize.middle.ordinal());
        accountNews.setOrder(2);
        List<ImageLayout> accountNewsIms = new ArrayList<ImageLayout>();
        // The only entry is a fixed icon, so this portlet does no query and cannot fail.
        ImageLayout accountNewsImg = new ImageLayout();
        accountNewsImg.setImageTitle("system.menuname.OrgNews");
        accountNewsImg.setImageUrl("d_cnews.png");
        accountNewsIms.add(accountNewsImg);
        accountNews.setImageLayouts(accountNewsIms);
        imagePortletLayouts.add(accountNews);
        
        ImagePortletLayout groupNews = new ImagePortletLayout();
        groupNews.setPortletId("GroupNews");
        // Shares its resource code with the group image portlet.
        groupNews.setResourceCode("F05_newsIndexGroup");
        groupNews.setPluginId("news");
        groupNews.setPortletName("集团新闻");
        groupNews.setDisplayName("system.menuname.GroupNews");
        groupNews.setCategory(PortletConstants.PortletCategory.publicInformation.name());
        // Like the unit news URL, the space type is a literal rather than an enum ordinal.
        groupNews.setPortletUrl("/newsData.do?method=index&spaceType=3");
        groupNews.setPortletUrlType(PortletConstants.UrlType.workspace.name());
        groupNews.setSize(PortletConstants.PortletSize.middle.ordinal());
        groupNews.setOrder(3);
        List<ImageLayout> groupNewsIms = new ArrayList<ImageLayout>();
        ImageLayout groupNewsImg = new ImageLayout();
        groupNewsImg.setImageTitle("system.menuname.GroupNews");
        groupNewsImg.setImageUrl("d_gnews.png");
        groupNewsIms.add(groupNewsImg);
        groupNews.setImageLayouts(groupNewsIms);
        imagePortletLayouts.add(groupNews);
        
        // Always holds exactly four portlets, in the order unit image, group image, unit news,
        // group news.
        return imagePortletLayouts;
    }

    /**
     * Rebuilds all four portlets on every call, so looking up any id runs both image-news queries.
     * Returns null for an unknown id, and a null portletId throws.
     */
    public ImagePortletLayout getPortlet(String portletId) {
        // Every lookup builds the full list, including both queries, even when a plain news
        // portlet is requested.
        List<ImagePortletLayout> list = this.getData();
        if (list != null) {
            for (ImagePortletLayout ad : list) {
                // Matching is exact and case-sensitive against the four ids set in getData.
                if (portletId.equals(ad.getPortletId())) {
                    return ad;
                }
            }
        }
        // Reached for any id that is not one of the four portlet ids, including the provider id
        // from getId.
        return null;
    }

    public int getDataCount(String portletId) {
        // Returns -1 for every portlet id. No count is computed.
        return -1;
    }

    public boolean isAllowDataUsed(String portletId) {
        // Allows data use for every portlet id without checking it.
        return true;
    }

    public boolean isAllowUsed() {
        // Always true. There is no user or permission check here.
        return true;
    }

}
