package com.rentedex.v3x.dee.script;

import com.rentedex.v3x.dee.AbstractScript;

/**
 * Groovy脚本文件的配置。
 */
public class GroovyScript extends AbstractScript {
}
