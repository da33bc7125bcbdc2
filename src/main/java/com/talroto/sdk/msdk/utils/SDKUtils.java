package com.talroto.sdk.msdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class SDKUtils {
    private final Context context;

    public SDKUtils(Context context) {
        this.context = context;
    }

    /** Reverses the server's encoding of uinfo (Base64 of the JSON text). */
    public String decodeSpecial(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The app's download folder, ending in '/', or null when there is no storage. */
    public static String getSDPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The url's file name with the version in front, e.g. 1.2_game.apk. */
    public static String getFileNameOfUrl(Context context, String url, String version) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = context.getPackageName() + ".apk";
        }
        return version + "_" + name;
    }

    /** Opens the package installer on the file; a forced update also closes the game behind it. */
    public static void checkAndInstall(boolean force, Context context, File file) {
        if (file == null || !file.exists()) {
            ToastUtils.showToast(context, "安装包不存在");
            return;
        }
        // The installer reads the file through a file:// uri.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (force && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
