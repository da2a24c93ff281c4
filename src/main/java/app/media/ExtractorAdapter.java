/*
 * Adapter with several roles, chosen by which constructor built it. Mode 1 creates extractors by
 * reflection, mode 2 scans peeked bytes for a pack timestamp near a seek target, and mode 6
 * handles listener callbacks. dispatchError and apply rely on the source and state passed through
 * the generic constructor. The untyped source and state fields are cast differently in each role,
 * so calling a method meant for another role throws ClassCastException.
 */
package app.media;

import ads.component.ByteArrays;
import ads.component.ByteReader;
import ads.component.CallbackSource;
import ads.component.CallbackTarget;
import ads.component.DatabaseFunction;
import ads.component.Extractor;
import ads.component.ExtractorConstructorSupplier;
import ads.component.ExtractorInput;
import ads.component.Listener;
import ads.component.ListenerCallback;
import ads.component.OfflinePing;
import ads.component.OfflinePingStore;
import ads.component.PackReader;
import ads.component.ParsableByteArray;
import ads.component.TimestampAdjuster;
import ads.component.TimestampSearchResult;
import ads.component.TimestampSeeker;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import dynamic.ObjectWrapper;

import errors.CompositeError;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import reporting.ErrorReport;
import reporting.ErrorReporter;

import services.ServiceRegistry;

import tracking.ErrorContext;

import util.AdLog;
import util.AdUtil;
import util.OfflinePingScheduler;

public final class ExtractorAdapter implements TimestampSeeker, ListenerCallback, DatabaseFunction {

	// Which role this instance was created for; decides how source and state are read.
	public final int mode;

	/**
	 * Collaborator for the current role: an ExtractorConstructorSupplier, TimestampAdjuster,
	 * CallbackSource, ErrorReporter or OfflinePingStore, cast at each use.
	 */
	public Object source;

	/**
	 * State for the current role: a lookup-failure flag, a scan buffer, a callback target, an
	 * error context or an offline ping.
	 */
	public Object state;

	/**
	 * Unwraps a CompositeError recursively, so nested composites are flattened. Each leaf
	 * throwable is sent to the reporter's target as its own one-item list, paired with the shared
	 * ErrorContext.
	 */
	public final void dispatchError(final Throwable t) {
		if (t instanceof CompositeError) {
			for (final Object item : Collections.unmodifiableList(((CompositeError) t).errors)) {
				dispatchError((Throwable) item);
			}
		} else {
			final ErrorReporter dispatcher = (ErrorReporter) source;
			final ErrorReport event = new ErrorReport((ErrorContext) state, t);
			dispatcher.report(dispatcher.target, Arrays.asList(event));
		}
	}

	@Override
	public final void invoke(final Object listener) {
		switch (mode) {
			case 6: {
				final Listener checked = (Listener) listener;
				break;
			}

			case 7: {
				final Listener checked = (Listener) listener;
				break;
			}

			default: {
				final Listener checked = (Listener) listener;
				break;
			}
		}
	}

	/**
	 * Points the scan buffer at the shared empty array, so no bytes peeked by an earlier search
	 * remain.
	 */
	@Override
	public final void onSeekFinished() {
		final byte[] buffer = ByteArrays.EMPTY;
		final int length = buffer.length;
		((ParsableByteArray) state).reset(0, buffer);
	}

