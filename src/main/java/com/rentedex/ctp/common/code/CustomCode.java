package com.rentedex.ctp.common.code;

import java.util.Map;

/** A list of codes that the program works out when asked (value to text), such as the houses a user manages. */
public interface CustomCode {

	Map<String, String> getCodesMap(Map codeCfg);
}
