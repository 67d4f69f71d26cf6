/*
 * Formats a duration in milliseconds as localized text with hours, minutes, seconds and
 * milliseconds, taking each unit label from the RTX resource bundle. Callers reach the single
 * instance through getInstance, which is created on first use.
 */
package com.rentedex.v3x.imo.util;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMOUtil {
    private static IMOUtil imoutil = null;

    private IMOUtil() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static IMOUtil getInstance() {
        if (imoutil == null) {
            imoutil = new IMOUtil();
        }
        return imoutil;
    }

    /**
     * Bundle that supplies the unit labels under the keys org.synchron.hour, minutes, second and
     * ms.
     */
    private static final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";

    private final Log logger = LogFactory.getLog(IMOUtil.class);

    /**
     * 时间换算
     */
    public String showTime(long starTime) {
        try {
            // Zero passes this check and formats as 0 seconds followed by 0 ms.
            if (starTime < 0)
                return "";
            long endM = 0;
            long starMinute = 0;
            long endMinuteS = 0;
            long starHour = 0;
            long endHourMi = 0;
            // Example: 3723456 ms gives 1 hour, 2 minutes, 3 seconds and 456 ms. Below 1000 ms
            // only the seconds (0) and milliseconds are filled in.
            if (starTime >= 1000) {
                long starSecond = starTime / 1000;
                endM = starTime % 1000;
                // Each larger unit is the quotient of the next smaller one, and the remainder is
                // what is shown for that smaller unit.
                starMinute = starSecond / 60;
                endMinuteS = starSecond % 60;
                starHour = starMinute / 60;
                endHourMi = starMinute % 60;
            } else { 
                endM = starTime;
            }
            // Hours and minutes are left out when zero, while seconds and milliseconds always
            // appear. Hours are not capped at 24, and a negative input returns "".
            return (starHour == 0 ? "" : starHour
                    + ResourceBundleUtil.getString(
                            RTX_RESOURCE_NAME, "org.synchron.hour"))
                    + (endHourMi == 0 ? "" : endHourMi
                            + ResourceBundleUtil.getString(
                                    RTX_RESOURCE_NAME, "org.synchron.minutes"))
                    + endMinuteS
                    + ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
                            "org.synchron.second") + endM
                    + ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
                            "org.synchron.ms");

        } catch (Exception e) {
            // Any exception while building the text is logged, and the method returns an empty
            // string instead of partial text.
            this.logger.error("", e);
            return "";
        }
    }
}
