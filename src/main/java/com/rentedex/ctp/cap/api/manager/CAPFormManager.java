package com.rentedex.ctp.cap.api.manager;

public interface CAPFormManager {
}
