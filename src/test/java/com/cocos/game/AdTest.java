/*
 * Robolectric tests for the ad paths: the splash screen at app start, reward video, native, banner
 * and interstitial ads, and the floating ball with its user center. Each ad shows up as a TextView
 * reading AD plus its position id, and clicking it acts as the ad's close tap. After the click,
 * the test settles and checks the answer sent to the game. Clearing a position id in MADManager's
 * live config is how the tests force an ad to fail.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cocos.game.sdk.GameApplication;
import com.cocos.game.sdk.SDK;
import com.cocos.game.sdk.UnionSDK;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.module.views.SDKNoticeDialog;
import com.talroto.sdk.video.imp.base.MADManager;
import com.talroto.sdk.video.imp.inner.UserFloatView;
import com.talroto.sdk.video.view.SplashActivity;
import com.talroto.sdk.video.view.SplashDialog;
import com.talroto.sdk.video.view.UserCenterDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    @Rule
    public Game game = new Game();

    /**
     * The ad views are TextViews placed as the first child of their container.
     */
    private static TextView adIn(View parent) {
        return (TextView) ((ViewGroup) parent).getChildAt(0);
    }

    private static View firstIn(View parent) {
        return ((ViewGroup) parent).getChildAt(0);
    }

    /**
     * Advances the main looper's clock by the given seconds, then returns the class name of the
     * next activity the splash started.
     */
    private static String openedBy(SplashActivity splash, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appStartLoadsAdSettingsAndTheSplashHandsOverToTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The ad sits two levels below the content view. Its text, AD splash_001, shows the splash
        // position id came from the ad settings.
        View container = firstIn(firstIn(splash.findViewById(android.R.id.content)));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("AD splash_001", adIn(container).getText().toString());
        // A pause and resume in between still gives exactly one start: after 5 seconds,
        // AppActivity has been opened and nothing else is queued.
        controller.pause().resume();
        assertEquals(AppActivity.class.getName(), openedBy(splash, 5));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Emptying the live config's splash id affects the next SplashActivity, which has already
        // started AppActivity after 1 second.
        MADManager.getInstance().getConfig().setSplashPosId("");
        SplashActivity noAd = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AppActivity.class.getName(), openedBy(noAd, 1));
    }

    @Test
    public void rewardVideoWaitsForInitThenRewardsAndClosesInAFullScreenHost() throws Exception {
        // Before a successful init, showAD produces no answer and no SplashDialog.
        game.settings.put("game_key", "another game");
        game.open();
        game.send("{\"action\":\"showAD\"}");
        assertTrue(game.calls.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        game.settings.put("game_key", "YOUR_GAME_KEY");
        game.send("{\"action\":\"init\"}");

        game.send("{\"action\":\"showAD\"}");
        Dialog host = ShadowDialog.getLatestDialog();
        // The reward video host is a non-cancellable SplashDialog that fills the window in both
        // directions.
        assertTrue(host instanceof SplashDialog && host.isShowing());
        assertFalse(shadowOf(host).isCancelable());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, host.getWindow().getAttributes().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, host.getWindow().getAttributes().height);
        // The two answers after the click, success then close, match the reward-then-close order
        // of showVideoAd.
        int before = game.calls.size();
        adIn(firstIn(host.findViewById(android.R.id.content))).performClick();
        Game.settle();
        assertFalse(host.isShowing());
        assertEquals("{\"action\":\"show_ad_callback\",\"code\":\"success\"}", game.calls.get(before));
        assertEquals("{\"action\":\"show_ad_callback\",\"code\":\"close\"}", game.calls.get(before + 1));

        MADManager.getInstance().getConfig().setRewardPosId("");
        game.send("{\"action\":\"showAD\"}");
        // An empty reward position id gives a fail answer with 40004 appended to the code.
        assertEquals("{\"action\":\"show_ad_callback\",\"code\":\"fail40004\"}", game.lastCall());
    }

    @Test
    public void nativeAdShowsCentredAndCloses() throws Exception {
        AppActivity activity = game.openInited();
        game.send("{\"action\":\"showNativeAd\"}");
        // The native ad's holder is the root layout's first child, centred.
        FrameLayout centre = (FrameLayout) activity.getRootLayout().getChildAt(0);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) centre.getLayoutParams()).gravity);
        assertEquals("AD native_001", adIn(centre).getText().toString());
        adIn(centre).performClick();
        Game.settle();
        // After the click, the holder is hidden as GONE and onAdClose is reported.
        assertEquals(View.GONE, centre.getVisibility());
        assertEquals("{\"action\":\"showNativeAd_callback\",\"code\":\"onAdClose\"}", game.lastCall());
    }

    @Test
    public void bannerShowsAtTheBottomAndReportsCloseAndFailure() throws Exception {
        AppActivity activity = game.openInited();
        game.send("{\"action\":\"showBannerAd\"}");
        // The banner holder is the root layout's third child, placed at the bottom centre. The
        // click empties it, matching the banner's removal from its parent.
        FrameLayout bottom = (FrameLayout) activity.getRootLayout().getChildAt(2);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
        adIn(bottom).performClick();
        Game.settle();
        assertEquals(0, bottom.getChildCount());
        assertEquals("{\"action\":\"showBannerAd_callback\",\"code\":\"onAdClose\"}", game.lastCall());

        // An empty banner id makes the next request report onAdFailed.
        MADManager.getInstance().getConfig().setBannerPosId("");
        game.send("{\"action\":\"showBannerAd\"}");
        assertEquals("{\"action\":\"showBannerAd_callback\",\"code\":\"onAdFailed\"}", game.lastCall());
    }

    @Test
    public void interstitialShowsInTheHostAndReportsClose() throws Exception {
        game.openInited();
        ((UnionSDK) SDK.sdk).showInnerAd();
        // showInnerAd is called on the SDK directly rather than through a game action. The
        // interstitial appears in a SplashDialog, like the reward video.
        Dialog host = ShadowDialog.getLatestDialog();
        assertTrue(host instanceof SplashDialog && host.isShowing());
        adIn(firstIn(host.findViewById(android.R.id.content))).performClick();
        Game.settle();
        assertFalse(host.isShowing());
        assertEquals("{\"action\":\"showInnerAd_callback\",\"code\":\"onAdClose\"}", game.lastCall());
    }

    /**
     * Sends one touch event at (x, y), with the same timestamp for its down time and event time.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * The ball's window x, read from the WindowManager params of its root view.
     */
    private static int ballX() {
        return ((WindowManager.LayoutParams) UserFloatView.getInstance().getContentView().getRootView().getLayoutParams()).x;
    }

    @Test
    public void floatingBallOpensTheUserCenterAndSnapsToASide() throws Exception {
        AppActivity activity = game.openInited();
        game.send("{\"action\":\"login\"}");
        Game.until(() -> UserFloatView.getInstance().isShowing());
        View ball = firstIn(UserFloatView.getInstance().getContentView());

        ball.performClick();
        // The user center shows the logged-in uname and a native ad, and its policy link opens
        // privacy.html in a notice dialog.
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center instanceof UserCenterDialog && center.isShowing());
        assertEquals(LoginDataConfig.getLoginUname(activity),
                ((TextView) center.findViewById(Game.id(activity, "wk_ad_center_user_name"))).getText().toString());
        assertEquals("AD native_001", adIn(center.findViewById(Game.id(activity, "wk_ad_center_native"))).getText().toString());
        center.findViewById(Game.id(activity, "wk_ad_center_policy")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SDKNoticeDialog);
        assertTrue(Game.pageOf(ShadowDialog.getLatestDialog()).startsWith("http://127.0.0.1:18080/files/privacy.html?"));
        center.findViewById(Game.id(activity, "wk_ad_center_close")).performClick();
        Game.settle();
        assertFalse(center.isShowing());
        // After the user center closes, the latest dialog is a SplashDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
        touch(ball, MotionEvent.ACTION_MOVE, width * 3 / 4, 320);
        // The ball follows the finger. Starting at x 0, a drag from x 5 to three quarters of the
        // width leaves it at width*3/4 - 5.
        assertEquals(width * 3 / 4 - 5, ballX());
        Game.settle();
        touch(ball, MotionEvent.ACTION_UP, width * 3 / 4, 320);
        // Released past the middle, the ball snaps to the right edge at width minus its own width.
        assertEquals(width - ball.getWidth(), ballX());
        touch(ball, MotionEvent.ACTION_DOWN, width - 5, 320);
        touch(ball, MotionEvent.ACTION_MOVE, width - 55, 320);
        // Dragging 50 px to the left from there moves it to width - ball width - 50.
        assertEquals(width - ball.getWidth() - 50, ballX());
    }
}
