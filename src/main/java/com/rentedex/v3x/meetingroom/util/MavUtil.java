/*
 * Creates Spring ModelAndView objects, with or without a view name, that already hold the
 * meeting-room constants instance in the model under the key MRConstants, so any view built from
 * them can read those constants.
 */
package com.rentedex.v3x.meetingroom.util;

import org.springframework.web.servlet.ModelAndView;

public class MavUtil {
    /**
     * 获取MAV实例
     * 
     * @return
     */
    public static ModelAndView getModelAndViewInstance() {
        ModelAndView mav = new ModelAndView();
        mav.addObject("MRConstants", Constants.getMeetingRoomConstantsInstance());
        return mav;
    }
    /**
     * 获得MAV实例
     * 
     * @param view
     * @return
     */
    public static ModelAndView getModelAndViewInstance(String view) {
        ModelAndView mav = new ModelAndView(view);
        mav.addObject("MRConstants", Constants.getMeetingRoomConstantsInstance());
        return mav;
    }

}
