/*
 * Carries one member as a flat set of text fields: identity, flags, organization ids, contact
 * details, photo, times and two extra fields, extPost and extLevel. During a full synchronisation,
 * S2SManagerImpl skips admin members. For each other member of every account, it builds one of
 * these with ToEntity.memberToEntity alongside a PrincipalEntity and the member's posts. The
 * logins are sent first, then these members, then the posts. Nothing here validates or converts
 * any value.
 */
package com.rentedex.apps.uc.entity;

/**
 * A member as the UC server takes it; every value is text.
 */
public class MemberEntity {

	/**
	 * PrincipalEntity has a member_id field of the same name; both hold text, so comparing them
	 * needs equals.
	 */
	private String member_id;
	private String name;
	private String code;
	/**
	 * is_internal through is_assigned are flags held as text. This class accepts any string for
	 * them, so every reader has to agree on what true looks like.
	 */
	private String is_internal;
	private String is_loginable;
	private String is_virtual;
	private String is_admin;
	private String is_assigned;
	private String type;
	/**
	 * state, is_enable, is_deleted and status are four separate text values, and no setter keeps
	 * them consistent with one another.
	 */
	private String state;
	private String is_enable;
	private String is_deleted;
	private String status;
	/**
	 * Text sort key: as strings, "10" comes before "9", so order by the parsed number if numeric
	 * order is meant.
	 */
	private String sort_id;
	/**
	 * Each holds one id as text, so a member's second and concurrent posts cannot fit here.
	 * S2SManagerImpl sends those as UserPostEntity lists built by getSynchronousUserPost.
	 */
	private String org_department_id;
	private String org_post_id;
	private String org_level_id;
	private String org_account_id;
	private String description;
	/**
	 * Contact fields are stored exactly as given, with no format or length check, so an empty
	 * string and null stay distinct.
	 */
	private String mobile;
	private String telephone;
	private String email;
	private String communication;
	private String blog;
	private String website;
	private String postalcode;
	private String address;
	/**
	 * sex is text like the rest; whatever coding the filler uses passes through unchanged.
	 */
	private String sex;
	private String photo;
	/**
	 * create_time and update_time are text with no date format imposed here, so parsing them
	 * depends on what the filler wrote.
	 */
	private String create_time;
	private String update_time;
	/**
	 * extPost and extLevel are set independently of org_post_id and org_level_id, and nothing here
	 * ties them together.
	 */
	private String extPost;
	private String extLevel;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIs_internal() {
		return is_internal;
	}

	public void setIs_internal(String is_internal) {
		this.is_internal = is_internal;
	}

	public String getIs_loginable() {
		return is_loginable;
	}

	public void setIs_loginable(String is_loginable) {
		this.is_loginable = is_loginable;
	}

	public String getIs_virtual() {
		return is_virtual;
	}

	public void setIs_virtual(String is_virtual) {
		this.is_virtual = is_virtual;
	}

	public String getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(String is_admin) {
		this.is_admin = is_admin;
	}

	public String getIs_assigned() {
		return is_assigned;
	}

	public void setIs_assigned(String is_assigned) {
		this.is_assigned = is_assigned;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(String is_enable) {
		this.is_enable = is_enable;
	}

	public String getIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(String is_deleted) {
		this.is_deleted = is_deleted;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public String getOrg_department_id() {
		return org_department_id;
	}

	public void setOrg_department_id(String org_department_id) {
		this.org_department_id = org_department_id;
	}

	public String getOrg_post_id() {
		return org_post_id;
	}

	public void setOrg_post_id(String org_post_id) {
		this.org_post_id = org_post_id;
	}

	public String getOrg_level_id() {
		return org_level_id;
	}

	public void setOrg_level_id(String org_level_id) {
		this.org_level_id = org_level_id;
	}

	public String getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(String org_account_id) {
		this.org_account_id = org_account_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCommunication() {
		return communication;
	}

	public void setCommunication(String communication) {
		this.communication = communication;
	}

	public String getBlog() {
		return blog;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getExtPost() {
		return extPost;
	}

	public void setExtPost(String extPost) {
		this.extPost = extPost;
	}

	public String getExtLevel() {
		return extLevel;
	}

	public void setExtLevel(String extLevel) {
		this.extLevel = extLevel;
	}
}
