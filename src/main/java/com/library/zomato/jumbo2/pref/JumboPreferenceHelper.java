/*
 * Declares an empty final class with no members or behavior.
 */
package com.library.zomato.jumbo2.pref;

public final class JumboPreferenceHelper {
}
