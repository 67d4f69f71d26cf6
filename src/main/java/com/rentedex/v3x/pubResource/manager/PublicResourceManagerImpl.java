/*
 * Service over the two DAOs: resources are kept through PublicResourceDao, and the times they are
 * taken through PublicResourceIppDao. Every availability method ends in the four-argument
 * isResourcesImpropriated overlap count. The String variant turns a list of ids into the names of
 * the busy ones. impropriateResources and updateImpropriateResources write without checking for
 * clashes, so a caller wanting none must check first. The three collaborators come from setters
 * and must be set before use.
 */
package com.rentedex.v3x.pubResource.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.pubResource.dao.PublicResourceDao;
import com.rentedex.v3x.pubResource.dao.PublicResourceIppDao;
import com.rentedex.v3x.pubResource.domain.PublicResource;
import com.rentedex.v3x.pubResource.domain.PublicResourceIpp;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The public resources of the accounts and the times they are taken: a resource is taken from
 * beginDate to endDate by an application (impropriated); two times clash when they overlap.
 */
public class PublicResourceManagerImpl implements PublicResourceManager {

	private PublicResourceDao publicResourceDao;
	private PublicResourceIppDao publicResourceIppDao;
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPublicResourceDao(PublicResourceDao publicResourceDao) {
		this.publicResourceDao = publicResourceDao;
	}

	public void setPublicResourceIppDao(PublicResourceIppDao publicResourceIppDao) {
		this.publicResourceIppDao = publicResourceIppDao;
	}

	public void addResource(PublicResource bean) {
		bean.setIdIfNew();
		publicResourceDao.save(bean);
	}

	public List listResource() {
		return publicResourceDao.listByDomainId();
	}

	public List listResourceForPage() {
		return publicResourceDao.listForPage();
	}

	public void updateResource(PublicResource bean) {
		publicResourceDao.update(bean);
	}

	public PublicResource getResourceByPk(Long pk) {
		return publicResourceDao.findByPrimaryKey(pk);
	}

	public void deleteResource(Long pk) {
		// The single key is wrapped in an array so that the DAO's batch delete can be reused.
		publicResourceDao.delete(new Long[] { pk });
	}

	public void deleteResources(Long[] pks) {
		publicResourceDao.delete(pks);
	}

	public boolean isResourcesImpropriated(Long pk, Date beginDate, Date endDate) {
		return isResourcesImpropriated(pk, null, beginDate, endDate);
	}

	public boolean isResourcesImpropriated(Long pk, Long ignoreId, Date beginDate, Date endDate) {
		// Two times clash when the stored begin is before the new end and the stored end is after
		// the new begin. For example, a stored 9:00–10:00 against a request for 10:00–11:00 gives
		// 10:00 > 10:00, which is false, so there is no clash. A request for 9:30–10:30 matches.
		StringBuilder hql = new StringBuilder("select count(i.id) from PublicResourceIpp i where i.resourceId=:pk and i.beginDate<:endDate and i.endDate>:beginDate");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pk", pk);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		if (ignoreId != null) {
			// Leaves out the application's own rows, so re-checking an edited meeting does not
			// count its current times against itself.
			hql.append(" and i.applicationId<>:ignoreId");
			params.put("ignoreId", ignoreId);
		}
		// A count query returns a single row. Any value above 0 means the resource is taken.
		return ((Number) publicResourceIppDao.find(hql.toString(), -1, -1, params, new Object[0]).get(0)).intValue() > 0;
	}

	/** The names of the resources ("id,id") taken in the time, comma separated ("" for none). */
	public String isResourcesImpropriated(String resourceIds, Long ignoreId, Date beginDate, Date endDate) {
		StringBuilder names = new StringBuilder();
		// Blank pieces are skipped, and a non-numeric piece throws NumberFormatException. For "1,
		// 2" with only resource 2 busy, the result is the name of resource 2. A busy id whose
		// resource row is gone is reported as the id itself.
		for (String id : resourceIds.split(",")) {
			if (Strings.isNotBlank(id) && isResourcesImpropriated(Long.valueOf(id.trim()), ignoreId, beginDate, endDate)) {
				PublicResource resource = getResourceByPk(Long.valueOf(id.trim()));
				names.append(names.length() > 0 ? "," : "").append(resource == null ? id.trim() : resource.getName());
			}
		}
		return names.toString();
	}

	public boolean isNowResourcesImpropriated(Long pk, Date endDate) {
		return isResourcesImpropriated(pk, new Date(), endDate);
	}

	public void impropriateResources(Long pk, Long applicationId, Date beginDate, Date endDate) {
		PublicResourceIpp ipp = new PublicResourceIpp();
		// Always a fresh row with a new id. Repeated calls for the same times add duplicate rows.
		ipp.setNewId();
		ipp.setResourceId(pk);
		ipp.setApplicationId(applicationId);
		ipp.setBeginDate(beginDate);
		ipp.setEndDate(endDate);
		publicResourceIppDao.save(ipp);
	}

	/** Takes the resource again for the application (ignoreId), its former times dropped. */
	public void updateImpropriateResources(Long pk, Long ignoreId, Date beginDate, Date endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pk", pk);
		params.put("appId", ignoreId);
		// Removes only this resource's rows for the application, then writes one new row, so the
		// application's other resources keep their times. Deleting first keeps the new row from
		// being removed.
		publicResourceIppDao.bulkUpdate("delete from PublicResourceIpp i where i.resourceId=:pk and i.applicationId=:appId", params, new Object[0]);
		impropriateResources(pk, ignoreId, beginDate, endDate);
	}

	public List findResourcesByType(String resourceType) {
		return publicResourceDao.findByType(resourceType);
	}

	public void delResourceIppByAppId(Long appId) {
		publicResourceIppDao.delByAppId(appId);
	}

	public boolean isResourcesUsed(Long resourceId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pk", resourceId);
		// Counts any row of the resource, past or future.
		return publicResourceIppDao.count("from PublicResourceIpp i where i.resourceId=:pk", params, new Object[0]) > 0;
	}

	/**
	 * A new account starts with copies of the public resources of the group (the root account) but
	 * its meeting resources (type "meetingres"), which come from the meeting types' listener.
	 */
	@SuppressWarnings("unchecked")
	public void generateResource(long accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// The root account's id selects the group's resources. A BusinessException here is
			// rethrown unchecked, and nothing is copied.
			params.put("accountId", orgManager.getRootAccount().getId());
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
		// Each copy gets a new id and the new account id. Nothing checks for earlier copies, so a
		// second call for the same account adds a second set.
		for (PublicResource group : (List<PublicResource>) publicResourceDao.find("from PublicResource r where r.accountId=:accountId", -1, -1, params, new Object[0])) {
			if ("meetingres".equals(group.getType())) {
				continue;
			}
			PublicResource resource = new PublicResource();
			resource.setNewId();
			resource.setAccountId(accountId);
			resource.setName(group.getName());
			resource.setDescription(group.getDescription());
			resource.setType(group.getType());
			publicResourceDao.save(resource);
		}
	}

	/** Whether another resource (than the one of the id) of the login account has the name. */
	public boolean checkDuplicatedName(String name, String id) {
		for (Object o : publicResourceDao.listByDomainId()) {
			PublicResource r = (PublicResource) o;
			// A blank id means a new resource, so any resource with the same name counts.
			// Otherwise the resource with that id is skipped. Names must match exactly, and a null
			// name never matches.
			if (r.getName() != null && r.getName().equals(name) && (Strings.isBlank(id) || !id.equals(String.valueOf(r.getId())))) {
				return true;
			}
		}
		return false;
	}
}
