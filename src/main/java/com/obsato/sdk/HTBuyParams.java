/*
 * Holds the parameters of one purchase as public mutable fields and checks them before they are
 * used. checkIsValid reports each missing required value (item name, item id, serial number) as a
 * toast and returns false. It repairs other fields in place: null strings become empty, a
 * description that is too short gets a prefix, and one that is too long is cut. toString prints
 * every field, the activity included, for logging.
 */
package com.obsato.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 购买参数对象
 */
public class HTBuyParams {
    public String mItemName = "";//非null，商品名称
    public String mPaymentDes = "";//非null，2~1000字符，描述字段
    /**
     * Has no initializer, so a caller that never sets it leaves 0.0f.
     */
    public float mItemPrice;

    public float mItemOrigPrice = 0;
    public String mItemId = "";//商品id
    public int mItemCount = 1;

    public String mSerialNumber = "";
    public String mReserved = "";

    public Activity mCurrentActivity;
    public String mPlayerNickName = "";
    public String mPlayerId = "";
    public String mServerId = "";
    public String mServerName = "";

    /**
     * Defaults to 10.0f; this class only carries and prints it and never reads it.
     */
    public float mRate = 10.0f;

    /**
     * 充值扩展字段
     */
    public String mExt = "";

    private static final String TAG = "HTSDKGamePayment";

    @Override
    public String toString() {
        return "HTSDKGamePayment{" +
                "mItemName='" + mItemName + '\'' +
                ", mPaymentDes='" + mPaymentDes + '\'' +
                ", mItemPrice=" + mItemPrice +
                ", mItemOrigPrice=" + mItemOrigPrice +
                ", mItemId='" + mItemId + '\'' +
                ", mItemCount=" + mItemCount +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mReserved='" + mReserved + '\'' +
                ", mCurrentActivity=" + mCurrentActivity +
                ", mPlayerNickName='" + mPlayerNickName + '\'' +
                ", mPlayerId='" + mPlayerId + '\'' +
                ", mServerId='" + mServerId + '\'' +
                ", mServerName='" + mServerName + '\'' +
                ", mRate=" + mRate +
                ", mExt=" + mExt +
                '}';
    }

    /**
     * Checks every field instead of stopping at the first failure, so the caller sees one toast
     * per missing field; the repairs stay on the object even when the result is false.
     */
    public boolean checkIsValid(Context context) {
        boolean pass = true;
        if (TextUtils.isEmpty(mItemName)) {
            showToast(context, "支付参数：mItemName不能为空");
            pass = false;
        }
        if (mPaymentDes == null) {
            showToast(context, "支付参数：mPaymentDes不能为null");
            mPaymentDes = "";
        }
        // Runs after the null repair above, so length() cannot throw; "x" becomes "购买x" (3
        // characters) and an empty string becomes "购买" (2).
        if (mPaymentDes.length() < 2) {
            Log.e(TAG, "建议：mPaymentDes字符数需要大于2");
            mPaymentDes = "购买" + mPaymentDes;
        }
        // Keeps exactly the first 1000 characters, so a 1200-character description loses its last
        // 200.
        if (mPaymentDes.length() > 1000) {
            Log.e(TAG, "建议：mPaymentDes字符数需要小于1000");
            mPaymentDes = mPaymentDes.substring(0, 1000);
        }
        if (TextUtils.isEmpty(mItemId)) {
            showToast(context, "支付参数：mItemId不能为空");
            pass = false;
        }
        if (TextUtils.isEmpty(mSerialNumber)) {
            showToast(context, "支付参数：mSerialNumber不能为空");
            pass = false;
        }
        // These four fields are optional: a null is logged and replaced with an empty string, and
        // pass is left unchanged.
        if (mPlayerNickName == null) {
            Log.e(TAG, "支付参数：mPlayerNickName不能为null");
            mPlayerNickName = "";
        }
        if (mPlayerId == null) {
            Log.e(TAG, "支付参数：mPlayerId不能为null");
            mPlayerId = "";
        }
        if (mServerId == null) {
            Log.e(TAG, "支付参数：mServerId不能为null");
            mServerId = "";
        }
        if (mServerName == null) {
            Log.e(TAG, "支付参数：mServerName不能为null");
            mServerName = "";
        }
        return pass;
    }

    /**
     * Posts to a Handler on the context's main looper, so this can be called from any thread; an
     * exception from showing the toast is logged, not thrown.
     */
    private void showToast(final Context context, final CharSequence msg) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(TAG, "show toast exception : ", e);
                }
            }
        });
    }
}
