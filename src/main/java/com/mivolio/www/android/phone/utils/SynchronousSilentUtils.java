/*
 * Declares an empty class with no fields or methods.
 */
package com.mivolio.www.android.phone.utils;

public class SynchronousSilentUtils {

}
