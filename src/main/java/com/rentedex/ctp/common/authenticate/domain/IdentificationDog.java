package com.rentedex.ctp.common.authenticate.domain;

public class IdentificationDog {
}
