package com.rentedex.v3x.services;

/** The answer of a web service call: its result, or the number and message of its error. */
public interface ServiceResponse {

	long getResult();

	String getErrorMessage();

	long getErrorNumber();
}
