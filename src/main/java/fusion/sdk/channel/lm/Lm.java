/*
 * Extends the base game SDK with a payment notify URL built from the base URL, pass-through
 * channel id and name, and a lookup of the tf_planid value. The lookup checks shared preferences
 * first. Only when that is empty does it read the Walle channel info from the package and store
 * any value found, so later calls skip the package read.
 */
package fusion.sdk.channel.lm;

import android.text.TextUtils;

import cn.lm.sdk.GameSdk;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.SharePreferencesUtil;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.util.HashMap;
import java.util.Map;

public class Lm extends GameSdk {
    public String getNotifyUrl() {
        // No separator is inserted, so the base URL has to end with one for the script name to
        // form a valid path.
        return getBaseUrl() + "daqian_notify.php";
    }

    @Override
    public int getChannelId() {
        return super.getChannelId();
    }

    @Override
    public String getChannelName() {
        return super.getChannelName();
    }

    /**
     * Returns the tf_planid, cached in preferences or else read from the Walle channel info and cached.
     */
    public Map<String, String> getPakeageChannelInfo() {
        Map<String, String> channelMap = new HashMap<String, String>();
        String tf_planid = SharePreferencesUtil.getString(FusionCommonSdk.getInstance().getContext().getApplicationContext(),"tf_planid","");
        // An empty stored value falls through to reading the package.
        if (tf_planid!=null && !TextUtils.isEmpty(tf_planid)){
            channelMap.put("tf_planid", tf_planid);
        }else {
            try {
                ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(FusionCommonSdk.getInstance().getContext());
                if (channelInfo != null){
                    LmGameLogger.d("meituan ChannelInfo="+channelInfo.getChannel()+"\n tf_planid="+channelInfo.getExtraInfo().get("tf_planid"));
                    // If the key is absent, nothing is put or cached, so the next call reads the
                    // package again.
                    if (channelInfo.getExtraInfo().get("tf_planid")!=null){
                        channelMap.put("tf_planid", channelInfo.getExtraInfo().get("tf_planid"));
                        SharePreferencesUtil.setString(FusionCommonSdk.getInstance().getContext().getApplicationContext(),"tf_planid",channelInfo.getExtraInfo().get("tf_planid"));
                    }
                }else {
                    LmGameLogger.d("没有获取到存入的投放分包id信息");
                }
            } catch (Exception e) {
                LmGameLogger.d("获取投放分包id信息错误：e="+e.getMessage());
                e.printStackTrace();
            }
        }
        // The map holds at most one entry, tf_planid.
        return channelMap;
    }

}
