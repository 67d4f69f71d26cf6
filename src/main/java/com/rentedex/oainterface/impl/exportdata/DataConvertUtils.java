/*
 * Converts records held by the platform's managers into the flat export beans of the OA interface:
 * people, dates, bodies, attachments, news, bulletins, collaboration flows and official documents.
 * The converters build on one another, so a news, bulletin, flow or document export calls
 * convertPerson, convertDate, convertAttachments and convertOfficeBody or an HTML text wrapper,
 * depending on the body type. The listing methods first resolve the reading member from an SSO
 * ticket, or from the ticket string used as a login name, then set the paging window and query.
 * Static manager beans are shared by every method. Several methods also look their beans up again
 * locally.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.govdoc.manager.GovdocExchangeManager;
import com.rentedex.apps.govdoc.manager.GovdocSummaryManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.SSOTicketBean;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;
import com.rentedex.oainterface.exportData.bulletin.BulletinReceiverExport;
import com.rentedex.oainterface.exportData.bulletin.BulletinTypeExport;
import com.rentedex.v3x.services.flow.bean.AdminicularExport;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;
import com.rentedex.v3x.services.flow.bean.TextAttachmentExport;
import com.rentedex.v3x.services.flow.bean.TextHtmlExport;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.oainterface.exportData.document.DocumentFormExport;
import com.rentedex.oainterface.exportData.flow.FlowExport;
import com.rentedex.oainterface.exportData.flow.FlowNodeExport;
import com.rentedex.v3x.services.flow.bean.FolderExpoort;
import com.rentedex.v3x.services.flow.bean.ProjectExport;
import com.rentedex.v3x.services.flow.bean.RelFlowExport;
import com.rentedex.oainterface.exportData.form.FormExport;
import com.rentedex.oainterface.exportData.news.NewsExprot;
import com.rentedex.oainterface.exportData.news.NewsTypeExport;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.bulletin.util.BulletinUtils;
import com.rentedex.v3x.edoc.domain.EdocOpinion;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.exchange.domain.EdocSendRecord;
import com.rentedex.v3x.exchange.manager.EdocExchangeManager;
import com.rentedex.v3x.news.domain.NewsBody;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.services.document.impl.DocumentFactoryImpl;
import com.rentedex.v3x.services.flow.FlowUtil;
import com.rentedex.v3x.services.flow.bean.NodeMemberExport;
import com.rentedex.v3x.services.form.FormUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless holder of static conversion methods; all shared state lives in the static manager
 * references below and the bulletin code constants at the end.
 */
public class DataConvertUtils {
	private final static Log LOG = LogFactory.getLog(DataConvertUtils.class);

	/**
	 * Each static manager is fetched from AppContext once, when this class is first initialized,
	 * so the beans must be obtainable from AppContext at that moment.
	 */
	private static	OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");

	private static	FileManager fileManager = (FileManager)AppContext.getBean("fileManager");

	private static	NewsTypeManager newsTypeManager = (NewsTypeManager)AppContext.getBean("newsTypeManager");

  private static AffairManager affairManager=(AffairManager)AppContext.getBean("affairManager");

	private static ColManager colManager = (ColManager)AppContext.getBean("colManager");

  private static DocHierarchyManager docHierarchyManager = (DocHierarchyManager)AppContext.getBean("docHierarchyManager");

  private static AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");

  private static ProjectManager projectManager = (ProjectManager)AppContext.getBean("projectManager");

  private static EdocExchangeManager edocExchangeManager = (EdocExchangeManager) AppContext.getBean("edocExchangeManager");

  private static CommentManager ctpCommentManager=(CommentManager)AppContext.getBean("ctpCommentManager");

  private static FormApi4Cap3 formApi4Cap3 = (FormApi4Cap3)AppContext.getBean("formApi4Cap3");
	/**
	 * Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so the first 19 characters keep
	 * the weekday, month, day and time and drop the zone and year, e.g. "Mon Jan 05 14:03:07". A
	 * null date is replaced by the current time rather than an empty value.
	 */
	public	static	String	convertDate(Date date){
		if(date==null){
			return new Date().toString().substring(0,19);
		}
		return	date.toString().substring(0,19);
	}
	/*
	 * 转换人员
	 */
	public	static	PersonExport	convertPerson(	long	memberId	)	{
		// The id is always set, even if the member lookup fails, so a missing member yields an
		// export with its id and an empty name.
		PersonExport pe = new PersonExport();
		pe.setId(memberId);
		OrgManager orgManager	= (OrgManager)AppContext.getBean("orgManager");

		V3xOrgMember member = null;
		try {
			// A BusinessException is only logged; member stays null and the name falls back to "".
			member = orgManager.getMemberById(memberId);
		} catch (BusinessException e) {
			LOG.error(e.getLocalizedMessage(), e);
		}
		String	pname = "";
		if(member != null){
			pname = member.getName();
		}
		pe.setName(pname	);
		return	pe;
	}

  /**
   * 转四大组件附件
   */
  public	static	TextAttachmentExport	convertOffice4SixBody(	int	bodyType,
      String	content, Date createDate	)	{
    // Same as convertOfficeBody except that the caller passes the numeric body type directly
    // instead of a type name to map. On any exception it is logged and the partly filled export is
    // returned.
    TextAttachmentExport te = new TextAttachmentExport();
    try	{
      FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
      // content must be a numeric file id; a non-numeric value makes Long.valueOf throw, which the
      // catch below logs, leaving te without an id.
      File file = fileManager.getStandardOffice(Long.valueOf(content), createDate);
      te.setId(Long.valueOf(content));
      te.setType(bodyType);
      te.setDownloadpath("");
      if(file != null){
        te.setAbsolutepath(file.getAbsolutePath());
        String name = file.getName()==null?"":file.getName();
        // The int 46 is the code point of '.', so this is the same last-dot search as in
        // convertOfficeBody; "report.doc" gives loc 6 and suffix ".doc".
        int loc = name.lastIndexOf(46);
        if(loc > -1 && loc != name.length()){
          te.setFilesuffix(name.substring(loc));
        }else{
          te.setFilesuffix("");
        }
      }else{	//正文损坏或丢失的情况处理
        te.setFilesuffix("");
        //log文件ID和创建日期
        LOG.info("文件id为：【" + content + "】，创建日期为【" + createDate + "】的文件未找到");
      }
    }	catch	(Exception	e)	{
      LOG.error(e);
    }
    return	te;
  }

