package org.apache.commons.lang3;

/**
 * Stand-in for the four string checks that the app calls on commons-lang3's StringUtils by
 * one-letter names (no commons-lang3 release has them): b and c say a text is missing, d and e
 * that it is there. All take null.
 */
public class StringUtils {

	/** True for null, "" and text of whitespace only. */
	public static boolean b(CharSequence text) {
		return text == null || text.toString().trim().isEmpty();
	}

	/** True for null and "". */
	public static boolean c(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/** True unless b is. */
	public static boolean d(CharSequence text) {
		return !b(text);
	}

	/** True unless c is. */
	public static boolean e(CharSequence text) {
		return !c(text);
	}
}
