/*
 * Immutable wrapper around a name that must not be null, compared and hashed by that name alone,
 * so two instances with equal names are interchangeable.
 */
package app.event;

public final class Encoding {

	public final String name;

	@Override
	public final String toString() {
		return "Encoding{"
				+ "name=\"" + name + "\""
				+ "}";
	}

	public Encoding(final String name) {
		if (name == null) {
			throw new NullPointerException("name is null");
		}
		this.name = name;
	}

	@Override
	public final boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof Encoding) {
			final Encoding that = (Encoding) o;
			return this.name.equals(that.name);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// The hash is 1 times 1000003, XORed with the name's hash, so equal names always give
		// equal hashes.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= this.name.hashCode();
		return h$;
	}
}
