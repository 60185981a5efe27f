/*
 * Declares no members and holds no behaviour.
 */
package com.jaldezo.crossnet.util;

public class PingUtil {
}
