/*
 * Contract for predefined meeting content templates: fetch one by id, list all for a group type or
 * for a type, and save a batch; only the two list lookups may raise BusinessException.
 */
package com.rentedex.cap.meeting.manager;

import com.rentedex.cap.meeting.domain.MtContentTemplateCAP;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 会议模板内容预定义接口
 *
 */
public interface MtContentTemplateManagerCAP {

	public MtContentTemplateCAP getById(Long id);
	
	public List<MtContentTemplateCAP> findGroupTypeAll(String groupType) throws BusinessException;
	
	public List<MtContentTemplateCAP> findTypeAll(String type) throws BusinessException;
	
	public void saveAll(List<MtContentTemplateCAP> list);
}
