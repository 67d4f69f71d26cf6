/*
 * Lists group-space bulletins that a user can read, as BulletinExport objects. getGroupBulletin
 * resolves the user from an SSO ticket, or else treats the argument as a login name. It then sets
 * paging through Pagination, queries bulDataManager and converts each record with
 * DataConvertUtils. Failures are logged, and the list collected so far is returned.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.SSOTicketBean;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.manager.BulDataManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupBulletinExporter {
	private final static Log log = LogFactory.getLog(GroupBulletinExporter.class);
	
	private BulDataManager bulDataManager = (BulDataManager)AppContext.getBean("bulDataManager");
	
	private static OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");

	/**
	 * 获取集团通知
	 * 
	 * @param ticket 单点登录票据或登录名
	 * @param firstNum 开始条数 
	 * @param pageSize 返回条数
	 * @return
	 * @throws OAInterfaceException
	 */
	public List<BulletinExport> getGroupBulletin(String ticket,int firstNum,int pageSize) throws OAInterfaceException{
		List<BulletinExport> bulletinExports = new ArrayList<BulletinExport>();
		try {
			// Paging goes through Pagination's static setters, not through query arguments, and
			// row counting is switched off. This is the only place firstNum and pageSize are used.
			Pagination.setNeedCount(false);
			Pagination.setFirstResult(firstNum);
			Pagination.setMaxResults(pageSize);
			SSOTicketManager.TicketInfo ticketInfo = SSOTicketBean.getTicketInfo(ticket);
			long memberId = 0;
			V3xOrgMember m = null;
			// No ticket info means the string is used as a login name.
			if(ticketInfo == null) {
				//直接传用户名进来了。兼容原始对接方法
				m = orgManager.getMemberByLoginName(ticket);
				if(m == null) {
					log.warn("ticket 无效");
					// An unknown login name returns null, while GroupNewsExporter returns an empty
					// list in the same case.
					return null;
				}
				memberId = m.getId();
				
			} else {
				// With a valid ticket, the member is loaded by the ticket's username, but the id
				// comes from the ticket's member id.
				m = orgManager.getMemberByLoginName(ticketInfo.getUsername());
				memberId = ticketInfo.getMemberId();
			}
			
			// Only the id, the internal flag and the account id are set on this User before it
			// goes to the query.
			User user = new User();
			user.setId(memberId);
			user.setInternal(m.getIsInternal());
			user.setAccountId(m.getOrgAccountId());
			List<BulData> bulletinDatas = bulDataManager.findByReadUserForIndex(user, -1, null, Constants.SpaceType.group, null);
			
			for (BulData bulData : bulletinDatas){
				BulletinExport bulExport = new BulletinExport();
				
				bulExport.setId(bulData.getId());
				bulExport.setTitle(bulData.getTitle());
				bulExport.setBulletinType(DataConvertUtils.convertBulType(bulData.getTypeId()));
				bulExport.setCreater(DataConvertUtils.convertPerson(bulData.getCreateUser()));
				bulExport.setCreateTime(DataConvertUtils.convertDate(bulData.getPublishDate()));
				bulExport.setClickNum(bulData.getReadCount());
				// A link URL is built only when a real ticket was given, so login-name callers get
				// no link.
				if(ticketInfo != null) {
				    bulExport.setLinkURL(SSOTicketBean.makeURLOfSSOTicket(ticket,"/bulData.do?method=userView&id=" + bulData.getId()));
				}
				bulExport.setState(DataConvertUtils.convertBulState(bulData.getState()));
				
				bulletinExports.add(bulExport);
			}
			
		} catch (Throwable e) {
			// Any Throwable is caught here, so the method returns the partly filled list instead
			// of failing.
			log.error("读取集团空间公告异常",e);
		}
		return bulletinExports;
	}
}
