/*
 * Bridges a game's channel calls to the obsato SDK reached through IHTApi, reporting results back
 * through the listeners the game passes in. initChannel asks HTFactory for the API object; only
 * when that callback fires is mIHTApi set, SDK init started and the SDK's own logout event hooked.
 * Login, logout, role upload, pay and exit all go through that shared mIHTApi, so they depend on
 * this callback having run. Each SDK result arrives asynchronously in an observer that maps its
 * numeric code onto the stored initListener, loginStateListener or payListener. The Appication and
 * Activity lifecycle hooks mostly just log.
 */
package fusion.sdk.channel.feiqu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.HTBuyResult;
import com.obsato.sdk.HTCallback;
import com.obsato.sdk.HTExitResult;
import com.obsato.sdk.HTFactory;
import com.obsato.sdk.HTInitResult;
import com.obsato.sdk.HTPlayerInfo;
import com.obsato.sdk.HTUploadPlayerInfoResult;
import com.obsato.sdk.HTUserResult;
import com.obsato.sdk.IHTApi;
import com.obsato.sdk.IHTBuyObsv;
import com.obsato.sdk.IHTExitObsv;
import com.obsato.sdk.IHTInitObsv;
import com.obsato.sdk.IHTInnerEventObsv;
import com.obsato.sdk.IHTUploadPlayerInfoObsv;
import com.obsato.sdk.IHTUserObsv;

import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts the obsato SDK behind IHTApi to the PolymerChannelSdk channel contract as channel 1114
 * "feiqu", and also receives the Appication and Activity lifecycle hooks, most of which only log.
 */
