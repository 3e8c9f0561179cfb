package org.apache.commons.lang3;

/**
 * Stand-in for class c_2, which the app calls with the same four checks as StringUtils (b, c: text
 * missing; d, e: text there). commons-lang3 has no such class.
 */
public class c_2 extends StringUtils {
}
