/*
 * Builds a flat list of SectionTreeNode records that together form a tree of the portal sections
 * the current user may add, with each node linked to its parent by id under a single
 * information-centre root. It starts from the sections the base selector allows for the space
 * type. When a space id is given, it expands the custom-space announcement, news, discussion and
 * survey entries into one child per board of that space. It then adds account and group headings
 * according to resource codes, administrator or group-admin status and the group-version flag. A
 * last pass files every remaining allowed section either as per-board children of one of those
 * headings or, failing that, as a plain entry under a general heading. Which injected managers are
 * touched depends on the allowed sections and on whether a space id is passed.
 */
package com.rentedex.ctp.portal.publicinfoMation.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PublicInfoMationSelector extends BaseAbstractSectionSelector
{
	/**
	 * Receives the errors from inquiry-manager lookups, which are logged with an empty message
	 * plus the exception instead of being rethrown.
	 */
	private static final Log log = LogFactory.getLog(PublicInfoMationSelector.class);
	/**
	 * Resource bundle from which every heading label in the tree is read, for both fixed keys and
	 * suffixed keys.
	 */
	private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";
	
	/**
	 * Supplies announcement types for the custom space, for the group and for the user's login
	 * account.
	 */
	private BulTypeManager bulTypeManager;
	
	/**
	 * Supplies news types for the custom space, for the group and for the user's login account.
	 */
	private NewsTypeManager newsTypeManager;
	
	/**
	 * Supplies discussion boards for the custom space, for the group and for the user's login
	 * account.
	 */
	private BbsBoardManager bbsBoardManager;
	
	/**
	 * Supplies survey types; each of its calls here is wrapped so that a failure only drops that
	 * branch's children.
	 */
	private InquiryManager inquiryManager;
	
	private OrgManager orgManager;
	
	/**
	 * Resolves a numeric space id to a PortalSpaceFix, whose id and type scope the custom-space
	 * board lookups.
	 */
	private SpaceManager spaceManager;
	public SpaceManager getSpaceManager()
	{
		return spaceManager;
	}

	public void setSpaceManager(SpaceManager spaceManager)
	{
		this.spaceManager = spaceManager;
	}

	public OrgManager getOrgManager()
	{
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager)
	{
		this.orgManager = orgManager;
	}

	public InquiryManager getInquiryManager()
	{
		return inquiryManager;
	}

	public void setInquiryManager(InquiryManager inquiryManager)
	{
		this.inquiryManager = inquiryManager;
	}

	public BbsBoardManager getBbsBoardManager()
	{
		return bbsBoardManager;
	}

	public void setBbsBoardManager(BbsBoardManager bbsBoardManager)
	{
		this.bbsBoardManager = bbsBoardManager;
	}

	public NewsTypeManager getNewsTypeManager()
	{
		return newsTypeManager;
	}

	public void setNewsTypeManager(NewsTypeManager newsTypeManager)
	{
		this.newsTypeManager = newsTypeManager;
	}

	public BulTypeManager getBulTypeManager()
	{
		return bulTypeManager;
	}

	public void setBulTypeManager(BulTypeManager bulTypeManager)
	{
		this.bulTypeManager = bulTypeManager;
	}

	/**
	 * 信息中心
	 */
	@Override
	public List<SectionTreeNode> selectSectionTreeData(String spaceType,String spaceId) throws BusinessException
	{
		// Each allowed entry is read as a String array of bean id at index 0, display name at
		// index 1 and category at index 2. A null or empty result yields an empty list, not even
		// the root.
		List<String[]> selectAllowedSections = super.selectAllowedSections(spaceType);
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		if (selectAllowedSections != null && selectAllowedSections.size() > 0)
		{
			// Root node with no parent id; every heading created below points at its id.
			SectionTreeNode nodeselect = new SectionTreeNode();
			String sleect = String.valueOf(UUIDLong.longUUID());
			nodeselect.setId(sleect);
			nodeselect.setSectionName(ResourceBundleUtil.getString(BBSRESOURCE,
			"publicInfoMation.label"));
			l.add(nodeselect);
			
			// General heading; any allowed section that matches none of the board branches in the
			// final loop is listed under this id.
			SectionTreeNode node = new SectionTreeNode();
			String newLinkSystemSectionUUID = String.valueOf(UUIDLong.longUUID());
			node.setId(newLinkSystemSectionUUID);
			node.setParentId(sleect);
			node.setSectionName(ResourceBundleUtil.getString(BBSRESOURCE,
					"Commonly.label"));
			l.add(node);		
			// Four separate passes, one per custom-board bean id, fix the heading order as
			// announcement, news, discussion, survey whatever order the allowed list has. A bean
			// id listed twice would add its heading twice.
			for (String[] s : selectAllowedSections)
			{
				if ("singleCustomBoardBulSection".equals(s[0]))
				{
					// A null spaceId or the literal text "null" means no particular space, so only
					// the bare heading is added further down. Any other value goes through
					// Long.valueOf, which throws NumberFormatException for non-numeric text.
					if (spaceId != null && !"null".equals(spaceId)) {
						SectionTreeNode bull = new SectionTreeNode();
						String bulls = String.valueOf(UUIDLong.longUUID());
						bull.setId(bulls);
						bull.setParentId(sleect);
						bull.setSectionName(ResourceBundleUtil.getString(
								BBSRESOURCE,
								"spaceannouncement.lable"));
						l.add(bull);
						PortalSpaceFix spaceFix = spaceManager
								.getSpaceFix(Long
										.valueOf(spaceId));
						Integer type = spaceFix.getType();

						// The space's own id and type scope the lookup; each returned type becomes
						// a selectable child under the space-announcement heading.
						List<BulType> auditUnitBulType = bulTypeManager
								.customAccBoardFindAllByPage(
										spaceFix.getId(),
										type,false);
						if (auditUnitBulType != null
								&& auditUnitBulType.size() > 0) {
							for (BulType t : auditUnitBulType) {
								SectionTreeNode node1 = new SectionTreeNode();
								node1.setId(String.valueOf(UUIDLong
										.longUUID()));
								// Child nodes carry the section bean id, the entry's category and
								// the board's id as singleBoardId. Heading nodes carry only an id,
								// a parent and a label.
								node1.setSectionBeanId(s[0]);
								node1.setSectionName(t.getTypeName());
								node1.setSectionCategory(s[2]);
								node1.setSingleBoardId(String.valueOf(t
										.getId()));
								node1.setParentId(bulls);
								l.add(node1);
							}
						}
						// Skips the bare-heading code below, so a space-scoped run adds the
						// heading exactly once.
						continue;
					}
					SectionTreeNode bull = new SectionTreeNode();
					String bulls = String.valueOf(UUIDLong.longUUID());
					bull.setId(bulls);
					bull.setParentId(sleect);
					bull.setSectionName(ResourceBundleUtil.getString(
							BBSRESOURCE,
							"spaceannouncement.lable"));
					l.add(bull);
				}
			}

			for (String[] s : selectAllowedSections)
			{
				if ("singleCustomBoardNewsSection".equals(s[0]))
				{
					// Same pattern as the announcement pass, using news types of the space and the
					// space-news label.
					if (spaceId != null && !"null".equals(spaceId)) {
						SectionTreeNode news = new SectionTreeNode();
						String newss = String.valueOf(UUIDLong.longUUID());
						news.setId(newss);
						news.setParentId(sleect);
						news.setSectionName(ResourceBundleUtil.getString(
								BBSRESOURCE,
								"spacenews.lable"));
						l.add(news);
						PortalSpaceFix spaceFix = spaceManager
								.getSpaceFix(Long
										.valueOf(spaceId));
						Integer type = spaceFix.getType();
						List<NewsType> findAllOfCustomAcc = newsTypeManager
								.findAllOfCustomAcc(spaceFix.getId(),type);
						if (findAllOfCustomAcc != null
								&& findAllOfCustomAcc.size() > 0) {
							for (NewsType t : findAllOfCustomAcc) {
								SectionTreeNode node1 = new SectionTreeNode();
								node1.setId(String.valueOf(UUIDLong
										.longUUID()));
								node1.setSectionBeanId(s[0]);
								node1.setSectionName(t.getTypeName());
								node1.setSectionCategory(s[2]);
								node1.setSingleBoardId(String.valueOf(t
										.getId()));
								node1.setParentId(newss);
								l.add(node1);
							}
						}
						// Skips the bare news heading so that it is not added a second time.
						continue;
					}
					SectionTreeNode news = new SectionTreeNode();
					String newss = String.valueOf(UUIDLong.longUUID());
					news.setId(newss);
					news.setParentId(sleect);
					news.setSectionName(ResourceBundleUtil.getString(
							BBSRESOURCE,
							"spacenews.lable"));
					l.add(news);
				}
			}

			for (String[] s : selectAllowedSections)
			{
				if ("singleCustomBoardBbsSection".equals(s[0]))
				{
					// Unlike the other passes, the space is resolved before the heading is
					// created. If that lookup throws, no discussion heading is added for this
					// entry.
					if (spaceId != null && !"null".equals(spaceId)) 
					{
						PortalSpaceFix spaceFix = spaceManager
								.getSpaceFix(Long
										.valueOf(spaceId));
						SectionTreeNode bbs = new SectionTreeNode();
						String bbss = String.valueOf(UUIDLong.longUUID());
						bbs.setId(bbss);
						bbs.setParentId(sleect);
						bbs.setSectionName(ResourceBundleUtil.getString(
								BBSRESOURCE,
								"spaceDiscussed.lable"));
						l.add(bbs);
						Integer type = spaceFix.getType();
			
						List<V3xBbsBoard> allCustomAccBbsBoard = bbsBoardManager
										.getBbsBoards4Page(spaceFix.getId(),type);
						if (allCustomAccBbsBoard != null && allCustomAccBbsBoard.size() > 0) 
						{
							for (V3xBbsBoard t : allCustomAccBbsBoard) 
							{
								SectionTreeNode node1 = new SectionTreeNode();
								node1.setId(String.valueOf(UUIDLong.longUUID()));
								node1.setSectionBeanId(s[0]);
								node1.setSectionName(t.getName());
								node1.setSectionCategory(s[2]);
								node1.setSingleBoardId(String.valueOf(t.getId()));
								node1.setParentId(bbss);
								l.add(node1);
							}
						}
						// Skips the bare discussion heading so that it is not added a second time.
						continue;
					}
					
					SectionTreeNode bbs = new SectionTreeNode();
					String bbss = String.valueOf(UUIDLong.longUUID());
					bbs.setId(bbss);
					bbs.setParentId(sleect);
					bbs.setSectionName(ResourceBundleUtil.getString(
							BBSRESOURCE,
							"spaceDiscussed.lable"));
					l.add(bbs);
				}

			}

			for (String[] s : selectAllowedSections)
			{
				if ("singleCustomBoardInquirySection".equals(s[0]))
				{
					if (spaceId != null && !"null".equals(spaceId)) 
					{
						PortalSpaceFix spaceFix = spaceManager
								.getSpaceFix(Long
										.valueOf(spaceId));
						Integer type = spaceFix.getType();
		
						List<InquirySurveytype> customAccInquiryTypeList=null;
						// Any exception from the survey lookup is logged and the list stays null,
						// so the heading is still added but gets no children. This lookup takes
						// the parsed spaceId directly rather than spaceFix.getId().
						try 
						{
							customAccInquiryTypeList= inquiryManager
									.getCustomAccInquiryTypeList(Long
											.valueOf(spaceId), type);
						} catch (Exception e) 
						{
							log.error("", e);
						}
						SectionTreeNode mynew = new SectionTreeNode();
						String mynews = String.valueOf(UUIDLong.longUUID());
						mynew.setId(mynews);
						mynew.setParentId(sleect);
						mynew.setSectionName(ResourceBundleUtil.getString(
								BBSRESOURCE,
								"spacesurvey.lable"));
						l.add(mynew);
						
						if (customAccInquiryTypeList != null && customAccInquiryTypeList.size() > 0) 
						{
							for (InquirySurveytype n : customAccInquiryTypeList) 
							{
								SectionTreeNode node1 = new SectionTreeNode();
								node1.setId(String.valueOf(UUIDLong.longUUID()));
								node1.setSectionBeanId(s[0]);
								node1.setSectionName(n.getTypeName());
								node1.setSectionCategory(s[2]);
								node1.setSingleBoardId(String.valueOf(n.getId()));
								node1.setParentId(mynews);
								l.add(node1);
							}
						}
						// Skips the bare survey heading so that it is not added a second time.
						continue;
					}
					SectionTreeNode mynew = new SectionTreeNode();
					String mynews = String.valueOf(UUIDLong.longUUID());
					mynew.setId(mynews);
					mynew.setParentId(sleect);
					mynew.setSectionName(ResourceBundleUtil.getString(
							BBSRESOURCE,
							"spacesurvey.lable"));
					l.add(mynew);
				}
			}

			// The four account headings are built up front so that their ids already exist as
			// parent ids for the final loop. Each is added to the list only if the permission
			// checks below pass.
			SectionTreeNode nodeaccountbul = new SectionTreeNode();
			String accountbul = String.valueOf(UUIDLong.longUUID());
			nodeaccountbul.setId(accountbul);
			nodeaccountbul.setParentId(sleect);
			nodeaccountbul.setSectionName(ResourceBundleUtil.getString(
				BBSRESOURCE,
				"UnitAnnouncement.label"));

			SectionTreeNode nodeaccountNew = new SectionTreeNode();
			String accountNew = String.valueOf(UUIDLong.longUUID());
			nodeaccountNew.setId(accountNew);
			nodeaccountNew.setParentId(sleect);
			nodeaccountNew.setSectionName(ResourceBundleUtil.getString(
				BBSRESOURCE,
				"UnitNews.label"));

			SectionTreeNode nodeaccountBBS = new SectionTreeNode();
			String accountBBS = String.valueOf(UUIDLong.longUUID());
			nodeaccountBBS.setId(accountBBS);
			nodeaccountBBS.setParentId(sleect);
			nodeaccountBBS.setSectionName(ResourceBundleUtil.getString(
				BBSRESOURCE,
				"Unitdiscussion.label"));

			SectionTreeNode nodeaccountINQ = new SectionTreeNode();
			String accountINQ = String.valueOf(UUIDLong.longUUID());
			nodeaccountINQ.setId(accountINQ);
			nodeaccountINQ.setParentId(sleect);
			nodeaccountINQ.setSectionName(ResourceBundleUtil.getString(BBSRESOURCE,
					"Unitsurvey.label"));
			
			//如果是管理员角色，直接可以添加单位公告、单位新闻、单位讨论、单位调查"板块"
			boolean hasPower = AppContext.isAdministrator();	
			//单位空间添加单位公告栏目
			if(!Constants.SpaceType.group.name().equals(spaceType) && !Constants.SpaceType.public_custom_group.name().equals(spaceType))
			{
				// Each account heading needs either its own F05 resource code or administrator
				// status; the four checks are independent of one another.
				if(AppContext.hasResourceCode("F05_bulIndexAccount")||hasPower)
				{  // 判断权限-----单位公告权限
					l.add(nodeaccountbul);
				}
				
				if(AppContext.hasResourceCode("F05_newsIndexAccount")||hasPower)
				{     // 判断权限-----单位新闻权限
					l.add(nodeaccountNew);
				}
		
				if(AppContext.hasResourceCode("F05_bbsIndexAccount")||hasPower)
				{     // 判断权限-----单位讨论权限
					l.add(nodeaccountBBS);
				}
			
				if(AppContext.hasResourceCode("F05_inquiryIndexAccount")||hasPower)
				{    // 判断权限-----单位调查权限
					l.add(nodeaccountINQ);
				}
			}
			
			// Group labels are looked up with Functions.suffix() appended to the key, so the exact
			// key read depends on that suffix.
			SectionTreeNode nodeseeyonBuil = new SectionTreeNode();
			String rentedexBuil = String.valueOf(UUIDLong.longUUID());
			nodeseeyonBuil.setId(rentedexBuil);
			nodeseeyonBuil.setParentId(sleect);
			nodeseeyonBuil.setSectionName(ResourceBundleUtil.getString(
				BBSRESOURCE,
				"GroupAnnouncement.label" + Functions.suffix()));

			SectionTreeNode nodeseeyonNews = new SectionTreeNode();
			String rentedexNews = String.valueOf(UUIDLong.longUUID());
			nodeseeyonNews.setId(rentedexNews);
			nodeseeyonNews.setParentId(sleect);
			nodeseeyonNews.setSectionName(ResourceBundleUtil.getString(
				BBSRESOURCE, "GroupNews.label" + Functions.suffix()));

			SectionTreeNode nodeseeyonBBS = new SectionTreeNode();
			String rentedexBBS = String.valueOf(UUIDLong.longUUID());
			nodeseeyonBBS.setId(rentedexBBS);
			nodeseeyonBBS.setParentId(sleect);
			nodeseeyonBBS.setSectionName(ResourceBundleUtil.getString(
				BBSRESOURCE, "Groupdiscussion.label" + Functions.suffix()));

			SectionTreeNode nodeseeyonIQ = new SectionTreeNode();
			String rentedexIQ = String.valueOf(UUIDLong.longUUID());
			nodeseeyonIQ.setId(rentedexIQ);
			nodeseeyonIQ.setParentId(sleect);
			nodeseeyonIQ.setSectionName(ResourceBundleUtil.getString(
				BBSRESOURCE, "Groupsurvey.label" + Functions.suffix()));

			// Group-level rights are granted to administrators and also to users whose current
			// session marks them as group admin.
			boolean hasGroupPower = AppContext.isAdministrator() ||  AppContext.getCurrentUser().isGroupAdmin();

			// The flag is cast to Boolean and unboxed, so a null flag value would throw
			// NullPointerException here. When the flag is false, no group headings are added.
			if ((Boolean)Functions.getSysFlag("sys_isGroupVer")) { 
				//集团版添加集团公告、新闻、讨论、调查栏目
				
				if(AppContext.hasResourceCode("F05_bulIndexGroup") || hasGroupPower)
					l.add(nodeseeyonBuil);

				if(AppContext.hasResourceCode("F05_newsIndexGroup") || hasGroupPower)
					l.add(nodeseeyonNews);
				if(AppContext.hasResourceCode("F05_bbsIndexGroup") || hasGroupPower)
					l.add(nodeseeyonBBS);
				if(AppContext.hasResourceCode("F05_inquiryIndexGroup") || hasGroupPower)
					l.add(nodeseeyonIQ);
			}			
			// 无对应权限的板块栏目按普通栏目列出
			for (String[] s : selectAllowedSections)
			{
				if ("singleBoardGroupBulletinSection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_bulIndexGroup") || hasGroupPower))
				{// 集团公告板块
					// All group announcement types are fetched in one unpaged call; each becomes a
					// child of the group announcement heading.
					Collection<BulType> allBulletinTypes = bulTypeManager
							.groupFindAllByNoPage();
					if (allBulletinTypes != null && allBulletinTypes.size() > 0)
					{
						for (BulType b : allBulletinTypes)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(b.getTypeName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(b.getId()));
							node1.setParentId(rentedexBuil);
							l.add(node1);
						}
					}		
				} 
				else if ("singleBoardGroupNewsSection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_newsIndexGroup") || hasGroupPower))
				{// 集团新闻板块
					// Group news types become children of the group news heading, one node per
					// type.
					List<NewsType> groupFindAll = newsTypeManager.groupFindAll();
					if (groupFindAll != null && groupFindAll.size() > 0)
					{
						for (NewsType n : groupFindAll)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(n.getTypeName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(n.getId()));
							node1.setParentId(rentedexNews);
							l.add(node1);
						}
					}
				} 
				else if ("singleBoardGroupBbsSection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_bbsIndexGroup") || hasGroupPower))
				{// 集团讨论板块
					// Every group discussion board becomes a child of the group discussion
					// heading.
					List<V3xBbsBoard> allGroupBbsBoard = bbsBoardManager
							.getAllGroupBbsBoard();
					if (allGroupBbsBoard != null && allGroupBbsBoard.size() > 0)
					{
						for (V3xBbsBoard vb : allGroupBbsBoard)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(vb.getName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(vb.getId()));
							node1.setParentId(rentedexBBS);
							l.add(node1);
						}
					}
				} 
				else if ("singleBoardGroupInquirySection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_inquiryIndexGroup") || hasGroupPower))
				{// 集团调查板块	
					// A failure of the group survey lookup is logged and leaves this entry with no
					// children. The entry is still consumed by this branch, so it is not listed as
					// a general section.
					List<InquirySurveytype> groupSurveyTypeList=null;
					try
					{
						groupSurveyTypeList = inquiryManager
								.getGroupSurveyTypeList();
					}
					catch (Exception e)
					{
						log.error("", e);
					}
					if (groupSurveyTypeList != null && groupSurveyTypeList.size() > 0)
					{
						for (InquirySurveytype t : groupSurveyTypeList)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(t.getTypeName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(t.getId()));
							node1.setParentId(rentedexIQ);
							l.add(node1);
						}
					}
				} 
				else if ("singleBoardBbsSection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_bbsIndexAccount") || hasPower))
				{// 单位讨论板块
					// Account-level boards are scoped by the login account of the current user,
					// not by the spaceId argument.
					User user = AppContext.getCurrentUser();
					List<V3xBbsBoard> allCorporationBbsBoard = bbsBoardManager
							.getAllCorporationBbsBoard(user
									.getLoginAccount());
					if (allCorporationBbsBoard != null && allCorporationBbsBoard.size() > 0)
					{
						for (V3xBbsBoard vs : allCorporationBbsBoard)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(vs.getName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(vs.getId()));
							node1.setParentId(accountBBS);
							l.add(node1);
						}
					}
				} 
				else if ("singleBoardInquirySection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_inquiryIndexAccount") || hasPower))
				{// 单位调查板块
					User user = AppContext.getCurrentUser();
					List<InquirySurveytype> accountSurveyTypeList=null;
					try
					{
						// A failure of the account survey lookup is logged and leaves this entry
						// with no children.
						accountSurveyTypeList = inquiryManager
								.getAccountSurveyTypeList(user
										.getLoginAccount());
					}
					catch (Exception e)
					{
						log.error("", e);
					}
					if (accountSurveyTypeList != null && accountSurveyTypeList.size() > 0)
					{
						for (InquirySurveytype inq : accountSurveyTypeList)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(inq.getTypeName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(inq.getId()));
							node1.setParentId(accountINQ);
							l.add(node1);
						}
					}
				} 
				else if ("singleBoardBulSection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_bulIndexAccount") || hasPower))
				{// 单位公告板块
					User user = AppContext.getCurrentUser();
					// Announcement types of the user's login account become children of the
					// account announcement heading.
					List<BulType> types = bulTypeManager
							.boardFindAllByAccountId(user.getLoginAccount());
					if (types != null && types.size() > 0)
					{
						for (BulType t : types)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(t.getTypeName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(t.getId()));
							node1.setParentId(accountbul);
							l.add(node1);
						}
					}
				} 
				else if ("singleBoardNewsSection".equals(s[0])
						&& (AppContext.hasResourceCode("F05_newsIndexAccount") || hasPower))
				{// 单位新闻板块
					User user = AppContext.getCurrentUser();
					// News types of the user's login account become children of the account news
					// heading.
					List<NewsType> findAllByNoPage = newsTypeManager
							.findAllByNoPage(user.getLoginAccount());
					if (findAllByNoPage != null && findAllByNoPage.size() > 0)
					{
						for (NewsType n : findAllByNoPage)
						{
							SectionTreeNode node1 = new SectionTreeNode();
							node1.setId(String.valueOf(UUIDLong.longUUID()));
							node1.setSectionBeanId(s[0]);
							node1.setSectionName(n.getTypeName());
							node1.setSectionCategory(s[2]);
							node1.setSingleBoardId(String.valueOf(n.getId()));
							node1.setParentId(accountNew);
							l.add(node1);
						}
					}
				} 
				else if ("singleCustomBoardBulSection".equals(s[0])
						|| "singleCustomBoardNewsSection".equals(s[0])
						|| "singleCustomBoardBbsSection".equals(s[0])
						|| "singleCustomBoardInquirySection".equals(s[0]))
				{
					// 自定义空间的栏目已在前面处理
				}
				else 
				{
					// Plain entry: it uses the allowed section's own display name and category and
					// has no board id, so it stands for the section as a whole.
					SectionTreeNode node1 = new SectionTreeNode();
					node1.setId(String.valueOf(UUIDLong.longUUID()));
					node1.setSectionBeanId(s[0]);
					node1.setSectionName(s[1]);
					node1.setSectionCategory(s[2]);
					node1.setParentId(newLinkSystemSectionUUID);
					l.add(node1);
				}
			}
		}
		// Nodes are returned in insertion order, so the root comes first whenever the list is
		// non-empty. The list is empty only when no sections are allowed.
		return l;
	}
}
