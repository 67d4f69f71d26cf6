package com.rentedex.v3x.common;

/**
 * A bean that RunInRightEventHolder runs once a day, in the order given by compareTo.
 */
public interface RunInRightEvent extends Comparable<RunInRightEvent> {

    void run();
}
