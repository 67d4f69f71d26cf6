/*
 * Timer task that runs DataCache.check4Update on each firing.
 */
package com.rentedex.v3x.util.cache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpdateClickTask implements Runnable {

    private static final Log log = LogFactory.getLog(UpdateClickTask.class);

    private DataCache dataCache;

    public void run() {
        try {
            dataCache.check4Update();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    public UpdateClickTask(DataCache dataCache) {
        this.dataCache = dataCache;
    }

}
