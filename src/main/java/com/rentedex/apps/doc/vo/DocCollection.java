/*
 * Exposes an id, plus a collect flag and a collect-record id that callers read and set.
 */
package com.rentedex.apps.doc.vo;

public interface DocCollection {

    public Long getCollectDocId();

    public void setCollectDocId(Long collectDocId);

    public void setCollect(boolean isCollect);

    public boolean isCollect();

    public Long getId();
}
