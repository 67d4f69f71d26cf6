package com.rentedex.ctp.common.content.mainbody;

public enum MainbodyType {
}
