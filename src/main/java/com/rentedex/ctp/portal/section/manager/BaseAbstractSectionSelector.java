package com.rentedex.ctp.portal.section.manager;

public class BaseAbstractSectionSelector {
}
