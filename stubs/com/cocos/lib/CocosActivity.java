// Stand-in for the Cocos engine's activity: no engine here, only the root layout the SDK adds its views to.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CocosActivity extends Activity {
    private FrameLayout mRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootLayout = new FrameLayout(this);
        setContentView(mRootLayout);
    }

    public FrameLayout getRootLayout() {
        return mRootLayout;
    }
}
