package com.rentedex.cap.meeting.domain;

/**
 * A meeting content template as the form engine's managers hand it on.
 */
public class MtContentTemplateCAP {
}
