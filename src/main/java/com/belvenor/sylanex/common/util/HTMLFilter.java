/*
 * Escapes text for HTML by replacing <, >, & and " with entities, passing other characters
 * through, e.g. a<"b" becomes a&lt;&quot;b&quot;.
 */
package com.belvenor.sylanex.common.util;

public final class HTMLFilter {

	/**
	 * Null in gives null out; the +50 capacity allows some growth.
	 */
	public static String filter(String input) {
		if (input == null)
			return null;

		char content[] = new char[input.length()];
		input.getChars(0, input.length(), content, 0);
		StringBuilder result = new StringBuilder(content.length + 50);
		for (int i = 0; i < content.length; i++) {
			switch (content[i]) {
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '&':
				result.append("&amp;");
				break;
			case '"':
				result.append("&quot;");
				break;
			default:
				result.append(content[i]);
			}
		}
		return (result.toString());

	}
}
