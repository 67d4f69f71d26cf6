/*
 * Declares the single sign-on login call, which returns a map of settings for a user.
 */
package com.rentedex.apps.uc.manager;

import java.util.Map;

public interface UCSSOManager {
	
	public Map<String, String> loginUC(String userId) throws Exception;

}
