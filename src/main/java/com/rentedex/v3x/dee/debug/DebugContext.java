/*
 * Looks up a named object in a TransformContext and hands it to DebugUtil.debug for
 * breakpoint-style inspection. A null context is logged and ignored, and any exception from the
 * lookup or debug call is printed rather than thrown.
 */
package com.rentedex.v3x.dee.debug;

import com.rentedex.v3x.dee.TransformContext;
import com.rentedex.v3x.dee.config.Task;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 断点调试  <br>
 */
public class DebugContext {

	private final static Log log = LogFactory.getLog(DebugContext.class);
	
	private TransformContext context;
	

	public DebugContext(TransformContext context) {
		super();
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public void debug (String name) {
		if(this.context == null){
			log.debug("context is Null!");
			return;
		}
		try {
			Object ds = this.context.lookup(name);
			// For a Task only its source is debugged; any other result, including null, is passed
			// through unchanged.
			if(ds!=null&&ds instanceof Task){
				DebugUtil.debug(((Task)ds).getSource());
			}else {
				DebugUtil.debug(ds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
