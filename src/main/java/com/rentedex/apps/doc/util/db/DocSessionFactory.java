/*
 * Resolves a cached set of mapping-file names into file-system resources and passes them as
 * mapping locations to the Hibernate session factory bean it extends. setMappingResources builds a
 * fresh cache set from the given names, then calls reSetMappingResources, which turns each name
 * into a canonical path through Constants.
 */
package com.rentedex.apps.doc.util.db;

import com.rentedex.apps.doc.util.Constants;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheSet;

import java.util.Arrays;
import java.util.Set;

import org.springframework.core.io.FileSystemResource;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

/**
 * 构建新的表的SessionFactory
 *
 */
public class DocSessionFactory extends LocalSessionFactoryBean {

    private CacheSet<String> mappingResources;

    public void setMappingResources(String[] mappingResources) {
        this.mappingResources = CacheFactory.getInstance(DocSessionFactory.class).createSet("mappingResources");
        this.mappingResources.addAll(Arrays.asList(mappingResources));

        reSetMappingResources();
    }

    public void reSetMappingResources() {
        // Needs mappingResources to be set already; duplicate names collapse into a single
        // resource because they are held in a set.
        Set<String> names = mappingResources.toSet();
        FileSystemResource[] resources = new FileSystemResource[names.size()];

        int i = 0;
        for (String mappingResource : names) {
            resources[i++] = new FileSystemResource(Constants.getCanonicalPathOfDynamicHbm(mappingResource));
        }

        super.setMappingLocations(resources);
    }
}
