/*
 * Dialog opened from the floating icon and built from the layout named wk_ad_float_view.
 * onCreateView wires a close button, shows the logged-in user name and opens the privacy policy in
 * a web dialog. Each show then loads a native ad into the wk_ad_center_native frame when the
 * config's ball custom_ad is 1.
 */
package com.talroto.sdk.video.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.module.MSDKManager;
import com.talroto.sdk.msdk.module.views.base.BaseDialog;
import com.talroto.sdk.video.imp.base.MADManager;
import com.talroto.sdk.video.imp.inner.InnerAdManager;
import com.talroto.sdk.video.mode.NativeConfig;
import com.talroto.sdk.video.mode.WkAdServerConfig;
import com.talroto.sdk.video.widget.MarqueeBorderFrameLayout;

public class UserCenterDialog extends BaseDialog {
    private View close;
    private FrameLayout adView;

    public UserCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected String getDialogMainUIName() {
        return "wk_ad_float_view";
    }

    @Override
    protected void onCreateView(View view) {
        if (view instanceof MarqueeBorderFrameLayout) {
            ((MarqueeBorderFrameLayout) view).setBorderRadius(5);
        }
        // Back and outside touches don't dismiss the dialog, so the close view is the dismiss path
        // wired here, and it triggers the dismiss listener UserFloatView sets.
        setCancelable(false);
        close = findById("wk_ad_center_close");
        close.setOnClickListener(v -> {
            dismiss();
        });
        adView = findById("wk_ad_center_native");

        TextView nameTv = findById("wk_ad_center_user_name");
        String accountUname = LoginDataConfig.getLoginUname(getContext());
        // A null or empty name keeps the layout's own text.
        if (!TextUtils.isEmpty(accountUname)) {
            nameTv.setText(accountUname);
        }
        findById("wk_ad_center_policy").setOnClickListener(v -> {
            MSDKManager.showWebDialog(getContext(), "隐私政策", SDKConstant.policyUrl);
        });
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        // 300 dp wide, matching the width of 300 given to the native ad in show.
        return new RelativeLayout.LayoutParams(dip2px(300), RelativeLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void show() {
        super.show();
        // adView is set in onCreateView; while it is null, the ad request is skipped.
        WkAdServerConfig config = MADManager.getInstance().getConfig();
        if (null != adView && config != null && config.getBall() != null && config.getBall().getCustom_ad() == 1) {
            NativeConfig nativeConfig = new NativeConfig();
            nativeConfig.setWidth(300);
            // The cast requires the dialog to be built with an Activity, as UserFloatView does;
            // each show asks for a new native ad.
            InnerAdManager.getInstance().showNativeAd((Activity) mContext, adView, nativeConfig);
        }
    }
}
