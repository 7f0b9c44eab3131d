/*
 * Checks runtime permissions for storage, phone state, camera, microphone and location against a
 * BaseActivity. Below Android M these checks pass at once, except the camera, which is probed by
 * opening the device. When a check fails, storage triggers a system permission request with
 * REQUEST_READ_PERMISSON, while the other checks show a non-cancelable dialog whose confirm button
 * opens the app's system settings page. A static flag remembers a passed camera check until
 * showCameraError clears it.
 */
package com.garrolio.zg.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseActivity;

/**
 * 基础权限申请
 */
@SuppressWarnings("unused")
public class PermissionUtils {
    public static final String READ_PERMISSION_MSG = "为保证APP功能正常使用，请前往“应用信息->权限管理”打开文件读写权限。";
    public static final String IMEI_PERMISSION_MSG = "为保证APP功能正常使用，请前往“应用信息->权限管理”打开获取手机识别码权限。";
    private static final String RECORD_PERMISSION_MSG = "为保证APP功能正常使用，请前往“应用信息->权限管理”打开录像权限。";
    private static final String LOCATION_PERMISSION_MSG = "为保证APP功能正常使用，请前往“应用信息->权限管理”打开定位权限。";
    private static final String CONTACT_PERMISSION_MSG = "为保证APP功能正常使用，请前往“应用信息->权限管理”打开读取联系人权限。";
    private static final String CAMERA_PERMISSION_MSG = "为保证APP功能正常使用，请前往“应用信息->权限管理”打开相机权限。";

    /**
     * Request code the activity must match in onRequestPermissionsResult to recognise the storage
     * and phone-state request.
     */
    public static final int REQUEST_READ_PERMISSON = 1000;

    private static boolean isCameraGranted = false;

    /**
     * 检测外存读写-手机信息
     *
     * @param context
     * @return
     */
    public static boolean checkReadPermisson(BaseActivity context) {
        boolean isOk = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissons[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            isOk = checkPermissionAllGranted(context, permissons);
            if (!isOk) {
                // All three permissions are requested even if only some are missing; the method
                // still returns false, so the caller must wait for the request result before going
                // on.
                ActivityCompat.requestPermissions(context, permissons, REQUEST_READ_PERMISSON);
            }
        }
        return isOk;
    }


    /**
     * 检测相机
     *
     * @param permissionHandler
     * @param context
     * @return
     */
    public static boolean checkCameraPermission(Handler permissionHandler, BaseActivity context) {
        boolean isOk = true;
        // Once a check has passed, later calls skip it and return true until showCameraError
        // resets the flag.
        if (!isCameraGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permissons[] = {Manifest.permission.CAMERA};
                isOk = checkPermissionAllGranted(context, permissons);
            } else {
                isOk = isCameraCanUse();
            }
        }
        if (!isOk) {
            showPermissonDialog(CAMERA_PERMISSION_MSG, context);
        }
        isCameraGranted = isOk;
        return isOk;
    }


    /**
     * 检测麦克风权限
     *
     * @param context
     * @return
     */
    public static boolean checkRecordPermission(BaseActivity context) {
        boolean isOk = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissons[] = {Manifest.permission.RECORD_AUDIO};
            isOk = checkPermissionAllGranted(context, permissons);
        }
        if (!isOk) {
            showPermissonDialog(RECORD_PERMISSION_MSG, context);
        }
        return isOk;
    }


    /**
     * 检测定位权限
     *
     * @param context
     * @return
     */
    public static boolean checkLocationPermission(BaseActivity context) {
        boolean isOk = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only coarse location is checked.
            String permissons[] = {Manifest.permission.ACCESS_COARSE_LOCATION};
            isOk = checkPermissionAllGranted(context, permissons);
        }
        if (!isOk) {
            showPermissonDialog(LOCATION_PERMISSION_MSG, context);
        }
        return isOk;
    }


    /**
     * 检测权限
     *
     * @param base
     * @param permissions
     * @return
     */
    public static boolean checkPermissionAllGranted(BaseActivity base, String[] permissions) {
        boolean isAllGranted = true;
        for (String permission : permissions) {
            int grant = ContextCompat.checkSelfPermission(base, permission);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }

    /**
     * Meant for the grantResults array of a permission callback; an empty array counts as all
     * granted.
     */
    public static boolean checkPermissionAllGranted(int[] grant_Results) {
        boolean isAllGranted = true;
        for (int grant : grant_Results) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }

    /**
     * 是否需要询问
     *
     * @param base
     * @param permissions
     * @return
     */
    public static boolean isPermissionAsk(BaseActivity base, String[] permissions) {
        boolean isAsk = true;
        for (String permission : permissions) {
            // The result is true only when a rationale should be shown for every permission, so
            // one permission without a rationale makes it false; an empty array gives true.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(base, permission)) {
                isAsk = false;
                break;
            }
        }
        return isAsk;
    }

    /**
     * 设备是否可以读取
     *
     * @return
     */
    public static boolean isDeviceCanRead(Context context) {
        boolean isOk = true;
        String imei = DeviceUtils.getIMEIId(context);
        // Read access is judged by whether an IMEI can be obtained: an empty id counts as no
        // access.
        if (StringUtils.isEmpty(imei)) {
            isOk = false;
        }
        return isOk;
    }

    /**
     * 相机是否可用
     *
     * @return
     */
    public static boolean isCameraCanUse() {
        boolean isOk = true;
        Camera mCamera = null;
        try {
            // Failure in either opening camera 0 or setting its orientation makes the probe return
            // false.
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        if (isOk) {
            // The camera is released after a successful probe so it is free for the screen that
            // needs it.
            mCamera.release();
        }
        return isOk;
    }

    /**
     * 去打开
     *
     * @param context
     */
    public static void gotoAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // The new-task flag lets this start from a Context that is not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package name is fixed here rather than read from the context.
        localIntent.setData(Uri.fromParts("package", "com.garrolio.zg", null));
        context.startActivity(localIntent);
    }

    /**
     * 调用系统相机失败，请打开其权限
     */
    public static void showCameraError() {
        AppContext.showToast("摄像头开启失败，请确认是否打开照相机权限");
        // Clearing the flag makes the next checkCameraPermission call run the check again.
        isCameraGranted = false;
    }

    /**
     * 显示无权限弹框
     */
    public static void showPermissonDialog(String des, BaseActivity base) {
        // The cancel button has no listener, so the activity stays open; setCancelable(false) is
        // applied to what showMessageDialog returns.
        base.showMessageDialog("温馨提示", des, "立即前往", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.gotoAppDetailSettingIntent(base);
            }
        }, null).setCancelable(false);
    }

    /**
     * 显示无权限弹框
     */
    public static void showPermissonDialogOrFinish(String des, BaseActivity base) {
        base.showMessageDialog("温馨提示", des, "立即前往", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.gotoAppDetailSettingIntent(base);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling here closes the calling activity instead of leaving it open without
                // the permission.
                base.finish();
            }
        }).setCancelable(false);
    }

}
