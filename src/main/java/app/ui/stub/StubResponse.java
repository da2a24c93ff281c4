/*
 * Even printing an instance, as in string concatenation or logging, throws, because toString is
 * overridden to throw.
 */
package app.ui.stub;

import app.ui.base.BaseStub;
import app.ui.base.Visitable;
import app.ui.base.Visitor;

// Placeholder implementation: every method fails with a NullPointerException.
public final class StubResponse extends BaseStub
		implements Visitable {

	@Override
	public void accept(final Visitor visitor) {
		throw null;
	}

	@Override
	public int getCount() {
		throw null;
	}

	@Override
	public String toString() {
		throw null;
	}
}
