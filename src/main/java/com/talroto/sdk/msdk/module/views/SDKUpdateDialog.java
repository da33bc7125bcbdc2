/*
 * Offers an update download in a dialog. updateType picks the mode: "3" opens url in an external
 * browser, "1" is optional, with the hide button shown and the dialog cancelable, and any other
 * value keeps the dialog non-cancelable. The start button toggles between startDownload and
 * stopDownload through switch_on. FTDownloadUtil reports progress into the size text and progress
 * bar. A finished file, or a 416 response for a file already complete on disk, goes to
 * SDKUtils.checkAndInstall before the dialog is dismissed.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talroto.sdk.http.api.client.FTDownloadUtil;
import com.talroto.sdk.http.api.listener.OnDownloadListener;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;

import java.io.File;
import java.net.HttpURLConnection;

public class SDKUpdateDialog extends Dialog {
    private String url;//下载url
    private String updateType;//更新类型
    private String notice;//更新notice
    private String version;
    private Context context;
    /**
     * True while a download is running; the start button reads it to choose between pausing and
     * starting.
     */
    private boolean switch_on = false;//控制
    private Button start,hide;//控制按钮
    private TextView update_notice,update_size;
    /**
     * File name chosen on the first start and then kept, so a restart after a pause targets the
     * same file.
     */
    private String down_name;
    private View progress_view;
    private View hide_view;
    private ProgressBar update_progress;
    /**
     * Replaced on every startDownload; stopDownload pauses only the latest instance.
     */
    private FTDownloadUtil downloadUtil;

    public SDKUpdateDialog(Context context) {
        super(context);
    }
    public SDKUpdateDialog(Context context,String updateType,String notice,String url,String version) {
        super(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context=context;
        this.updateType = updateType;
        this.notice = notice;
        this.url = url;
        this.version = version;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through LayoutUtil.
        setContentView(LayoutUtil.getIdByName("sim_update_layout","layout",context));
        update_notice = findViewById(LayoutUtil.getIdByName("update_notice","id",context));
        update_size = findViewById(LayoutUtil.getIdByName("update_size","id",context));
        start = findViewById(LayoutUtil.getIdByName("stop_start_btn","id",context));
        hide = findViewById(LayoutUtil.getIdByName("hide_btn","id",context));
        hide_view = findViewById(LayoutUtil.getIdByName("hide_view","id",context));
        progress_view = findViewById(LayoutUtil.getIdByName("progress_view","id",context));
        update_progress = findViewById(LayoutUtil.getIdByName("progressbar","id",context));
        update_notice.setText(notice);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode "3" never downloads: the url opens in an external browser, and any failure
                // to start that activity is reported as no browser being installed.
                if (updateType.equals("3")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // NEW_TASK lets the intent start from a non-Activity context, and
                        // CLEAR_TASK combined with it launches the viewer into a fresh task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        getContext().startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showToast(getContext(),"您未安装浏览器！");
                    }
                    return;
                }
                // Each tap flips the state: the first tap starts the download and relabels the
                // button as pause, and the next tap pauses it and relabels it as start.
                if(switch_on) {
                    switch_on = false;
                    start.setText("开始下载");
                    stopDownload();
                }else {
                    switch_on = true;
                    start.setText("暂停下载");
                    startDownload(url);
                    if (progress_view.getVisibility()== View.GONE){
                        progress_view.setVisibility(View.VISIBLE);
                    }
                    // The hide button row appears only for optional updates, once a download has
                    // begun.
                    if (updateType.equals("1")){
                        hide_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside taps never close the dialog, and for any type other than "1" the back key is
        // blocked too.
        setCanceledOnTouchOutside(false);
        if (!updateType.equals("1")){
            setCancelable(false);
        }
    }
    /**
     * Shows a toast and returns when SDKUtils.getSDPath gives an empty path. target is built by
     * plain concatenation with no separator added, and only the 416 branch uses it to find the
     * finished file.
     */
    public void startDownload(final String down_url){
        String output_path = SDKUtils.getSDPath(context);
        if (TextUtils.isEmpty(output_path)){
            ToastUtils.showToast(context,"下载失败:请您检查设备存储盘情况。");
            return;
        }
        LogUtil.w("开始下载:"+down_url);
        if (TextUtils.isEmpty(down_name)) {
            down_name = SDKUtils.getFileNameOfUrl(context, down_url, version);
        }
        final String target=output_path + down_name;
        LogUtil.w("下载目录:"+target);
        downloadUtil = new FTDownloadUtil();
        // Callbacks update the views directly; progress is drawn only while downloaded does not
        // exceed total.
        downloadUtil.download(context, down_url, down_name, new OnDownloadListener(){
            @Override
            public void onLoading(long downloaded, long total, int progress) {
                LogUtil.w("下载进度："+downloaded+"/"+total);
                LogUtil.w("下载进度progress："+progress);
                if (downloaded<=total){
                    // 渲染下载进度
                    update_size.setText(convert2MB(downloaded)+"/"+convert2MB(total));
                    update_progress.setProgress(progress);
                }
            }
            @Override
            public void onSuccess(final File file) {
                if (null==file||file.length()<=0){
                    ToastUtils.showToast(context,"下载失败:建议在WIFI下重新启动游戏~");
                }else {
                    ToastUtils.showToast(context,"下载完成："+file.getAbsoluteFile().toString());
                    // checkAndInstall is passed true for every update type except "1".
                    SDKUtils.checkAndInstall(!updateType.equals("1"), context, file);
                    dismiss();
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                LogUtil.i("errorNo:" + errorNo + ";errorMsg:" + strMsg);
                // 文件已下载完成
                if (errorNo==416){
                    File file = new File(target);
                    if (null==file||file.length()<=0){
                        ToastUtils.showToast(context,"下载失败:建议在WIFI下重新启动游戏~");
                    }else {
                        SDKUtils.checkAndInstall(!updateType.equals("1"), context, file);
                        dismiss();
                    }

                }else if(errorNo==HttpURLConnection.HTTP_FORBIDDEN||errorNo==HttpURLConnection.HTTP_NOT_FOUND){
                    switch_on = false;
                    start.setText("开始下载");
                    stopDownload();
                    ToastUtils.showToast(context,"下载失败:无效的下载链接~");
                }
            }
        });
        // 开始下载
        downloadUtil.onStart();
    }

    public void stopDownload(){
        System.out.println("请求暂停");
        if (downloadUtil != null) {
            downloadUtil.onPause();
        }

    }
    /**
     * Integer division truncates: 5,767,168 bytes gives 5MB, and anything under 1,048,576 bytes
     * gives 0MB.
     */
    public String convert2MB(long bytes){
        return bytes/1024/1024+"MB";
    }
}
