package com.rentedex.cap.meetingsummary.domain;

/**
 * A meeting summary as the form engine's managers hand it on.
 */
public class MtSummaryCAP {
}
