/*
 * Declares an interface with no methods, so implementers take on no obligations.
 */
package com.jaldezo.crossnet;

public interface PerMissionCallBack {
}
