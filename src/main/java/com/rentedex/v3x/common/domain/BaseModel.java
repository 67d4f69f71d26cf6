package com.rentedex.v3x.common.domain;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringStyle;

import com.rentedex.ctp.util.UUIDLong;

/**
 * Base of the persistent classes: a Long id, given a new value by setNewId or setIdIfNew.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ToStringStyle v3xToStringStyle = ToStringStyle.SHORT_PREFIX_STYLE;

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isNew() {
        return id == null;
    }

    public void setNewId() {
        this.id = UUIDLong.longUUID();
    }

    public void setIdIfNew() {
        if (isNew()) {
            setNewId();
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || id == null || !(o instanceof BaseModel)) return false;
        return id.equals(((BaseModel) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
