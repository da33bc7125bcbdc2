/*
 * Subclasses supply a layout name, layout params and onCreateView. In onCreate, the layout is
 * looked up by name through LayoutUtil, inflated, set as the content view with those params, and
 * then passed to onCreateView. The dialog style and every view id are also resolved by name at run
 * time. setAttributes relies on the main view, so it only works after onCreate has run.
 */
package com.talroto.sdk.msdk.module.views.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * Dialog whose content is getDialogMainView() laid out with getLayoutParams(), then handed to
 * onCreateView.
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    private View mMainView;

    public BaseDialog(Context context) {
        // The style is looked up by resource name rather than by a generated constant.
        super(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context));
        mContext = context;
    }

    /** Name of the layout that getDialogMainView inflates. */
    protected abstract String getDialogMainUIName();

    protected View getDialogMainView() {
        // Inflating with a null parent drops the layout root's own size attributes, which is why
        // getLayoutParams supplies them to setContentView.
        return LayoutInflater.from(mContext).inflate(LayoutUtil.getIdByName(getDialogMainUIName(), "layout", mContext), null);
    }

    protected abstract void onCreateView(View view);

    protected abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainView = getDialogMainView();
        setContentView(mMainView, getLayoutParams());
        // Called last, so subclasses find the content already attached and findById works.
        onCreateView(mMainView);
    }

    public <T extends View> T findById(String idName) {
        // The cast to T is unchecked, so asking for the wrong view type fails with
        // ClassCastException at the call site.
        return findViewById(LayoutUtil.getIdByName(idName, "id", mContext));
    }

    public int dip2px(float dpValue) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Window size and position, the main view's size, and the window's padding around it.
     */
    protected void setAttributes(int width, int height, int x, int y, int mainWidth, int mainHeight, int paddingH, int paddingV) {
        // mMainView is null until onCreate, so this must run after the dialog is created, for
        // example after show().
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
        // Horizontal padding is applied to both left and right, and vertical padding to both top
        // and bottom.
        window.getDecorView().setPadding(paddingH, paddingV, paddingH, paddingV);
        // Non-null here because setContentView attached the view with params.
        ViewGroup.LayoutParams mainLp = mMainView.getLayoutParams();
        mainLp.width = mainWidth;
        mainLp.height = mainHeight;
        mMainView.setLayoutParams(mainLp);
    }
}
