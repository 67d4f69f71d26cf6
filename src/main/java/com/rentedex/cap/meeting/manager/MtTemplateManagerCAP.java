/*
 * Contract for meeting templates: list them all sorted by an order clause, with or without
 * initialization or pagination, fetch one by id, update one from a property map, and delete one.
 */
package com.rentedex.cap.meeting.manager;

import com.rentedex.cap.meeting.domain.MtTemplateCAP;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * 会议模板接口
 *
 */
public interface MtTemplateManagerCAP {

	public List<MtTemplateCAP> findAllWithoutInit(String orderBy);

	public void delete(Long id) throws BusinessException;
	
	public MtTemplateCAP getById(Long id);
	
	public void update(long id, Map<String, Object> props) throws BusinessException;
	
	public List<MtTemplateCAP> findAllNoPaginate(String orderBy);
}
