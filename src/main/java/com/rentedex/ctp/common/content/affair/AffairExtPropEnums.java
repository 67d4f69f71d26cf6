package com.rentedex.ctp.common.content.affair;

/**
 * The keys of an affair's extra properties (AffairUtil.getExtProperty) that the sections read: of a
 * meeting its place, emcee and whether it is a video conference ("2"); of an edoc its mark and the
 * unit that sent it.
 */
public enum AffairExtPropEnums {
	meeting_place, meeting_emcee_id, meeting_videoConf, edoc_edocMark, edoc_sendUnit
}
