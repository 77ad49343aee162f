// Stand-in for Google Play services' advertising-id service (an ad service, not rebuilt): the binder
// a host registers for the bind intent "com.google.android.gms.ads.identifier.service.START".
// It answers the service's two transactions: 1 gives this device's advertising id, 2 sets and
// returns the limit-ad-tracking flag.
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdServiceStandIn extends Binder {

	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	/**
	 * A new id for each instance, unlike the device's lasting advertising id.
	 */
	private final String mId = UUID.randomUUID().toString();
	private boolean mLimitAdTracking;

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == 1) {
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			reply.writeString(mId);
			return true;
		} else if (code == 2) {
			data.enforceInterface(DESCRIPTOR);
			mLimitAdTracking = data.readInt() != 0;
			reply.writeNoException();
			reply.writeInt(mLimitAdTracking ? 1 : 0);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
