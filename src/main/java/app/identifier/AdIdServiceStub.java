/*
 * Abstract Binder base for serving AdIdService locally, which adds only a version constant fixed
 * at 0.
 */
package app.identifier;

import android.os.Binder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends Binder implements AdIdService, IInterface {

	public static final int INTERFACE_VERSION;

	static {
		INTERFACE_VERSION = 0;
	}
}
