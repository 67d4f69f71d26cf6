package com.rentedex.ctp.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.rentedex.ctp.organization.OrgConstants;

/** Marks a controller or action that only members holding one of the roles may call. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface CheckRoleAccess {

	OrgConstants.Role_NAME[] roleTypes();
}
