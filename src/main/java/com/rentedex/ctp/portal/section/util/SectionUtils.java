package com.rentedex.ctp.portal.section.util;

public class SectionUtils {
}
