package com.rentedex.v3x.common;

/**
 * Whether the server is shutting down, and whether users are then logged out.
 */
public class ServerState {

    private static final ServerState instance = new ServerState();

    private volatile boolean shutdown;

    private volatile boolean forceLogout;

    private volatile String comment;

    public static ServerState getInstance() {
        return instance;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public boolean isForceLogout() {
        return forceLogout;
    }

    public String getComment() {
        return comment;
    }

    public void setShutdown(boolean shutdown, boolean forceLogout, String comment) {
        this.shutdown = shutdown;
        this.forceLogout = forceLogout;
        this.comment = comment;
    }

    /**
     * The server goes down in the given minutes; with autoExit its users are logged out.
     */
    public void setStateShutdown(int minute, String comment, boolean autoExit) {
        setShutdown(true, autoExit, comment);
    }
}