	/*
	 * office转换
	 */
	public	static	TextAttachmentExport	convertOfficeBody(	String	bodyType,
			String	content, Date createDate	)	{
		// Resolves the stored office file for body content that holds a file id and its creation
		// date, and describes it as an attachment with an absolute path, an empty download path
		// and the file's suffix including the dot.
		TextAttachmentExport te = new TextAttachmentExport();
		try	{
		    FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
			File file = fileManager.getStandardOffice(Long.valueOf(content), createDate);
			te.setId(Long.valueOf(content));
			// The type name is mapped to the numeric export code by convertBodyType.
			te.setType(convertBodyType(bodyType));
			te.setDownloadpath("");
			if(file != null){
				te.setAbsolutepath(file.getAbsolutePath());
				String name = file.getName()==null?"":file.getName();
				// Suffix is taken from the last dot, so "a.b.xls" gives ".xls"; a name without a
				// dot gives loc -1 and an empty suffix.
				int loc = name.lastIndexOf('.');
				if(loc > -1 && loc != name.length()){
					te.setFilesuffix(name.substring(loc));
				}else{
					te.setFilesuffix("");
				}
			}else{	//正文损坏或丢失的情况处理
				te.setFilesuffix("");
				//log文件ID和创建日期
				LOG.info("文件id为：【" + content + "】，创建日期为【" + createDate + "】的文件未找到");
			}
		}	catch	(Exception	e)	{
			LOG.error(e);
		}
		return	te;
	}
	/*
	 * 转换正文类型
	 */
	public	static	int	convertBodyType(	String	bodyType	)	{
		// Maps a body type name to the export code; null and any name not matched below both fall
		// back to 1.
		int	ret = 1;
		if(bodyType	== null){
			ret = 1;
		}else	if(bodyType.equals("FORM"	)	)	{
			ret = 3;
		}	else	if(bodyType.equals("HTML"	)	)	{
			ret = 1;
		}	else	if(bodyType.equals("OfficeExcel"	)	)	{
			ret = 2;
		}	else	if(bodyType.equals("OfficeWord"	)	)	{
			ret = 1;
		}	else	if(bodyType.equals("WpsExcel"	)	)	{
			ret = 4;
		}	else	if(bodyType.equals("WpsWord"	)	)	{
			ret = 3;
		}else if(bodyType.equalsIgnoreCase("Pdf")){
			ret = 5;
		}
		return	ret;
	}

