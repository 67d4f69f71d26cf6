/*
 * Serializable message passed between cluster nodes. It carries an int type that selects the
 * receiving handler, the sender's cluster id, a source module label and an arbitrary content
 * object, with typed readers that cast the content.
 */
package com.rentedex.v3x.cluster.adapter.jgroups;

import java.io.Serializable;

public class CNotification implements Serializable {

    private static final long serialVersionUID = 8927231752104857606L;

    /**
     * Stays at -1 when never set; registration refuses -1, so such a message can only reach the
     * UNKOWN_TYPE handler.
     */
    private int type=-1;

    private String sourceModule="";
    
    private String clusterId="";

    private Object content=null;

    public CNotification() {
        super();
    }

    /**
     * Copies field references, so the copy shares the same content object with the source.
     */
    public CNotification(CNotification src) {
        this.clusterId = src.clusterId;
        this.content = src.content;
        this.sourceModule = src.sourceModule;
        this.type = src.type;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
    
    public String getContentString()
    {
        return this.getContent()==null?null:(String)this.getContent();
    }
    
    public Integer getContentInteger()
    {
        // Null content reads as 0; content of any other class than Integer throws
        // ClassCastException, and getContentLong behaves the same for Long.
        return this.getContent()==null?0:(Integer)this.getContent();
    }
    
    public Long getContentLong()
    {
        return this.getContent()==null?0L:(Long)this.getContent();
    }

    @Override
    public String toString() {
        return "CNotification [content=" + this.getContent() + ", type=" + this.getType() + "]";
    }
}
