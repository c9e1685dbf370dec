/*
 * A helper activity with two modes, chosen by intent extras. With the loading flag, it shows a
 * dimmed, rounded "加载中..." panel as a separate window. With the permission flag, it asks only for
 * the listed permissions not yet granted and reports the outcome by running one of the static
 * runnables that HTFactory sets. Any other intent finishes it at once. Back presses are ignored,
 * and finish removes the panel window first.
 */
package com.obsato.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.DisplayUtil;
import com.obsato.sdk.proguard.util.Logger;
import com.obsato.sdk.proguard.util.UiUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PluginActivity extends Activity {
    private static final String TAG = "PluginActivity";
    /**
     * Screen density from DisplayUtil, used to scale every size in showLoading; it is set only in
     * loading mode.
     */
    private float mDp;

    private LinearLayout mLoadingView;
    /**
     * Static handle to the loading-mode instance; onCreate assigns it and this class never resets
     * it.
     */
    public static PluginActivity mLoadingActivity;

    /**
     * Shared static state: whichever notify method runs first clears both fields, so at most one
     * callback runs per request.
     */
    public static Runnable mRequestSuccessRunnable;
    public static Runnable mRequestFailRunnable;
    private static final int REQUEST_PERMISSION_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PluginRegistry can veto the loading screen, and the activity then closes before any view
        // is built.
        if (getIntent().getBooleanExtra("HT_SDK_LOADINGACTIVITY", false)) {
            if(PluginRegistry.getInstance().shouldFinish()) {
                finish();
                return;
            }
            mDp = DisplayUtil.getDensity();
            mLoadingActivity = this;
            Logger.log(TAG, "onCreate");
            // Defers showLoading until the decor view is attached, so the panel window is added
            // after the activity's own window exists.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    showLoading("加载中...");
                }
            });
        } else if(getIntent().getBooleanExtra("HT_SDK_REQUEST_PERMISSION", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] list = getIntent().getStringArrayExtra("HT_SDK_REQUEST_PERMISSION_LIST");
                ArrayList<String> neededPermissions = new ArrayList<String>();
                boolean granted = true;
                // A missing or empty list counts as all granted: success is reported and the
                // activity closes without prompting.
                if (list != null && list.length > 0) {
                    for (String permission : list) {
                        // Only permissions not yet granted go into neededPermissions, so if
                        // storage is already granted the dialog asks for phone state alone.
                        if(PackageManager.PERMISSION_GRANTED != checkSelfPermission(permission)) {
                            granted = false;
                            neededPermissions.add(permission);
                        }
                    }
                    if(granted) {
                        notifyRequestPermissionSuccess();
                        finish();
                    } else {
                        requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), REQUEST_PERMISSION_CODE);
                    }
                } else {
                    notifyRequestPermissionSuccess();
                    finish();
                }
            } else {
                // Before M, permissions are granted at install time, so success is reported at
                // once.
                notifyRequestPermissionSuccess();
                finish();
            }

        } else {
            finish();
        }
    }

    private void notifyRequestPermissionSuccess() {
        if(mRequestSuccessRunnable != null) {
            mRequestSuccessRunnable.run();
            mRequestSuccessRunnable = null;
            mRequestFailRunnable = null;
        }
    }

    private void notifyRequestPermissionFail() {
        if(mRequestFailRunnable != null) {
            mRequestFailRunnable.run();
            mRequestFailRunnable = null;
            mRequestSuccessRunnable = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty if the request is cancelled; the loop then leaves isAllGranted
        // true and success is reported.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isAllGranted = true;
                for(int result : grantResults) {
                    if(result != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if(isAllGranted) {
                    notifyRequestPermissionSuccess();
                } else {
                    notifyRequestPermissionFail();
                }
                finish();
            } else {
                notifyRequestPermissionSuccess();
                finish();
            }
        }
    }

    /**
     * Empty on purpose: the back key cannot dismiss the loading panel or the permission screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The panel is added to the window manager instead of being set as content, so it must be
     * removed here. A non-null parent means it is still attached, and a failed removal is only
     * printed, so super.finish still runs.
     */
    @Override
    public void finish() {
        if(mLoadingView != null) {
            if(mLoadingView.getParent() != null) {
                try {
                    getWindowManager().removeView(mLoadingView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.finish();
    }

    /**
     * Builds the panel in code: a 25dp progress bar spun by an endless 2-second linear rotation, a
     * label 12dp below it, and a rounded, semi-transparent black background, all shown as a
     * wrap-content window that dims what is behind it.
     */
    protected void showLoading(String tipInfo) {
        Logger.log(TAG, "showloading");
        boolean mIndeterminate = false;
        ProgressBar progressBar = new ProgressBar(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(25.0F * mDp), (int)(25.0F * mDp));
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(mIndeterminate);
        // The 12.5dp pivot is half the 25dp bar size, so the bar turns about its centre; at
        // density 2.0 that is 25px inside a 50px box.
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, (int)(12.5 * mDp), (int)(12.5 * mDp));
        mRotateAnimation.setDuration(2000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(mRotateAnimation);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0,(int)(12 * mDp),0,0);
        textView.setLayoutParams(lp2);
        textView.setText(tipInfo);
        // UiUtil has already converted the size from sp, so COMPLEX_UNIT_PX stops it being scaled
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.spToPx(30));
        textView.setTextColor(Color.parseColor("#ffffff"));
        mLoadingView = new LinearLayout(this);
        mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingView.setPadding((int)(25 * mDp), (int)(20 * mDp), (int)(25 * mDp), (int)(20 * mDp));
        float[] radii = {10 * mDp, 10 * mDp, 10 * mDp, 10 * mDp, 10 * mDp, 10 * mDp, 10 * mDp, 10 * mDp};
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint p = drawable.getPaint();
        p.setColor(Color.parseColor("#99000000"));
        mLoadingView.setBackgroundDrawable(drawable);
        mLoadingView.setOrientation(LinearLayout.VERTICAL);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.addView(progressBar);
        mLoadingView.addView(textView);
        WindowManager mWindowManager = getWindowManager();
        WindowManager.LayoutParams mLayoutParams;
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mLayoutParams.dimAmount = 0.5f; // flags中必须有FLAG_DIM_BEHIND，此处才有效
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mWindowManager.addView(mLoadingView, mLayoutParams);
    }
}
