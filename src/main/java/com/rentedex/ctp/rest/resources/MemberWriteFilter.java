package com.rentedex.ctp.rest.resources;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Filter Utility
 */
@JsonIgnoreProperties(value = {"v3xOrgPrincipal", "password"})
public class MemberWriteFilter {}
