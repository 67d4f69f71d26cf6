/*
 * Lists group-space news that a user can read, as NewsExprot objects. The user is resolved as in
 * the bulletin exporter: from an SSO ticket first, or else from a login name. Paging goes through
 * Pagination's static setters, records come from newsDataManager, and each record is converted
 * with DataConvertUtils. Errors are logged, and whatever was collected is returned.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.SSOTicketBean;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.news.NewsExprot;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.manager.NewsDataManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupNewsExporter {
	
	private final static Log log = LogFactory.getLog(GroupNewsExporter.class);
	private NewsDataManager newsDataManager=(NewsDataManager)AppContext.getBean("newsDataManager");
	private static OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");

	/**
	 * 获取集团新闻
	 * 
	 * @param ticket 单点登录票据或登录名
	 * @param firstNum 开始条数
	 * @param pageSize 返回条数
	 * @return
	 * @throws OAInterfaceException
	 */
	public List<NewsExprot> getGroupNews(String ticket,int firstNum,int pageSize) throws OAInterfaceException{
		List<NewsExprot> newsExports = new ArrayList<NewsExprot>();
		
		try {
			// firstNum and pageSize reach the query only through these static Pagination settings.
			Pagination.setNeedCount(false);
			Pagination.setFirstResult(firstNum);
			Pagination.setMaxResults(pageSize);
			SSOTicketManager.TicketInfo ticketInfo = SSOTicketBean.getTicketInfo(ticket);
			long memberId = 0;
			V3xOrgMember m = null;
			if(ticketInfo == null) {
				//直接传用户名进来了。兼容原始对接方法
				m = orgManager.getMemberByLoginName(ticket);
				if(m == null) {
					log.warn("ticket 无效");
					// An unknown login name returns an empty list, not null.
					return newsExports;
				}
				memberId = m.getId();
			} else {
				// With a ticket, the member is loaded by the ticket's member id.
				memberId = ticketInfo.getMemberId();
				m = orgManager.getMemberById(memberId);
			}	
			
			// The query takes only the member id and the internal flag; no account id is passed.
			List<NewsData> newsDatas=newsDataManager.groupFindByReadUserForIndex(memberId, m.getIsInternal());
			
			for (NewsData newsData : newsDatas){
				NewsExprot newsExport = new NewsExprot();
				
				newsExport.setId(newsData.getId());
				newsExport.setTitle(newsData.getTitle());
				newsExport.setNewsType(DataConvertUtils.convertNewsType(newsData.getTypeId()));
				newsExport.setCreater(DataConvertUtils.convertPerson(newsData.getCreateUser()));
				newsExport.setCreateTime(DataConvertUtils.convertDate(newsData.getPublishDate()));
				newsExport.setClickNum(newsData.getReadCount());
			    // Unlike bulletins, every item gets a link URL, even when the argument was a login
			    // name.
			    newsExport.setLinkURL(SSOTicketBean.makeURLOfSSOTicket(ticket,"/newsData.do?method=userView&id=" + newsData.getId()));
				
				newsExports.add(newsExport);
			}
		} catch (Throwable e) {
			// Any Throwable stops the loop, but the items converted before it are still returned.
			log.error("读取集团空间新闻异常",e);
		}
		
		return newsExports;
	}
}
