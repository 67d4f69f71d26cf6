package com.rentedex.oainterface.exportMenuMgr.mgr;

/**
 * 导出菜单管理：ExternalUseProviderImpl hands it out; no caller asks it for anything yet.
 */
public class ExportMenuMgr {
}
