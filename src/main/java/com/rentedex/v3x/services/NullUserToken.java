package com.rentedex.v3x.services;

/** The token handed out when authentication fails: it has no id and opens nothing. */
public final class NullUserToken extends UserToken {

	private static final NullUserToken INSTANCE = new NullUserToken();

	private NullUserToken() {
		super(null);
	}

	public static NullUserToken getInstance() {
		return INSTANCE;
	}

	@Override
	public String getId() {
		return null;
	}
}
