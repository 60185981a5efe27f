/*
 * Two top-level document roots, whose ordinals DocumentRootMapping translates into switch case
 * numbers.
 */
package com.github.kr328.clash.service.document;

public enum DocumentRoot {
    Configuration,
    Providers
}
