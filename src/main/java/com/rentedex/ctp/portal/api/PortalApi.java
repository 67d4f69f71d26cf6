package com.rentedex.ctp.portal.api;

public interface PortalApi {
}
