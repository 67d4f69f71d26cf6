package com.rentedex.apps.collaboration.bo;

/**
 * The collaboration summary that the workflow engine shares with the request thread.
 */
public class DateSharedWithWorkflowEngineThreadLocal {

    private static final ThreadLocal<Object> colSummary = new ThreadLocal<Object>();

    public static Object getColSummary() {
        return colSummary.get();
    }

    public static void setColSummary(Object summary) {
        colSummary.set(summary);
    }

    public static void remove() {
        colSummary.remove();
    }
}
