package com.rentedex.apps.bulletin.api;

/** The base of the bulletin API's implementations. */
public abstract class AbstractBulletinApi implements BulletinApi {
}