	@Override
	public final TimestampSearchResult searchForTimestamp(final ExtractorInput input, final long timeToSubsequentSpan) {
		final long inputPosition = input.position;
		// Peeks at most 20000 bytes from the current position without consuming them. For example,
		// with 5000 bytes left, only 5000 are read.
		final int bytesToSearch = (int) Math.min(2 * 10000L, input.length - inputPosition);
		((ParsableByteArray) state).reset(bytesToSearch);
		final byte[] data = ((ParsableByteArray) state).data;
		input.peekFully(data, 0, bytesToSearch, false);
		int nextStartCodeOffset = -1;
		int searchStartOffset = -1;
		// Long.MIN_VALUE + 1 means no timestamp has been found yet.
		long minMatchingFrameTimeUs = -9223372036854775807L;
		while (true) {
			final ParsableByteArray buffer = (ParsableByteArray) state;
			final int readOffset = buffer.limit;
			// With fewer than 4 bytes left, the method returns the last timestamp that was not
			// past the target, offset by where the last scanned pack ended. If no timestamp was
			// found, it returns NO_RESULT.
			if (readOffset - buffer.position < 4) {
				return minMatchingFrameTimeUs != -9223372036854775807L ?
						new TimestampSearchResult(minMatchingFrameTimeUs, -2, inputPosition + nextStartCodeOffset) :
						TimestampSearchResult.NO_RESULT;
			}
			final int packetStartCode = ByteReader.peekInt(buffer.position, buffer.data);
			// Slides forward one byte at a time until a 4-byte value of 442 starts at the
			// position.
			if (packetStartCode != 442) {
				buffer.skipBytes(1);
				continue;
			}
			buffer.skipBytes(4);
			final long scrValue = PackReader.readScrValue(buffer);
			if (scrValue != -9223372036854775807L) {
				final long psTime = ((TimestampAdjuster) source).adjust(scrValue);
				// If the first timestamp seen is already past the target, it is reported as too
				// late (-1) at the search start. Otherwise the seek goes to the offset saved for
				// the previous matching pack.
				if (psTime > timeToSubsequentSpan) {
					if (minMatchingFrameTimeUs == -9223372036854775807L) {
						return new TimestampSearchResult(psTime, -1, inputPosition);
					}
					return TimestampSearchResult.atPosition(inputPosition + searchStartOffset);
				}
				final long loadDurationUs = 100000L;
				// A timestamp within 100000 us before the target counts as close enough. For
				// example, with a target of 1000000 and a pack at 950000, the current buffer
				// position is returned.
				if (loadDurationUs + psTime > timeToSubsequentSpan) {
					return TimestampSearchResult.atPosition(inputPosition + buffer.position);
				}
				// Saves this pack as the latest one before the target and keeps scanning.
				searchStartOffset = buffer.position;
				minMatchingFrameTimeUs = psTime;
			}
			final int endOfPacketHeaderPosition = buffer.limit;
			// Leaving packEnd early keeps the position at the start code that ends the pack;
			// otherwise the position is moved to the end of the searched data.
			packEnd:
			{
				headerIncomplete:
				{
					// Needs 10 bytes: 9 are skipped, and the low 3 bits of the tenth byte give the
					// number of extra bytes to skip (0 to 7).
					if (endOfPacketHeaderPosition - buffer.position >= 10) {
						buffer.skipBytes(9);
						final int headerDataSize = buffer.readUnsignedByte() & 0x07;
						if (buffer.limit - buffer.position >= headerDataSize) {
							buffer.skipBytes(headerDataSize);
							if (buffer.limit - buffer.position >= 4) {
								// An optional 443 header is skipped whole using its 16-bit length.
								// If it is truncated, the scan jumps to the end of the data.
								if (ByteReader.peekInt(buffer.position, buffer.data) == 443) {
									buffer.skipBytes(4);
									final int systemHeaderSize = buffer.readUnsignedShort();
									if (buffer.limit - buffer.position < systemHeaderSize) {
										break headerIncomplete;
									}
									buffer.skipBytes(systemHeaderSize);
								}
								// Skips the following packets by their 16-bit lengths, clamped to
								// the data end. The loop stops at a 442 or 441 code, at a value
								// whose top three bytes are not 00 00 01, or when fewer than 4
								// bytes remain.
								while (true) {
									final int nextPeekPosition = buffer.limit;
									if (nextPeekPosition - buffer.position < 4) {
										break packEnd;
									}
									final int nextPacketStartCode = ByteReader.peekInt(buffer.position, buffer.data);
									if (nextPacketStartCode == 442) {
										break packEnd;
									}
									if (nextPacketStartCode == 441) {
										break packEnd;
									}
									if (nextPacketStartCode >>> 8 != 1) {
										break packEnd;
									}
									buffer.skipBytes(4);
									if (buffer.limit - buffer.position < 2) {
										// A packet code without its 2-byte length leaves the loop,
										// and the scan then falls through to the jump to the end
										// of the data.
										break;
									}
									final int packetLength = buffer.readUnsignedShort();
									buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength));
								}
							}
						}
					}
				}
				buffer.setPosition(endOfPacketHeaderPosition);
			}
			// Records where this pack ended, which becomes the result offset if the data runs out.
			nextStartCodeOffset = buffer.position;
		}
	}

	/**
	 * Extractor factory role; the flag starts false, meaning the constructor lookup has not failed
	 * yet.
	 */
	public ExtractorAdapter(final ExtractorConstructorSupplier source) {
		this.mode = 1;
		this.source = source;
		this.state = new AtomicBoolean(false);
	}

	/**
	 * Timestamp search role, with its own reusable scan buffer.
	 */
	public ExtractorAdapter(final TimestampAdjuster source) {
		this.mode = 2;
		this.source = source;
		this.state = new ParsableByteArray();
	}

	public ExtractorAdapter(final CallbackSource source, final CallbackTarget state) {
		this.mode = 6;
		this.source = source;
		this.state = state;
	}

	/**
	 * The caller chooses the mode and must pass a source and state of the types the intended
	 * methods cast to.
	 */
	public ExtractorAdapter(final Object source, final Object state, final int id) {
		this.mode = id;
		this.source = source;
		this.state = state;
	}

	/**
	 * Returns null once the lookup has failed with ClassNotFoundException, and that failure is
	 * cached in the flag so later calls skip the lookup. Other lookup errors are wrapped in
	 * RuntimeException and are not cached, so they repeat on the next call.
	 */
	public final Extractor instantiateExtractor(final Object... constructorParams) {
		Constructor<?> constructor = null;
		// Only the lookup holds the lock; newInstance runs outside it.
		synchronized ((AtomicBoolean) state) {
			if (false == ((AtomicBoolean) state).get()) {
				try {
					constructor = ((ExtractorConstructorSupplier) source).getConstructor();
				} catch (ClassNotFoundException e) {
					// Remember the failure so the class is not looked up again.
					((AtomicBoolean) state).set(true);
				} catch (Exception e) {
					throw new RuntimeException("Error instantiating extension", e);
				}
			}
		}

		if (constructor == null) {
			// Extension not found.
			return null;
		}
		try {
			// Any constructor failure or failed cast to Extractor becomes an
			// IllegalStateException.
			return (Extractor) constructor.newInstance(constructorParams);
		} catch (Exception e) {
			throw new IllegalStateException("Unexpected error creating extractor", e);
		}
	}

	/**
	 * Inserts one row into offline_buffered_pings from the ping. If a scheduler is available, it
	 * then asks the scheduler to schedule sending, with the store's context wrapped. The method
	 * returns null on every path.
	 */
	@Override
	public final Object apply(final Object database) {
		final OfflinePingStore pingRecord = (OfflinePingStore) source;
		final OfflinePing pingState = (OfflinePing) state;
		final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) database;
		// Throws NullPointerException here if source is null, before anything is written.
		pingRecord.getClass();
		final ContentValues values = new ContentValues();
		values.put("timestamp", pingState.timestamp);
		values.put("gws_query_id", pingState.gwsQueryId);
		values.put("url", pingState.url);
		// The stored event_state is one less than the in-memory value; for example, 2 is written
		// as 1.
		values.put("event_state", pingState.eventState - 1);
		sqLiteDatabase.insert("offline_buffered_pings", null, values);
		final AdUtil adUtil = ServiceRegistry.instance.adUtil;
		final OfflinePingScheduler scheduler = AdUtil.getOfflinePingScheduler(pingRecord.context);
		if (scheduler != null) {
			try {
				final Context context = pingRecord.context;
				scheduler.schedule(new ObjectWrapper<>(context));
				return null;
			} catch (RemoteException cause) {
				// A scheduling failure is only logged, and the inserted row stays in the table.
				AdLog.error("Failed to schedule offline ping sender.", cause);
			}
		}
		return null;
	}
}
