/*
 * Forwards every lifecycle, result and permission callback of this Cocos activity to the static
 * SDK class, always after the CocosActivity superclass has handled the same event. The order
 * inside onCreate matters: SDK.initSDK receives the activity before SDK.onCreate gets the saved
 * state. Each override passes its arguments through unchanged, so SDK sees exactly what Android
 * delivered to the activity.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.game.sdk.SDK;
import com.cocos.lib.CocosActivity;

/**
 * The game's main activity: sets up the SDK bridge and forwards its callbacks to SDK.
 */
public class AppActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the engine's own setup is done before the SDK is handed
        // the activity.
        SDK.initSDK(this);
        // Comes after initSDK, so the SDK already holds the activity when it sees the saved state,
        // which is null on a fresh start.
        SDK.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDK.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // SDK.onBackPressed is reached only after the superclass's back handling has finished,
        // whatever that did to the activity.
        super.onBackPressed();
        SDK.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same Bundle is passed on after super has written its own state into it.
        SDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whichever request code started it.
        SDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
