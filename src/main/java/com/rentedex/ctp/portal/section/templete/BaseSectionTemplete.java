package com.rentedex.ctp.portal.section.templete;

public class BaseSectionTemplete {
}
