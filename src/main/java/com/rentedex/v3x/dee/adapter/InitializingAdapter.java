/*
 * Callers must invoke evalParaBeforeExe with the run's Parameters before calling execute.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Parameters;

/**
 * 执行前需要用flow参数替换配置中${变量}的适配器。
 */
public interface InitializingAdapter extends Adapter {

	void evalParaBeforeExe(Parameters parameters) throws Exception;
}
