/*
 * Builds two lookup tables that turn an enum constant's ordinal into a fixed case number: 1 to 11
 * for AffairCondition.SearchCondition and 1 to 8 for ApplicationCategoryEnum. Both arrays are
 * filled once, in the static block, when the class is loaded.
 */
package com.rentedex.v3x.affair.manager.impl;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

class AffairConditionSwitchMap {

    // Case indices used when switching over ApplicationCategoryEnum in AffairCondition
    static final int[] applicationCategorySwitchMap;
    // Case indices used when switching over AffairCondition.SearchCondition
    static final int[] searchConditionSwitchMap = new int[AffairCondition.SearchCondition.values().length];

    static {
        // The search array already exists here because its initializer runs before this block;
        // each lookup has its own try, so a NoSuchFieldError for a constant missing at run time
        // skips only that entry and leaves its slot at 0.
        try {
            // The case number comes from this list's order, not from the ordinal: subject gets 1
            // whatever its ordinal is.
            searchConditionSwitchMap[AffairCondition.SearchCondition.subject.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.importLevel.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.applicationEnum.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.nodePerm.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.sender.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.createDate.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.subState.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.templete.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.overTime.ordinal()] = 9;
        } catch (NoSuchFieldError ex) {}
        try {
            searchConditionSwitchMap[AffairCondition.SearchCondition.catagory.ordinal()] = 10;
        } catch (NoSuchFieldError ex) {}
        try {
            // Any SearchCondition constant not named above keeps the default 0, which matches no
            // case number.
            searchConditionSwitchMap[AffairCondition.SearchCondition.policy4Portal.ordinal()] = 11;
        } catch (NoSuchFieldError ex) {}
        // Sized from values(), so every ordinal is a valid index; it must be created before the
        // assignments below.
        applicationCategorySwitchMap = new int[ApplicationCategoryEnum.values().length];
        try {
            applicationCategorySwitchMap[ApplicationCategoryEnum.collaboration.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            applicationCategorySwitchMap[ApplicationCategoryEnum.edoc.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            applicationCategorySwitchMap[ApplicationCategoryEnum.meeting.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            applicationCategorySwitchMap[ApplicationCategoryEnum.info.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        try {
            applicationCategorySwitchMap[ApplicationCategoryEnum.bulletin.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            applicationCategorySwitchMap[ApplicationCategoryEnum.news.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
        try {
            applicationCategorySwitchMap[ApplicationCategoryEnum.inquiry.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {}
        try {
            // Categories not listed here map to 0.
            applicationCategorySwitchMap[ApplicationCategoryEnum.office.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {}
    }
}
