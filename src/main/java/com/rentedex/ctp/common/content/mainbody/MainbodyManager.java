package com.rentedex.ctp.common.content.mainbody;

public interface MainbodyManager {
}
