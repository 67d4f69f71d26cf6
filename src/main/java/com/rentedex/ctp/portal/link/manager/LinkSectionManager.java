package com.rentedex.ctp.portal.link.manager;

/** The link sections of the portal (bean linkSectionManager); the iframe sections hold it and call nothing on it. */
public interface LinkSectionManager {
}