	public	static	List<AttachmentExport>	convertAttachments(	Long	refId, Long subRefId)	throws BusinessException {
		AttachmentManager attachmentManager	=	(AttachmentManager)AppContext.getBean("attachmentManager");
      // Attachments are looked up by the reference id and sub-reference id; callers in this class
      // pass the same record id for both.
      List<Attachment> atts	=	attachmentManager.getByReference(refId, subRefId);
		List<AttachmentExport>	ret = new ArrayList<AttachmentExport>();
		// A null list from the manager yields an empty result, so callers never receive null.
		if(atts != null){
			for(Attachment	att	:	atts){
				//正文附件不导出
				if(att.getType().intValue() !=2){
					AttachmentExport ae	= getAttachment(att);
					ret.add(ae);
				}
			}
			return	ret;
		}
		return	ret;
	}
    public	static	AttachmentExport	getAttachment(	Attachment	att	)	throws BusinessException
    {
        AttachmentExport ae = new AttachmentExport();
        // Only attachments with a file URL are filled in; without one an empty AttachmentExport is
        // returned and still added by the caller. The file URL value serves as the export id.
        if(att.getFileUrl()	!= null){
            ae.setDownloadpath("");
            String name = att.getFilename();
            ae.setFilesuffix(att.getExtension());
            ae.setFileName(name);
            ae.setId(att.getFileUrl());
        }
        return	ae;
    }
    //获得新闻
	public	static	NewsExprot	convertNews(	String	ticket, long	newsId	)	throws OAInterfaceException {
		// Returns a single news item; an unknown id yields an empty NewsExprot rather than null or
		// an exception.
		NewsExprot ne = new NewsExprot();
		NewsDataManager	newsDataManager	=	(NewsDataManager)AppContext.getBean("newsDataManager");

		NewsData	news = newsDataManager.getById(newsId);
		if(news	== null)	{
			return	ne;
		}
		// A random int is appended to the link as a random parameter so each generated URL
		// differs.
		int rand = new	Random().nextInt();
		ne.setId(newsId);
		ne.setTitle(news.getTitle());
		ne.setNewsType(convertNewsType(news.getTypeId()));
		ne.setCreater(convertPerson(news.getCreateUser()));
		ne.setCreateTime(convertDate(news.getPublishDate()));
		ne.setClickNum(news.getReadCount());
		// getAttachmentsFlag is used directly as the condition here, while the listing methods
		// wrap it in Boolean.TRUE.equals so that a null flag counts as false.
		if(news.getAttachmentsFlag()){
			try	{
			  ne.setAttachments(convertAttachments(news.getId(), news.getId()));
			}	catch	(BusinessException	e)	{
				LOG.error(e);
				throw	new  OAInterfaceException(-1,e.getMessage(), e);
			}
		}
		NewsBody body = newsDataManager.getBody(newsId);
		// Only the exact name "HTML" is exported as inline text; every other body type is treated
		// as a stored office file whose content is its file id.
		String bodyType = body.getBodyType();
		//正文
		if(bodyType.equals("HTML")){
			TextHtmlExport	te = new TextHtmlExport();
			te.setContext(body.getContent());
			ne.setContent(te);
		}else{
			TextAttachmentExport te = convertOfficeBody(body.getBodyType(), body.getContent(), body.getCreateDate());
			ne.setContent(te);
		}

		// The view URL is wrapped with the caller's SSO ticket so the link opens in that user's
		// session.
		ne.setLinkURL(SSOTicketBean.makeURLOfSSOTicket(ticket,	"/newsData.do?method=userView&id="
					+	newsId	+	"&random="	+	rand));

		return	ne;
	}
	//获得新闻类型
	public	static	NewsTypeExport convertNewsType(	long	typeId	)	{
		// The type name is used as a resource key in the news i18n bundle, so the exported name is
		// the localized text for that key.
		NewsTypeExport nte = new NewsTypeExport();
		NewsTypeManager	newsTypeManager	=	(NewsTypeManager)AppContext.getBean("newsTypeManager");

		NewsType type	= newsTypeManager.getById(typeId);
		nte.setId(typeId);
		//类型名称处理
		nte.setNewsTypeName(ResourceBundleUtil.getString( "com.rentedex.v3x.news.resources.i18n.NewsResource",type.getTypeName()));
		return	nte;
	}
	//转换公告类型
	public	static	BulletinTypeExport	convertBulType	(	long	typeId	)	{
		// Same pattern as convertNewsType, using the bulletin type manager and the bulletin
		// resource bundle.
		BulletinTypeExport nte = new	BulletinTypeExport();
		BulTypeManager	bulTypeManager = (BulTypeManager)AppContext.getBean("bulTypeManager");
		BulType	type = bulTypeManager.getById(typeId);
		nte.setId(typeId);
		//类型名称处理
		nte.setBulletinTypeName(ResourceBundleUtil.getString( "com.rentedex.v3x.bulletin.resources.i18n.BulletinResource",type.getTypeName()));
		return	nte;
	}
	//转换公告状态
	public	static	int	convertBulState(	int	state	)	{
		// Only state 100 maps to the archived code 3; every other state, including unknown ones,
		// becomes the common code 1.
		if(state == 100	)	{
			return	BUL_STATE_PIGEONHOLED;
		}
		return	BUL_STATE_COMMON;
	}
	//转换公告发布范围
	public static List<BulletinReceiverExport>  convertBulPublishScope( String scope ) throws NumberFormatException, BusinessException {
		// Expands a stored publish scope into receivers. The scope is parsed into rows of type
		// name and numeric id, and one receiver is built per row, except Account rows, which
		// expand into one receiver per department.
		List<BulletinReceiverExport>	ret = new	ArrayList<BulletinReceiverExport>();
		// A null or empty parse result returns an empty list, so an unset scope exports no
		// receivers.
		String[][]	arr	= Strings.getSelectPeopleElements(scope);
		if(arr==null||	arr.length	<=	0)	{
			return	ret;
		}
		for(String[]	arr2	:	arr)	{
			// An Account row is not exported as itself: its id is used to fetch every department
			// of that account, each added as a department receiver.
			if("Account".equals(arr2[0]))	{

				// arr2[1] must be numeric; otherwise Long.valueOf throws NumberFormatException,
				// which this method declares.
				List<V3xOrgDepartment> depts	= orgManager.getAllDepartments((Long.valueOf(arr2[1])));
				if(depts != null)	{
					for(V3xOrgDepartment dept	:	depts){
						BulletinReceiverExport bre = new BulletinReceiverExport();
						bre.setId(dept.getId());
						bre.setReceiverType(BUL_RECEIVER_TYPE_DEPT);
						bre.setReceverName(dept.getName());
						ret.add(bre);
					}
				}
			}	else	{
				BulletinReceiverExport bre = new	BulletinReceiverExport();
				bre.setId(Long.valueOf(arr2[1]));
				// orgType defaults to "Department" and is only changed for the four other known
				// names, so a row with an unknown type name gets no receiver type but still has
				// its name resolved as a department.
				String orgType = "Department";
				if("Department".equals(arr2[0]))	{
					bre.setReceiverType(BUL_RECEIVER_TYPE_DEPT);
				}	else	if("Level".equals(arr2[0]))	{
					bre.setReceiverType(BUL_RECEIVER_TYPE_LEVEL);
					orgType = "Level";
				}	else if("Member".equals(arr2[0]))	{
					bre.setReceiverType(BUL_RECEIVER_TYPE_MEMBER);
					orgType = "Member";
				}	else if("Post".equals(arr2[0]))	{
					bre.setReceiverType(BUL_RECEIVER_TYPE_POST);
					orgType = "Post";
				}	else if("Team".equals(arr2[0]))	{
					bre.setReceiverType(BUL_RECEIVER_TYPE_TEAM);
					orgType = "Team";
				}
				// The name is resolved from the org type and id; the receiver id set above is read
				// back here, so setId must come first.
				bre.setReceverName(BulletinUtils.getOrgEntityName(orgType, bre.getId(), false));
				ret.add(bre);
			}
		}
		return	ret;
	}
	//按时间获取最近的新闻
	public	static	NewsExprot[]	convertNewsByRecent(	long	loginAccount,String	ticket,
			int	firstNum, int	count	)	throws OAInterfaceException {
		// Starts as an empty array, so a query with no results returns zero elements; the two
		// early exits below return null instead.
		NewsExprot[] nes = new NewsExprot[0];
		NewsDataManager	newsDataManager	= (NewsDataManager)AppContext.getBean("newsDataManager");
		List<NewsData>	newsDatas = new	ArrayList<NewsData>();
		Long memberId;
		// A ticket that is not a live SSO ticket is tried as a login name, letting external
		// callers pass a login name in place of a ticket.
		SSOTicketManager.TicketInfo ticketInfo=	SSOTicketBean.getTicketInfo(ticket);
		if(ticketInfo	== null	)	{
			//判断是否外部人员
			V3xOrgMember m;
			try {
				// A lookup failure is rethrown as an OAInterfaceException with code -1, while a
				// login name that matches nobody only logs a warning and returns null.
				m = orgManager.getMemberByLoginName(ticket);
			} catch (BusinessException e) {
				LOG.error(e.getMessage());
				throw new OAInterfaceException(-1,e.getMessage());
			}
			if( m	== null )	{
				LOG.warn(	"ticket 无效" );
				return	null;
			}
			memberId = m.getId();
		}	else	{
			memberId	= ticketInfo.getMemberId();
		}
		try	{
			// The paging window (first row and row count) is set through Pagination's static
			// setters immediately before the query below, so these calls must stay ahead of
			// findByReadUserForIndex.
			Pagination.setFirstResult(firstNum);
			Pagination.setMaxResults(count);
			// Only news whose type belongs to loginAccount is queried. An account with no news
			// types returns null before any query is made.
			List<Long> typeIds = getTypeIds(loginAccount);
			if(typeIds==null||typeIds.size()==0){
				LOG.warn("单位ID错误！");
				return null ;
			}
			newsDatas	= newsDataManager.findByReadUserForIndex(memberId, loginAccount,
					true,typeIds);
			// The array is sized to the returned list, and every slot is filled in order, so index
			// i of the result matches index i of the query.
			if(newsDatas != null && ! newsDatas.isEmpty()){
				nes	= new NewsExprot[newsDatas.size()];
				Random r = new Random();
				for(int i	= 0; i < newsDatas.size(); i++ ){
					NewsData data	= newsDatas.get(i);
					NewsExprot ne = new NewsExprot();
					int rand = r.nextInt();
					ne.setId(data.getId());
					ne.setTitle(data.getTitle());
					ne.setNewsType(convertNewsType(data.getTypeId()));
					ne.setCreater(convertPerson(data.getCreateUser()));
					ne.setCreateTime(convertDate(data.getPublishDate()));
					ne.setClickNum(data.getReadCount());
					// Links are built only for callers that came in with a real SSO ticket;
					// callers identified by login name get items without a link URL.
					if(ticketInfo !=null)
					{
						ne.setLinkURL(SSOTicketBean.makeURLOfSSOTicket(ticket,	"/newsData.do?method=userView&id="
								+	data.getId()	+	"&random="	+	rand));
					}
					// Boolean.TRUE.equals treats a null flag as "no attachments" instead of
					// unboxing it.
					if(Boolean.TRUE.equals(data.getAttachmentsFlag()))	{
						try	{
						  ne.setAttachments(convertAttachments(data.getId(), data.getId()));
						}	catch	(BusinessException	e)	{
							LOG.error(e);
							throw	new  OAInterfaceException(-1,e.getMessage(), e);
						}
					}
					// Each item's body is fetched separately, and the same HTML-or-office choice
					// as in convertNews decides the content type.
					NewsBody body = newsDataManager.getBody(data.getId());
					String bodyType = body.getBodyType();
					//正文
					if(bodyType.equals("HTML")){
						TextHtmlExport	te = new TextHtmlExport();
						te.setContext(body.getContent());
						ne.setContent(te);
					}else{
						TextAttachmentExport te = convertOfficeBody(body.getBodyType(), body.getContent(), body.getCreateDate());
						ne.setContent(te);
					}

					nes[i]	= ne;
				}
				return	nes;
			}
			return nes;
		}	catch	(BusinessException	e)	{
			LOG.error(e);
			throw	new  OAInterfaceException(-1,e.getMessage(), e);
		}
	}

