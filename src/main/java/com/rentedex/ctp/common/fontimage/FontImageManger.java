package com.rentedex.ctp.common.fontimage;

/**
 * The maker of the pictures of names (bean fontImageManger) that the REST survey lists take from the
 * context; they call none of its members, and no file holds one, so it is not a bean.
 */
public interface FontImageManger {
}
