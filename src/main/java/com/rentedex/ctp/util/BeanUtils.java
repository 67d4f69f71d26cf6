package com.rentedex.ctp.util;

import java.beans.PropertyDescriptor;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Copies the like-named properties of one bean into another of another class (an affair into its
 * history record, a meeting summary into its CAP form).
 */
public final class BeanUtils {

    private BeanUtils() {
    }

    /** Each property that orig can read and dest can write with a value of that type is copied. */
    public static void convert(Object dest, Object orig) {
        for (PropertyDescriptor from : PropertyUtils.getPropertyDescriptors(orig)) {
            if (from.getReadMethod() == null || "class".equals(from.getName())) {
                continue;
            }
            try {
                PropertyDescriptor to = PropertyUtils.getPropertyDescriptor(dest, from.getName());
                if (to != null && to.getWriteMethod() != null && to.getPropertyType().isAssignableFrom(from.getPropertyType())) {
                    PropertyUtils.setProperty(dest, from.getName(), PropertyUtils.getProperty(orig, from.getName()));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot copy " + from.getName(), e);
            }
        }
    }
}
