package com.rentedex.ctp.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments that a subclass gives its generic superclass.
 */
public class GenericsUtils {

    /**
     * The first type argument of clazz's nearest generic superclass, e.g. MetadataItem for
     * {@code MetadataItemDAOImpl extends BaseHibernateDao<MetadataItem>} and for its subclasses;
     * Object when none has one that is a class.
     */
    @SuppressWarnings("rawtypes")
    public static Class getGenericClass(Class clazz) {
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length > 0 && args[0] instanceof Class) {
                    return (Class) args[0];
                }
            }
        }
        return Object.class;
    }
}
