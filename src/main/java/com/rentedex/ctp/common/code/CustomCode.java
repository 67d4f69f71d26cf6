package com.rentedex.ctp.common.code;

import java.util.Map;

/** A list of codes that a page's select field offers: code to shown label, made by the program. */
public interface CustomCode {

	/** The codes and their labels; codeCfg holds the field's settings. */
	Map getCodesMap(Map codeCfg);
}
