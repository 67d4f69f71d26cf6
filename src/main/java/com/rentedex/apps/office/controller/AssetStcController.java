/*
 * Serves the asset statistics pages only to users with the assets-admin role. assetInfoStc reads
 * the asset-type enum items through EnumManager and gives the enabled ones to its view as a JSON
 * list of value/text pairs. expExcel builds a record through AssetStcManager and writes it to the
 * response with FileToExcelManager. The three collaborators are injected through setters and must
 * be set before these handlers run.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AssetStcManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 资产统计
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AssetsAdmin })
public class AssetStcController extends BaseController {
    private EnumManager enumManagerNew;
    private AssetStcManager assetStcManager;
    private FileToExcelManager fileToExcelManager;

    public FileToExcelManager getFileToExcelManager() {
        return fileToExcelManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public AssetStcManager getAssetStcManager() {
        return assetStcManager;
    }

    public void setAssetStcManager(AssetStcManager assetStcManager) {
        this.assetStcManager = assetStcManager;
    }

    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetStc");
    }

    /**
     * 资产信息统计
     */
    public ModelAndView assetInfoStc(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/asset/assetInfoStc");
        List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
        List<Map<String, Object>> assetTypes = new ArrayList<>();
        for (CtpEnumItem ctpEnumItem : enumItems) {
            // Only items whose output switch equals 1 are listed. For example, items with switches
            // 1, 0, 1 give a two-entry list.
            if (ctpEnumItem.getOutputSwitch() == 1) {
                Map<String, Object> assstTypes = new HashMap<>();
                assstTypes.put("value", ctpEnumItem.getEnumvalue());
                // showvalue is treated as a resource key and translated before it is sent to the
                // page.
                assstTypes.put("text", ResourceUtil.getString(ctpEnumItem.getShowvalue()));
                assetTypes.add(assstTypes);
            }
        }
        // The list is serialized to a JSON string, so the view receives text rather than a Java
        // list.
        return mav.addObject("assetTypes", JSONUtil.toJSONString(assetTypes));
    }

    /**
     * 资产用品统计展示页面
     */
    public ModelAndView assetStcInfoShow(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetStcInfoShow");
    }

    public ModelAndView expExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The parameters come from ParamUtil.getJsonParams, not from the request argument.
        Map<String, Object> params = ParamUtil.getJsonParams();
        DataRecord expEXLS = assetStcManager.expEXLS(params);
        // When the manager returns null, nothing is written. In both cases the method returns
        // null, so no view is rendered.
        if (expEXLS != null) {
            // The single record is wrapped in an array, and its title is passed as the export
            // title.
            this.fileToExcelManager.save(response, expEXLS.getTitle(), new DataRecord[] { expEXLS });
        }
        return null;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

}
