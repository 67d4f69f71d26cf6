/*
 * Manages content templates for the current user's login account. Queries build a Hibernate
 * DetachedCriteria limited to that account (the ext2 group query excepted), sort by creation date,
 * run through ContentTemplateDao, and then get each creator's name from OrgManager. Saving gives
 * new templates an id and inserts them, and updates the others; one save path first checks for a
 * duplicate name. Deleting removes the stored file for the OfficeWord and OfficeExcel formats
 * through FileManager before the row goes. The DAO, FileManager and OrgManager are set through
 * setters.
 */
package com.rentedex.v3x.contentTemplate.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.contentTemplate.dao.ContentTemplateDao;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 正文模板Manager实现
 *
 */
@SuppressWarnings("unchecked")
public class ContentTemplateManagerImpl implements ContentTemplateManager {
    private static final Log log = LogFactory
            .getLog(ContentTemplateManagerImpl.class);
    /**
     * Each collaborator must be injected through its setter before any method that uses it runs.
     */
    private ContentTemplateDao contentTemplateDao;
    private FileManager fileManager;
    private OrgManager orgManager ;
    
	public void setContentTemplateDao(ContentTemplateDao contentTemplateDao) {
		this.contentTemplateDao = contentTemplateDao;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
    public void delete(Long id) throws BusinessException {
        // A null result means there is nothing to delete, and the method returns without error.
        ContentTemplate templet = getById(id);
        if (templet == null) {
            return;
        }
        // 附件处理
        if("OfficeExcel".equals(templet.getTemplateFormat())
        		|| "OfficeWord".equals(templet.getTemplateFormat())){
        	try {
				fileManager.deleteFile(templet.getId(), templet.getCreateDate(), true);
			} catch (BusinessException e) {
				throw e;
			}
        }
        // The row is deleted after the file, so if deleteFile throws, the row is left in place.
        contentTemplateDao.delete(id);
    }

    @Override
    public void deletes(List<Long> ids) throws BusinessException {
        // Ids are deleted one at a time, and the loop stops at the first id whose delete throws.
        for (Long id : ids) {
            delete(id);
        }
    }

	private void initList(List<ContentTemplate> list) {
		for (ContentTemplate ctt : list) {
			ContentTemplateManagerImpl.this.initTemplate(ctt);
		}
	}
	
	/**
	 * A missing member or a failed lookup only leaves createUserName null; the error is logged and
	 * not rethrown, so listing still succeeds.
	 */
	private void initTemplate(ContentTemplate ctt) {

		V3xOrgMember m = null ;
		try {
			m = orgManager.getMemberById(ctt.getCreateUser());
			
			if(m != null)
				ctt.setCreateUserName(m.getName());
		} catch (BusinessException e) {
			log.error("初始化人员姓名失败！",e) ;
		}
	}
	
	@Override
    public List<ContentTemplate> findAll() {
		// Results are limited to the login account of the user in AppContext.
		User user = AppContext.getCurrentUser();
		Long accountId = user.getLoginAccount();
    	DetachedCriteria dc = DetachedCriteria.forClass(ContentTemplate.class);
		dc.add(Restrictions.eq("accountId", accountId));
        dc.addOrder(Order.asc("createDate"));
        List<ContentTemplate> list = contentTemplateDao.executeCriteria(dc);
        initList(list);
		return list;
    }
	
	@Override
	public List<ContentTemplate> findTypeAll(String type) throws BusinessException {
		User user = AppContext.getCurrentUser();
		Long accountId = user.getLoginAccount();
    	DetachedCriteria dc = DetachedCriteria.forClass(ContentTemplate.class);
		dc.add(Restrictions.eq("accountId", accountId));
		// The type argument is matched exactly against ext1.
		dc.add(Restrictions.eq("ext1", type));
		dc.addOrder(Order.asc("createDate"));
		List<ContentTemplate> list = contentTemplateDao.executeCriteria(dc);
        initList(list);
		return list;
	}
	
	@Override
	public List<ContentTemplate> findTypeAllNoPage(String type) throws BusinessException {
		// Gets the user from CurrentUser rather than AppContext and passes -1, -1 to
		// executeCriteria, where findTypeAll passes no extra arguments.
		User user = CurrentUser.get();
		Long accountId = user.getLoginAccount();
    	DetachedCriteria dc = DetachedCriteria.forClass(ContentTemplate.class);
		dc.add(Restrictions.eq("accountId", accountId));
		dc.add(Restrictions.eq("ext1", type));
		dc.addOrder(Order.asc("createDate"));
		List<ContentTemplate> list = contentTemplateDao.executeCriteria(dc, -1, -1);
        initList(list);
		return list;
	}
	
	@Override
	public List<ContentTemplate> findGroupTypeAll(String type) throws BusinessException {
    	// Filters only on ext2, with no accountId restriction, so templates from every account can
    	// match.
    	DetachedCriteria dc = DetachedCriteria.forClass(ContentTemplate.class);
		dc.add(Restrictions.eq("ext2", type));
		dc.addOrder(Order.asc("createDate"));
		List<ContentTemplate> list = contentTemplateDao.executeCriteria(dc);
        initList(list);
		return list;
	}
	
    @Override
    public List<ContentTemplate> findByProperty(String property, Object value) {
    	List<ContentTemplate> list = findByPropertyNoInit(property,value);
        //设置姓名
        this.initList(list);
        return list;
        
    }

	@Override
	public List<ContentTemplate> findByPropertyNoInit(String property,
			Object value) {
		User user = AppContext.getCurrentUser();
		Long accountId = user.getLoginAccount();
    	DetachedCriteria dc = DetachedCriteria.forClass(ContentTemplate.class);
		dc.add(Restrictions.eq("accountId", accountId));
		// String values match as substrings anywhere in the property: a value of "memo" matches
		// the templateName "Weekly memo draft". Any other type must match exactly.
		if(value instanceof String){
			dc.add(Restrictions.like(property, (String) value, MatchMode.ANYWHERE));
		}else{
			dc.add(Restrictions.eq(property, value));
		}
        dc.addOrder(Order.asc("createDate"));
        List<ContentTemplate> list = contentTemplateDao.executeCriteria(dc);
		return list;
	}
	

    @Override
    public ContentTemplate getById(Long id) {
        // Fills the creator name the same way initTemplate does; lookup failures are logged and
        // the template is still returned.
        ContentTemplate ct = contentTemplateDao.get(id);
        if (ct != null) {
        	V3xOrgMember m = null ;
			try {
				m = orgManager.getMemberById(ct.getCreateUser());
				
				if(m != null)
					ct.setCreateUserName(m.getName());
			} catch (BusinessException e) {
				log.error("初始化人员姓名失败！",e) ;
			}
        }
        return ct;
    }


    @Override
    public ContentTemplate save(ContentTemplate t) throws BusinessException {
    	//检查是否存在相同的模板名称
    	ContentTemplate mt=contentTemplateDao.findMttembyTemplateName(t.getTemplateName(),t.getExt1(),t.getExt2());
        if(mt != null){
        	throw new BusinessException("news_alreay_exists",new Object[]{t.getTemplateName()});
        }
		// New entities get an id before the insert; all others are updated in place.
		if (t.isNew()) {
			t.setIdIfNew();
			contentTemplateDao.save(t);
        } else {
        	contentTemplateDao.update(t);
        }
        return t;
    }

    @Override
    public ContentTemplate saveTemplate(ContentTemplate t) throws BusinessException {
		// Same insert-or-update path as save but with no duplicate-name check.
		if (t.isNew()) {
			t.setIdIfNew();
			contentTemplateDao.save(t);
        } else {
        	contentTemplateDao.update(t);
        }
        return t;
    }
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

    @Override
    public String checkDupleName(String tName) throws BusinessException {
		User user = AppContext.getCurrentUser();
		Long accountId = user.getLoginAccount();
    	DetachedCriteria dc = DetachedCriteria.forClass(ContentTemplate.class);
		dc.add(Restrictions.eq("accountId", accountId));
        // Loads every template of the account and compares names in memory using exact,
        // case-sensitive equals.
        List<ContentTemplate> list = contentTemplateDao.executeCriteria(dc);

        for (ContentTemplate mu : list) {
            if (mu.getTemplateName().equals(tName)) {
            	//模板名称已经存在
        		throw new BusinessException("news_alreay_exists",new Object[]{tName});
            }

        }
		// An empty string means no duplicate was found; a duplicate is reported only by the
		// exception.
		return "";
	}
    
	@Override
	public void saveAll(List<ContentTemplate> mcts) {
		// Hands the whole list to savePatchAll without assigning ids or checking names.
		contentTemplateDao.savePatchAll(mcts);
	}


}
