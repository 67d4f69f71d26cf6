package com.rentedex.ctp.common.idmapper;

public class MapperException {
}
