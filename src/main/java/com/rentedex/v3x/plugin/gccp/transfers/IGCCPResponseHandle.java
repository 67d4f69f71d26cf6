/*
 * Callback that turns a GCCPResponse into a result of type T and may throw any Exception.
 */
package com.rentedex.v3x.plugin.gccp.transfers;

import java.io.IOException;

public interface IGCCPResponseHandle<T> {

	public T handle(GCCPResponse response) throws IOException, Exception;

}
