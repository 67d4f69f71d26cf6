package com.rentedex.ctp.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments that a subclass gives its generic superclass.
 */
public class GenericsUtils {

    /**
     * The first type argument of clazz's generic superclass, e.g. MetadataItem for
     * {@code MetadataItemDAOImpl extends BaseHibernateDao<MetadataItem>}; Object when the superclass
     * is raw or its argument is not a class.
     */
    @SuppressWarnings("rawtypes")
    public static Class getGenericClass(Class clazz) {
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > 0 && args[0] instanceof Class) {
                return (Class) args[0];
            }
        }
        return Object.class;
    }
}
