/*
 * Stand-in for the hardware key (dongle) reader that the locale check reads its number from.
 * No dongle can be attached here: reading its number always fails, so the check that asks
 * for it refuses.
 */
package dongle;

public class DongleReader {

	/** The number of the attached dongle; there is none, so this always fails. */
	public long proc3() {
		throw new IllegalStateException("no hardware key attached");
	}
}
