package com.rentedex.cap.office.admin.domain;

/**
 * An office admin setting as the form engine's managers hand it on.
 */
public class MAdminSettingCAP {
}
