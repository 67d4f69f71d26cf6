package com.rentedex.v3x.common.i18n;

/**
 * Adds nothing; all behavior comes from com.rentedex.ctp.common.i18n.ResourceBundleUtil.
 */
public final class ResourceBundleUtil extends com.rentedex.ctp.common.i18n.ResourceBundleUtil{
}
