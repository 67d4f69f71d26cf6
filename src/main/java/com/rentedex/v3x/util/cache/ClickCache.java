/*
 * Per-item click counter that buffers click details between flushes. click raises both the pending
 * count and the running total under one lock. The owner drains the pending details with
 * getClickDetails and resets clickNum to zero itself.
 */
package com.rentedex.v3x.util.cache;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClickCache {
    private long dataId;
    /**
     * Clicks since the last flush; the constructor starts it at zero, while clickTotal keeps the
     * starting total it was given.
     */
    private int clickNum;
    private int clickTotal;
    private Timestamp clickTime;
    
    private List<ClickDetail> details = new ArrayList<ClickDetail>(); 
    private Object mutex = new Object();
    
    /**
     * Copies and then clears under the lock, so each detail is handed out once; a click that
     * arrives meanwhile lands in the next batch.
     */
    public Collection<ClickDetail> getClickDetails() {
        List<ClickDetail> set = new ArrayList<ClickDetail>();
        synchronized(mutex) {
            set.addAll(details);
            details.clear();
        }
        return set;
    }
    
    public Collection<ClickDetail> getClickDetailsNoClear() {
        List<ClickDetail> set = new ArrayList<ClickDetail>();
        synchronized(mutex) {
            set.addAll(details);
        }
        return set;
    }
    
    public void click(ClickDetail detail) {
        synchronized(mutex) {
            this.clickNum++;
            this.clickTotal++;
            this.clickTime = detail.getClickDate();
            details.add(detail);
        }
    }
    
    public ClickCache(long dataId, int clickTotal) {
        this.dataId = dataId;
        this.clickTotal = clickTotal;
        this.clickNum = 0;
    }

    public int getClickNum() {
        return clickNum;
    }
    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }
    public long getDataId() {
        return dataId;
    }
    public void setDataId(long dataId) {
        this.dataId = dataId;
    }
    public int getClickTotal() {
        return clickTotal;
    }

    public void setClickTotal(int clickTotal) {
        this.clickTotal = clickTotal;
    }

    public Timestamp getClickTime() {
        return clickTime;
    }

    public void setClickTime(Timestamp clickTime) {
        this.clickTime = clickTime;
    }
}
