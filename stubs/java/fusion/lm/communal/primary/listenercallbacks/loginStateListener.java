package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call.
 */
public interface loginStateListener {
    void onLoginSuc(Map<String, String> params, String msg);

    void onLoginFailed(String msg);

    void onLogout(boolean success);
}
