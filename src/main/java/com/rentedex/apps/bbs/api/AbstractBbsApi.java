package com.rentedex.apps.bbs.api;

/** The base of the forum's API implementations. */
public abstract class AbstractBbsApi implements BbsApi {
}
