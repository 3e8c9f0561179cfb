/*
 * Serializable type with no fields or methods, so instances carry no state.
 */
package com.sylanex.android.pottery.pojo;

import java.io.Serializable;

public class PaletteState implements Serializable {
}
