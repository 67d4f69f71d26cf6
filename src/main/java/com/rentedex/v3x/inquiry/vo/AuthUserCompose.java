package com.rentedex.v3x.inquiry.vo;

/**
 * An entry of a survey type's authorization list (SurveyAuthCompose.getAuths); no file reads its
 * members.
 */
public class AuthUserCompose {
}
