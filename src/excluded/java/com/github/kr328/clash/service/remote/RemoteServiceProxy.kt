/*
 * Acts as the client side of a binder interface. Each getter sends a call with a fixed transaction
 * code and interface token, then reads back a binder. It wraps that binder in a proxy unless the
 * binder already implements the needed interface. Code 2 yields the ClashService and code 1 the
 * ProfileService.
 */
package com.github.kr328.clash.service.remote

import android.os.IBinder
import android.os.Parcel

class RemoteServiceProxy(private val binder: IBinder) : ServiceProvider {
    override fun getService(): ClashService {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IRemoteService")
            binder.transact(2, data, reply, 0)
            // readException rethrows any error the remote side reported, before the binder is
            // read.
            reply.readException()
            val service = reply.readStrongBinder()!!
            // If the returned binder object itself implements ClashService, it is used as is;
            // otherwise calls go through the proxy.
            return when {
                service is ClashService -> service
                else -> ClashServiceProxy(service)
            }
        } finally {
            // Both parcels are recycled even when transact or reading the reply throws.
            data.recycle()
            reply.recycle()
        }
    }

    override fun getProfiles(): ProfileService {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IRemoteService")
            binder.transact(1, data, reply, 0)
            reply.readException()
            val service = reply.readStrongBinder()!!
            return when {
                service is ProfileService -> service
                else -> ProfileServiceProxy(service)
            }
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
