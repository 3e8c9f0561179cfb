/*
 * Declares an empty class that has no fields or methods.
 */
package com.sylanex.wheel;

public class AssembleWheelActivity
{
}
