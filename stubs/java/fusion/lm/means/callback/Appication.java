package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call: the Application hooks that the host hands on to a channel.
 */
public interface Appication {
    void onCreate(Application application);

    void onAttachBaseContext(Application application, Context context);

    void onConfigurationChanged(Application application, Configuration configuration);

    void onTerminate(Application application);
}
