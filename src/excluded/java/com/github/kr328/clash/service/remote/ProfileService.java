/*
 * Profile operations in which each method takes a continuation as its last parameter and returns
 * Object; most are keyed by a profile UUID. createProfile takes a d_2 type and three strings,
 * fetchProfile reports progress through a FetchStatusListener, and updateMetadata also carries a
 * long interval.
 */
package com.github.kr328.clash.service.remote;

import app.model.profile.d_2;

import com.github.kr328.clash.service.model.Profile;

import java.util.UUID;

public interface ProfileService {
    Object commitChanges(UUID uuid, ba.f continuation);

    Object commitProfile(UUID uuid, ba.f continuation);

    Object createProfile(d_2 type, String str, String str2, String str3, ba.f continuation);

    Object deleteProfile(UUID uuid, ba.f continuation);

    Object fetchProfile(UUID uuid, FetchStatusListener fetchStatusListener, ba.f continuation);

    Object queryActiveProfile(ba.f continuation);

    Object queryAllProfiles(ba.f continuation);

    Object queryProfile(UUID uuid, ba.f continuation);

    Object saveProfile(Profile profile, ba.f continuation);

    Object updateMetadata(UUID uuid, String str, String str2, long interval, String str3, ba.f continuation);

    Object updateProfile(UUID uuid, ba.f continuation);
}
