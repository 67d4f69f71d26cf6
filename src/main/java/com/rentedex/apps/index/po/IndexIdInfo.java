/*
 * Holds one serializable persistent record with an entity id, an integer type, an integer
 * operation code and a creation date, plus the id inherited from BasePO. Constructors chain into
 * each other: the shorter ones set id, entityId and type, and the longer ones add createDate and
 * operation. The id-less constructors get their id from UUIDLong.longUUID().
 */
package com.rentedex.apps.index.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;
import java.util.Date;

public class IndexIdInfo extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Codes 1, 2 and 3 for insert, update and delete; nothing here checks type or operation
     * against them.
     */
    public static final Integer INDEX_TYPE_INSERT= 1;
    public static final Integer INDEX_TYPE_UPDATE= 2;
    public static final Integer INDEX_TYPE_DELETE= 3;
	private Long entityId;
	private Integer type;
    private Integer operation;
	private Date createDate;

    /**
     * Leaves every field null, including the inherited id.
     */
    public IndexIdInfo() {
	}
	public IndexIdInfo(Long id, Long entityId, Integer type) {
        this.id = id;
		this.entityId = entityId;
		this.type = type;
	}
    /**
     * createDate stays null with this constructor.
     */
    public IndexIdInfo(Long id, Long entityId, Integer type,Integer operation) {
        this(id,entityId,type);
        this.operation = operation;
    }
	public IndexIdInfo(Long id, Long entityId, Integer type, Date createDate) {
        this.id = id;
		this.entityId = entityId;
		this.type = type;
		this.createDate = createDate;
	}
    public IndexIdInfo(Long id, Long entityId, Integer type, Date createDate,Integer operation) {
        this(id,entityId,type,createDate);
        this.operation = operation;
    }
    public IndexIdInfo(Long entityId, Integer type, Date createDate, Integer operation) {
        this(UUIDLong.longUUID(),entityId,type,createDate,operation);
    }
    /**
     * Also stamps createDate with the current time; new IndexIdInfo(5L, 2, INDEX_TYPE_UPDATE) gets
     * a generated id, entityId 5, type 2, operation 2 and now.
     */
    public IndexIdInfo(Long entityId, Integer type, Integer operation) {
        this(UUIDLong.longUUID(),entityId,type,new Date(),operation);
    }
    public Integer getOperation() {
        return operation;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }
    /**
     * Reads and writes the id field inherited from BasePO.
     */
    public void setId(Long id) {
		this.id = id;
	}
	public Long getId() {
		return this.id;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
