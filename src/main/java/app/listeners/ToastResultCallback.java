package app.listeners;

import android.widget.Toast;

import com.gartetro.notes.activities.MainActivity;

/**
 * Shows a short toast with the error text. A null error shows nothing.
 */
public final class ToastResultCallback implements l7.b_2.a_2 {

    public final MainActivity activity;

    public ToastResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(l7.f_2 error) {
        if (error != null) {
            Toast.makeText(activity, error.b, Toast.LENGTH_SHORT).show();
        }
    }
}
