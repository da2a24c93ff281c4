/*
 * Holds the remote IBinder and runs synchronous transactions on behalf of proxies such as
 * AdIdServiceProxy.
 */
package app.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public class BinderProxyBase implements IInterface {

	public final android.os.IBinder remote;

	/**
	 * Sends data with flags 0 and returns the reply, which the caller must recycle. Data is
	 * recycled here in every case, and the reply is recycled too when a RuntimeException occurs.
	 */
	public final android.os.Parcel transactForParcel(final android.os.Parcel data, final int code) throws RemoteException {
		final android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			// Rethrows any exception the remote side wrote into the reply before the caller reads
			// results.
			reply.readException();
			return reply;
		} catch (final RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	@Override
	public final android.os.IBinder asBinder() {
		return remote;
	}

	public BinderProxyBase(final android.os.IBinder delegate) {
		this.remote = delegate;
	}
}
