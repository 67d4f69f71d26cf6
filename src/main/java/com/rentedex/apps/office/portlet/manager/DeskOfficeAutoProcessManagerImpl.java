/*
 * Builds the view of an office approval item for the portal's collaboration list. getCollaboration
 * maps the subApp code to one of four office audit pages and returns that URL as both the content
 * and the click target, with comments and the submit button hidden.
 */
package com.rentedex.apps.office.portlet.manager;

import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;

import java.util.Map;

public class DeskOfficeAutoProcessManagerImpl implements DeskCollaborationProcessManager
{
	private String app;
	private AutoUseManager autoUseManager;
    private AffairManager affairManager;
    /**
     * @return the affairManager
     */
    public AffairManager getAffairManager() {
      return affairManager;
    }
    /**
     * @param affairManager the affairManager to set
     */
    public void setAffairManager(AffairManager affairManager) {
      this.affairManager = affairManager;
    }
	public AutoUseManager getAutoUseManager()
	{
		return autoUseManager;
	}
	public void setAutoUseManager(AutoUseManager autoUseManager)
	{
		this.autoUseManager = autoUseManager;
	}

	public void setApp(String app)
	{
		this.app = app;
	}

	public String getApp()
	{
		return this.app;
	}

	@Override
	public CollaborationInfo getCollaboration(Map<String, String> paramMap) throws BusinessException
	{
		String subApp = paramMap.get("subApp");
		String affairId = paramMap.get("affairId");
		CollaborationInfo info = new CollaborationInfo();
		String clickUrl="";
		String contentUrl="";
		// subApp 0, 1 and 2 open the vehicle, supplies and equipment audit pages keyed by
		// affairId. For any value other than 0 to 3, contentUrl stays empty and the result is only
		// the "&v=" suffix.
		if("0".equals(subApp)){//车辆申请
			contentUrl = "/office/autoUse.do?method=autoAuditEdit&affairId="+affairId;
		}else if("1".equals(subApp)){//办公用品申请
			contentUrl = "/office/stockUse.do?method=stockAuditEdit&affairId="+affairId;
		}else if("2".equals(subApp)){//办公设备申请
			contentUrl = "/office/assetUse.do?method=assetAuditEdit&operate=audit&affairId="+affairId;
		}else if("3".equals(subApp)){//图书资料使用
			// Books are keyed by objectId instead, and because affairId is overwritten here, v
			// below is also computed from objectId.
			affairId = paramMap.get("objectId");
			contentUrl = "/office/bookUse.do?method=bookAuditDetail&bookApplyId="+affairId;
		}
		// v is computed from the same id that the URL carries; for example, subApp "0" with
		// affairId "42" yields autoAuditEdit&affairId=42&v= followed by func_digest("42").
		contentUrl += "&v="+SecurityHelper.func_digest(affairId);
		clickUrl = contentUrl;
		info.setContentUrl(contentUrl);
		info.setClickUrl(clickUrl);
		info.setShowComment(false);
		info.setShowSubmitBtn(false);
		return info;
	}
	@Override
	public void finishWorkitemQuick(Map<String, String> paramMap) throws BusinessException
	{
	}

}
