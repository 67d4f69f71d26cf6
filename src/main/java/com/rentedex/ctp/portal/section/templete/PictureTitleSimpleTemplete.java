package com.rentedex.ctp.portal.section.templete;

/** Pictures with their titles alone, several in a row. */
public class PictureTitleSimpleTemplete extends PictureTitleAndBriefTemplete {
}
