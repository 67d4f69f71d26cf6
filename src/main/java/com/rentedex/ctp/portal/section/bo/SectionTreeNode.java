package com.rentedex.ctp.portal.section.bo;

public class SectionTreeNode {
}
