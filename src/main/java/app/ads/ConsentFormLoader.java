package app.ads;

import ads.component.y9;

import android.app.Activity;

import consent.ConsentCompleteListener;

import g5.a1_2;
import g5.b1_2;
import g5.e1_2;
import g5.f1_2;
import g5.i0_2;
import g5.l_2;
import g5.m_2;
import g5.n_2;
import g5.o;
import g5.q;
import g5.v_2;
import g5.x0_2;
import g5.y0;
import g5.y_2;

import n4.t_2;

/**
 * c() completes at once when the stored status is 1 or 3. Otherwise it builds and loads a form,
 * and both outcomes reach ConsentResultCallback.
 */
public final class ConsentFormLoader implements l7.d_2 {
    public final Activity activity;
    public final ConsentInfoHolder.ConsentListener callback;

    /**
     * listener is kept as ConsentListener and cast back to ConsentCompleteListener in
     * ConsentResultCallback.
     */
    public ConsentFormLoader(Activity activity2, ConsentCompleteListener listener) {
        this.activity = activity2;
        this.callback = listener;
    }

    @Override
    public final void c() {
        Activity activity2 = this.activity;
        ConsentInfoHolder.ConsentListener listener = this.callback;
        ConsentResultCallback resultCallback = new ConsentResultCallback(listener);
        f1_2 consentInfo = v_2.a(activity2).b();
        boolean initialized;
        // The flag is read under consentInfo.d's lock. Before initialization the status counts as
        // 0, so the form path is taken.
        synchronized (consentInfo.d) {
            initialized = consentInfo.f;
        }
        int status;
        if (!initialized) {
            status = 0;
        } else {
            status = consentInfo.a.b.getInt("consent_status", 0);
        }
        if (status == 1 || status == 3) {
            // null means no form error.
            resultCallback.a(null);
        } else {
            o formLoader = v_2.a(activity2).c();
            i0_2.a();
            w3.a_2 onFormLoaded = new w3.a_2(activity2, resultCallback, 6);
            n_2 onFormFailed = new n_2(resultCallback);
            i0_2.a();
            q form = (q) formLoader.c.get();
            if (form == null) {
                // Without a form, only the failure callback runs, with code 3.
                onFormFailed.f(new e1_2(3, "No available form can be built.").a());
            } else {
                t_2 builder = (t_2) formLoader.a.b();
                builder.V = form;
                g5.e component = (g5.e) builder.U;
                a1_2 applicationProvider = component.c;
                b1_2 sharedProvider = y0.a(new y9(applicationProvider, 13));
                a1_2 formProvider = new a1_2(form);
                x0_2 delegate = new x0_2();
                a1_2 contextProvider = component.c;
                b1_2 gProvider = component.g;
                g5.g_2 hProvider = component.h;
                b1_2 dProvider = component.d;
                y_2 webViewProvider = new y_2(contextProvider, sharedProvider, gProvider, hProvider, delegate, dProvider);
                g5.t_2 bridgeProvider = new g5.t_2(sharedProvider, webViewProvider);
                b1_2 eProvider = component.e;
                b1_2 formImplProvider = y0.a(new m_2(contextProvider, eProvider, sharedProvider, dProvider, formProvider, bridgeProvider));
                // delegate's target may be set only once; a second assignment throws.
                if (delegate.i != null) {
                    throw new IllegalStateException();
                }
                delegate.i = formImplProvider;
                ((l_2) delegate.b()).b(onFormLoaded, onFormFailed);
            }
        }
    }
}
