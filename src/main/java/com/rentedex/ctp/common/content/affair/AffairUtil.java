package com.rentedex.ctp.common.content.affair;

public class AffairUtil {
}
