package com.rentedex.cap.meeting.domain;

/**
 * A reply to a meeting as the form engine's managers hand it on.
 */
public class MtReplyCAP {
}
