/*
 * A task record that holds its state, creation time, execution class, load, priority, message
 * state and a parameter object. The parameter exists in two forms, an in-memory object and a
 * serialized Blob. setParameterObject fills both, turning the object into bytes with
 * SerializableUtil and wrapping them with Hibernate.createBlob. getParameterObject returns the
 * cached object, or reads it back from the Blob on first use and caches it. The no-arg constructor
 * sets defaults: priority 5, load 1, message state "new", creation time now.
 */
package com.rentedex.v3x.common.task.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.util.SerializableUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;

/**
 * 任务实体类
 */
public class Ent_Task extends BaseModel implements Serializable{
    private static final long serialVersionUID = 6283665994611572023L;
    /**
     * 定义日志类
     */
     private static Log log = LogFactory.getLog(Ent_Task.class);
     
     /**
      * Cached parameter object. When it is non-null it takes precedence over paraObj, so a Blob
      * set afterwards through setParaObj is not read while this cache is filled.
      */
     private Object parameterObject;
     
     //任务状态
     public enum TaskState {
         /**
          * state stores ordinal(), so the order of these constants fixes the meaning of stored
          * ints; reordering or inserting a constant changes how existing records read.
          */
         normal,           //正常  
         error,            //错误
         cancel,			 // 取消
         delete            //被删除
     }
     
     /**初始现实 - 不是数据库数据 */
     public Ent_Task() {
    	 this.executionClass = null;
         this.messagePriority = 5;
         this.messageLoad = 1;
         this.messageState = "new";
         // Each new instance is stamped with the moment of construction; records loaded from
         // storage overwrite it through setCreationDate.
         this.creationDate = new Timestamp(System.currentTimeMillis());
         this.paraObj = null;
     }
     
     //任务状态
     private int state = TaskState.normal.ordinal();     
     //任务发起时间
     private java.sql.Timestamp creationDate;          
     //任务执行类
     private String executionClass;  
     //任务权重
     private Integer messageLoad;      
     //任务优先级
     private Integer messagePriority;    
     //任务消息的状态
     private String messageState;    
     //任务消息的序列化   
     private java.sql.Blob paraObj; 
    
	public java.sql.Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(java.sql.Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public String getExecutionClass() {
		return executionClass;
	}

	public void setExecutionClass(String executionClass) {
		this.executionClass = executionClass;
	}

	public Integer getMessageLoad() {
		return messageLoad;
	}

	public void setMessageLoad(Integer messageLoad) {
		this.messageLoad = messageLoad;
	}

	public Integer getMessagePriority() {
		return messagePriority;
	}

	public void setMessagePriority(Integer messagePriority) {
		this.messagePriority = messagePriority;
	}

	public String getMessageState() {
		return messageState;
	}

	public void setMessageState(String messageState) {
		this.messageState = messageState;
	}

	public Blob getParaObj() {
		return paraObj;
	}

	public void setParaObj(Blob paraObj) {
		this.paraObj = paraObj;
	}

	/**
	 * 序列化对象
	 */
	public void setParameterObject(Serializable parameterObject) {
        // A null argument is ignored. The cache and the Blob both keep their previous values, so
        // this call cannot clear the parameter.
        if(parameterObject != null) {
            // The cache is set before serializing. If serialization then fails, getParameterObject
            // still returns this object from memory while paraObj keeps its old content.
            this.parameterObject = parameterObject;
            try {
                byte[] outstream = SerializableUtil.getBytes(parameterObject);            
                this.setParaObj(Hibernate.createBlob(outstream));
            }
            catch (Exception e) {
                // The failure is only logged; the caller gets no signal that the Blob was not
                // updated.
                log.error("序列化对象", e);
            }
        }
    }
	
	/**
	 * 反序列化对象
	 * @return
	 */
    public Object getParameterObject() {
        if(parameterObject != null)
            return parameterObject;
        if(paraObj != null) {
            InputStream in = null;
            try {
                in = paraObj.getBinaryStream();
                // The deserialized result is cached, so the Blob stream is read at most once per
                // instance while it succeeds.
                parameterObject = SerializableUtil.getObject(in);
                return parameterObject;
            }
            catch (Exception e) {
                // Read or deserialization errors are logged and fall through to the final return
                // null.
                log.error("", e);
            }
            finally{
                // The stream is closed whatever the outcome, and errors from close are swallowed
                // so they do not replace the result.
                if(in != null) {
                    try {
                        in.close();
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }
	  
    /**
     * 获得任务状态
     * this.state 正常 0; error 1; cancel 2; delete 3. refer- TaskState
     * @return
     */
    public int getState() {
        return state;
    }    
    /**
     * 设置任务状态
     * this.state 正常 0; error 1; cancel 2; delete 3. refer- TaskState
     * @param state
     */
    public void setState(int state) {
        // Any int is accepted; nothing checks it against the TaskState ordinals 0 to 3.
        this.state = state;
    }
}
