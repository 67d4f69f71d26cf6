package com.rentedex.v3x.contentTemplate.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;

import java.util.List;

/**
 * The body templates of the current user's account (or, by ext2, of the group).
 */
public interface ContentTemplateManager {

	public void delete(Long id) throws BusinessException;

	public void deletes(List<Long> ids) throws BusinessException;

	public List<ContentTemplate> findAll();

	public List<ContentTemplate> findTypeAll(String type) throws BusinessException;

	public List<ContentTemplate> findTypeAllNoPage(String type) throws BusinessException;

	public List<ContentTemplate> findGroupTypeAll(String type) throws BusinessException;

	public List<ContentTemplate> findByProperty(String property, Object value);

	public List<ContentTemplate> findByPropertyNoInit(String property, Object value);

	public ContentTemplate getById(Long id);

	/** Saves the template; one of the same name, type and group type is refused. */
	public ContentTemplate save(ContentTemplate t) throws BusinessException;

	public ContentTemplate saveTemplate(ContentTemplate t) throws BusinessException;

	/** "" when no template of the account has the name; else refused. */
	public String checkDupleName(String tName) throws BusinessException;

	public void saveAll(List<ContentTemplate> mcts);
}
