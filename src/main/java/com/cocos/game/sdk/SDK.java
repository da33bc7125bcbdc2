/*
 * Static bridge between the game script and the native SDK implementation. initSDK stores the
 * activity, creates the UnionSDK instance and subscribes to script events. Each event is a JSON
 * string whose "action" picks a method on sdk, and replies go back through callScript on the game
 * thread. The lifecycle methods forward one-for-one from the activity. Every static method here
 * dereferences mContext or sdk, so initSDK must run first.
 */
package com.cocos.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK {
    /**
     * Activity set by initSDK; parseEvent posts its work to this activity's UI thread, so an event
     * handled while it is null throws.
     */
    public static CocosActivity mContext;


    /**
     * The single active implementation. Each initSDK call replaces it with a fresh UnionSDK, so
     * state such as its init flags starts over.
     */
    public static BaseSDK sdk;

    /**
     * The context is set on the new UnionSDK before the listener is registered, so an event that
     * arrives at once already finds both mContext and sdk set.
     */
    public static void initSDK(CocosActivity act) {
        mContext = act;
        sdk = new UnionSDK();
        sdk.setContext(act);
        regScriptCallback();
    }

    /**
     * Event name the script side sends its requests under; regScriptCallback listens on it.
     */
    static final String scriptEvent = "__ScriptToNative__";
    static final String nativeEvent = "__NativeToScript__";

    // 添加监听脚本事件回调接口
    public static void regScriptCallback() {
        // parseEvent moves the handling to the UI thread before any SDK call is made. An earlier
        // activity's listener is removed first, so each event is handled once.
        JsbBridgeWrapper.getInstance().removeAllListenersForEvent(SDK.scriptEvent);
        JsbBridgeWrapper.getInstance().addScriptEventListener(SDK.scriptEvent, eventJson -> {
            System.out.println(eventJson);
            parseEvent(eventJson);
        });
    }


    /**
     * Unknown actions match no case and are ignored. A missing "action" or malformed JSON throws
     * JSONException, which is printed, and the script gets no reply. pay, report, initAD and
     * showAD receive the whole original string, so the implementation reads its own fields:
     * {"action":"report","tag":"x"} reaches uploadRoleInfo with "tag" beside "action".
     */
    public static void parseEvent(String eventJson) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject unionObj = new JSONObject(eventJson);
                    String action = unionObj.getString("action");
                    switch (action) {
                        case "init": {
                            init();
                            break;
                        }
                        case "login": {
                            login();
                            break;
                        }
                        case "pay": {
                            pay(eventJson);
                            break;
                        }
                        // The script's "report" action maps to uploadRoleInfo, whose declared
                        // JSONException is covered by the catch below.
                        case "report": {
                            uploadRoleInfo(eventJson);
                            
                            break;
                        }
                        case "exitGame": {
                            exitGame();
                            break;
                        }

                        case "switchAccount": {
                            switchAccount();
                            break;
                        }
                        case "logout": {
                            logout();
                            break;
                        }
                        case "initAD":
                        {
                            SDK.initAD(eventJson);
                            break;
                        }
                        case "showAD":
                        {
                            SDK.sdk.showAD(eventJson);
                            break;
                        }
                        case "jumpUrl":{
                            unionObj.getString("url");
                            break;
                        }
                        case "yonghuxieyi":
                        {
                            sdk.showYHXY();
                            break;
                        }
                            case "yinsizhengce":{

                                sdk.showYSZC();
                            break;
                        }

                        case "showNativeAd":
                        {
                            sdk.showNativeAd();
                            break;
                        }
                        case "showBannerAd":
                        {
                            sdk.showBannerAd();
                            break;
                        }

                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; other exceptions thrown by the
                    // implementation propagate on the UI thread.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Can be called from any thread, including SDK callbacks. Backslashes must be doubled before
     * quotes are escaped. In the reverse order, it's would first become it\'s, and then its new
     * backslash would be doubled to it\\'s, which ends the JS literal early.
     */
    public static void callScript(String data) {
        Log.d("TAG", "callScript: "+data);

        // escape for embedding in a single-quoted JS string literal
        String escaped = data.replace("\\", "\\\\").replace("'", "\\'");

        // The string is escaped before posting, so the runnable captures a finished value and
        // evaluation happens on the game thread.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // window.callByNative receives the caller's original text unchanged, e.g.
                // {"a":"it's"} arrives exactly as sent.
                CocosJavascriptJavaBridge.evalString("window.callByNative('"+escaped+"')");
            }
        });
    }


    /**
     * These forwarders do no null check, so calling any of them before initSDK throws
     * NullPointerException.
     */
    public static void init() {
        sdk.init();
    }


    public static void login() {
        sdk.login();
    }

    public static void pay(String info) {
        sdk.pay(info);
    }

    public static void exitGame() {
        sdk.exitGame();
    }

    public static void uploadRoleInfo(String info) throws JSONException {

        sdk.uploadRoleInfo(info);
    }

    public static void switchAccount() {
        sdk.switchAccount();
    }

    public static void logout() {
        sdk.logout();
    }



    /**
     * Called from the activity's own callbacks. UnionSDK.onCreate starts init, so initSDK must run
     * before this.
     */
    public static void onCreate(Bundle savedInstanceState) {

        sdk.onCreate(savedInstanceState);
    }
    public static void onStart() {
        sdk.onStart();
    }
    public static void onRestart() {
        sdk.onRestart();
    }

    public static void onResume() {
        sdk.onResume();
    }

    public static void onPause() {
        sdk.onPause();
    }

    public static void onStop() {
        sdk.onStop();
    }

    public static void onDestroy() {
        sdk.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public static void onBackPressed() {
        sdk.onBackPressed();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }

    public static void onSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        sdk.onRestoreInstanceState(savedInstanceState);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public static void initAD(String info){
        sdk.initAD(info);
    }

    public static void showAD(String info)
    {
        sdk.showAD(info);
    }
    /**
     * Unlike parseEvent, this does not post to the UI thread; it runs on whichever thread calls
     * it.
     */
    public static void setBrightness(float screenBrightness)
    {
        sdk.setBrightness(screenBrightness);
    }



}
