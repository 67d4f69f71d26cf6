/*
 * Holds one typed string property of an organization entity, identified by a composite key object
 * (pkId) made of a name and a source id. The name and source-id setters write both a plain field
 * and the key, and their getters read the key first and fall back to the plain field only when the
 * key's value is null. The other fields are plain bean properties, the lifecycle callbacks do
 * nothing, isValid is always true and getEntityType returns null.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class V3xOrgProperty extends V3xOrgEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Built eagerly because the name and source-id setters and getters dereference it without a
     * null check, so setPkId must not be given null.
     */
    private V3xOrgPropertyPK pkId = new V3xOrgPropertyPK();
    private Byte type;
    private String value;
    private String name;
    private Long sourceId;
    

    public String getName() {
      String name = pkId.getName();
      // Key value wins: with a key holding "a" and this.name holding "b", the result is "a"; "b"
      // is returned only when the key's name is null.
      if(name  == null){
        name = this.name;
      }
      return name;
    }

    public void setName(String name) {
      this.name = name;
      this.pkId.setName(name);
    }

    public Long getSourceId() {
      Long sourceId = pkId.getSourceId();
      if(sourceId == null){
        sourceId = this.sourceId;
      }
      return sourceId;
    }

    public void setSourceId(Long sourceId) {
      this.sourceId = sourceId;
      this.pkId.setSourceId(sourceId);
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public V3xOrgPropertyPK getPkId() {
      return pkId;
    }

    /**
     * Does not touch the plain name and sourceId fields, so after swapping keys the getters report
     * the new key's values and fall back to the old fields only where the new key holds null.
     */
    public void setPkId(V3xOrgPropertyPK id) {
      this.pkId = id;
    }

    public String toString() {
        // Nothing is appended, so the output carries only the class name and identity hash, not
        // the property values.
        return new ToStringBuilder(this).toString();
    }
    
    public void addInitialData(CallbackAddInitialData callbackAddInitialData) throws BusinessException {

    }

    public void deleteMyself(CallbackDeleteElement callbackDeleteElement) throws BusinessException {
    }

    @Override
    public String getEntityType() {
        return null;
    }

    @Override
    public void updateMyself(CallbackUpdateElement callbackUpdateElement)throws BusinessException {
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
