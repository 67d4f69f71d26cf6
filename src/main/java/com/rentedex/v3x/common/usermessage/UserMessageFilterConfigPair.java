package com.rentedex.v3x.common.usermessage;

/**
 * One option of an application's message settings, as UserMessageFilterConfig lists them.
 */
public class UserMessageFilterConfigPair {
}
