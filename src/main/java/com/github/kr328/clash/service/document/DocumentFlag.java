/*
 * Three flags a document can carry, returned as a set by DocumentInfo.getFlags.
 */
package com.github.kr328.clash.service.document;

public enum DocumentFlag {
    Writable,
    Deletable,
    Virtual
}
