package com.rentedex.ctp.portal.space.event;

public class AddSpaceEvent {
}