public class FeiQu extends PolymerChannelSdk implements Appication {
    private String Tag = "十一";
    initListener initListener;
    loginStateListener mLoginStateListener;
    payListener mPayListener;
    dialogListener mDialogListener;
    /**
     * Set by the init observer: true only when the SDK reports code 0, false for codes 1 to 3.
     */
    boolean initSuccess = false;
    private String obsato_AppId ="";
    private String obsato_AppKey = "";
    /**
     * Stays null until the HTFactory callback in initChannel has run; every channel method below
     * except loginChannel uses it without a null check.
     */
    private IHTApi mIHTApi;
    @Override
    protected void initChannel(final Activity activity, initListener initListener) {
        Log.d(Tag, "initChannel");
        this.initListener = initListener;
        // The "" + prefix makes the result a String before substring runs.
        obsato_AppId = "" + ManifestUtil.getMetaMsg(activity.getApplicationContext(), "obsato_app_id");
        // Drops the first character of the meta-data value, so a stored "a1001" is passed to
        // initSdk as "1001".
        obsato_AppId=obsato_AppId.substring(1);
        obsato_AppKey = ManifestUtil.getMetaMsg(activity.getApplicationContext(), "obsato_app_key");
        Log.d(Tag, "initChannel obsato_AppId:" + obsato_AppId);

        // The API object is handed back asynchronously, so init and the logout hook are set up
        // inside the callback rather than after this call returns.
        HTFactory.getHTApi(activity, new HTCallback() {

            @Override
            public void onCallBack(IHTApi htApi) {
                initSdk(htApi,activity);
                // Registered right after initSdk is called, so an SDK-side logout can be reported
                // even before login completes.
                mIHTApi.setSDKInnerEventObserver(new IHTInnerEventObsv() {

                    @Override
                    public void onSdkLogout() {
                        Log.i(Tag, "十一互娱 sdk登出回调:登录成功");
                        // Logs out on the SDK side, tells the game via onLogout(true), then
                        // reopens login with the same mUserObsv, so the new login result reaches
                        // the game through the usual login path.
                        mIHTApi.logout();
                        if(mLoginStateListener != null){
                            mLoginStateListener.onLogout(true);
                        }
                        mIHTApi.login(activity,mUserObsv);
                    }
                });

            }
        });
    }
    /**
     * Stores the API object for all later calls, then starts SDK init with the app id and key read
     * in initChannel.
     */
    private void initSdk(IHTApi iHtApi,Activity activity) {
        mIHTApi = iHtApi;
        //1、初始化SDK
        mIHTApi.initSdk(activity, obsato_AppId, obsato_AppKey,new IHTInitObsv() {
            @Override
            public void onInitFinish(HTInitResult initResult) {
                Log.i(FeiQu.TAG, "HTSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
                // Codes other than 0 to 3 fall through with no case, so neither initSuc nor
                // initFailed is called and initSuccess keeps its previous value.
                switch (initResult.mInitErrCode) {
                    case 0:         //初始化成功
                        Log.i(Tag, "十一 初始化回调:初始化成功");
                        initSuccess = true;
                        initListener.initSuc(null);
                        break;
                    case 1:     //网络错误
                        Log.i(Tag, "十一 初始化回调:初始化网络错误");
                        initSuccess = false;
                        initListener.initFailed(null);
                        break;
                    case 2:     //配置错误
                        Log.i(Tag, "十一 初始化回调:初始化配置错误");
                        initSuccess = false;
                        initListener.initFailed(null);
                        break;
                    case 3:     //游戏需要更新
                        Log.i(Tag, "十一 初始化回调:游戏需要更新");
                        initSuccess = false;
                        initListener.initFailed(null);
                        break;
                }
            }
        });
    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener mLoginStateListener) {
        // The listener is stored even when mIHTApi is still null, so a later SDK logout or login
        // result can still reach it.
        this.mLoginStateListener = mLoginStateListener;
        //调用SDK登陆接口
        if (null != mIHTApi) {
            mIHTApi.login(activity, mUserObsv);
        }
    }
    @Override
    protected void logoutChannel(Activity activity, boolean isV) {
        Log.d(Tag, "logoutChannel");
        // Reports the logout to the game at once with true, without waiting for any SDK
        // confirmation.
        mIHTApi.logout();
        if(mLoginStateListener != null){
            mLoginStateListener.onLogout(true);
        }
    }
    @Override
    protected void changeLogo(String logo) {

    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData fusionUserExtraData) {
        Log.d(Tag, "submitChannelData");
        // The outcome only reaches mSetRoleInfoListener, which logs it; the game is not notified.
        mIHTApi.uploadPlayerInfo(createExtraData(fusionUserExtraData), mSetRoleInfoListener);
    }


    /**
     * Translates the game's role data into the SDK's player record: data types 2, 3 and 4 map to
     * mType 102, 100 and 101; any other type leaves mType at HTPlayerInfo's default.
     */
    private HTPlayerInfo createExtraData(FusionUserExtraData fusionUserExtraData) {
        HTPlayerInfo playerData = new HTPlayerInfo();
        if(fusionUserExtraData.getDataType() == 2){
            playerData.mType = 102;
        }else if(fusionUserExtraData.getDataType() == 3){
            playerData.mType = 100;
        }else if(fusionUserExtraData.getDataType() == 4){
            playerData.mType = 101;
        }
        // Numeric ids, level and VIP are turned into strings by concatenation, so a server id of 7
        // becomes "7".
        playerData.mServerId = fusionUserExtraData.getServerId()+"";
        playerData.mServerName = fusionUserExtraData.getServerName();
        playerData.mPlayerNickName = fusionUserExtraData.getRoleName();
        playerData.mGameLevel = fusionUserExtraData.getRoleLevel()+"";
        playerData.mPlayerId = fusionUserExtraData.getRoleId();
        // The balance is always reported as zero, whatever the role data holds.
        playerData.mBalance = 0.0f;
        playerData.mGameVipLevel = fusionUserExtraData.getVip()+"";
        playerData.mPartyName = fusionUserExtraData.getPartyName();
        return playerData;
    }

    @Override
    public void onCreate(Application application) {
        Log.d(Tag, "application = onCreate");

    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        Log.d(Tag, "application = onAttachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {
        Log.d(Tag, "application = onConfigurationChanged");
    }

    @Override
    public void onTerminate(Application application) {
        Log.d(Tag, "application = onTerminate");
    }

    /**
     * Builds an HTBuyParams from the game's order and starts an SDK purchase; the result comes
     * back later through the observer below.
     */
    @Override
    protected void payChannel(Activity mCurrentActivity, FusionPayParams fusionPayParams, payListener mPayListener) {
        Log.d(Tag, "payChannel params="+fusionPayParams);
        int number = fusionPayParams.getBuyNum(); //购买数量
        String productName =fusionPayParams.getProductName();
        // With product name "Gem" and buy count 3 this produces "购买Gem*3个".
        String mPaymentDes = "购买"+productName+"*"+number+"个";
        // Kept as a field so the observer, which runs later, reports to the listener from the most
        // recent pay call.
        this.mPayListener = mPayListener;
        // The per-item price is divided by 100 in floating point, so a per_price of 600 becomes
        // 6.0.
        float itemPrice = fusionPayParams.getPer_price()/100f;
        HTBuyParams param = new HTBuyParams();
        param.mCurrentActivity = mCurrentActivity;//当前游戏 Activity
        param.mItemId = fusionPayParams.getProductId();//游戏中物品ID
        param.mItemName = fusionPayParams.getProductName();//游戏中物品名称
        param.mPaymentDes = mPaymentDes;//支付描述
        param.mItemPrice = itemPrice;//物品价格（元）
        param.mItemCount = number;
        // The order id from the game's fusion order is sent as the serial number so the SDK's
        // purchase can be matched back to that order.
        param.mSerialNumber = fusionPayParams.getFusionOrder().getOrder_id()+"";//订单号
        param.mReserved = fusionPayParams.getExtension()+"";//透传参数
        param.mPlayerId = fusionPayParams.getRoleId()+"";//角色ID
        param.mPlayerNickName = fusionPayParams.getRoleName()+"";//角色名
        param.mServerId = fusionPayParams.getServerId()+"";//服务器ID
        param.mServerName = fusionPayParams.getServerName()+"";//服务器名称
        param.mRate = 10;//计费点与人民币比例
        param.checkIsValid(mCurrentActivity);
        mIHTApi.buy( param, new IHTBuyObsv() {
            @Override
            public void onPayFinish(HTBuyResult buyResult) {
                // A null result reaches neither onPaySuc nor onPayFail, so the game gets no pay
                // callback for it.
                if (null == buyResult) {
                    Log.d(Tag, "十一 支付回调:没有返回数据");
                    return;
                }

                // Only code 0 counts as success; every other code, named or not, ends in
                // onPayFail(null).
                switch ( buyResult.mErrCode) {
                    case 0: // 0.购买成功
                        Log.d(Tag, "十一 支付回调:购买成功");
                        if( FeiQu.this.mPayListener != null){
                            FeiQu.this.mPayListener.onPaySuc("支付成功");
                        }
                        break;
                    case 4: //4.取消
                        Log.d(Tag, "十一 支付回调:取消");
                        if( FeiQu.this.mPayListener != null){
                            FeiQu.this.mPayListener.onPayFail(null);
                        }
                        break;
                    case 1000:  //其他错误
                        Log.d(Tag, "十一 支付回调:其他错误");
                        if( FeiQu.this.mPayListener != null){
                            FeiQu.this.mPayListener.onPayFail(null);
                        }
                        break;
                    default:        //未知错误
                        Log.d(Tag, "十一 支付回调:未知错误 " + buyResult.toString());
                        if( FeiQu.this.mPayListener != null){
                            FeiQu.this.mPayListener.onPayFail(null);
                        }
                        break;
                }

            }
        });
    }




    /**
     * Returns true at once; the user's choice arrives later in onExitFinish.
     */
    @Override
    protected boolean exitChannel(Activity activity, dialogListener mDialogListener) {
        this.mDialogListener = mDialogListener;
        mIHTApi.exit( new IHTExitObsv() {
            @Override
            public void onExitFinish(HTExitResult exitResult) {
                // Only code 1 acts, closing the activity and its task and then ending the process;
                // codes 6 and 7 and any other code only log or do nothing, leaving the game
                // running.
                switch (exitResult.mResultCode) {
                    case 1:         //确定退出的回调，调用游戏内退出
                        Log.d(Tag, "确定退出回调:调用退出游戏，请执行退出逻辑");
                        activity.finish();
                        activity.finishAffinity();
                        System.exit(0);
                        break;
                    case 6:         //调用退出弹框失败
                        Log.d(Tag, "退出回调:调用退出弹框失败");
                        break;
                    case 7:         //关闭退出弹框的回调
                        Log.d(Tag, "退出回调:调用关闭退出弹框");
                        break;
                }
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LmGameLogger.d(Tag, "onActivityResult");
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
        LmGameLogger.d(Tag, "onStart");
    }

    @Override
    public void onPause(Activity activity) {
        LmGameLogger.d(Tag, "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        LmGameLogger.d(Tag, "onResume");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LmGameLogger.d(Tag, "onNewIntent");
    }

    /**
     * Only request code 1110 is forwarded to PermissionHelper; results for any other code are
     * ignored here.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1110) {
            PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onStop(Activity activity) {
        LmGameLogger.d(Tag, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        // Calls the parent's onDestroy before logging, so its own cleanup still runs for this
        // channel.
        super.onDestroy(activity);
        LmGameLogger.d(Tag, "onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        LmGameLogger.d(Tag, "onRestart");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }
    @Override
    protected Map<String, String> getTfChannelMap() {
        return null;
    }


    @Override
    public int getChannelId() {
        return 1114;
    }

    @Override
    public String getChannelName() {
        return "feiqu";
    }

    @Override
    public String getChannelVersion() {
        return "2.3.3";
    }

    /**
     * Shared login observer, used by both loginChannel and the re-login after an SDK logout event.
     */
    private IHTUserObsv mUserObsv = new IHTUserObsv() {
        @Override
        public void onFinish(HTUserResult loginResult) {

            // Only codes 0 and 1 are handled; any other code gives the game no login callback.
            switch (loginResult.mErrCode) {
                case 0:         //登录成功
                    Log.d(Tag, "十一 登录回调:登录成功");
                    Log.d(Tag, "十一 可通过getLoginUin获取用户唯一uid："+ mIHTApi.getLoginUin());
                    // The uid and token are read back from the SDK after a successful login and
                    // passed to onLoginSuc as the keys "uid" and "token".
                    HashMap<String, String> params = new HashMap<>();
                    try {
                        params.put("uid",""+mIHTApi.getLoginUin());
                        params.put("token",mIHTApi.getLoginToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mLoginStateListener != null) {
                            mLoginStateListener.onLoginFailed(e.getMessage());
                        }
                        break;
                    }
                    if (null != mLoginStateListener) {
                        mLoginStateListener.onLoginSuc(params,null);
                    }
                    break;

                case 1:         //登录失败
                    Log.d(Tag, "十一 登录回调:登录失败");
                    if (null != mLoginStateListener) {
                        mLoginStateListener.onLoginFailed(null);
                    }
                    break;
            }
        }
    };

    private IHTUploadPlayerInfoObsv mSetRoleInfoListener = new IHTUploadPlayerInfoObsv() {

        @Override
        public void onUploadFinish(HTUploadPlayerInfoResult playerInfoResult) {
            // Any non-zero result code is logged as failure; nothing is passed on to the game
            // either way.
            if (playerInfoResult.mResultCode == 0) {
                Log.d(Tag, "十一 上报数据回调:成功");
            } else {
                Log.d(Tag, "十一 上报数据回调:失败");
            }
        }
    };

}
