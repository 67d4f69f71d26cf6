/*
 * Represents a culture-construction target for business-attribute mapping links, covering news,
 * bulletins, discussion boards and inquiries, each with an admin and a group source type.
 * getLinkOpenUrl chooses a URL family from the source type, then picks a single-item page or a
 * listing page from the show type. hasRight first asks PubInfoManager whether the form needs a
 * check at all. Only then does it hand bulletin, board and inquiry types to their own manager's
 * checkScope. News and unknown types are allowed. All four managers are set through setters before
 * use.
 */
package com.rentedex.ctp.form.modules.bizmap;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.publicManager.manager.PubInfoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 业务属性映射的文化建设链接类型的实现
 *
 */
public class BizMapLinkType4PubInfo extends BizMapLinkType {

	/**
	 * Used only to record exceptions caught in hasRight.
	 */
	private static final Log log = LogFactory.getLog(BizMapLinkType4PubInfo.class);
	
	private PubInfoManager pubInfoManager;
	private BulDataManager bulDataManager;
	private BbsArticleManager bbsArticleManager;
	private InquiryManager inquiryManager;
	
	public void setPubInfoManager(PubInfoManager pubInfoManager) {
		this.pubInfoManager = pubInfoManager;
	}

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}

	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}

	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}

	/**
	 * 业务唯一标识：pubInfo
	 */
	@Override
	public String getId() {
		return "pubInfo";
	}

	/**
	 * 链接名称：文化建设
	 */
	@Override
	public String getName() {
		return ResourceUtil.getString("system.menuname.CultureConstruction");
	}

	/**
	 * 获取链接对象，根据指定的链接标识、链接类型、链接值
	 * 
	 * @param sourceType
	 * @param sourceValue
	 * @param formAppmainId
	 * @return BO对象
	 * @throws BusinessException 
	 */
	@Override
	public FormAppBO getItem(int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
		FormAppBO item = new FormAppBO();
		// 设置新的ID
		item.setNewId();
		
		item.setSourceType(sourceType);
		item.setSourceValue(sourceValue);
		item.setFormAppmainId(formAppmainId);
		
		return item;
	}
	
	@Override
	public String[] getLinkOpenUrl(int linkShowType, int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
		String linkOpenType = "";
		String linkOpenUrl = "";
		// 文化建设   --->>  新闻
		if (Enums.SourceType.SOURCE_TYPE_ADMIN_NEWS.getKey() == sourceType
				|| Enums.SourceType.SOURCE_TYPE_GROUP_NEWS.getKey() == sourceType) {
			// 链接新闻
			if (Enums.LinkShowType.VIEW.getKey() == linkShowType) {
				linkOpenType = Enums.LinkOpenType.OPEN.getKey();
				linkOpenUrl = "/newsData.do?method=userView&id=" + sourceValue;
			}
			// 更多关联新闻
			else {
				linkOpenType = Enums.LinkOpenType.HREF.getKey();
				linkOpenUrl = "/newsData.do?method=newsMore&typeId=" + sourceValue;
			}
		}
		// 文化建设  --->> 公告
		else if (Enums.SourceType.SOURCE_TYPE_ADMIN_BUL.getKey() == sourceType
				|| Enums.SourceType.SOURCE_TYPE_GROUP_BUL.getKey() == sourceType) {
			// 链接公告
			if (Enums.LinkShowType.VIEW.getKey() == linkShowType) {
				linkOpenType = Enums.LinkOpenType.OPEN.getKey();
				linkOpenUrl = "/bulData.do?method=userView&id=" + sourceValue;
			}
			// 更多关联公告
			else {
				linkOpenType = Enums.LinkOpenType.HREF.getKey();
				linkOpenUrl = "/bulData.do?method=bulMore&typeId=" + sourceValue;
			}
		}
		// 文化建设  --->> 讨论区
		else if (Enums.SourceType.SOURCE_TYPE_ADMIN_BBS.getKey() == sourceType
				|| Enums.SourceType.SOURCE_TYPE_GROUP_BBS.getKey() == sourceType) {
			// 链接文章
			if (Enums.LinkShowType.VIEW.getKey() == linkShowType) {
				linkOpenType = Enums.LinkOpenType.OPEN.getKey();
				linkOpenUrl = "/bbs.do?method=showPost&articleId=" + sourceValue;
			}
			// 更多关联文章
			else {
				linkOpenType = Enums.LinkOpenType.HREF.getKey();
				// For boards the listing is keyed by boardId, not typeId as in the other three
				// families.
				linkOpenUrl = "/bbs.do?method=listAllArticle&boardId=" + sourceValue;
			}
		}
		// 文化建设  --->> 调查管理
		else if (Enums.SourceType.SOURCE_TYPE_ADMIN_INQUIRY.getKey() == sourceType
				|| Enums.SourceType.SOURCE_TYPE_GROUP_INQUIRY.getKey() == sourceType) {
			// 链接调查
			if (Enums.LinkShowType.VIEW.getKey() == linkShowType) {
				linkOpenType = Enums.LinkOpenType.OPEN.getKey();
				linkOpenUrl = "/inquirybasic.do?method=showInquiryFrame&bid=" + sourceValue;
			}
			// 更多关联调查
			else {
				linkOpenType = Enums.LinkOpenType.HREF.getKey();
				linkOpenUrl = "/inquirybasic.do?method=more_recent_or_check&typeId=" + sourceValue;
			}
		}
		
		// A source type that matches no family yields two empty strings.
		return new String[]{linkOpenType, linkOpenUrl};
	}

	/**
	 * 判断当前用户对业务属性映射链接对象是否有访问权限
	 */
	@Override
	public boolean hasRight(Long userId, int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
		// Any exception from the managers, including on the needCheckRight call, is caught below
		// and the method falls through to returning false.
		try {
			// 当前表单关联的业务，是否需要权限验证
			if(!pubInfoManager.needCheckRight(formAppmainId)) 
				return true; // 不需要判断
			
			// 文化建设  --->>  公告
			if (Enums.SourceType.SOURCE_TYPE_ADMIN_BUL.getKey() == sourceType
					|| Enums.SourceType.SOURCE_TYPE_GROUP_BUL.getKey() == sourceType) {
				return bulDataManager.checkScope(userId, sourceValue);
			}
			// 文化建设  --->> 讨论区
			else if (Enums.SourceType.SOURCE_TYPE_ADMIN_BBS.getKey() == sourceType
					|| Enums.SourceType.SOURCE_TYPE_GROUP_BBS.getKey() == sourceType) {
				return bbsArticleManager.checkScope(userId, sourceValue);
			}
			// 文化建设  --->> 调查管理
			else if(Enums.SourceType.SOURCE_TYPE_ADMIN_INQUIRY.getKey() == sourceType
					|| Enums.SourceType.SOURCE_TYPE_GROUP_INQUIRY.getKey() == sourceType) {
				return inquiryManager.checkScope(userId, sourceValue);
			}else{
				return true;
			}
		} catch (Exception e) {
			// Logged with an empty message, so only the exception and its stack trace identify the
			// failure.
			log.error("", e);
		}
		return false; // 查询失败时默认不允许访问
	}

	@Override
	public String getUrl() {
		// Fixed entry URL for this link type, independent of any source value.
		return "publicManager.do?method=linkIndex";
	}

    public Integer getSort() {
        // Fixed sort value; the document-center link type returns 7.
        return 8;
    }
}
