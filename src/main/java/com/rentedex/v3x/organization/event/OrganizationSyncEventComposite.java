/*
 * Asks OrganizationSyncEventListener handlers, one after another on the caller's thread, whether a
 * member may be deleted. On first use, init builds the handler list from the Spring application
 * context, and addHandler can append more handlers afterwards. beforeDeleteMember returns the
 * first answer that is not 1.
 */
package com.rentedex.v3x.organization.event;

import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Composite模式
 */
public class OrganizationSyncEventComposite implements OrganizationSyncEventListener  {

    private static final Log logger = LogFactory.getLog(OrganizationSyncEventComposite.class);
    
    /**
     * Null until init() runs. The addHandler methods call init() before using it.
     */
    private List<OrganizationSyncEventListener> factoryList = null;

    private OrganizationSyncEventComposite() {
    }
    
    public void addHandler(OrganizationSyncEventListener factory) {
        // init runs first, so beans from the Spring context come before any handler added
        // manually.
        init();
        factoryList.add(factory);
    }

    public void addHandler(List<OrganizationSyncEventListener> factorys) {
        init();
        factoryList.addAll(factorys);
    }
    
    private static final OrganizationSyncEventComposite INSTANCE = new OrganizationSyncEventComposite();
    
    public static final OrganizationSyncEventComposite getInstance() {
        return INSTANCE;
    }
    
    /**
     * 首次使用时从Spring容器中加载直接继承AbstractOrganizationSyncEventListener的监听器
     */
    @SuppressWarnings("unchecked")
	private void init() {
    	// Locks the shared instance so two threads calling at the same time build the list only
    	// once. The Spring context must be available from ApplicationContextHolder before the
    	// first call.
    	synchronized(INSTANCE) {
        	if (factoryList == null) {
        		factoryList = new ArrayList<OrganizationSyncEventListener>();
        		Map beans = ApplicationContextHolder.getApplicationContext().getBeansOfType(
        				OrganizationSyncEventListener.class);
        		if (beans != null && beans.size() > 0) {
        			OrganizationSyncEventListener bean = null;
        			Iterator<OrganizationSyncEventListener> it = beans.values().iterator();
        			while (it.hasNext()) {
        				bean = it.next();
        				Class beanClazz = bean.getClass();
        				// Keeps only classes whose direct superclass is
        				// AbstractOrganizationSyncEventListener. A class that extends such a
        				// subclass is skipped.
        				if (beanClazz.getSuperclass() == AbstractOrganizationSyncEventListener.class){
        					factoryList.add(bean);
        				}
        			}
        		}
        	}        	
        }
    }
        
    /**
     * 删除人员处理，返回第一个不为1的监听器状态，全部为1时返回1
     * @param member 人员对象
     */
    public int beforeDeleteMember(V3xOrgMember member) throws OrganizationEventException {
    	init();
        for (OrganizationSyncEventListener factory : factoryList) {
            try {
            	int returnStatus = factory.beforeDeleteMember(member);
            	// For example, answers of 1, 0 and 2 make this return 0, and the third handler is
            	// never asked.
            	if (returnStatus != 1) {
            		return returnStatus;
            	}
            } catch(OrganizationEventException e) {
            	// A failing handler is logged and treated as a pass. With no handlers, or only
            	// failing ones, the result is 1.
            	logger.error(e);
            }
        }
        return 1;
    }
	
}
