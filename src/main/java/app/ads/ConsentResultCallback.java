package app.ads;

import consent.ConsentCompleteListener;

/**
 * Forwards the form result, or null when no form was shown. The listener must be a
 * ConsentCompleteListener, or the cast throws.
 */
public final class ConsentResultCallback implements l7.b_2.a_2 {
    public final ConsentInfoHolder.ConsentListener callback;

    public ConsentResultCallback(ConsentInfoHolder.ConsentListener listener) {
        this.callback = listener;
    }

    @Override
    public final void a(l7.f_2 formError) {
        ((ConsentCompleteListener) this.callback).onComplete(formError);
    }
}
