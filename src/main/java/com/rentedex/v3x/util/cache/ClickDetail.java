/*
 * Serializable record of a single click, holding the user and the time passed to the constructor.
 */
package com.rentedex.v3x.util.cache;

import java.io.Serializable;
import java.sql.Timestamp;

public class ClickDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private Timestamp clickDate;
    private Long userId;
    
    public Timestamp getClickDate() {
		return clickDate;
	}

	public void setClickDate(Timestamp clickDate) {
		this.clickDate = clickDate;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

    public ClickDetail(Long userId, Timestamp clickDate) {
        this.userId = userId;
        this.clickDate = clickDate;
    }
    
    /**
     * clickDate must be non-null here, or this throws NullPointerException.
     */
    public String toString() {
        return "userId：" + userId + " clickDate: " +  clickDate.toLocaleString();
    }
}
