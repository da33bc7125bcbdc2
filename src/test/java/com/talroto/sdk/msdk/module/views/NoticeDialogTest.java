package com.talroto.sdk.msdk.module.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.cocos.game.AppActivity;
import com.cocos.game.Game;
import com.talroto.sdk.msdk.model.SDKConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    @Rule
    public Game game = new Game();

    private SDKNoticeDialog loginNotice() {
        game.send("{\"action\":\"login\"}");
        Game.until(() -> ShadowDialog.getLatestDialog() instanceof SDKNoticeDialog);
        return (SDKNoticeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noticePageAndItsScriptObject() throws Exception {
        game.settings.getJSONObject("init").put("login_notice_flag", "2")
                .put("login_notice_url", "http://127.0.0.1:18080/files/agreement.html");
        AppActivity activity = game.openInited();
        SDKNoticeDialog cancelable = loginNotice();
        assertTrue(Game.pageOf(cancelable).contains("appid=a10001&cchid=c1&app_cch_id=a10001_c1&uid="));
        View close = cancelable.findViewById(Game.id(activity, "sim_notice_dialog_close"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(cancelable.isShowing());

        SDKConstant.loginNoticeFlag = "1";
        SDKNoticeDialog dialog = loginNotice();
        assertEquals(View.GONE, dialog.findViewById(Game.id(activity, "sim_notice_dialog_close")).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        WebView page = dialog.findViewById(Game.id(activity, "sim_webview_notice"));
        SDKNoticeDialog.TalroToJsInterface js = (SDKNoticeDialog.TalroToJsInterface) shadowOf(page).getJavascriptInterface("talrotoSDK");
        Backend.events.clear();
        js.gameEvent("");
        js.gameEvent("x");
        Game.until(() -> !Backend.events.isEmpty());
        Game.settle();
        assertEquals(1, Backend.events.size());
        assertTrue(Backend.events.get(0).startsWith("x "));

        js.pay("{\"dmoney\":\"6\",\"doid\":\"o1\",\"drid\":\"r1\",\"drname\":\"hero\",\"drlevel\":3,\"dsid\":\"s1\","
                + "\"dsname\":\"one\",\"productId\":\"p1\",\"productName\":\"gems\",\"productDesc\":\"60 gems\"}");
        assertEquals("未支付：gems ¥6.0", ShadowToast.getTextOfLatestToast());
        js.pay("{}");
        assertEquals("下单参数解析出错！！", ShadowToast.getTextOfLatestToast());

        js.exitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        js.exit();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }
}
