package com.rentedex.ctp.common.excel;

import java.util.ArrayList;
import java.util.List;

/** A row of a DataRecord: its cells (a value and its cell type each) and its height. */
public class DataRow {

	private final List<String> values = new ArrayList<String>();

	private final List<Integer> types = new ArrayList<Integer>();

	private short height;

	public void addDataCell(String value, int type) {
		values.add(value);
		types.add(type);
	}

	public void setHeight(short height) {
		this.height = height;
	}

	public List<String> getValues() {
		return values;
	}

	public short getHeight() {
		return height;
	}
}
