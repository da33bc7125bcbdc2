/*
 * Shows a web page in a dialog and bridges that page to the SDK. The caller sets the URL with
 * setUrl or setmUrl before the dialog is shown, because onCreate configures the WebView only when
 * mUrl is non-empty; otherwise only the inflated layout appears. The page loads with caching off
 * and JavaScript on. TalroToJsInterface is exposed to it as talrotoSDK, so the page can copy a
 * gift code, report events, ask to exit the game and start a payment. The close button and the
 * WebView's onClose callback both dismiss the dialog, and back walks WebView history before
 * closing.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import com.talroto.sdk.msdk.TalroToGameSDK;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.module.event.EventManager;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.WebUtils;

import org.json.JSONObject;

public class SDKNoticeDialog extends Dialog {
    private CharSequence mTitle;
    private String mUrl;
    private ProgressWebView webview;
    private Context context;
    /**
     * Boxed flag filled by the public constructor; it decides both setCancelable and whether the
     * close button is visible.
     */
    private Boolean cancelable;
    private ImageView notice_dialog_close;


    /**
     * Resolves the sim_Mdialog style by name at runtime through LayoutUtil rather than through a
     * generated resource id.
     */
    public SDKNoticeDialog(Context context,boolean cancelable) {
        this(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context=context;
        this.cancelable=cancelable;
    }

    SDKNoticeDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the window's current attributes and reuses the same object as layout params for
        // setContentView at the end of onCreate.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(LayoutUtil.getIdByName("sim_notice_dialog", "layout", context.getPackageName(), context), null);
        if (!TextUtils.isEmpty(mUrl)) {
            webview = view.findViewById(LayoutUtil.getIdByName("sim_webview_notice", "id", context.getPackageName(), context));
            // Downloads requested by the page are handed to an ACTION_VIEW intent for the URL,
            // leaving the actual fetch to whichever app handles it.
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    //处理下载事件
                    System.out.println("SDKNoticeDialog收到web下载请求，url："+url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            };
            setCancelable(cancelable);
            webview.setDownloadListener(downloadListener);
            LogUtil.w("SDKNoticeDialog mUrl："+mUrl);
            webview.loadUrl(mUrl);
            WebSettings webSettings = webview.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 加载不使用缓存
            webSettings.setJavaScriptEnabled(true);

            // Methods marked @JavascriptInterface on this object become callable from page script
            // as talrotoSDK.exit(), talrotoSDK.pay(...) and so on.
            webview.addJavascriptInterface(new TalroToJsInterface(), "talrotoSDK");
            // Title events are ignored; onClose from ProgressWebView dismisses the dialog.
            webview.setOnReceivedTitleListener(new ProgressWebView.OnReceivedTitleListener() {
                @Override
                public void onReceived(String title) {
                }

                @Override
                public void onClose() {
                    SDKNoticeDialog.this.dismiss();
                }
            });

            notice_dialog_close = view.findViewById(LayoutUtil.getIdByName("sim_notice_dialog_close", "id", context));
            notice_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKNoticeDialog.this.dismiss();
                }
            });
            // A non-cancelable dialog also hides its close button, leaving the page's onClose or
            // the exit() bridge call to dismiss it.
            if (!cancelable){
                notice_dialog_close.setVisibility(View.GONE);
            }else {
                notice_dialog_close.setVisibility(View.VISIBLE);
            }
        }
        setContentView(view, lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.mTitle = title;
    }

    /**
     * Adds SDK parameters to the URL via WebUtils.constructWebUrlParam, while setmUrl below stores
     * the URL untouched; either must run before show() for the page to load.
     */
    public void setUrl(String url) {

        this.mUrl = WebUtils.constructWebUrlParam(getContext(), url);
        LogUtil.w("SDKNoticeDialog mUrl:"+mUrl);
    }

    public void setmUrl(String url) {

        this.mUrl = url;
    }


    /**
     * webview is null when no URL was set, in which case back goes straight to the default dialog
     * behavior.
     */
    @Override
    public void onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Bridge object exposed to page JavaScript; each method receives plain strings from the page
     * and acts on SDK state.
     */
    class TalroToJsInterface {
        @JavascriptInterface
        public void exit() {//礼包码复制
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clipData = ClipData.newPlainText("code", SDKConstant.popup_game_gift_code);
            cm.setPrimaryClip(clipData);
            SDKNoticeDialog.this.dismiss();
        }

        @JavascriptInterface
        public void gameEvent(String action) {
            // Null or empty actions are logged and not reported.
            if (action!=null&&!action.equals("")){
                EventManager.getInstance().eventReport(context,action);
            }else {
                LogUtil.e("上报动作为空");
            }
        }
        @JavascriptInterface
        public void exitGame(){
            // Only the success path of the exit dialog acts, ending the process with
            // System.exit(0); a fail result does nothing.
            TalroToGameSDK.getInstance().showExitDialog(new SDKResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    System.exit(0);
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }

        @JavascriptInterface
        public void pay(String option){
            LogUtil.i(option);
            try {
                JSONObject jsonObject = new JSONObject(option);
                MPayInfo payInfo = new MPayInfo();
                payInfo.setDmoney(Float.parseFloat(jsonObject.getString("dmoney")));
                payInfo.setDoid(jsonObject.getString("doid"));
                //角色ID
                payInfo.setDrid(jsonObject.getString("drid"));
                //角色名
                payInfo.setDrname(jsonObject.getString("drname"));
                //等级
                payInfo.setDrlevel(jsonObject.getInt("drlevel"));
                //区服id
                payInfo.setDsid(jsonObject.getString("dsid"));
                //区服名
                payInfo.setDsname(jsonObject.getString("dsname"));
                //购买数量
                payInfo.setProductNum(1);
                //SKU ID
                payInfo.setProductId(jsonObject.getString("productId"));
                //商品名
                payInfo.setProductName(jsonObject.getString("productName"));
                //商品描述
                payInfo.setProductDesc(jsonObject.getString("productDesc"));

                //增值信息
                payInfo.setDext(jsonObject.optString("dext", ""));
                // The payment result goes back to the page: success calls its global
                // paymentCallBack() function, and failure shows the message as a toast.
                TalroToGameSDK.getInstance().pay(context, payInfo, new SDKResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        webview.evaluateJavascript("paymentCallBack()",value -> LogUtil.i("" +value));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(context,"下单参数解析出错！！");

            }
        }

    }

}
