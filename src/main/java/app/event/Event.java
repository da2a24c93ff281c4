/*
 * Immutable event that holds a required payload and a priority, and a code that is always null.
 * Equality accepts any EventBase and compares code, payload and priority through the other
 * object's getters. An Event can therefore equal an instance of a different EventBase subclass
 * that carries the same values.
 */
package app.event;

public final class Event<T> extends EventBase<T> {

	/**
	 * Always null, but getCode, toString, equals and hashCode still treat it as a nullable value.
	 */
	public final Integer code = null;

	public final T payload;

	public final Priority priority;

	@Override
	public final String toString() {
		return "Event{"
				+ "code=" + code
				+ ", payload=" + payload
				+ ", priority=" + priority
				+ "}";
	}

	public Event(final T payload, final Priority priority) {
		if (payload == null) {
			throw new NullPointerException("Null payload");
		}
		this.payload = payload;
		this.priority = priority;
	}

	@Override
	public final Integer getCode() {
		return code;
	}

	@Override
	public final  T getPayload() {
		return payload;
	}

	@Override
	public final Priority getPriority() {
		return priority;
	}

	@Override
	public final boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof EventBase) {
			final EventBase<?> that = (EventBase<?>) o;
			// The null check on code mirrors the hash, where a null code contributes 0.
			return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
					&& this.payload.equals(that.getPayload())
					&& this.priority.equals(that.getPriority());
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h$ = 1;
		h$ *= 1000003;
		// A null code mixes in 0 before the next multiply, so hashCode stays consistent with the
		// null-aware comparison in equals.
		h$ ^= (this.code == null) ? 0 : this.code.hashCode();
		h$ *= 1000003;
		h$ ^= this.payload.hashCode();
		h$ *= 1000003;
		h$ ^= this.priority.hashCode();
		return h$;
	}
}
