package com.rentedex.ctp.common.content.mainbody;

import java.util.List;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.po.content.CtpContentAll;

/** The bodies of the modules' objects for the callers outside Spring: the bean ctpMainbodyManager. */
public class MainbodyService {

	private static final MainbodyService instance = new MainbodyService();

	public static MainbodyService getInstance() {
		return instance;
	}

	public MainbodyManager getContentManager() {
		return (MainbodyManager) AppContext.getBean("ctpMainbodyManager");
	}

	/** The first body of the object, or null when it has none. */
	public CtpContentAll getContent(int moduleType, long moduleId) {
		for (ModuleType type : ModuleType.values()) {
			if (type.getKey() == moduleType) {
				return getContent(type, moduleId);
			}
		}
		return null;
	}

	public CtpContentAll getContent(ModuleType moduleType, Long moduleId) {
		List<CtpContentAll> contents = getContentManager().getContentListByModuleIdAndModuleType(moduleType, moduleId);
		return contents.isEmpty() ? null : contents.get(0);
	}

	/** The HTML of the object's first body (empty when it has none); the right applies to form bodies only. */
	public String getContentHTML(int moduleType, long moduleId, String rightId) {
		CtpContentAll content = getContent(moduleType, moduleId);
		return content == null || content.getContent() == null ? "" : content.getContent();
	}

	public void saveOrUpdateContentAll(CtpContentAll content) {
		getContentManager().saveOrUpdateContentAll(content);
	}
}
