/*
 * Lends out Convert wrappers: getConvertor takes the oldest idle one, or makes a new one when none
 * is idle, and returnConvertor puts one back for reuse.
 */
package com.rentedex.ctp.office;

import application.dcs.Convert;

import java.util.LinkedList;

/**
 * 转换器池：借出空闲的转换器，没有空闲时新建；用完归还后可再借出.
 */
public class ConvertorPool {
    private static ConvertorPool instance = null;

    private final LinkedList<ConvertorObject> idle = new LinkedList<ConvertorObject>();

    private ConvertorPool() {
    }

    public static ConvertorPool getInstance() {
        if (instance == null) {
            synchronized (ConvertorPool.class) {
                if (instance == null) {
                    instance = new ConvertorPool();
                }
            }
        }
        return instance;
    }

    public synchronized ConvertorObject getConvertor() {
        // The pool has no upper bound: with no idle convertor, each caller gets a new one, which
        // joins the idle list once it is returned.
        return idle.isEmpty() ? new ConvertorObject() : idle.removeFirst();
    }

    public synchronized void returnConvertor(ConvertorObject convertobj) {
        idle.addLast(convertobj);
    }

    /**
     * 池中的一个转换器.
     */
    public static class ConvertorObject {
        public final Convert convertor = new Convert();
    }
}
