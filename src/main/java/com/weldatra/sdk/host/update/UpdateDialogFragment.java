/*
 * Shows the update prompt for a plugin version passed in through the fragment's arguments. The
 * update button downloads the plugin file into the app's files directory, installs it with
 * RePlugin, deletes the file and loads the plugin through KWSDKHost. A failed download still loads
 * the plugin already installed. When forceType is not 1, a second button loads the installed
 * plugin without downloading.
 */
package com.weldatra.sdk.host.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.weldatra.sdk.host.KWSDKHost;

import java.io.File;

/**
 * login插件更新提示：更新则下载安装后启动插件；非强制更新可稍后，直接启动已安装的插件。
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * Use this instead of the constructor: onCreateDialog reads the version from the arguments set
     * here, and arguments are kept when the fragment is re-created.
     */
    public static UpdateDialogFragment newInstance(MCAppVersion appVersion) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("app_version", appVersion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MCAppVersion appVersion = (MCAppVersion) getArguments().getSerializable("app_version");
        // On a DialogFragment this blocks dismissal by the back key or an outside touch, so the
        // user has to press a button.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本 " + appVersion.getVersionName())
                .setMessage(appVersion.getIntro())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name comes from the version code, e.g. version 5 gives login5.jar
                        // under getFilesDir().
                        download(new File(getActivity().getFilesDir(), "login" + appVersion.getVersionCode() + ".jar"),
                                appVersion.getUrl());
                    }
                });
        // Without this button a forced update leaves only the update path.
        if (appVersion.getForceType() != 1) {
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    KWSDKHost.getInstance().loadPlugin();
                }
            });
        }
        return builder.create();
    }

    /**
     * Static, so it holds no reference to the fragment; the callbacks use only the file and
     * KWSDKHost.
     */
    private static void download(final File file, String url) {
        // Removes a leftover file of the same name first, so the download writes a fresh file; the
        // result of delete is not checked.
        if (file.exists()) file.delete();
        new HttpUtils().download(url, file.getPath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // A null PluginInfo, when install fails, is only logged, and the plugin is loaded
                // anyway.
                PluginInfo info = RePlugin.install(file.getAbsolutePath());
                Log.e("TAG", "更新-安装插件:" + info);
                // Deleted only after install has returned.
                file.delete();
                KWSDKHost.getInstance().loadPlugin();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TAG", "更新-下载失败:" + s);
                // A failed download still loads whatever plugin is already installed, so the game
                // can go on without the update.
                KWSDKHost.getInstance().loadPlugin();
            }
        });
    }
}
