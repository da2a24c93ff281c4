/*
 * Binder interface that reads an advertising ID, a limit-ad-tracking flag and an availability
 * flag, each of which may fail with RemoteException.
 */
package app.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {

	 boolean isLimitAdTrackingEnabled() throws RemoteException;

	 String getAdvertisingId() throws RemoteException;

	 boolean isAdIdUnavailable() throws RemoteException;
}
