/*
 * Startup screen that gates entry to the app. It checks read permission, applies a developer
 * server address, checks the network and then routes to pattern login or login. The chain starts
 * on create and again on restart. If the permission check fails, startup pauses until
 * onRequestPermissionsResult resumes the same initNetConfig-then-checkNet sequence once everything
 * is granted. checkNet either waits two seconds before calling skip or shows a non-cancelable
 * dialog offering system settings or going on anyway. skip picks the destination from login state,
 * the saved pattern and the cached user, then finishes this activity.
 */
package com.garrolio.zg.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.NetworkUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.user.NetConfigFragment;
import com.garrolio.zg.base.BaseActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PermissionUtils;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.CacheManager;
import com.garrolio.zg.utils.UserCache;

/**
 * 欢迎界面
 **/
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the base class's slide-back flag for this screen before the startup chain runs.
        mEnableSlideBack = false;
        checkPermission();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("onRestart");
        // Returning from system settings restarts this activity, so the whole chain, network check
        // included, runs again.
        checkPermission();
    }

    //1.检查读写权限
    private void checkPermission() {
        // When the check returns false, startup stops here and only continues from
        // onRequestPermissionsResult.
        if (PermissionUtils.checkReadPermisson(this)) {
            initNetConfig();
            checkNet();
        }
    }

    //2.检查网络
    private void checkNet() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            // With a network, the welcome screen stays for 2000 ms before routing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skip();
                }
            }, 2000);
        } else {
            // The second listener routes onward even without a network; setCancelable(false) keeps
            // the user from dismissing the dialog any other way.
            showMessageDialog("网络都去哪儿啦？", "世界上最遥远的距离就是没有网！为保证您的正常体验，建议请先设置好网络。", "立即设置", "稍后再说", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening settings does not finish this activity, so coming back goes through
                    // onRestart.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skip();
                }
            }).setCancelable(false);
        }
    }

    //3.初始化网络配置
    private void initNetConfig() {
        if (AppConfig.IS_DEVELOPING) {
            NetConfigFragment.NetInfoEntity config = (NetConfigFragment.NetInfoEntity) AppContext.getACache().getAsObject("key_app_config");
            // Without a cached config or with an empty IP, the default HOST stays in use.
            if (config != null && StringUtils.isNotEmpty(config.getIp())) {
                String host = "http://" + config.getIp() + ":" + config.getPort() + "/";
                AppConfig.setHOST(host);
                LogUtils.i("服务端地址-->" + AppConfig.HOST);
            }
        }
    }

    //4.跳转
    private void skip() {
        UserEntity cacheUser=UserCache.getUserEntity();
        if (UserCache.isUserLogin()) {
            boolean hasPattern = AppContext.getInstance().getLockPatternUtils().savedPatternExists();
            // A logged-in user without a saved pattern or cached user is logged out and sent to
            // the normal login.
            if (hasPattern&&cacheUser!=null) {
                //有手势密码走手势密码页
                UIHelper.showSimpleBack(mContext, SimpleBackPage.PATTERN_LOGIN);
            } else {
                //无手势密码走登录页
                UserCache.logout();
                UIHelper.showSimpleBack(mContext, SimpleBackPage.LOGIN);
            }
        } else {
            //未登录，走登录页
            if (cacheUser != null) {
                // A leftover user cache from a logged-out session is cleared before login.
                CacheManager.cleanUserCache();
            }
            UIHelper.showSimpleBack(mContext, SimpleBackPage.LOGIN);
        }
        // Finishing keeps the back key from returning to this screen; the fade transition replaces
        // the default animation.
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i("onRequestPermissionsResult...");
        boolean isAllGranted = true;
        // Scans the results in order and acts on the first denied permission.
        for (int i = 0; i < grantResults.length; i++) {
            boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                // A rationale can still be shown, meaning the user did not choose "don't ask
                // again", so the check runs again; otherwise a dialog points to the app's
                // permission settings.
                if (isTip) {
                    PermissionUtils.checkReadPermisson(this);
                    return;
                } else {
                    switch (permissions[i]) {
                        case Manifest.permission.READ_PHONE_STATE:
                            PermissionUtils.showPermissonDialogOrFinish("为保证APP功能正常使用，请前往“应用信息->权限管理”打开获取手机识别码权限。", this);
                            return;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PermissionUtils.showPermissonDialogOrFinish("为保证APP功能正常使用，请前往“应用信息->权限管理”打开文件读写权限。", this);
                            return;
                        // Other denied permissions get no dialog, but isAllGranted is already
                        // false, so startup does not continue.
                        default:
                            break;
                    }
                }
            }
        }
        // Only when every requested permission was granted does startup continue to the network
        // config and check.
        if (isAllGranted) {
            initNetConfig();
            checkNet();
        }
    }
}
