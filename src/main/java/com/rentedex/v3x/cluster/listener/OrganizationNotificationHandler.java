/*
 * Keeps this node's organization cache in step with entity changes broadcast by other cluster
 * nodes. Each entity handler turns the notification into an entity through the DAO and fires a
 * cluster member event for members. It then adds, updates or removes the entity in the cache. A
 * further handler reloads the whole model or the data of one account. Errors are caught and logged
 * inside each handler.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.beans.NotificationOrgEntity;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.dao.OrgManageDao;
import com.rentedex.v3x.organization.dao.OrganizationCache;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.event.ClusterMemberEvent;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.util.annotation.HandleNotification;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrganizationNotificationHandler {
	private static final Log logger = LogFactory.getLog(OrganizationNotificationHandler.class);

	/**
	 * These fields are injected through the setters, and the handlers read them through the
	 * getters.
	 */
	private OrgManager orgManager;
	private OrganizationCache organization;
	private OrgManageDao orgManageDao;

	public OrgManageDao getOrgManageDao() {
		return orgManageDao;
	}

	public void setOrgManageDao(OrgManageDao orgManageDao) {
		this.orgManageDao = orgManageDao;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public OrganizationCache getOrganization() {
		return organization;
	}

	public void setOrganization(OrganizationCache organization) {
		this.organization = organization;
	}
	
	@HandleNotification(type = NotificationType.OrganizationAddEntity)
	public void addEntity(Object o) {
		if (o instanceof NotificationOrgEntity) {
			try {
				V3xOrgEntity ent = ((NotificationOrgEntity) o).toEntity(getOrgManageDao());
				// 如果对象为空，则稍停10秒后再取一次
				if (ent == null) {
					// The wait blocks the thread that delivers the notification, and a second null
					// result leads to the warning below.
					Thread.currentThread().sleep(10000);
					ent = ((NotificationOrgEntity) o).toEntity(getOrgManageDao());
				}
				if (ent != null) {
					
					// The member event fires before the validity check, so listeners hear of
					// invalid members too, while only valid entities enter the cache.
					fireMemberEvent(ent, ClusterMemberEvent.Action.Add);
					
					if (ent.isValid()) {
						getOrganization().addEntity(ent);
					}
					if (logger.isDebugEnabled()) {
						logger.debug("add entity：" + BeanUtils.describe(getOrganization().getEntityById(ent.getEntityType(), ent.getId(), ent.getOrgAccountId()))) ;
					}
				} else {
					logger.warn("实体不存在：" + o);
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	@HandleNotification(type = NotificationType.OrganizationUpdateEntity)
	public void updateEntity(Object o) {
		if (o instanceof NotificationOrgEntity) {
			try {
				V3xOrgEntity ent = ((NotificationOrgEntity) o).toEntity(getOrgManageDao());
				// Unlike addEntity, a missing entity is not retried here.
				if (ent == null) {
					logger.warn("实体不存在：" + o);
				} else {
					fireMemberEvent(ent, ClusterMemberEvent.Action.Update);
					
					// Instead of caching the decoded entity, the handler re-reads it by class
					// simple name and id with the virtual account id, and caches the first match.
					List<V3xOrgEntity> l = getOrgManager().getEntityList(ent.getClass().getSimpleName(), "id", ent.getId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
					
					if (l != null && l.size() > 0) {
					
						ent = l.get(0);
						
						getOrganization().updateEntity(ent);
						if (logger.isDebugEnabled()) {
							try {
								logger.debug("update entity：" + BeanUtils.describe(getOrganization().getEntityById(ent.getEntityType(), ent.getId(), ent.getOrgAccountId()))) ;
							} catch (Exception e) {
								logger.error(e.getLocalizedMessage() +  " " + o, e);
							}
						}
					} else {
						logger.error("not found:" + o);
					}
				}
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage() +  " " + o, e);
			}
		}
	}
	
	/**
	 * Only entities of type Member produce an event, and the event carries the entity id and the
	 * action.
	 */
	private void fireMemberEvent(V3xOrgEntity ent, ClusterMemberEvent.Action action) {
		if ("Member".equals(ent.getEntityType())) {
			ClusterMemberEvent event = new ClusterMemberEvent(this);
			event.setId(ent.getId());
			event.setAction(action);
			// 派发事件
			EventDispatcher.fireEvent(event);
		}
	}
	
	@HandleNotification(type = NotificationType.OrganizationRemoveEntity)
	public void removeEntity(Object o) {
		if (o instanceof NotificationOrgEntity) {
			try {
				V3xOrgEntity ent = ((NotificationOrgEntity) o).toEntity(getOrgManageDao());
				// Removal uses the decoded entity itself, with no re-read as in updateEntity.
				if (ent != null) {
					
					fireMemberEvent(ent, ClusterMemberEvent.Action.Delete);
					
					getOrganization().removeEntity(ent);
					if (logger.isDebugEnabled()) {
						logger.debug("remove entity：" + BeanUtils.describe(ent)) ;
					}
				} else {
					logger.warn("实体不存在：" + o);
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/**
	 * A payload of "0" reloads the organization model, "1" loads it, and a Long reloads that
	 * account's data. Any other value is ignored.
	 */
	@HandleNotification(type = NotificationType.OrganizationReloadModel)
	public void reloadModel(Object o) {
		try {
			if (o instanceof String) {
				if ("0".equals(o)) {
					getOrganization().reloadOrganizationModel();
				} else if ("1".equals(o)) {
					getOrganization().loadOrganizationModel();
				}
			} else if (o instanceof Long) {
				getOrganization().reloadAccountData((Long) o);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	// jetspeed相关
	@HandleNotification(type = NotificationType.AutoIncrementIncrease)
	public void increase(Object o) {
		try {
			if (o instanceof Object[]) {
				Object[] arr = (Object[]) o;
				// The handler does nothing beyond logging an error. A non-String first element or
				// an empty array throws inside the try and is logged as well.
				String className = (String) arr[0];
				
				logger.error("组织模型重构，不处理Jetspeed相关实体。如果出现此日志，说明代码有错误。");
				
			} else {
				logger.warn("不可识别的参数：" + o);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

}