	/**
	 * 得到单位下面的所有新闻类型id
	 */
	@SuppressWarnings("unchecked")
	private static List<Long> getTypeIds(long loginAccount) {
		// Collects the ids of every news type of the account, returning an empty list when the
		// manager gives null or nothing.
		List<NewsType> list = newsTypeManager.findAll(loginAccount);
		List<Long> typeIds = new ArrayList<Long>();
		if(list!=null&&list.size()>0){
			for(NewsType newsType:list){
				typeIds.add(newsType.getId());
			}
		}else{
			return typeIds;
		}
		return typeIds;
	}
	//获得公告
	public	static	BulletinExport[]	convertBulletinByRecent(	long	accoutId,	String	ticket,
			int	firstNum, int	count	)	throws OAInterfaceException {
		// Bulletin counterpart of convertNewsByRecent: same ticket-or-login-name resolution and
		// paging, but the query has no type filter, and every item also carries receivers and
		// state.
		BulDataManager bulDataManager = (BulDataManager)AppContext.getBean("bulDataManager");
		BulletinExport[] exports = new BulletinExport[0];
		SSOTicketManager.TicketInfo ticketInfo	= SSOTicketBean.getTicketInfo(ticket);
		Long memberId;
		if(ticketInfo	== null	)	{
			//判断是否外部人员
			V3xOrgMember m;
			try{
				m = orgManager.getMemberByLoginName(ticket);
			}catch(BusinessException e){
				LOG.error(e.getMessage());
				throw new OAInterfaceException(-1,e.getMessage());
			}
			if( m	== null )	{
				LOG.warn(	"ticket 无效" );
				// An unresolvable ticket returns null, while an empty result returns a zero-length
				// array.
				return	null;
			}
			memberId = m.getId();
		}	else	{
			memberId	= ticketInfo.getMemberId();
		}
		List<BulData> bulDatas = null;
		try {
			// The paging setters again run right before the query that is meant to use them.
			Pagination.setFirstResult(firstNum);
			Pagination.setMaxResults(count);
			bulDatas = bulDataManager.findByReadUserForIndex(memberId, accoutId,	false);
			if(bulDatas	!= null && !bulDatas.isEmpty()){
				exports = new BulletinExport[bulDatas.size()];
				Random	r = new	Random();
				for(int i	= 0; i < bulDatas.size(); i++)	{
					BulletinExport be = new	BulletinExport();
					BulData bul	= bulDatas.get(i);
					int rand	= r.nextInt();
					be.setId(bul.getId());
					be.setTitle(bul.getTitle());
					be.setBulletinType(convertBulType(bul.getTypeId()));
					be.setCreater(convertPerson(bul.getCreateUser()));
					be.setCreateTime(convertDate(bul.getPublishDate()));
					be.setClickNum(bul.getReadCount());
					// As with news, the link is only set when the caller presented a real SSO
					// ticket.
					if(ticketInfo != null)	{
						be.setLinkURL(SSOTicketBean.makeURLOfSSOTicket(ticket,
								"/bulData.do?method=userView&id="	+	bul.getId()	+	"&random="
										+	rand));
					}
					if(Boolean.TRUE.equals(bul.getAttachmentsFlag())){
						try	{
						  be.setAttachments(convertAttachments(bul.getId(), bul.getId()));
						}	catch	(BusinessException	e)	{
							LOG.error(e);
							throw	new  OAInterfaceException(-1,e.getMessage(), e);
						}
					}
					BulBody body	= bulDataManager.getBody(bul.getId());
					String bodyType = body.getBodyType();
					//正文
					if(bodyType.equals("HTML")){
						TextHtmlExport	te = new TextHtmlExport();
						te.setContext(body.getContent());
						be.setContent(te);
					}else{
						TextAttachmentExport te = convertOfficeBody(body.getBodyType(), body.getContent(), body.getCreateDate());
						be.setContent(te);
					}

					// Receivers come from the stored publish scope; an Account entry there expands
					// into every department of that account.
					try	{
						be.setReceivers(convertBulPublishScope(bul.getPublishScope()));
						be.setState(convertBulState(bul.getState()));
					}	catch	(BusinessException	e)	{
						LOG.error(e);
						throw	new  OAInterfaceException(-1,e.getMessage(), e);
					}
					exports[i] = be;
				}
				return exports;
			}
			return exports;
		}catch (Exception e){
			LOG.error(e);
			throw new OAInterfaceException(-1,e.getMessage(), e);
		}
	}



