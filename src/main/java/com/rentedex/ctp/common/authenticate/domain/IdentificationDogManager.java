package com.rentedex.ctp.common.authenticate.domain;

/**
 * The identification keys and the login sessions opened with them. A key's session is opened by
 * the key's reader on the member's machine, and no reader can reach this program here: no
 * session and no key is known, so every login that offers a key session is refused, and no
 * member or address is set to need a key.
 */
public class IdentificationDogManager {

	private static final IdentificationDogManager instance = new IdentificationDogManager();

	public static IdentificationDogManager getInstance() {
		return instance;
	}

	/** A login session opened with a key: the key's id and the member it was opened for. */
	public static class SessionInfo {
		private String dogId;
		private String username;

		public String getDogId() {
			return dogId;
		}

		public String getUsername() {
			return username;
		}
	}

	/** Whether logins from the address must use a key. */
	public boolean isSystemMustUseDogLogin(String remoteAddr) {
		return false;
	}

	/** Whether the member must log in with a key of his own. */
	public boolean isMustUseDogLogin(String loginName) {
		return false;
	}

	/** Whether the member who must use a key may use the mobile portal without it. */
	public boolean canAccessMobile(String loginName) {
		return false;
	}

	/** The key session of the id; none is known. */
	public SessionInfo getDogIdBySessionId(String dogSessionId) {
		return null;
	}

	/** The key of the encoded id; none is known. */
	public IdentificationDog getDogByEncodeId(String encodedDogId) {
		return null;
	}
}
