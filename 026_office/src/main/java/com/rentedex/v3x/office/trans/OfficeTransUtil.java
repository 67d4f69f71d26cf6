/*
 * Converts queued office files on one background thread. Callers add source and output path pairs
 * through transform into one of two FIFO queues, guarded by a shared lock. The worker, started
 * when the singleton is first created, polls getNext, which empties the priority queue before the
 * other. For each job it calls the converter, then writes an OK marker beside the output. When the
 * queues stay empty it sleeps between polls; finalize closes the converter and stops the loop.
 */
package com.rentedex.v3x.office.trans;

import application.dcs.Convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OfficeTransUtil {
    
    private static final Log log = LogFactory.getLog(OfficeTransUtil.class);

    private static OfficeTransUtil instance;

    private Convert convert;
    
    private OfficeTransThread officeTransThread;
    
    private final LinkedList<Object[]> firstFileQueue = new LinkedList<Object[]>();
    private final LinkedList<Object[]> lastFileQueue = new LinkedList<Object[]>();
    
    private Object lock = new Object();
    
    private OfficeTransUtil() {
    }
    
    /**
     * Synchronized so concurrent first calls create only one instance and one worker thread, and
     * init finishes before the instance is returned.
     */
    public static synchronized OfficeTransUtil getInstance() {
        if (instance == null) {
            instance = new OfficeTransUtil();
            instance.init();
        }
        return instance;
    }
    
    synchronized private void init() {
        if(convert == null) {
            convert = new Convert();
        }
        if(officeTransThread == null) {
            officeTransThread = new OfficeTransThread();
            officeTransThread.start();
        }
    }

    public void transform(String officeFilePath, String outputFilepath, boolean isImmediately) {
        Object[] job = new Object[] { officeFilePath, outputFilepath };
        synchronized (lock) {
            // Jobs in firstFileQueue are all taken before any in lastFileQueue, so a steady
            // priority stream delays the others.
            if (isImmediately) {
                firstFileQueue.add(job);
            } else {
                lastFileQueue.add(job);
            }
        }
    }

    /**
     * Null means both queues are empty; the worker counts that as an idle round.
     */
    protected Object[] getNext() {
        synchronized (lock) {
            if (!firstFileQueue.isEmpty()) {
                return firstFileQueue.remove();
            } else if (!lastFileQueue.isEmpty()) {
                return lastFileQueue.remove();
            } else {
                return null;
            }
        }
    }
    
    /**
     * 生成OK文件
     * 
     * @param targetFilepath
     */
    private void makeOKFile(String targetFilepath) {
        File targetFile = new File(targetFilepath);
        OutputStream outPut = null;
        try {
            // The marker is named OK in the output's parent folder, so every job writing to one
            // folder shares it; opening the stream creates or truncates it to zero bytes.
            String okFilePath = targetFile.getParent() + File.separator + "OK";
            
            outPut = new FileOutputStream(okFilePath);
            outPut.flush();
        } catch (Exception e) {
            // Failures are only logged, so the worker goes on with the next job.
            log.error("OK file: " + targetFilepath, e);
        } finally {
            try {
                if (null != outPut)
                    outPut.close();
            } catch (IOException e) {

            }
        }
    }
    
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            convert.close();
        } catch (Throwable e) {
        }
        try {
            // Clearing the flag lets the loop end at its next check, and the interrupt cuts a
            // pending sleep short.
            officeTransThread.stopThread();
            officeTransThread.interrupt();
        } catch(Throwable e) {
        }
        System.out.println("OfficeTrans关闭");
    }

    class OfficeTransThread extends Thread {
        /**
         * Counts consecutive empty polls and is reset after each converted job.
         */
        private int counter = 0;
        private boolean running = true;

        @Override
        synchronized public void start() {
            super.setName("OfficeTrans");
            super.start();
        }

        public void stopThread() {
            this.running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Object[] job = getNext();
                    if (job != null) {
                        String src, target;                        
                        src = (String) job[0];
                        target = (String) job[1];
                        long startTime = System.currentTimeMillis();
                        // Conversion runs outside the lock, so transform callers are not blocked
                        // while a file converts.
                        convert.convertMStoHTML(src, target);
                        makeOKFile(target);
                        log.info(src + ": " + target + ":" + (System.currentTimeMillis() - startTime) + " ms");
                        counter = 0;
                    } else {
                        counter++;
                    }
                } catch (Throwable e) {
                    // The failed job was already removed from its queue, so it is not retried and
                    // gets no OK marker.
                    log.error("", e);
                }

                // back off once the queues have been empty for several rounds
                long millis = 0;
                // Empty polls one and two loop again at once; from the third on, each idle round
                // sleeps 2000 ms, so a new job can wait up to about two seconds.
                if (counter > 2) {
                    millis = 2000;
                }
                if (millis > 0) {
                    try {
                        Thread.sleep(millis);
                    } catch (Throwable e) {
                    }
                }

            }
        }
    }
}
