package com.rentedex.v3x.worktimeset.manager;

/** The working time reckoning of the plugin "worktimeset"; the sections hold it and call nothing on it. */
public interface WorkTimeManager {
}
