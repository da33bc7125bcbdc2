/*
 * Turns a login server response into stored session state, follow-up dialogs and the caller's
 * success or failure callbacks. For code 200 it parses the data JSON, decodes its nested uinfo
 * string, saves the session through LoginDataConfig and shows the notice, popup-game and
 * review-game dialogs that the SDKConstant flags ask for. The success callbacks fire only when
 * review_game_flag is not "1", and any server popup is shown after them. Parsing errors and
 * non-200 codes both end in onFail with code 207.
 */
package com.talroto.sdk.msdk.module.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talroto.sdk.http.api.FTHttpUtils;
import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.login.UserInfoBean;
import com.talroto.sdk.msdk.module.MSDKManager;
import com.talroto.sdk.msdk.utils.AccountTools;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.ZipString;

import java.io.IOException;

import org.json.JSONObject;

public class MLoginHandle {
    /**
     * When listener is non-null and the review flag is off, callBack is invoked as well, so
     * callBack must be non-null in that case.
     */
    public static void loginData(Context context, ResponseData response, SDKResultListener listener, MLoginListener callBack) {
        if(response.getCode() == 200) {
            try {
                JSONObject data = new JSONObject(response.getData());
                String uinfo_string = data.getString("uinfo");
                SDKUtils sdkUtils = new SDKUtils(context);
                // uinfo arrives encoded and is decoded before parsing, but the undecoded text from
                // data is what gets stored at setLoginUinfo.
                uinfo_string = sdkUtils.decodeSpecial(uinfo_string);
                JSONObject uinfo = new JSONObject(uinfo_string);
                // getString throws if uid, uname, vname, utype or nick_name is missing, which
                // sends the whole login to the catch below.
                String uid = uinfo.getString("uid");
                // uinfo carries the password, so only the uid is logged
                LogUtil.w("login uinfo ==1=> uid=" + uid);
                String uname = uinfo.getString("uname");
                String vname = uinfo.getString("vname");
                String utype = uinfo.getString("utype");
                String nick_name = uinfo.getString("nick_name");
                LoginDataConfig.setLoginUname(context, uname);
                LoginDataConfig.setLoginToken(context, data.getString("access_token"));
                LoginDataConfig.setLoginUid(context, uid);
                LoginDataConfig.setLoginUinfo(context, data.getString("uinfo"));
                // A missing or null ad_user leaves the previous isAdUser value in place.
                if (!data.isNull("ad_user")){
                    SDKConstant.isAdUser = data.getInt("ad_user");
                }
                // Flags "1" and "2" show the same URL and differ only in the boolean passed; any
                // other flag value or an empty URL shows no notice.
                if (SDKConstant.loginNoticeFlag.equals("1") && !SDKConstant.loginNoticeUrl.equals("")) {
                    MSDKManager.showNoticeDialog(context, SDKConstant.loginNoticeUrl, false);
                }else if (SDKConstant.loginNoticeFlag.equals("2") && !SDKConstant.loginNoticeUrl.equals("")) {
                    MSDKManager.showNoticeDialog(context, SDKConstant.loginNoticeUrl, true);
                }

                try {
                    // The stored flag is set only after the dialog is shown, so the popup game
                    // appears once. If building the URL throws, the flag stays unset and the popup
                    // is tried again at the next login.
                    if (SDKConstant.popup_game_flag.equals("1") && !SDKConstant.popup_game_url.equals("")&&!SDKDataConfig.getIsShowPopupGame(context)) {
                        String popupGameUrl=FTHttpUtils.buildUinfoUrl(context,SDKConstant.popup_game_url);
                        MSDKManager.showNoticeDialog(context,popupGameUrl, true);
                        SDKDataConfig.setIsShowPopupGame(context,true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The isNull check keeps a missing pwd from throwing. The password is compressed
                // with ZipString before it is stored, and the account is also added to the saved
                // account file.
                if (!uinfo.isNull("pwd")&&!TextUtils.isEmpty(uinfo.getString("pwd"))){
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setVname(vname);
                    userInfoBean.setPwd(uinfo.getString("pwd"));
                    LoginDataConfig.setAccountUname(context,vname);
                    LoginDataConfig.setAccountPwd(context, ZipString.json2ZipString(userInfoBean.getPwd()));
                    userInfoBean.setUname(uname);
                    new AccountTools(context).addAccountToFile(context, userInfoBean);
                }
                try {
                    // An IOException here is only printed, so login continues.
                    if (SDKConstant.review_game_flag.equals("1")&&!SDKConstant.review_game_url.equals("")){
                        String reviewGameUrl = FTHttpUtils.buildUinfoUrl(context, SDKConstant.review_game_url);
                        MSDKManager.showNoticeDialog(context, reviewGameUrl, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With review_game_flag "1", no success callback fires and isLoginYQSDK keeps its
                // value. onSuccess runs before callBack.data.
                if (listener != null&&!SDKConstant.review_game_flag.equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("login_token", data.getString("access_token"));/** 用户token*/
                    bundle.putString("cchid", SDKDataConfig.getCCHID(context));/** CCHID*/
                    bundle.putString("appid", SDKDataConfig.getAppID(context));/** APPID*/
                    bundle.putString("app_cch_id", SDKDataConfig.getAPPCCHID(context));/** APPCCHID*/
                    listener.onSuccess(bundle);
                    // callBack gets the raw data string plus the decoded uinfo.
                    callBack.data(response.getData(), uinfo_string);
                    SDKConstant.isLoginYQSDK=true;
                }
                if (!data.isNull("popup")){
                    JSONObject popup=data.getJSONObject("popup");
                    LogUtil.i("popup:"+popup);
                    // optInt yields 0 for a missing flag, so the popup is skipped. A show_type of
                    // 1 maps to true.
                    int flag=popup.optInt("flag");
                    String url=popup.optString("url");
                    int show_type=popup.optInt("show_type");

                    if(!TextUtils.isEmpty(url)&&flag==1){
                        String finalUrl = FTHttpUtils.buildUinfoUrl(context, url);
                        MSDKManager.showPopupDialog(context, finalUrl,show_type == 1);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Session values saved before the failing step stay stored even though failure is
                // reported.
                listener.onFail(207, "登录数据解析错误，请检查服务端返回是否正确！");
            }
        }else {
            // 登录失败
            listener.onFail(207, response.getMsg());
            // The server message is shown to the user as well as passed to onFail.
            ToastUtils.showToast(context,response.getMsg());
        }
    }
}
