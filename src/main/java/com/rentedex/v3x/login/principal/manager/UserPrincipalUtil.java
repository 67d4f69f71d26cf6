package com.rentedex.v3x.login.principal.manager;

/**
 * A user principal is stored under the full path "/user/" + login name.
 */
public class UserPrincipalUtil {

  private static final String USER_PATH = "/user/";

  public static String getFullPathFromPrincipalName(String loginName) {
    return USER_PATH + loginName;
  }

  public static String getPrincipalNameFromFullPath(String fullPath) {
    if (fullPath != null && fullPath.startsWith(USER_PATH)) {
      return fullPath.substring(USER_PATH.length());
    }
    return fullPath;
  }
}
