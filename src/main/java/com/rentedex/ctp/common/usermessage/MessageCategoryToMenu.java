/*
 * Holds a map from numeric message category to a set of numeric menu ids. The map is built from
 * string-keyed configuration lists.
 */
package com.rentedex.ctp.common.usermessage;

import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

public class MessageCategoryToMenu {

    private static final Log log = CtpLogFactory.getLog(MessageCategoryToMenu.class);

    private Map<Integer, Set<Long>> categoryToMenu = new HashMap<Integer, Set<Long>>();;

    public Map<Integer, Set<Long>> getCategoryToMenu() {
        return categoryToMenu;
    }

    /**
     * Each key is parsed with Integer.valueOf and each list element with Long.valueOf, so a
     * non-numeric string throws NumberFormatException. Entries are merged into the existing map,
     * and a repeated category replaces its earlier set.
     */
    public void setCategoryToMenu(Map<String, List<String>> _categoryToMenu) {
        Set<Map.Entry<String, List<String>>> entries = _categoryToMenu.entrySet();
        for (Map.Entry<String, List<String>> entry : entries) {

            Set<Long> menus = new HashSet<Long>();
            List<String> ms = entry.getValue();
            for (String m : ms) {
                menus.add(Long.valueOf(m));
            }
            categoryToMenu.put(Integer.valueOf(entry.getKey()), menus);
        }
    }

    public boolean isCanSendMsg(long recieveId, long loginAccountId, int category){
        return true;
    }
}
