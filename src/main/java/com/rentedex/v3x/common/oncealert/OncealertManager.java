/*
 * Declares a per-member "do not remind again" store. Subjects can be switched off, tested and
 * switched back on, either without scope or scoped to a sub-organization id, and the config
 * manager is injected.
 */
package com.rentedex.v3x.common.oncealert;

import com.rentedex.v3x.config.manager.ConfigManager;

public interface OncealertManager {

	public void setConfigManager(ConfigManager configManager);
	public void setNoAlert(long memberId, String subject);
	public void setNoAlert(long memberId, Long subOrgId, String subject);
	public boolean isAlert(long memberId, String subject);
	public boolean isAlert(long memberId, Long subOrgId, String subject);
	public void remove(long memberId, String subject);
	public void remove(long memberId, Long subOrgId, String subject);

}
