/*
 * Holds a map from message category number to a set of menu IDs, filled from string configuration
 * through setCategoryToMenu.
 */
package com.rentedex.v3x.common.usermessage;

import com.rentedex.v3x.menu.manager.MenuManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息发送规则数据存储
 *
 */
public class MessageCategoryToMenu
{
	private static final Log log = LogFactory.getLog(MessageCategoryToMenu.class);
	/**
	 * The getter returns this live map, so changes made by callers show up here.
	 */
	private Map<Integer, Set<Long>> categoryToMenu = new HashMap<Integer, Set<Long>>();
	
	private MenuManager menuManager;

	public Map<Integer, Set<Long>> getCategoryToMenu()
	{
		return categoryToMenu;
	}
	
	public void setMenuManager(MenuManager menuManager)
	{
		this.menuManager = menuManager;
	}
	
	/**
	 * Parses every key to Integer and every menu string to Long. A non-numeric string throws
	 * NumberFormatException partway through, leaving earlier categories already stored. Categories
	 * already in the map are not cleared, and a repeated category replaces its set. Duplicate
	 * menus collapse: {"3": ["10","10","20"]} gives 3 → {10, 20}.
	 */
	public void setCategoryToMenu(Map<String, List<String>> _categoryToMenu)
	{
		Set<Map.Entry<String, List<String>>> entries = _categoryToMenu.entrySet();
		for(Map.Entry<String, List<String>> entry : entries)
		{
			Set<Long> menus = new HashSet<Long>();
			List<String> ms = entry.getValue();
			for(String m : ms)
			{
				menus.add(new Long(m));
			}
			
			categoryToMenu.put(new Integer(entry.getKey()), menus);
		}
	}
	
	public boolean isCanSendMsg(long recieveId, long loginAccountId, int category)
	{
		return true;
	}
	

}
