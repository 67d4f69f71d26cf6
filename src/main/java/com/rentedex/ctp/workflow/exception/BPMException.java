package com.rentedex.ctp.workflow.exception;

public class BPMException {
}
