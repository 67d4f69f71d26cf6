package com.rentedex.ctp.portal.section;

public class BaseSectionImpl {
}
