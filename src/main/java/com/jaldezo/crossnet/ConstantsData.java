/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.jaldezo.crossnet;

public class ConstantsData {
}
