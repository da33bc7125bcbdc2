/*
 * Robolectric tests that drive the game through the Game rule. send posts a JSON action as the
 * game would, calls and lastCall expose the answers that come back, and Game.until waits for a
 * condition to hold. The tests cover init gating, login with its notice pages, the saved account,
 * event reports, the exit prompt, the agreement and privacy pages, and the floating ball. Answers
 * are compared as exact JSON strings, so field order matters in those checks.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Base64;

import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.module.views.SDKNoticeDialog;
import com.talroto.sdk.video.imp.inner.UserFloatView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Base of the configured pages. Pages are checked by prefix, because the SDK appends query
     * parameters to each url.
     */
    static final String FILES = "http://127.0.0.1:18080/files/";

    @Rule
    public Game game = new Game();

    /**
     * Records the count first, so it waits for a new answer rather than returning one already in
     * calls.
     */
    private JSONObject login() throws Exception {
        int before = game.calls.size();
        game.send("{\"action\":\"login\"}");
        Game.until(() -> game.calls.size() > before);
        return new JSONObject(game.lastCall());
    }

    /**
     * Counts every SDKNoticeDialog shown so far in the test, not only those still open.
     */
    private long noticeDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SDKNoticeDialog).count();
    }

    @Test
    public void failedInitSendsNothingLoginWaitsForInitAndARefusedTokenFails() throws Exception {
        // With a wrong game_key, init fails, and the login sent afterwards produces no call at
        // all.
        game.settings.put("game_key", "another game");
        AppActivity activity = game.open();
        game.send("{\"action\":\"login\"}");
        assertTrue(game.calls.isEmpty());
        game.settings.put("game_key", "YOUR_GAME_KEY");
        game.send("{\"action\":\"init\"}");
        // Waits for the init answer defined in GameBridgeTest before logging in.
        Game.until(() -> GameBridgeTest.INIT_OK.equals(game.lastCall()));

        JSONObject answer = login();
        assertEquals("login_callback", answer.getString("action"));
        assertEquals("success", answer.getString("code"));
        assertEquals(LoginDataConfig.getLoginToken(activity), answer.getString("token"));
        assertFalse(answer.getString("token").isEmpty());
        // These values come from the test settings; app_cch_id is appid and cchid joined by an
        // underscore, a10001_c1.
        assertEquals("a10001", answer.getString("appid"));
        assertEquals("c1", answer.getString("cchid"));
        assertEquals("a10001_c1", answer.getString("app_cch_id"));
        assertTrue(answer.getBoolean("isAdUser"));

        // A token the backend refuses turns the next login into a bare fail answer with no other
        // fields.
        LoginDataConfig.setLoginToken(activity, "expired");
        assertEquals("{\"action\":\"login_callback\",\"code\":\"fail\"}", login().toString());
    }

    @Test
    public void loginNoticesPopupsAndTheSavedAccount() throws Exception {
        // Enables three pages: the login notice, the popup game page, and the popup with show_type
        // 1. One login therefore shows three notice dialogs.
        JSONObject init = game.settings.getJSONObject("init");
        init.put("login_notice_flag", "1").put("login_notice_url", FILES + "agreement.html");
        init.put("popup_game_flag", "1").put("popup_game_url", FILES + "privacy.html");
        game.settings.put("popup", new JSONObject().put("flag", 1).put("url", FILES + "agreement.html").put("show_type", 1));
        AppActivity activity = game.openInited();

        login();
        assertEquals(3, noticeDialogs());
        Dialog notice = ShadowDialog.getShownDialogs().get(0);
        // The login notice cannot be cancelled and carries the appid query, while the two popup
        // pages carry a uinfo query instead.
        assertFalse(shadowOf(notice).isCancelable());
        assertTrue(Game.pageOf(notice).startsWith(FILES + "agreement.html?appid=a10001"));
        assertTrue(Game.pageOf(ShadowDialog.getShownDialogs().get(1)).startsWith(FILES + "privacy.html?uinfo="));
        assertTrue(Game.pageOf(ShadowDialog.getLatestDialog()).startsWith(FILES + "agreement.html?uinfo="));

        // Flag 2 makes the login notice cancellable. The popup game page is not shown again, so
        // the second login adds two dialogs: 3 + 2 = 5.
        SDKConstant.loginNoticeFlag = "2";
        login();
        assertEquals(5, noticeDialogs()); // the popup game is shown once only
        // Index 3 is the first dialog of the second login, the cancellable notice.
        assertTrue(shadowOf(ShadowDialog.getShownDialogs().get(3)).isCancelable());

        // uinfo is Base64-encoded JSON; decoding it gives the uname, vname and pwd compared with
        // the saved values below.
        JSONObject uinfo = new JSONObject(new String(Base64.decode(LoginDataConfig.getLoginUinfo(activity), 0)));
        SharedPreferences prefs = activity.getSharedPreferences("talroto_login_data", 0);
        // The preferences hold the vname under account_uname and the password in the same
        // gzip-plus-Base64 form ZipString produces.
        assertEquals(uinfo.getString("vname"), prefs.getString("account_uname", ""));
        assertEquals(uinfo.getString("pwd"), unzip(prefs.getString("account_pwd", "")));
        JSONArray accounts = new JSONArray(new String(Files.readAllBytes(
                new File(activity.getFilesDir(), "talroto_accounts.json").toPath()), StandardCharsets.UTF_8));
        // Two logins with the same uname leave one entry, since the account file replaces matching
        // entries.
        assertEquals(1, accounts.length());
        assertEquals(uinfo.getString("uname"), accounts.getJSONObject(0).getString("uname"));
    }

    /**
     * Reverses ZipString.json2ZipString: Base64-decode, then gunzip.
     */
    private static String unzip(String zipped) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipped, 0)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void reviewGameBlocksTheLoginCallback() throws Exception {
        // With this flag and url set in init, login opens the page in a dialog that cannot be
        // cancelled.
        game.settings.getJSONObject("init").put("review_game_flag", "1").put("review_game_url", FILES + "privacy.html");
        game.openInited();
        game.send("{\"action\":\"login\"}");
        Game.settle();
        // calls holds a single entry after the login request, so no login answer reached the game.
        assertEquals(1, game.calls.size());
        assertTrue(Game.pageOf(ShadowDialog.getLatestDialog()).startsWith(FILES + "privacy.html?uinfo="));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void reportSendsTheTagAsAnEvent() throws Exception {
        game.openInited();
        Backend.events.clear();
        game.send("{\"action\":\"report\",\"tag\":\"lv5\"}");
        // The reported event is expected as the tag followed by one space, "lv5 ".
        Game.until(() -> Backend.events.contains("lv5 "));
    }

    @Test
    public void exitGameAsksAndCancelKeepsTheGame() throws Exception {
        AppActivity activity = game.openInited();
        game.send("{\"action\":\"exitGame\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the prompt, and the activity is not finishing afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() throws Exception {
        game.openInited();
        // The two actions open agreement.html and privacy.html in turn, each with a query string
        // appended.
        game.send("{\"action\":\"yonghuxieyi\"}");
        assertTrue(Game.pageOf(ShadowDialog.getLatestDialog()).startsWith(FILES + "agreement.html?"));
        game.send("{\"action\":\"yinsizhengce\"}");
        assertTrue(Game.pageOf(ShadowDialog.getLatestDialog()).startsWith(FILES + "privacy.html?"));
    }

    @Test
    public void floatingBallFollowsTheGameWhileLoggedIn() throws Exception {
        game.openInited();
        login();
        assertTrue(UserFloatView.getInstance().isShowing());
        // The ball hides on pause and returns on resume while the user stays logged in.
        game.controller.pause();
        assertFalse(UserFloatView.getInstance().isShowing());
        game.controller.resume();
        assertTrue(UserFloatView.getInstance().isShowing());
    }
}
