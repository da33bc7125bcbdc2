/*
 * Keeps the accounts that logged in on this device as a JSON array in the app's files directory.
 * Each addAccountToFile call reads the whole file and drops any entry with the same uname. It then
 * appends the new entry, with its password gzipped and Base64-encoded through ZipString, and
 * rewrites the file. The constructor fixes the path, so instances made from the same app context
 * share one file.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;

import com.talroto.sdk.msdk.model.login.UserInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Keeps the accounts that logged in on this device in a JSON file, one entry per uname.
 */
public class AccountTools {
    public static final String ACCOUNT_FILE = "talroto_accounts.json";
    private final File file;

    public AccountTools(Context context) {
        file = new File(context.getFilesDir(), ACCOUNT_FILE);
    }

    /**
     * Replaces rather than duplicates. With stored accounts [a, b] and a new login for b, the file
     * becomes [a, b'], so the newest login is always the last element.
     */
    public void addAccountToFile(Context context, UserInfoBean userInfoBean) throws IOException, JSONException {
        JSONArray accounts = new JSONArray();
        if (file.exists()) {
            try (Scanner in = new Scanner(file, "UTF-8")) {
                // The \\A delimiter makes next() return the whole file as one token.
                accounts = new JSONArray(in.useDelimiter("\\A").next());
            }
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            // optString returns "" for an entry without uname, so such entries are kept unless the
            // new uname is also "".
            if (!account.optString("uname").equals(userInfoBean.getUname())) {
                kept.put(account);
            }
        }
        JSONObject account = new JSONObject();
        account.put("uname", userInfoBean.getUname());
        account.put("vname", userInfoBean.getVname());
        account.put("pwd", ZipString.json2ZipString(userInfoBean.getPwd()));
        kept.put(account);
        // Opening the stream truncates the file, so the rebuilt array fully replaces the old
        // contents.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(kept.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
