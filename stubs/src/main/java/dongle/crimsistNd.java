/*
 * Stand-in for the hardware key (dongle) reader that CheckLocale4Jajp asks for the key's number.
 * No key is attached to this machine: reading it always fails, so the Japanese-locale check refuses.
 */
package dongle;

public class crimsistNd {

    /** The number of the attached key; there is none here. */
    public long proc3() {
        throw new IllegalStateException("no hardware key attached");
    }
}
