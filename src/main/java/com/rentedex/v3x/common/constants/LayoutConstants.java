/*
 * Holds layout lookup tables as public static, non-final collections that start empty; nothing
 * here fills them, and any code can replace or modify them.
 */
package com.rentedex.v3x.common.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutConstants {

    public static List<String> lagout = new ArrayList<String>();
    public static Map<String, String> lagoutToType = new HashMap<String, String>();
    /**
     * 列数与lagout的映射关系
     */
    public static Map<String, Integer> lagoutToColumnNumMapping = new HashMap<String, Integer>();
    public static Map<String, List<String>> lagoutToDecorations = new HashMap<String, List<String>>();
}
