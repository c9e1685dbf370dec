package fusion.lm.communal.utils.various;

import android.util.Log;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call.
 */
public class LmGameLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d("LmGame", msg);
    }
}
