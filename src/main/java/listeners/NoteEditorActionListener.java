/*
 * Builds its own NoteSaveClickListener from the same constructor arguments, so the keyboard's Done
 * action and the Save button run one code path.
 */
package listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityCalendar;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The note editor's Done key: does what the editor's Save button does (NoteSaveClickListener).
 */
public final class NoteEditorActionListener implements TextView.OnEditorActionListener {

	public final NoteSaveClickListener save;

	public NoteEditorActionListener(ActivityCalendar calendar, EditText editText, BottomSheetDialog dialog,
			int position, String text, String color, String textColor, int textSize) {
		// The save listener receives the same captured text, colour, text colour and size, so both
		// routes write identical cell JSON.
		this.save = new NoteSaveClickListener(calendar, editText, dialog, position, text, color, textColor, textSize);
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Other actions keep their default handling.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		this.save.onClick(view);
		// Returning true marks Done as handled, so the TextView skips its own Done behaviour.
		return true;
	}
}
