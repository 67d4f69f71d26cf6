/*
 * Base class for services, giving each subclass a logger named after its runtime class.
 */
package com.rentedex.v3x.common.manager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseService {
    /**
     * Log for this class
     */
    protected Log logger = LogFactory.getLog(getClass());
}
