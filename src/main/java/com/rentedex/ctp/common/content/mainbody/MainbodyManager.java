package com.rentedex.ctp.common.content.mainbody;

import java.util.List;
import java.util.Map;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.po.content.CtpContentAll;

/** The bodies (text, HTML, Office or form data) of the modules' objects. */
public interface MainbodyManager {

	/** The bodies of an object, in their sort order. */
	List<CtpContentAll> getContentListByModuleIdAndModuleType(ModuleType moduleType, Long moduleId);

	/** The bodies whose properties equal the values of the map (e.g. moduleId), in their sort order. */
	List<CtpContentAll> getContentList(Map<String, Object> properties);

	void saveOrUpdateContentAll(CtpContentAll content);

	void saveAll(List<CtpContentAll> contents);
}
