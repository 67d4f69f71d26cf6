/*
 * Hands out loggers: each getDeeLog call returns a new DeeLogImpl over the shared configurator.
 */
package com.rentedex.v3x.dee.log;

public class DeeLogFactory {
    
	private static final DeeLogFactory INSTANCE = new DeeLogFactory();
	
	@Deprecated
	public static final DeeLogFactory getInstance(){
		return INSTANCE;
	}
	
	public DeeLog getDeeLog(){
		return new DeeLog.DeeLogImpl();
	}
}
