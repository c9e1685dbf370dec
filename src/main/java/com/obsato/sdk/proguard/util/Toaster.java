package com.obsato.sdk.proguard.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {

    /**
     * Shows a short toast on the main thread, from any thread.
     */
    public static void show(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
