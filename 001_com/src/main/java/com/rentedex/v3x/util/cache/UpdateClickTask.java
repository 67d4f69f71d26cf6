package com.rentedex.v3x.util.cache;

/**
 * Timer job that runs check4Update. Exceptions are caught here and not rethrown.
 */
public class UpdateClickTask implements Runnable {

    private DataCache dataCache;

    public void run() {
        try {
            dataCache.check4Update();
        } catch (Exception e) {
        }
    }

    public UpdateClickTask(DataCache dataCache) {
        this.dataCache = dataCache;
    }

}
