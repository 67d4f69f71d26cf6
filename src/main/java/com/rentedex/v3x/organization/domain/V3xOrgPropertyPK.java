/*
 * Key compared by value: equals and hashCode both use name and sourceId, two null fields counting
 * as equal, so separately built keys for the same pair match in hash-based collections.
 */
package com.rentedex.v3x.organization.domain;

import java.io.Serializable;

/**
 * Key of an organization entity's extra property: the entity (sourceId) and the property's name.
 */
public class V3xOrgPropertyPK implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Long sourceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof V3xOrgPropertyPK)) {
            return false;
        }
        V3xOrgPropertyPK other = (V3xOrgPropertyPK) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (sourceId == null ? other.sourceId == null : sourceId.equals(other.sourceId));
    }

    public int hashCode() {
        // Name hash times 31 plus sourceId hash, with 0 for a null; e.g. a null name and sourceId
        // 5 give 5.
        return (name == null ? 0 : name.hashCode()) * 31 + (sourceId == null ? 0 : sourceId.hashCode());
    }
}
