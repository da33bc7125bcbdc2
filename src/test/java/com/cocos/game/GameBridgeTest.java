package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.cocos.game.sdk.SDK;
import com.cocos.game.sdk.UnionSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    static final String INIT_OK = "{\"action\":\"init_callback\",\"code\":\"success\"}";

    @Rule
    public Game game = new Game();

    @Test
    public void startInitsAndAnInitedGameAnswersWithoutTheServer() throws Exception {
        game.openInited();
        assertEquals(1, game.calls.size());
        game.controller.recreate();
        Game.until(() -> game.calls.size() == 2);
        game.stopBackend();
        game.send("{\"action\":\"init\"}");
        assertEquals(3, game.calls.size());
        assertEquals(INIT_OK, game.lastCall());
    }

    @Test
    public void scriptEventsReachTheirActionAndCallScriptEscapes() throws Exception {
        game.openInited();
        game.send("{\"action\":");
        game.send("{\"tag\":\"lv1\"}");
        game.send("{\"action\":\"dance\"}");
        assertEquals(1, game.calls.size());
        game.send("{\"action\":\"init\"}");
        assertEquals(2, game.calls.size());
        SDK.callScript("it's a\\b");
        Game.settle();
        assertEquals("it\\'s a\\\\b", game.lastCall());
    }

    @Test
    public void backConfirmFinishesTheGame() throws Exception {
        AppActivity activity = game.openInited();
        ((UnionSDK) SDK.sdk).onBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.settle();
        assertFalse(activity.isFinishing());
        ((UnionSDK) SDK.sdk).onBack();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brightnessSetsTheWindowAndNegativeGivesItBack() throws Exception {
        AppActivity activity = game.open();
        SDK.setBrightness(0.3f);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);
        SDK.setBrightness(-1f);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
