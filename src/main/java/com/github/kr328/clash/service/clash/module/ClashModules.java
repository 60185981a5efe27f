/*
 * A singleton holder with no state besides its one shared INSTANCE.
 */
package com.github.kr328.clash.service.clash.module;

public final class ClashModules {

    public static final ClashModules INSTANCE = new ClashModules();

}
