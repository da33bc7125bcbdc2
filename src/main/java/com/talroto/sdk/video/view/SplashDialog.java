/*
 * Full-screen dialog that hosts an ad view passed to its constructor. getDialogMainView supplies
 * an empty FrameLayout, and onCreateView sizes the dialog to match its parent, turns off
 * cancelling and replaces the frame's children with the ad view.
 */
package com.talroto.sdk.video.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talroto.sdk.msdk.module.views.base.BaseDialog;
import com.talroto.sdk.msdk.utils.LogUtil;

public class SplashDialog extends BaseDialog {
    private View adView;

    public SplashDialog(Context context, View view) {
        super(context);
        adView = view;
    }

    @Override
    protected String getDialogMainUIName() {
        return "";
    }

    @Override
    protected View getDialogMainView() {
        return new FrameLayout(mContext);
    }

    @Override
    protected void onCreateView(View view) {
        setAttributes(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        setCancelable(false);
        // The ad view must have no other parent at this point, since adding a view that is already
        // attached throws IllegalStateException.
        if(view instanceof FrameLayout){
            ((FrameLayout) view).removeAllViews();
            ((FrameLayout) view).addView(adView);
        }

    }


    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        LogUtil.i("当前是全屏");
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }
}
