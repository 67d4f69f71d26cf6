/*
 * Flow collects these from its tasks, wrapping readers, processors and writers into this form, and
 * passes them on for execution.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;

import java.io.Serializable;

/**
 * flow中的一个适配器：以上一步的文档为输入，返回下一步的文档。
 */
public interface Adapter extends Serializable {

	Document execute(Document document) throws TransformException;
}
