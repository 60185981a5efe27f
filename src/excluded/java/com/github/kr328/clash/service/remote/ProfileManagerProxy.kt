/*
 * Each method fills a fresh data Parcel with the interface token and then its arguments, passes
 * binder, a per-method number, data and reply to o_2.a, and calls reply.readException() before
 * reading any result. Results come back in one of three forms: a Serializable UUID, a Profile read
 * by ProfileCreator.readProfile behind an int presence flag, or a count-prefixed list of profiles.
 * Both parcels are obtained per call and recycled in finally, so calls share no state beyond
 * binder. The order of writes in each method must match the order in which the receiving side
 * reads them.
 */
package com.github.kr328.clash.service.remote

import android.os.IBinder
import android.os.Parcel
import app.model.profile.ProfileCreator
import app.model.profile.ProfileType
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.kaidl.o_2
import java.util.UUID

// Client-side binder proxy that marshals profile manager calls to the remote service.
class ProfileManagerProxy(val binder: IBinder) : ProfileService {
    override suspend fun deleteProfile(uuid: UUID?) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The token goes in before any argument, because standard binder stubs check it first
            // and reject a mismatched token.
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            data.writeSerializable(uuid)

            // Each method in the class passes a different number, from 1 to 11. A changed number
            // would pair these arguments with a different entry on the receiving side.
            o_2.a(binder, 4, data, reply);

            // This rethrows an exception recorded in the reply header, so a failure on the other
            // side surfaces here as a local exception instead of garbage data.
            reply.readException()

        } finally {
            data.recycle()
            reply.recycle()
        }

    }

    override suspend fun commitProfile(uuid: UUID?) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            data.writeSerializable(uuid)

            o_2.a(binder, 7, data, reply);

            reply.readException()

        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun createProfile(
        type: ProfileType?,
        name: String?,
        source: String?,
        interval: String?
    ): UUID {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            // A null type throws NullPointerException before anything is sent. Only the ordinal is
            // written, so reordering ProfileType entries changes what the receiver decodes.
            data.writeInt(type!!.ordinal)
            data.writeString(name)
            data.writeString(source)

            // A nullable string is encoded as a flag followed by the value. For example, "3600"
            // writes 1 and then "3600", while null writes only 0.
            if (interval != null) {
                data.writeInt(1)
                data.writeString(interval)
            } else {
                data.writeInt(0)
            }

            o_2.a(binder, 1, data, reply);

            reply.readException()
            // If the reply holds null or a non-UUID object, this cast throws after the call has
            // already completed remotely.
            return reply.readSerializable() as UUID
        } finally {
            data.recycle()
            reply.recycle()
        }
    }


    override suspend fun updateProfile(uuid: UUID?): UUID {

        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            data.writeSerializable(uuid)

            o_2.a(binder, 2, data, reply);

            reply.readException()
            return reply.readSerializable() as UUID
        } finally {
            data.recycle()
            reply.recycle()
        }

    }

    override suspend fun fetchProfile(uuid: UUID?, FetchStatusListener: FetchStatusListener?) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            data.writeSerializable(uuid)
            if (FetchStatusListener != null) {
                data.writeInt(1)
                // A listener that is already an IBinder is sent as it is; any other listener is
                // wrapped in ServerItem so that it can travel as a binder.
                data.writeStrongBinder((if(FetchStatusListener is IBinder) FetchStatusListener else ServerItem(FetchStatusListener)) as IBinder)
            } else {
                data.writeInt(0)
            }

            o_2.a(binder,3,data,reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun saveProfile(profile: Profile?) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            // A null profile throws before any transaction. Otherwise the Profile writes its own
            // fields, with flags 0.
            profile!!.writeToParcel(data,0)

            o_2.a(binder, 11, data, reply);

            reply.readException()

        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun queryProfile(uuid: UUID?) {
        var data = Parcel.obtain()
        var reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            data.writeSerializable(uuid)

            o_2.a(binder, 5, data, reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun updateMetadata(
        uuid: UUID?,
        name: String?,
        source: String?,
        interval: Long,
        apply: String?
    ) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            data.writeSerializable(uuid)
            data.writeString(name)
            data.writeString(source)
            // The interval is a primitive long, so it is always written and needs no presence
            // flag, unlike apply below.
            data.writeLong(interval)

            if (apply != null) {
                data.writeInt(1)
                data.writeString(apply)
            } else {
                data.writeInt(0)
            }

            o_2.a(binder, 6, data, reply)

            reply.readException()

        } finally {
            data.recycle()
            reply.recycle()
        }

    }

    override suspend fun commitChanges(uuid: UUID?): Profile? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            data.writeSerializable(uuid)

            o_2.a(binder, 8, data, reply)

            reply.readException()
            // The int is a presence flag: 0 yields null, and any other value means a parcelled
            // profile follows.
            if (reply.readInt() != 0) {
                ProfileCreator.readProfile(reply)
            } else {
                null
            }
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun queryActiveProfile(): Profile? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            o_2.a(binder, 10, data, reply)
            reply.readException()
            if (reply.readInt() != 0) {
                ProfileCreator.readProfile(reply)
            } else {
                null
            }
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun queryAllProfiles(): List<Profile?> {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IProfileManager")
            o_2.a(binder, 9, data, reply)
            reply.readException()
            // The list is prefixed by its count. For example, 3 means three profiles follow back
            // to back, and 0 yields an empty list. A negative count makes the ArrayList
            // constructor throw IllegalArgumentException.
            val _size = reply.readInt()
            val _list = ArrayList<Profile?>(_size)
            for (_item in 0 until _size) {
                // Items carry no per-item presence flag, unlike the single-profile replies, so
                // each is read directly with readProfile.
                _list.add(ProfileCreator.readProfile(reply))
            }
            _list
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
