package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call: reads the app's meta-data.
 */
public class ManifestUtil {
    /** The meta-data value as text, null when missing. */
    public static String getMetaMsg(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
