package com.rentedex.v3x.common.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The grants kept as settings: the setting (category resourceType, item acl) of the account
 * (resourceId) names the granted entities in its extended value ("Member|1,Department|2"); a
 * member has the grant when he is one of them or belongs to one.
 */
public class ConfigGrantManagerImpl implements ConfigGrantManager {

	private static final Log log = LogFactory.getLog(ConfigGrantManagerImpl.class);

	private ConfigManager configManager;
	private OrgManager orgManager;

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public boolean hasConfigGrant(Long resourceId, Long memberId, String resourceType, String acl) {
		ConfigItem item = configManager.getConfigItem(resourceType, acl, resourceId);
		String entities = item == null ? null : item.getExtConfigValue();
		if (Strings.isBlank(entities)) {
			return false;
		}
		try {
			for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(entities)) {
				if (memberId.equals(member.getId())) {
					return true;
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return false;
	}
}
