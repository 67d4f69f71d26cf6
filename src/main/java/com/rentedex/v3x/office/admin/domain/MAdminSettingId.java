package com.rentedex.v3x.office.admin.domain;

import java.io.Serializable;

/**
 * The key of an office administrator setting: the administrator, the department he manages
 * (its id as text) and the model he administers ("00001" the meeting rooms).
 */
public class MAdminSettingId implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long admin;
	private String mngdepId;
	private String adminModel;

	public Long getAdmin() {
		return admin;
	}

	public void setAdmin(Long admin) {
		this.admin = admin;
	}

	public String getMngdepId() {
		return mngdepId;
	}

	public void setMngdepId(String mngdepId) {
		this.mngdepId = mngdepId;
	}

	public String getAdminModel() {
		return adminModel;
	}

	public void setAdminModel(String adminModel) {
		this.adminModel = adminModel;
	}

	public boolean equals(Object o) {
		if (!(o instanceof MAdminSettingId)) {
			return false;
		}
		MAdminSettingId k = (MAdminSettingId) o;
		return equal(admin, k.admin) && equal(mngdepId, k.mngdepId) && equal(adminModel, k.adminModel);
	}

	public int hashCode() {
		return (admin == null ? 0 : admin.hashCode()) ^ (mngdepId == null ? 0 : mngdepId.hashCode()) ^ (adminModel == null ? 0 : adminModel.hashCode());
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
