package fusion.lm.means.proxy;

import android.content.Context;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call: holds the game's context once the host is set up.
 */
public class FusionCommonSdk {
    private static final FusionCommonSdk INSTANCE = new FusionCommonSdk();
    private Context mContext;

    public static FusionCommonSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
