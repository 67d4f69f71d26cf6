package com.rentedex.apps.inquiry.api;

/** The base of the survey API's implementations. */
public abstract class AbstractInquiryApi implements InquiryApi {
}
