/*
 * Renames columns in a three-level tree of root, tables, rows and columns. Mappings are applied in
 * the order they were added, to every row of every table; the document is changed in place and
 * returned.
 */
package com.rentedex.v3x.dee.adapter.colmap;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段映射：把每个表每行中的源字段改名为目标字段。有表达式时，目标值为以flow参数替换${变量}后的表达式。
 */
public class ColumnMapping implements Adapter {
	private static final long serialVersionUID = 1L;

	private final List<String[]> mappings = new ArrayList<String[]>();

	public void mapping(String source, String target, String expr) {
		// Each entry holds the source name, the target name and an optional expression; a null
		// expression keeps the column's current value.
		mappings.add(new String[] { source, target, expr });
	}

	public Document execute(Document document) throws TransformException {
		for (Document.Element table : document.getRootElement().getChildren()) {
			for (Document.Element row : table.getChildren()) {
				for (String[] m : mappings) {
					// The lookup uses the column's current name, so the mappings a→b then b→c
					// rename a to c within one row.
					Document.Element column = row.getChild(m[0]);
					if (column == null) {
						continue;
					}
					column.setName(m[1]);
					if (m[2] != null) {
						// The expression is expanded against the run's parameters, so every
						// matched row gets the same string.
						column.setValue(document.getContext().getParameters().evalString(m[2]));
					}
				}
			}
		}
		return document;
	}
}
