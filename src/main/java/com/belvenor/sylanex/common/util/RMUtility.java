/*
 * Static helpers for lenient number parsing, for writing and reading timestamps in the "MM/dd/yyyy
 * HH:mm:ss Z" form with several fallback input forms, and for the console error lines
 * RMCryptService prints.
 */
package com.belvenor.sylanex.common.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RMUtility {

	/**
	 * Null or unparseable text gives 0, e.g. "abc" gives 0.0 and "1.5" gives 1.5.
	 */
	public static Float getFloat(String dbfloat) {
		Float theFloat = 0F;
		if(dbfloat!=null) {
			try {
				theFloat = Float.valueOf(dbfloat);
			} catch (NumberFormatException nfe) {

			}
		}
		return theFloat;
	}

	/**
	 * Null, "abc" and "1.5" all raise NumberFormatException inside Integer.valueOf and so give 0.
	 */
	public static int getInt(String n) {
		int value = 0;

		try {
			value = Integer.valueOf(n);
		} catch (NumberFormatException nfe) {

		}
		return value;
	}

	public static Timestamp getTime() {
		return new Timestamp(new Date().getTime());
	}

	/**
	 * Accepts anything Double.parseDouble does, including "NaN", "1e3" and text with surrounding
	 * spaces; a null argument throws NullPointerException rather than returning false.
	 */
	public static boolean isNumeric(String string) {

		try {
			Double.parseDouble(string);

		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Prints two blank lines, then the message, the exception's localized text and the current
	 * time in writeRMTime's form.
	 */
	public static void printException(Exception e, String message) {
		System.out.printf("\n\n" + message + " - %s at %s.\n", e.getLocalizedMessage(), RMUtility.writeRMTime(RMUtility.getTime()));
	}

	public static Timestamp readRMTime(String dateStringOrigin) {
		// Tries several formats, starting with the one writeRMTime produces

		Timestamp timestamp = null;
		SimpleDateFormat sdf;

		if (dateStringOrigin == null) {
			return null;
		}

		// The zoned form is tried first because parse reads only a prefix, so the unzoned pattern
		// would also accept a zoned string and silently drop its offset.
		try {
			sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss Z");
			timestamp = new Timestamp(sdf.parse(dateStringOrigin).getTime());
		} catch (Exception e) {
			try {
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				timestamp = new Timestamp(sdf.parse(dateStringOrigin).getTime());
			} catch (Exception e2) {
				try {
					// Matches the text that Timestamp.toString produces; returns null, after
					// printing the last failure, when none of the four forms parse.
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					timestamp = new Timestamp(sdf.parse(dateStringOrigin).getTime());
				} catch (Exception e3) {
					try {
						sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						timestamp = new Timestamp(sdf.parse(dateStringOrigin).getTime());
					} catch (Exception e4) {
						e4.printStackTrace();
					}
				}
			}
		}
		return timestamp;
	}

	/**
	 * Formats in the JVM's default time zone; Z writes the offset as a sign and four digits, such
	 * as -0500.
	 */
	public static String writeRMTime(Timestamp stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss Z");
		return sdf.format(stamp);

	}

	public static String writeRMTime(Date date) {
		return writeRMTime(new Timestamp(date.getTime()));

	}

	/**
	 * The argument is milliseconds since the epoch.
	 */
	public static String writeRMTime(long timestamp) {
		return writeRMTime(new Timestamp(timestamp));

	}

	/**
	 * Rewrites any of the four forms readRMTime accepts into the write form, and returns null when
	 * the input is null or unreadable.
	 */
	public static String writeRMTime(String stamp) {
		Timestamp timestamp = readRMTime(stamp);
		return timestamp == null ? null : writeRMTime(timestamp);
	}

}
