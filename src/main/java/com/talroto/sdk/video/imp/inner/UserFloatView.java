/*
 * Shows a draggable floating icon over an Activity in a PopupWindow, with one shared instance from
 * getInstance. show(Activity) stores the activity, dismisses any earlier popup through hide, and
 * then initView builds the icon and a UserCenterDialog and places the popup at the left edge,
 * three quarters of the way down the screen. onTouch moves the popup while the finger drags. Once
 * the finger lifts after moving 10 px or more, floatViewToGo snaps the popup to whichever side
 * edge is nearer. mScreenX and mScreenY keep the resting position between gestures, and closing
 * the dialog plays a video ad when the config's ball close_ad is 1.
 */
package com.talroto.sdk.video.imp.inner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.video.imp.base.MADManager;
import com.talroto.sdk.video.mode.WkAdServerConfig;
import com.talroto.sdk.video.view.UserCenterDialog;

import java.lang.reflect.Field;

public class UserFloatView extends PopupWindow implements View.OnTouchListener {

    /**
     * Created on the first getInstance call and reused after that; the public constructor still
     * allows separate instances.
     */
    private static UserFloatView mInstance;
    /**
     * Activity from the latest show call; it hosts the popup and the dialog and supplies the
     * screen metrics.
     */
    private Activity mContext;
    /**
     * Resting top-left position of the popup in screen pixels; onTouch adds drag offsets to it,
     * and ACTION_UP and floatViewToGo update it.
     */
    private int mScreenY = 0;
    private int mScreenX = 0;
    /**
     * Raw screen coordinates of the ACTION_DOWN that started the current gesture.
     */
    private int lastX;
    private int lastY;
    /**
     * Popup position during the current drag; after the last ACTION_MOVE, dy becomes the new
     * resting y.
     */
    private int dx;
    private int dy;
    private View mParentView;
    private long clickTime;
    private UserCenterDialog dialog;
    public static UserFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new UserFloatView();
        }
        return mInstance;
    }

    public UserFloatView() {
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 38 dp at density 3.0 gives 114.5,
     * which becomes 114.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView() {
        dialog = new UserCenterDialog(mContext);
        dialog.setOnDismissListener(dialog -> {
            WkAdServerConfig config = MADManager.getInstance().getConfig();
            // Each dismissal reads the config again, so a change to close_ad takes effect at the
            // next close.
            if (config != null && config.getBall() != null && config.getBall().getClose_ad() == 1) {
                InnerAdManager.getInstance().showVideoAd(mContext, null);
            }
        });
        LinearLayout floatLayout = new LinearLayout(mContext);
        floatLayout.setOrientation(LinearLayout.HORIZONTAL);

        //添加floatLayout
        ImageView floatIcon = new ImageView(mContext);
        floatLayout.addView(floatIcon, new LinearLayout.LayoutParams(dip2px(mContext, 38), dip2px(mContext, 38)));
        floatIcon.setImageResource(LayoutUtil.getIdByName("wk_ad_float_icon", "drawable", mContext));
        floatIcon.setOnClickListener(v -> {
            dialog.show();
        });
        // This touch listener runs before the click listener and returns false for taps, so a tap
        // still opens the dialog.
        floatIcon.setOnTouchListener(this);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(floatLayout);
        setLayoutInScreenEnable(true);
        // On API 28+, if the activity draws into the display cutout, clipping is turned off so the
        // popup is not clamped to stay inside the screen bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams wlp = mContext.getWindow().getAttributes();
            switch (wlp.layoutInDisplayCutoutMode) {
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS:
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES:
                    setClippingEnabled(false);
                    break;
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT:
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER:
                    break;
            }
        }
        //获取根视图
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
        if (mParentView == null || isShowing()) {
            return;
        }
        // The cast binds before the division, so this is integer math: a 2340 px height gives
        // 2340/4 = 585, and 585 * 3 = 1755.
        mScreenY = (int) getScreenHeight(mContext) / 4 * 3;
        // Seeding dy lets a tap with no ACTION_MOVE keep this y when ACTION_UP copies dy into
        // mScreenY.
        dy = mScreenY;
        showAtLocation(mParentView, Gravity.START | Gravity.TOP, 0, mScreenY);
    }

    private void floatViewToGo() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        if (mContext.isDestroyed()) {
            return;
        }
        int[] location = new int[2];
        getContentView().getLocationOnScreen(location);
        // The shift binds tighter than the comparison, so the icon's left x is compared with half
        // the real width: on a 1080 px screen, x = 300 snaps to 0.
        if (location[0] < (int) getRealScreenWidth(mContext) >> 1) {
            mScreenX = 0;
            update(0, mScreenY, -1, -1);
        } else {
            // The right-edge position is the real width minus the icon width, for example 1080 -
            // 114 = 966 for a 38 dp icon at density 3.
            getContentView().measure(0, 0);
            mScreenX = (int) getRealScreenWidth(mContext) - getContentView().getWidth();
            update(mScreenX, mScreenY, -1, -1);
        }
    }

    public void hide() {
        if (mContext == null) {
            return;
        }
        if (isShowing()) {
            try {
                // When called on the UI thread, runOnUiThread runs dismiss at once, so show can
                // then build a fresh popup; from other threads the dismiss is only queued.
                mContext.runOnUiThread(() -> dismiss());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                dx = (int) event.getRawX() - lastX;
                dy = (int) event.getRawY() - lastY;

                dx += mScreenX;
                dy += mScreenY;
                update(dx, dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Field dy, the last dragged y, becomes the resting y before the local dx and dy
                // below shadow the fields.
                mScreenY = dy;
                // These locals are the total finger travel since ACTION_DOWN; less than 10 px on
                // both axes counts as a tap and returns false, so the click is delivered.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                    //点击事件，已被上层 ImageButton接管
                    break;
                }
                //当手指离开的时候，悬浮球处于能够left或者right和并且是show的状态
                floatViewToGo();
                // Consuming ACTION_UP after a drag keeps the ImageView from also reporting a
                // click.
                return true;
        }
        return false;
    }

    private void setLayoutInScreenEnable(boolean enable) {
        try {
            // Sets PopupWindow's private mLayoutInScreen flag by reflection; on failure the stack
            // trace is printed and the popup keeps its default layout.
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(enable);
            mLayoutInScreen.set(this, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(Activity context) {
        mContext = context;
        hide();
        initView();
    }

    /**
     * 获得真实屏幕宽度
     */
    private float getRealScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    private float getScreenHeight(Context context) {
        float screenHeight = 0;
        // When a navigation bar is detected, the height comes from the resources' display metrics;
        // otherwise it comes from the display's app-area metrics.
        if (isNavBarShow(context)) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    private boolean isNavBarShow(Context context) {
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // Any gap between the real size and the app-area size, on either axis, counts as a visible
        // navigation bar.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Returns true when called within 500 ms of the previous call, and updates clickTime either
     * way: the first call gives false, and calls 300 ms and then 600 ms later give true and then
     * false.
     */
    private boolean isQuickClick() {
        long time = System.currentTimeMillis();
        if (time - clickTime > 500) {
            clickTime = time;
            return false;
        }
        clickTime = time;
        return true;
    }
}
