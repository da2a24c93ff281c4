/*
 * Turns a SignalBatch into a SignalList message. Each record becomes one SignalEntry, in batch
 * order, carrying its code, duration and timestamp. The serialized bytes are returned as Base64
 * text inside an already completed result.
 */
package ads.component;

import android.util.Base64;

import future.PendingResult;
import signal.SignalBatch;
import signal.SignalRecord;

public final class ProtoEncoder implements AsyncTransform {
    public static final ProtoEncoder INSTANCE = new ProtoEncoder();

    @Override
    public final PendingResult apply(Object obj) {
        SignalBatch batch = (SignalBatch) obj;

        MessageBuilder listBuilder = SignalList.newBuilder();

        // ensureMutable runs before every setter and before each add, so each builder's instance
        // is writable before it is changed; an empty batch still yields an encoded empty list.
        for (SignalRecord record : batch.records) {
            MessageBuilder entryBuilder = SignalEntry.newBuilder();
            int code = record.code;
            entryBuilder.ensureMutable();
            SignalEntry.setCode((SignalEntry) entryBuilder.instance, code);
            long duration = record.duration;
            entryBuilder.ensureMutable();
            SignalEntry.setDuration((SignalEntry) entryBuilder.instance, duration);
            long timestamp = record.timestamp;
            entryBuilder.ensureMutable();
            SignalEntry.setTimestamp((SignalEntry) entryBuilder.instance, timestamp);

            SignalEntry entry = (SignalEntry) entryBuilder.build();

            listBuilder.ensureMutable();
            SignalList.addEntry((SignalList) listBuilder.instance, entry);
        }

        // Flag 1 is Base64.NO_PADDING, so no trailing '=' is written; NO_WRAP is not set, so long
        // output is still split into lines.
        String encoded = Base64.encodeToString(((SignalList) listBuilder.build()).toBytes(), 1);
        return FutureUtil.completed(new EncodedSignal(encoded, 1));
    }

}
