package fusion.lm.communal.utils.various;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call: keeps the answers to the host's permission requests.
 */
public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();
    private final Map<String, Boolean> mGranted = new HashMap<String, Boolean>();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            mGranted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public boolean isGranted(String permission) {
        return Boolean.TRUE.equals(mGranted.get(permission));
    }
}
