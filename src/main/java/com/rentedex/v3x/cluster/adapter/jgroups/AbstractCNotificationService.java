/*
 * Keeps a registry from integer notification types to handlers for subclasses that deliver
 * messages. Registration rejects -1 and any type already present. Removal matches a type given as
 * text. Lookup falls back to the handler registered under UNKOWN_TYPE when a type has none.
 */
package com.rentedex.v3x.cluster.adapter.jgroups;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class AbstractCNotificationService implements ICNotificationService {
    
    Map<Integer, ICNotificationHandler> handlersMap = new LinkedHashMap<Integer, ICNotificationHandler>();
    
    public void registerCNotificationHandler(int cnotificationType, ICNotificationHandler handler) {
        if(cnotificationType == -1) {
            throw new RuntimeException("cnotification type:" + cnotificationType + " is null");
        }
        if(!handlersMap.containsKey(cnotificationType)) {
            handlersMap.put(cnotificationType, handler);
        }
        else {
            throw new RuntimeException("cnotification type:" + cnotificationType + " already registed");
        }
    }
    
    
    public void unregisterCNotificationHandler(String cnotificationType) {
        for(Integer key : handlersMap.keySet()) {
            // Compares the decimal text of each key, so "5" removes type 5 while "05" or " 5"
            // removes nothing; the break after removal stops iteration over a map that has just
            // changed.
            if(String.valueOf(key).equals(cnotificationType)) {
                handlersMap.remove(key);
                break;
            }
        }
    }
    
    public ICNotificationHandler getHandler(int cnotificationType) {
        ICNotificationHandler handler = handlersMap.get(cnotificationType);
        if(handler == null) {
            // A missing type yields the UNKOWN_TYPE handler, or null when that is not registered
            // either.
            handler = handlersMap.get(UNKOWN_TYPE);
        }
        return handler;
    }

}
