/*
 * Keeps a bounded cache of data items by id, plus a click counter for each item, and pushes
 * accumulated clicks to an UpdateClickManager. save puts the item into the LimitedMap; when
 * another id is pushed out, it flushes that id's clicks and removes it. A timer started by the
 * constructor runs UpdateClickTask, which calls check4Update, while updateAll flushes every entry
 * regardless of thresholds. Each flush passes the running total and the drained details, then
 * resets the pending count.
 */
package com.rentedex.v3x.util.cache;

import com.rentedex.v3x.common.timer.TimerHolder;
import com.rentedex.v3x.util.LimitedMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataCache<T>{
    
    private static final Log log = LogFactory.getLog(DataCache.class);
    
    private UpdateClickManager updateClickManager;
    private LimitedMap<Long, T, Long> dataMap;
    private ConcurrentMap<Long, ClickCache> clickCacheMap;
    private int cacheTimes; //点击次数达到此值时更新
    private int updateMins; //上次点击到最新更新时间间隔
    
    /**
     * A click on an id with no ClickCache, such as one never saved or already pushed out, is
     * dropped silently.
     */
    public void click(long dataId, ClickDetail detail) {
        ClickCache cc = clickCacheMap.get(dataId);
        if(cc == null) {
            return;
        }
        synchronized(cc) {
            cc.click(detail);
        }
    }
    
    public void check4Update() {
        Collection<ClickCache> ccs = clickCacheMap.values();
        for(ClickCache cc : ccs) {
            if(cc.getClickNum() == 0) {
                continue;
            }
            
            // Flushes when pending clicks reach cacheTimes or the last click is at least
            // updateMins old. With the defaults of 30 and 30, that means 30 clicks or 1,800,000 ms
            // since the last click. A pending count above zero means click has run, so clickTime
            // is set.
            if(cc.getClickNum() >= cacheTimes || (System.currentTimeMillis() - cc.getClickTime().getTime()) >= updateMins * 60 * 1000) {
                // DataCache.click locks the same ClickCache, so the flush and the reset happen
                // together with no click in between.
                synchronized(cc) {
                    updateClick(cc);
                    cc.setClickNum(0);
                }
            }
        }
    }
    /**
     * Flushes every entry that has pending clicks, ignoring both thresholds.
     */
    public void updateAll() {
        Collection<ClickCache> ccs = clickCacheMap.values();
        for(ClickCache cc : ccs) {
            if(cc.getClickNum() == 0) {
                continue;
            }
            
            synchronized(cc) {
                updateClick(cc);
                cc.setClickNum(0);
            }
            
        }
    }
    
    private void updateClick(ClickCache cc) {
        if(cc == null || cc.getClickNum() == 0) {
            return;
        }
        
        // Passes the running total and the drained details; callers reset clickNum afterwards.
        updateClickManager.updateClick(cc.getDataId(), cc.getClickTotal(), cc.getClickDetails());
    }

    public DataCache(UpdateClickManager updateClickManager, 
            int dataCount, LimitedMap<Long, T, Long> dataMap, int cacheTimes, int updateMins) {
        this.updateClickManager = updateClickManager;
        if(dataMap != null) {
            this.dataMap = dataMap;
        }
        else {
            this.dataMap = new LimitedMap<Long, T, Long>(dataCount, 
                    new ArrayList<Long>(), new ArrayList<T>(), new ArrayList<Long>(), null);
        }
        this.clickCacheMap = new ConcurrentHashMap<Long, ClickCache>();
        this.cacheTimes = cacheTimes;
        this.updateMins = updateMins;
        //初始化定时器
        this.startTimer();
    }
    public DataCache(UpdateClickManager updateClickManager) {
        // Defaults: 10 entries in a new LimitedMap, with a flush after 30 clicks or 30 minutes.
        this(updateClickManager, 10, null, 30, 30);
    }
    
    
    private void startTimer() {
        // Hands TimerHolder the task, 1000 ms and updateMins converted to ms; 30 minutes gives
        // 1,800,000.
        TimerHolder.newTimer(new UpdateClickTask(this), 1000L, 60000L * updateMins);
    }
    
    public final T get(long dataId) {
        return this.dataMap.get(dataId);
    }
    
    /**
     * 返回被挤出的数据，没有则null
     */
    public final Long save(long dataId, T data, long timeMillis, int clickTotal) {        
        //加入数据缓存中
        Long ret = this.dataMap.add(dataId, data, timeMillis);
        //加入点击次数缓存
        if(ret != null && !ret.equals(dataId)) {
            // An id other than the one just added was pushed out, so its pending clicks are
            // flushed before its counter is dropped.
            updateClick(clickCacheMap.get(ret));
            this.remove(ret);
        }
        if(ret != null) {
            ClickCache cc = new ClickCache(dataId, clickTotal);
            this.clickCacheMap.put(dataId, cc);
        }
        return ret;
    }
    
    
    public void remove(long dataId) {
        this.dataMap.remove(dataId);
        this.clickCacheMap.remove(dataId);
    }   
    
    /**
     * Returns 0 for an id that has no counter.
     */
    public final int getClickTotal(long dataId) {
        ClickCache cc = this.clickCacheMap.get(dataId);
        if(cc == null) {
            return 0;
        }
        return cc.getClickTotal();
    }
    public final ClickCache getClickCache(long dataId) {
       return this.clickCacheMap.get(dataId);
    }

    public int getCacheTimes() {
        return cacheTimes;
    }

    public void setCacheTimes(int cacheTimes) {
        this.cacheTimes = cacheTimes;
    }

    public ConcurrentMap<Long, ClickCache> getClickCacheMap() {
        return clickCacheMap;
    }

    public LimitedMap<Long, T, Long> getDataMap() {
        return dataMap;
    }

    public void setDataMap(LimitedMap<Long, T, Long> dataMap) {
        this.dataMap = dataMap;
    }

    public UpdateClickManager getUpdateClickManager() {
        return updateClickManager;
    }

    public void setUpdateClickManager(UpdateClickManager updateClickManager) {
        this.updateClickManager = updateClickManager;
    }

    public int getUpdateMins() {
        return updateMins;
    }

    public void setUpdateMins(int updateMins) {
        this.updateMins = updateMins;
    }
}
