package com.rentedex.v3x.common.domain;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringStyle;

import com.rentedex.ctp.util.UUIDLong;

/**
 * Base of the persistent classes: a Long id, given a new value by setNewId or setIdIfNew.
 */
public class BaseModel implements Serializable, Cloneable {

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
        return getId() == null;
    }

    /** Through setId, so a subclass that keeps its own id field gets the new one. */
    public void setNewId() {
        setId(UUIDLong.longUUID());
    }

    public void setIdIfNew() {
        if (isNew()) {
            setNewId();
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getId() == null || !(o instanceof BaseModel)) return false;
        return getId().equals(((BaseModel) o).getId());
    }

    public int hashCode() {
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    /** A shallow copy (same id): the callers keep the old state of an object before they change it. */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
