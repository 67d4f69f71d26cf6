package com.rentedex.s2s;

/**
 * Told of what happens on the S2S link (connected, closed, packets in and out).
 */
public interface S2sEventListener {

	public void getPacket(S2sEvent event);
}
