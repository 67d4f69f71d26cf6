/*
 * Runs one configured model mapping as an adapter step. execute asks the injected MappingConfig to
 * build the target data model from the incoming Document and stores that model in the document's
 * context. It then hands the same Document on. Any failure while building or storing goes to
 * DeeExceptionUtils with the model-convert error code.
 */
package com.rentedex.v3x.dee.adapter.mapping;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.adapter.mapping.model.MappingConfig;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.exception.adapterEnum.DeeModeMappingEnum;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据模型映射适配器，负责模型映射
 */
public class ModeMappingAdapter implements Adapter {
	private final static Log log = LogFactory.getLog(ModeMappingAdapter.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Must be set through setMapping before execute runs; when it is null, the call inside the try
	 * fails and takes the same error path as a failed conversion.
	 */
	private MappingConfig mapping;

	/**
	 * 获取数据模型配置信息，生成目标数据
	 */
	@Override
	public Document execute(Document input) throws TransformException {
		// The catch covers every Exception, including runtime ones such as a NullPointerException,
		// so all failures surface under MODEL_CONVERT_ERROR with the cause attached.
		try {
			DataModelStore targetStror = mapping.generationTargetDataModel(input);
			// 以目标适配器ID为键，将生成的数据放入上下文
			input.getContext().setAttribute(mapping.getTargetAdapterId(), targetStror);
		} catch (Exception e) {
			DeeExceptionUtils.throwDeeException(DeeModeMappingEnum.MODEL_CONVERT_ERROR, e);
		}
		// The input object itself is returned; the mapping result reaches later steps only through
		// the context attribute set above.
		return input;
	}

	public MappingConfig getMapping() {
		return mapping;
	}

	public void setMapping(MappingConfig mapping) {
		this.mapping = mapping;
	}
}
