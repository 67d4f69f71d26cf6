package com.rentedex.ctp.rest.resources;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties( {"childrenAccounts"})
public class OrgAccountWriteFilter {
	
}
