/*
 * Hands out the two remote interfaces: ProfileService for profiles and ClashService for the
 * service itself.
 */
package com.github.kr328.clash.service.remote;

public interface ServiceProvider {
    ProfileService getProfiles();

    ClashService getService();
}
