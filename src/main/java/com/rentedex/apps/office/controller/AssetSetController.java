/*
 * Serves the asset configuration pages only to users with the assets-admin role, as the
 * CheckRoleAccess annotation requires. Most handlers just return a view name. The export and
 * import handlers pass request data on to AssetInfoManager. That manager is injected through its
 * setter and must be set before those requests arrive.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AssetInfoManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 资产配置业务处理类.
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AssetsAdmin })
public class AssetSetController extends BaseController {
    private AssetInfoManager assetInfoManager;

    public void setAssetInfoManager(AssetInfoManager assetInfoManager) {
        this.assetInfoManager = assetInfoManager;
    }

    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetSet");
    }

    /**
     * 资产仓库列表
     */
    public ModelAndView assetHouse(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetHouse");
    }

    /**
     * 资产仓库新增、修改
     */
    public ModelAndView assetHouseEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetHouseEdit");
    }

    /**
     * 资产信息列表
     */
    public ModelAndView assetInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetInfo");
    }

    /**
     * 资产信息新增、修改
     */
    public ModelAndView assetInfoEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetInfoEdit");
    }

    /**
     * 资产信息选择
     */
    public ModelAndView assetSelectManager(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetSelectManager");
    }

    /**
     * 资产信息导出
     */
    public ModelAndView exportAssetInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The servlet parameter map (String to String[]) is cast unchecked to Map<String, Object>
        // so that the manager can read it.
        Map<String, Object> params = (Map) request.getParameterMap();
        assetInfoManager.exportAssetInfo(params);
        // Returning null tells Spring MVC the handler has dealt with the response itself, so no
        // view is rendered.
        return null;
    }

    /**
     * 资产信息导入
     */
    public ModelAndView importAssetInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The content type is set before the view renders. The 'from' attribute marks this import
        // as coming from asset info for the selectImportExcel page.
        response.setContentType("text/html;charset=UTF-8");
        request.setAttribute("from", "info");
        return new ModelAndView("apps/office/asset/selectImportExcel");
    }

    /**
     * 资产信息导入
     */
    public ModelAndView doImport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/importReport");
        Map<String, Object> params = (Map) request.getParameterMap();
        // repeat and impURL are copied unchanged into the report model; repeat is also handed to
        // the import.
        String repeat = ParamUtil.getString(params, "repeat");
        String impUrl = ParamUtil.getString(params, "impURL");
        mav.addObject("repeat", repeat);
        mav.addObject("impURL", impUrl);

        // The manager adds failed rows to this list while importing. It starts empty, so an import
        // with no errors still gives the report page an empty list.
        List<ImportInfoPO> errorInfos = new ArrayList<>();
        assetInfoManager.doImport(request, errorInfos, repeat);
        mav.addObject("errorInfos", errorInfos);
        return mav;
    }

}
