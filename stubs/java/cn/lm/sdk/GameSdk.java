package cn.lm.sdk;

import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call: the aggregator's own channel, whose server address is the host app's meta-data
 * lm_base_url (ending with "/").
 */
public class GameSdk {
    public String getBaseUrl() {
        return ManifestUtil.getMetaMsg(FusionCommonSdk.getInstance().getContext(), "lm_base_url");
    }

    public int getChannelId() {
        return 0;
    }

    public String getChannelName() {
        return "lm";
    }
}
