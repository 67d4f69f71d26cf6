package com.rentedex.ctp.common.authenticate.domain;

public interface IdentificationDogManager {
}
