package com.rentedex.ctp.workflow.wapi;

public interface WorkflowApiManager {
}
