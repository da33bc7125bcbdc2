package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talroto.sdk.msdk.module.views.SDKUpdateDialog;
import com.talroto.sdk.msdk.utils.SDKUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final String URL = "http://127.0.0.1:18080/files/game.apk";

    @Rule
    public Game game = new Game();
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private final byte[] apk = new byte[300_000];
    private Dialog dialog;
    private File local;

    /** Opens the game with an update of the given type, a served apk and a local file holding its first bytes. */
    private void openUpdate(String type, String url, int localBytes) throws Exception {
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(served.getRoot(), "game.apk").toPath(), apk);
        game.settings.put("files_dir", served.getRoot().getPath());
        game.settings.getJSONObject("init").put("update_type", type).put("update_notice", "v2")
                .put("update_url", url).put("update_version", "2.0");
        AppActivity activity = game.openInited();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SDKUpdateDialog);
        local = new File(SDKUtils.getSDPath(activity) + SDKUtils.getFileNameOfUrl(activity, url, "2.0"));
        Files.write(local.toPath(), new byte[localBytes]);
        button("stop_start_btn").performClick();
    }

    private Button button(String name) {
        return (Button) dialog.findViewById(Game.id(dialog.getContext(), name));
    }

    private Intent installer() {
        Application app = RuntimeEnvironment.getApplication();
        Game.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.fromFile(local), intent.getData());
        return intent;
    }

    @Test
    public void downloadResumesFromTheLocalFileThenInstalls() throws Exception {
        openUpdate("1", URL, 1000);
        assertTrue(shadowOf(dialog).isCancelable());
        installer();
        byte[] expected = apk.clone();
        Arrays.fill(expected, 0, 1000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(local.toPath()));
        assertEquals(100, ((ProgressBar) dialog.findViewById(Game.id(dialog.getContext(), "progressbar"))).getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFileAlreadyThereIsInstalled() throws Exception {
        openUpdate("2", URL, apk.length);
        installer();
        assertEquals(apk.length, local.length());
    }

    @Test
    public void anUnknownFileResetsWithAToast() throws Exception {
        openUpdate("2", "http://127.0.0.1:18080/files/missing.apk", 0);
        assertFalse(shadowOf(dialog).isCancelable());
        Game.until(() -> "下载失败:无效的下载链接~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始下载", button("stop_start_btn").getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutStorageTheButtonToastsAndTurnsBack() throws Exception {
        game.settings.getJSONObject("init").put("update_type", "2").put("update_notice", "v2")
                .put("update_url", URL).put("update_version", "2.0");
        game.openInited();
        dialog = ShadowDialog.getLatestDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        button("stop_start_btn").performClick();
        assertEquals("下载失败:请您检查设备存储盘情况。", ShadowToast.getTextOfLatestToast());
        button("stop_start_btn").performClick();
        assertEquals("开始下载", button("stop_start_btn").getText().toString());
        assertTrue(dialog.isShowing());
    }
}
