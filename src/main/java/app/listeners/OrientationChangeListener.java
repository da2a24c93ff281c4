/*
 * Swaps the preview picture when the orientation choice changes: radio1 shows the portrait table
 * image, and any other button shows the landscape one.
 */
package app.listeners;

import android.widget.ImageView;
import android.widget.RadioGroup;

import com.gartetro.notes.R;

public final class OrientationChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ImageView orientationImage;

    public OrientationChangeListener(ImageView orientationImage) {
        this.orientationImage = orientationImage;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group's current checked id is read here; radio1 is the same portrait choice that
        // PdfExportClickListener uses.
        if (group.getCheckedRadioButtonId() == R.id.radio1) {
            orientationImage.setImageResource(R.drawable.table_portrait);
        } else {
            orientationImage.setImageResource(R.drawable.table_landscape);
        }
    }
}
