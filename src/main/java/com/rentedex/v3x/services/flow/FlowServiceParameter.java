package com.rentedex.v3x.services.flow;

import com.rentedex.v3x.services.ServiceParameter;

/**
 * Web Service参数类。
 */
public class FlowServiceParameter extends ServiceParameter {

}
