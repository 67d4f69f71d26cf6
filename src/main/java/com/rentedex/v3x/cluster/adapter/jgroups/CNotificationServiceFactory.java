/*
 * Lazily builds one shared notification service on first call and initialises it with the
 * jgroups.protocol system property, defaulting to tcp; synchronization stops concurrent first
 * calls from creating two channels.
 */
package com.rentedex.v3x.cluster.adapter.jgroups;

import com.rentedex.ctp.common.constants.SystemProperties;

public class CNotificationServiceFactory {
    
    private static ICNotificationService cns=null;
    
    public static synchronized ICNotificationService getCNotificationService()
    {
        if(cns==null)
        {
            cns=new CNotificationServiceImpl();
            cns.init(SystemProperties.getInstance().getProperty("jgroups.protocol", "tcp"));
        }
        return cns;
    }
}
