/*
 * Stand-in for the ERP system's password cipher (its sign-in side, which no registry serves and
 * whose key cannot be had here). It knows no key: the text the ERP hands over is taken as it is,
 * so an ERP single sign-on ticket reads "loginName::password" (each part URL-encoded) in plain
 * text, and the program checks the pair against its own login accounts as it does any other.
 */
package nc.vo.framework.rsa;

public class Encode {

	/** The plain text of the ERP's encoded string; without the ERP's key it is the string itself. */
	public String decode(String encoded) {
		return encoded;
	}
}