	/*
	* 转换流程
	*/
	public	static	FlowExport	convertCol(	long	id, long	memberId	)	throws OAInterfaceException {

		FlowExport fe = new FlowExport();
		try	{
            // id may be a summary id or an affair id: if no summary matches, the affair with that
            // id is loaded and its object id is used as the summary id.
            ColSummary colSummary	= colManager.getColSummaryById(id);
            if(colSummary ==null){
            	CtpAffair affair=affairManager.get(id);
            	if(affair!=null){
            		 colSummary = colManager.getColSummaryById(affair.getObjectId());
            	}
            }
			//流程不存在
			if( colSummary == null ){
				throw new	OAInterfaceException(31013	, "指定流程不存在。" + id );
			}
			//未指定人员时使用流程发起人
			if(memberId==-1L){
				// -1 is the marker for "no member given"; the flow's starter then becomes the
				// member used for the node list and the flow state below.
				memberId=colSummary.getStartMemberId();
			}

			if(colSummary	!= null){
				long summaryId = colSummary.getId();
				fe.setFlowId(summaryId);
				fe.setFlowTitle(colSummary.getSubject());
				fe.setFlowCreatePerson(convertPerson(colSummary.getStartMemberId()));
				fe.setFlowCreateTime(convertDate(colSummary.getStartDate()));
				// A null deadline counts as 0. The value is divided by 60 with scale 2 and
				// HALF_EVEN rounding, then intValue truncates the fraction: 150 gives 2.50 and
				// then 2, 90 gives 1.50 and then 1.
				Long dl = colSummary.getDeadline()==null?0L:colSummary.getDeadline();
				int nt = new BigDecimal(dl).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_EVEN).intValue();
				fe.setNotifyTime(nt);
				String bodyType = colSummary.getBodyType();
				LOG.debug(bodyType);
				// Body types are stored as numeric strings; NumberUtils.toInt returns 0 for a null
				// or non-numeric value. HTML and TXT bodies are both exported as inline text read
				// through MainbodyService.
				if(NumberUtils.toInt(colSummary.getBodyType())	==	MainbodyType.HTML.getKey()||NumberUtils.toInt(colSummary.getBodyType())	==	MainbodyType.TXT.getKey()){
					MainbodyService	mainBodyService	= MainbodyService.getInstance();
					TextHtmlExport	te = new TextHtmlExport();
					te.setContext(mainBodyService.getContent(ModuleType.collaboration, colSummary.getId()).getContent());
					fe.setFlowContent(te);
				}	else	{
				    // A form body is exported from its form data only when the summary has a start
				    // date. A form summary without one falls to the office branch below.
				    if (colSummary.getStartDate() != null && NumberUtils.toInt(colSummary.getBodyType()) == MainbodyType.FORM.getKey()) {
				    	LOG.debug(colSummary.getId());
		                Long masterId = colSummary.getFormRecordid();
		                Long formId = colSummary.getFormAppid();
		                // A missing or -1 form record id cannot be resolved, so a ServiceException
		                // is thrown; the outer catch turns it into an OAInterfaceException with
		                // code -1.
		                if (masterId != null && masterId != -1L) {
		                  FormDataMasterBean masterBean = formApi4Cap3.findDataById(masterId, formId);
		                  FormExport export = convertFormExport(FormUtils.createFormExport(formId, masterBean));
		                  if (export != null) {
		                    fe.setFlowContent(export);
		                  }
		                } else {
		                  throw new ServiceException(ErrorServiceMessage.formExportServiceMasterError.getErroCode(),
		                      ErrorServiceMessage.formExportServiceMasterError.getValue());
		                }
				    }
				    else {
			          MainbodyService	mainBodyService	= MainbodyService.getInstance();
					  // For office bodies, the stored content is the file id, and the content's
					  // own create date is passed with it to locate the file.
					  TextAttachmentExport te = convertOfficeBody(bodyType,mainBodyService.getContent(ModuleType.collaboration,
							  colSummary.getId()).getContent(),mainBodyService.getContent(ModuleType.collaboration,colSummary.getId()).getCreateDate());
					  fe.setFlowContent(te);
				    }
				}
				fe.setImportantLevel(colSummary.getImportantLevel());
				// Folder and project come from FlowUtil and are copied into the interface beans; a
				// null folder gives an empty FolderExpoort.
				fe.setFlowFolder(convertFlowFolder(FlowUtil.getFolder(docHierarchyManager, colSummary)));
				fe.setFlowProject(convertFlowProject(FlowUtil.getProject(projectManager, colSummary)));

				// Attachments are built by FlowUtil into the flow bean type, then copied into the
				// interface type by convertAttachmentList.
				List<com.rentedex.v3x.services.flow.bean.AttachmentExport> ret= FlowUtil.createAttachment(fileManager, attachmentManager, colSummary.getId());

				fe.setAttachmentList(convertAttachmentList(ret));
				fe.setAppendixList(getAppendixs(colSummary));
				// The related-info list is always empty here, since getRelInfos returns a new
				// empty list.
				fe.setRelInfoList(getRelInfos(colSummary));
                fe.setFlowNodeList(getFlowNodes(colSummary, memberId));
                // The flow state is computed by a FlowExporter bound to the resolved memberId,
                // with its managers injected before getFlowState is called.
                FlowExporter exp = new	FlowExporter(memberId);
                exp.setAttachmentManager(attachmentManager);
                exp.setColManager(colManager);
                exp.setAffairManager(affairManager);
                fe.setFlowState(exp.getFlowState(summaryId));
            }
			return fe;
		}catch(Exception ex){
			LOG.error(ex.getLocalizedMessage(), ex);
			throw new OAInterfaceException(-1,ex.getMessage(), ex);
		}
	}
	private static List<DocumentFormExport> convertEdocForm(EdocSummary edocSummary)
	{
		// Builds the fixed list of document form elements, one entry per summary field with a
		// display name, column-style attribute name and data type. Entries are added even when the
		// value is null; wrapper and Date values go through _toString, which yields "" for null.
		List<DocumentFormExport> ls=new ArrayList<DocumentFormExport>();
		DocumentFormExport dfeTemp=new DocumentFormExport();
		// The id of every fixed entry is left as an empty string; only elementName, attributeName,
		// dataType and value carry data.
		dfeTemp.setElementName("公文单ID");
	    dfeTemp.setAttributeName("form_Id");
		dfeTemp.setDataType("long");
		dfeTemp.setId("");
		dfeTemp.setValue(_toString(edocSummary.getFormId()));
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("发起者所在单位");
	    dfeTemp.setAttributeName("org_account_id");
		dfeTemp.setDataType("long");
		dfeTemp.setId("");
		dfeTemp.setValue(_toString(edocSummary.getOrgAccountId()));
		ls.add(dfeTemp);
		
		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("发起者所在部门");
		dfeTemp.setAttributeName("org_department_id");
		dfeTemp.setDataType("long");
		dfeTemp.setId("");
		dfeTemp.setValue(_toString(edocSummary.getOrgDepartmentId()));
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("文件标题");
		dfeTemp.setAttributeName("subject");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getSubject());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("公文种类");
		dfeTemp.setAttributeName("doc_type");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getDocType());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("公文状态");
		dfeTemp.setAttributeName("state");
		dfeTemp.setDataType("int");
		dfeTemp.setId("");
		dfeTemp.setValue(_toString(edocSummary.getState()));
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("行文类型");
		dfeTemp.setAttributeName("send_type");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getSendType());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("公文文号");
		dfeTemp.setAttributeName("doc_mark");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getDocMark());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("内部文号");
		dfeTemp.setAttributeName("serial_no");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getSerialNo());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("文件密级");
		dfeTemp.setAttributeName("secret_level");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getSecretLevel());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("紧急程度");
		dfeTemp.setAttributeName("urgent_level");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getUrgentLevel());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("拟稿人");
		dfeTemp.setAttributeName("create_person");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getCreatePerson());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("关键字");
		dfeTemp.setAttributeName("keywords");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getKeywords());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("保密期限");
		dfeTemp.setAttributeName("keep_period");
		dfeTemp.setDataType("int");
		dfeTemp.setId("");
		dfeTemp.setValue(_toString(edocSummary.getKeepPeriod()));
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("主送单位");
		dfeTemp.setAttributeName("send_to");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getSendTo());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("主送单位id");
		dfeTemp.setAttributeName("send_to_id");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getSendToId());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("抄送单位");
		dfeTemp.setAttributeName("copy_to");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getCopyTo());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("抄送单位id");
		dfeTemp.setAttributeName("copy_to_id");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getCopyToId());
		ls.add(dfeTemp);


		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("抄报单位");
		dfeTemp.setAttributeName("report_to");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getReportTo());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("抄报单位id");
		dfeTemp.setAttributeName("report_to_id");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getReportToId());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("发文单位");
		dfeTemp.setAttributeName("send_unit");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getSendUnit());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("签发人");
		dfeTemp.setAttributeName("issuer");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getIssuer());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("签发日期");
		dfeTemp.setAttributeName("signing_date");
		dfeTemp.setDataType("Date");
		dfeTemp.setId("");
		dfeTemp.setValue(_toString(edocSummary.getSigningDate()));
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("印发单位");
		dfeTemp.setAttributeName("print_unit");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getPrintUnit());
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("印发份数");
		dfeTemp.setAttributeName("copies");
		dfeTemp.setDataType("int");
		dfeTemp.setId("");
		dfeTemp.setValue(_toString(edocSummary.getCopies()));
		ls.add(dfeTemp);

		dfeTemp=new DocumentFormExport();
		dfeTemp.setElementName("打印人");
		dfeTemp.setAttributeName("printer");
		dfeTemp.setDataType("String");
		dfeTemp.setId("");
		dfeTemp.setValue(edocSummary.getPrinter());
		ls.add(dfeTemp);
		
		//自定义公文元素
		customEdocElementExport(ls, edocSummary);
		return ls;
	}
	
	/**
	 * 自定义公文元素
	 */
	private static void customEdocElementExport(List<DocumentFormExport> ls, EdocSummary edocSummary){
		// Each row lists the export data type, the attribute prefix and the getter prefix. For
		// example, a non-null getVarchar3() value "abc" becomes attribute "varchar3" with data
		// type "String" and value "abc".
		String[][] type = new String[][]{{"Date","date","getDate"},{"String","varchar","getVarchar"},{"Integer","integer","getInteger"},
				{"Double","decimal","getDecimal"},{"String","list","getList"},{"String","text","getText"}};
		for(int i=0;i<type.length;i++)
		{
		  	// Indexes 1 to 20 are tried per prefix. The first getter that cannot be found or
		  	// invoked ends that prefix through break, and the outer loop moves on to the next
		  	// type.
		  	for( int y = 1; y<21; y++)
		  	{
		  		try
		  		{
		  			Method method = null;
		  			try
		  			{
		  				String tempMethodName = type[i][2] + y;
		  				// The text prefix stops before index 11, so only getText1 to getText10 are
		  				// read.
		  				if("getText11".equals(tempMethodName))
		  				{
		  				    break;
		  				}
		  				// getDeclaredMethod only sees methods declared on EdocSummary itself, not
		  				// inherited ones. A missing getter throws NoSuchMethodException, which the
		  				// catch below logs before it stops the current prefix.
		  				method = EdocSummary.class.getDeclaredMethod(tempMethodName);
		  			}
		  			catch (Exception e) {
		  				LOG.error("", e);
		  				break;
		  			}
			  		  if(method == null)
			  		    break;
			  		  // Getters returning null add nothing, so only filled custom elements appear
			  		  // in the export.
			  		  Object object = method.invoke(edocSummary);
			  		  if(object != null)
			  		  {
			  			DocumentFormExport dfeTemp=new DocumentFormExport();
						dfeTemp.setElementName("自定义公文元素");
						dfeTemp.setAttributeName(type[i][1] + y);
						dfeTemp.setDataType(type[i][0]);
						dfeTemp.setId("");
						dfeTemp.setValue(object.toString());
						ls.add(dfeTemp);
			  		  }
		  		}
		  		catch(Exception e)
		  		  {
		  		    LOG.error("", e);
		  		    break;
		  		  }
		  	}
		}
	}
	//公文
	public static DocumentExport		convertEdoc(	long	id,	long	memberId	)	throws OAInterfaceException {
		DocumentExport de = new DocumentExport();
		EdocManager edocManager = (EdocManager)AppContext.getBean("edocManager");
	    GovdocSummaryManager govdocSummaryManager = (GovdocSummaryManager)AppContext.getBean("govdocSummaryManager");
	    GovdocExchangeManager govdocExchangeManager = (GovdocExchangeManager)AppContext.getBean("govdocExchangeManager");
		EdocSummary	edocSummary;
		try {
	      // The id is tried three ways in order: as a summary id, then as a send record id whose
	      // document id is loaded, and finally as an affair id whose object id is a summary id.
	      edocSummary = govdocSummaryManager.getSummaryById(id);
	      if(edocSummary == null){
	        //根据发文ID查找文档
	        EdocSendRecord record = edocExchangeManager.getSendRecordById(id);
	        if(record != null) {
	          edocSummary = edocManager.getColAllById(record.getEdocId());
	        }
	      }
			if( edocSummary == null){
	      	CtpAffair affair=affairManager.get(id);
	      	if(affair!=null){
	      		edocSummary = govdocSummaryManager.getSummaryById(affair.getObjectId());
	      	}
			}
			if( edocSummary == null){
				// Code 32013 is the not-found signal; the catch at the end rethrows
				// OAInterfaceException unchanged, so this code reaches the caller.
				throw	new	OAInterfaceException(32013,"公文不存在");
			}
			V3xOrgMember startMember = orgManager.getMemberById(edocSummary.getStartMemberId());
			// As in convertCol, -1 means no member was given, and the document's starter stands in
			// for both the opinion lookup and the node list.
			if(memberId==-1L){
				memberId=startMember.getId();
			}
			// 当前线程无用户时，以公文发起人作为当前用户
		    User user = new User();
		    user.setId(startMember.getId());
            user.setLoginName(startMember.getLoginName());
            user.setName(startMember.getName());
            user.setAccountId(startMember.getOrgAccountId());
            user.setLoginAccount(startMember.getOrgAccountId());
            user.setLocale(new Locale("zh","CN"));
            // The starter is installed only if the thread has no current user, so a real logged-in
            // user is never replaced.
            if(AppContext.getCurrentUser()==null){
            	AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
            }
			if(edocSummary != null){
				//附言
				de.setAppendixList(getAppendixs(edocSummary));
				//附件
				if(edocSummary.isHasAttachments() ){
					de.setAttachmentList(convertAttachments(edocSummary.getId(), edocSummary.getId()));
				}
                String bodyType = edocSummary.getBodyType();
				//正文
                if(bodyType.equals(MainbodyType.HTML.getKey() + "")){
          	  		MainbodyService	mainBodyService	= MainbodyService.getInstance();
                    TextHtmlExport te = new	TextHtmlExport();
                    te.setContext( mainBodyService.getContent(ModuleType.edoc, edocSummary.getId()).getContent());
                    de.setDocContent(te);
                }
				else	if(!bodyType.equals(MainbodyType.FORM.getKey() + ""))	{
	          	  MainbodyService	mainBodyService	= MainbodyService.getInstance();
	            TextAttachmentExport te = convertOfficeBody(bodyType,mainBodyService.getContent(ModuleType.edoc, edocSummary.getId()).getContent(),
	            		mainBodyService.getContent(ModuleType.edoc, edocSummary.getId()).getCreateDate());
	            de.setDocContent(te);
		      }
				// The creator comes from getStartUserId, while the member lookup above used
				// getStartMemberId.
				de.setDocCreatePerson(convertPerson(edocSummary.getStartUserId()));
				de.setDocCreateTime(convertDate(edocSummary.getStartTime()));
				de.setDocTitle(edocSummary.getSubject());
				de.setDocumentId(id);
        de.setFlowNodeList(getFlowNodes(edocSummary, memberId));
 				de.setFormElementList(convertEdocForm(edocSummary));
				// Same deadline arithmetic as in convertCol: divide by 60, round half-even to 2
				// places, then truncate, so 90 becomes 1.
				Long dl = edocSummary.getDeadline()==null?0:edocSummary.getDeadline();
				int nt = new BigDecimal(dl).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_EVEN).intValue();
				de.setNotifyTime(nt);
				
				// Opinions are fetched for the summary from the viewpoint of memberId and the
				// starter, then mapped onto the form's bindings by form id.
				LinkedHashMap lhs =edocManager.getEdocOpinion(edocSummary.getId(), memberId,
						startMember.getId(), bodyType);
				Hashtable hs=	edocManager.getEdocOpinion( edocSummary.getFormId(), lhs);

				for(Object	key	:	hs.keySet()){
					// Only String values are copied, keyed by the key's toString; null and
					// non-String values are skipped.
					if(hs.get(key)!=null&& ((hs.get(key))instanceof String)){
						de.setFormBindingOpinion(key.toString(), hs.get(key).toString());
					}
				}

			}
		}	catch (Exception e) {
			LOG.error("",e);
			// Errors are logged first; an OAInterfaceException keeps its own code, and any other
			// exception is wrapped with code -1.
			if(e instanceof  OAInterfaceException)
				throw (OAInterfaceException)e;
			throw	new  OAInterfaceException(-1,e.getMessage(), e);
		}
		return	de;
	}
	//转换公告
	// ticket为用户登录单点票据
	public	static	BulletinExport	convertBulletin(	String	ticket,	long	bulId	)	throws OAInterfaceException {
		BulletinExport be = new	BulletinExport();
		BulDataManager bulDataManager = (BulDataManager) AppContext.getBean("bulDataManager");
		BulData	bul	= bulDataManager.getById(bulId);
		// An unknown bulletin id returns an empty BulletinExport whose id is never set, rather
		// than null.
		if(bul	== null)	{
			return	be;
		}
		int rand	= new	Random().nextInt();
		be.setId(bulId);
		be.setTitle(bul.getTitle());
		be.setBulletinType(convertBulType(bul.getTypeId()));
		be.setCreater(convertPerson(bul.getCreateUser()));
		be.setCreateTime(convertDate(bul.getPublishDate()));
		be.setClickNum(bul.getReadCount());
		// Unlike the listing methods, the link is always built here, whatever the ticket resolves
		// to.
		be.setLinkURL(SSOTicketBean.makeURLOfSSOTicket(ticket,	"/bulData.do?method=userView&id="	+	bul.getId()
					+	"&random="	+	rand));
		// getAttachmentsFlag is used directly as the condition, so the flag must be non-null for
		// this line to run.
		if(bul.getAttachmentsFlag())	{
			try	{
			  be.setAttachments(convertAttachments(bul.getId(), bul.getId()));
			}	catch	(BusinessException	e)	{
				LOG.error(e);
				throw	new  OAInterfaceException(-1,e.getMessage(), e);
			}
		}
		BulBody body	= bulDataManager.getBody(bulId);
		String bodyType = null;
		// A missing body is tolerated: bodyType stays null, the HTML branch is skipped, and the
		// else branch also adds no content, so the export simply has no content.
		if(body!=null){
			 bodyType = body.getBodyType();
		}
		if(bodyType !=null&&bodyType.equals("HTML")){
			TextHtmlExport	te = new TextHtmlExport();
			te.setContext(body.getContent());
			be.setContent(te);
		}	else{
			if(body!=null){
			TextAttachmentExport	te = convertOfficeBody(body.getBodyType(), body.getContent(), body.getCreateDate());
			be.setContent(te);
			}
		}

		// Receivers and state are set last; a BusinessException from the scope expansion aborts
		// the whole conversion with code -1.
		try	{
			be.setReceivers(convertBulPublishScope(bul.getPublishScope()));
			be.setState(convertBulState(bul.getState()));
		}	catch	(BusinessException	e)	{
			LOG.error(e);
			throw	new  OAInterfaceException(-1,e.getMessage(), e);
		}
		return	be;
	}
	// ticket为用户登录单点票据
	public	static	List<BulletinExport>	convertBulletinByDateTime(	long	accoutId,	String	ticket,String beginDateTime, String endDateTime	)	throws OAInterfaceException {
		BulDataManager bulDataManager = (BulDataManager)AppContext.getBean("bulDataManager");
		List<BulletinExport>	bulList	= new	ArrayList<BulletinExport>(0);
		SSOTicketManager.TicketInfo ticketInfo	= SSOTicketBean.getTicketInfo(ticket);
		long memberId;
		V3xOrgMember m = null;
		if(ticketInfo	== null	)	{
			//判断是否外部人员
			try {
				// A failed login-name lookup is only logged; m stays null and the check below
				// reports the missing SSO login.
				m = orgManager.getMemberByLoginName(ticket);
			} catch (BusinessException e) {
				LOG.error("读取人员信息异常",e);
			}
			// Unlike the paged listings, an unresolvable caller raises an exception here instead
			// of returning null.
			if( m	== null )	{
				throw new OAInterfaceException(-1,"没有单点登录");
			}
			memberId	= m.getId();
		}	else	{
			memberId	= ticketInfo.getMemberId();
		}
		List<BulData> bulDatas;
		try {
			// No paging window is set; every bulletin visible to the member in the given date-time
			// range is converted.
			bulDatas = bulDataManager.findByReadUserByDateTime(memberId,	accoutId,beginDateTime,endDateTime,false);
			for(int i = 0;	i	<	bulDatas.size();	i++)	{
					BulletinExport be = new	BulletinExport();
					BulData bul = bulDatas.get(i);
					// A fresh Random per item gives each link its own random parameter.
					int rand	= new	Random().nextInt();
					be.setId(bul.getId());
					be.setTitle(bul.getTitle());
					be.setBulletinType(convertBulType(bul.getTypeId()));
					be.setCreater(convertPerson(bul.getCreateUser()));
					be.setCreateTime(convertDate(bul.getPublishDate()));
					be.setClickNum(bul.getReadCount());
					be.setLinkURL(SSOTicketBean.makeURLOfSSOTicket(ticket,	"/bulData.do?method=userView&id="	+	bul.getId()
							+	"&random="	+	rand));
					// Here too the flag is used directly, so a null attachments flag would fail
					// during unboxing and be wrapped by the outer catch.
					if(bul.getAttachmentsFlag())	{
						try	{
						  be.setAttachments(convertAttachments(bul.getId(), bul.getId()));
						}	catch	(BusinessException	e)	{
							LOG.error(e);
							throw	new  OAInterfaceException(-1,e.getMessage(), e);
						}

					}
					BulBody body	= bulDataManager.getBody(bul.getId());
					String bodyType = body.getBodyType();
					//正文
					if(bodyType.equals("HTML")){
						TextHtmlExport	te = new TextHtmlExport();
						te.setContext(body.getContent());
						be.setContent(te);
					}	else{
						TextAttachmentExport	te = convertOfficeBody(body.getBodyType(), body.getContent(), body.getCreateDate());
						be.setContent(te);
					}

					try	{
						be.setReceivers(convertBulPublishScope(bul.getPublishScope()));
						be.setState(convertBulState(bul.getState()));
					}	catch	(BusinessException	e)	{
						LOG.error(e);
						throw	new  OAInterfaceException(-1,e.getMessage(), e);
					}
					bulList.add(be);
			}
			return bulList;
		}catch (Exception e) {
			LOG.error(e);
			throw new OAInterfaceException(-1, e.getMessage(), e);
		}

	}

	/**
	 * The _toString overloads turn null into "" so document form entries never carry a null value
	 * for numeric or date fields.
	 */
	private static String _toString(Integer value) {
		return value == null ? "" : value.toString();
	}

	private static String _toString(Long value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Uses the full Date.toString form including zone and year, unlike convertDate, which cuts it
	 * to 19 characters.
	 */
	private static String _toString(Date value) {
		return value == null ? "" : value.toString();
	}

	public static List<AdminicularExport> getAppendixs(ColSummary summary) throws BusinessException{
	  List<AdminicularExport> appendixList = new ArrayList<AdminicularExport>();
	  // All collaboration comments for the summary are loaded, and only the sender's own comments
	  // become appendix entries.
	  List<Comment> comments=   ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summary.getId());
	  for (Comment comment : comments) {
		// ctype is unboxed with intValue, so each comment is expected to carry a type.
		if(comment.getCtype().intValue()==Comment.CommentType.sender.getKey()){
			AdminicularExport adminicular = new AdminicularExport();
	        adminicular.setId(comment.getId());
	        adminicular.setContent(comment.getContent());
	        // The create date is formatted with DateUtil.formatDateTime, while the edoc variant
	        // below uses ExportUtil.toString.
	        adminicular.setCreateTime(DateUtil.formatDateTime(comment.getCreateDate()));
	        appendixList.add(adminicular);
		}
	}

	  return appendixList;
	}

	public static List<AdminicularExport> getAppendixs(EdocSummary summary) throws BusinessException{
		List<AdminicularExport> appendixList = new ArrayList<AdminicularExport>();
		// Every opinion in the summary's set is exported, each with the attachments stored under
		// the opinion id.
		Set<EdocOpinion> opinions = summary.getEdocOpinions();
		for (EdocOpinion edocOpinion : opinions) {
			AdminicularExport adminicular = new AdminicularExport();
			adminicular.setId(edocOpinion.getId());
			adminicular.setContent(edocOpinion.getContent());
			adminicular.setCreateTime(ExportUtil.toString(edocOpinion.getCreateTime()));

			// Attachments are looked up by the opinion id alone, unlike convertAttachments, which
			// passes a reference and sub-reference id.
			List<com.rentedex.v3x.common.filemanager.Attachment> atts	=	attachmentManager.getByReference(edocOpinion.getId());
			adminicular.setAttachments(ExportUtil.getAttachments(atts));
			appendixList.add(adminicular);
		}
	    return appendixList;
	 }

	public static List<RelFlowExport> getRelInfos(ColSummary summary) {
		// Always returns a new empty list, so flow exports carry no related items.
		List<RelFlowExport> relInfoList = new ArrayList<RelFlowExport>();
		return relInfoList;
	}

	public static	 List<com.rentedex.oainterface.exportData.flow.FlowNodeExport>getFlowNodes(ColSummary summary, long memberId) throws BusinessException, IllegalAccessException, InvocationTargetException{
		// Nodes are built by DocumentFactoryImpl from the summary alone; memberId does not change
		// the result.
		return convertFlowNodeExportList(DocumentFactoryImpl.getFlowNodeExport(summary));
	}

	private  static List<com.rentedex.oainterface.exportData.flow.FlowNodeExport> convertFlowNodeExportList(List<com.rentedex.v3x.services.flow.bean.FlowNodeExport> list)
			throws IllegalAccessException, InvocationTargetException {
		List<com.rentedex.oainterface.exportData.flow.FlowNodeExport>	l = new	ArrayList<com.rentedex.oainterface.exportData.flow.FlowNodeExport>();
		for(com.rentedex.v3x.services.flow.bean.FlowNodeExport in	:	list){
			if(in!=null){
			try {
				com.rentedex.oainterface.exportData.flow.FlowNodeExport out = new com.rentedex.oainterface.exportData.flow.FlowNodeExport();
				// BeanUtils.copyProperties takes the destination first, and copies properties
				// whose names match from in to out.
				BeanUtils.copyProperties(out,	in);
				// The member list is then replaced with a converted list, because its element type
				// differs between the two bean packages.
				out.setNodeMemberList(convertNodeMemberExportList(in.getNodeMemberList()));
				l.add(out);
			}	catch	(NullPointerException e)	{
				LOG.error(e);
			}
			}
		}
		return	l;
	}

	private	static	List<com.rentedex.oainterface.exportData.flow.NodeMemberExport> convertNodeMemberExportList(	List<NodeMemberExport> list	)
			throws IllegalAccessException, InvocationTargetException {
		List<com.rentedex.oainterface.exportData.flow.NodeMemberExport>	l = new	ArrayList<com.rentedex.oainterface.exportData.flow.NodeMemberExport>();
		for(NodeMemberExport in	:	list){
			if(in!=null){
			try{
				com.rentedex.oainterface.exportData.flow.NodeMemberExport out = new com.rentedex.oainterface.exportData.flow.NodeMemberExport();
				// Members are copied field by field; the person goes through convertPersonExport
				// to switch to the interface's PersonExport type.
				out.setNodeMemberId(in.getNodeMemberId());
				out.setNodeMemberPerson(convertPersonExport(in.getNodeMemberPerson()));
				out.setNodePermission(in.getNodePermission());
				l.add(out);
			}	catch	(NullPointerException e)	{
				LOG.error(e);
			}
			}
		}
		return	l;
	}
	private static PersonExport convertPersonExport( com.rentedex.v3x.services.flow.bean.PersonExport	in)	throws IllegalAccessException, InvocationTargetException {
		PersonExport out = new PersonExport();
		// Copies matching properties such as id and name from the flow bean person into a new
		// interface PersonExport.
		BeanUtils.copyProperties(out, in);
		return out;
	}
	 public static	 List<FlowNodeExport>getFlowNodes(EdocSummary summary, long	memberId) throws BusinessException, IllegalAccessException, InvocationTargetException{
		return convertFlowNodeExportList(DocumentFactoryImpl.getFlowNodeExport(summary));
	}

	private	static	FormExport convertFormExport(com.rentedex.v3x.services.form.bean.FormExport	in)	throws IllegalAccessException, InvocationTargetException {
            FormExport out = new FormExport();
            // Copies the form bean's properties into a new interface FormExport; convertCol only
            // sets it on the flow when the result is non-null.
            BeanUtils.copyProperties(out, in);
            return out;
      }
	 private	static	FolderExpoort	convertFlowFolder(com.rentedex.v3x.services.flow.bean.FolderExpoort	folder)	throws IllegalAccessException, InvocationTargetException {
		 FolderExpoort fe = new FolderExpoort();
		 // A null folder leaves the new FolderExpoort with its default values instead of failing.
		 if(folder	!= null)	{
			 BeanUtils.copyProperties(fe,	folder);
		 }
		 return	fe;
	 }
	 private	static	List<AttachmentExport> convertAttachmentList(List<com.rentedex.v3x.services.flow.bean.AttachmentExport>	ret)
 	 	throws IllegalAccessException, InvocationTargetException {
		 List<AttachmentExport> l = new	ArrayList<AttachmentExport>();
		 // ret must not be null, since it is iterated directly; each element is copied into a new
		 // interface AttachmentExport in the same order.
		 for(com.rentedex.v3x.services.flow.bean.AttachmentExport in : ret){
			 AttachmentExport out = new	AttachmentExport();
			 BeanUtils.copyProperties(out, in);
			 l.add(out);
		 }
		 return	l;
	 }

	 private	static	ProjectExport convertFlowProject(com.rentedex.v3x.services.flow.bean.ProjectExport project)	throws IllegalAccessException, InvocationTargetException {
		 ProjectExport pe	= new ProjectExport();
		 // project is passed to copyProperties without a null check, unlike convertFlowFolder.
		 BeanUtils.copyProperties(pe,	project);
		 return	pe;
	 }



	/**
	 * convertBulState returns these state codes: 3 when the stored state is 100, otherwise 1.
	 */
	public static final int BUL_STATE_COMMON = 1; 	//公告状态：公共公告，也就是没有归档的公告
	public static final int BUL_STATE_PIGEONHOLED=3; //公告状态：已经归档的公告

	/**
	 * Receiver type codes set by convertBulPublishScope, chosen from the type name in each scope
	 * row; Account rows are exported with the department code.
	 */
	public static final int BUL_RECEIVER_TYPE_MEMBER=0; //公告接受者类型：Member
	public static final int BUL_RECEIVER_TYPE_DEPT=1;   //公告接受者类型：Dept(部门)
	public static final int BUL_RECEIVER_TYPE_TEAM=2; //公告接受者类型：Team(团队)
	public static final int BUL_RECEIVER_TYPE_LEVEL=3; //公告接受者类型：Level(职务级别)
	public static final int BUL_RECEIVER_TYPE_POST=4; //公告接受者类型：Post(岗位)
	public static final int BUL_RECEIVER_TYPE_ALL=5; //公告接受者类型：All（全体）

}
