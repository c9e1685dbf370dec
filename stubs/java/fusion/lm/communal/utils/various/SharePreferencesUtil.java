package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call.
 */
public class SharePreferencesUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lm_fusion", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
