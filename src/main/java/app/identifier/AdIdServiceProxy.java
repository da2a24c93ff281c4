/*
 * Client-side proxy that turns each AdIdService call into a Binder transaction on the remote
 * object held by BinderProxyBase. Each method writes the interface token into a new Parcel and
 * sends it with a fixed transaction code: 1 for the ID, 2 for the tracking flag and 6 for
 * availability. It then reads one value from the reply and recycles the reply.
 */
package app.identifier;

import android.os.IBinder;
import android.os.RemoteException;

public final class AdIdServiceProxy extends BinderProxyBase implements AdIdService {

	@Override
	public final boolean isLimitAdTrackingEnabled() throws RemoteException {
		final android.os.Parcel data = android.os.Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		final int marker = ParcelCodec.marker;
		// This request carries an int 1 after the token, while the other two calls send only the
		// token.
		data.writeInt(1);
		// transactForParcel has already recycled data when it returns, so only the reply may be
		// read after this point.
		final android.os.Parcel reply = transactForParcel(data, 2);
		// Any nonzero int in the reply is read as true.
		final boolean value = reply.readInt() != 0;
		reply.recycle();
		return value;
	}

	@Override
	public final String getAdvertisingId() throws RemoteException {
		final android.os.Parcel data = android.os.Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		final android.os.Parcel reply = transactForParcel(data, 1);
		final String value = reply.readString();
		reply.recycle();
		return value;
	}

	@Override
	public final boolean isAdIdUnavailable() throws RemoteException {
		final android.os.Parcel data = android.os.Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		final android.os.Parcel reply = transactForParcel(data, 6);
		final int marker = ParcelCodec.marker;
		final boolean value = reply.readInt() != 0;
		reply.recycle();
		return value;
	}

	public AdIdServiceProxy(final IBinder remote) {
		super(remote);
	}
}
