/*
 * Declares an empty class with no fields or methods.
 */
package com.veltavia.security;

public class DetectRootUtil {
}
