package com.rentedex.cap.meeting.domain;

/**
 * A meeting template as the form engine's managers hand it on.
 */
public class MtTemplateCAP {
}
