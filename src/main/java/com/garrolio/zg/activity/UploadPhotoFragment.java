/*
 * Lets a page get photos from the camera or from the album page and hands them to the subclass as
 * a list of ImageItem. A camera shot is written to a new file in the image folder and read back
 * when the activity result reaches onBackResult. Album picks arrive as JSON on the PHOTO_SELECT
 * bus key, which initRxBus registers and onDestroy unregisters. Because the bus hands each post to
 * every registered page, mWaitAlbum ties a post to a selectPhoto call made on this page.
 */
package com.garrolio.zg.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PermissionUtils;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.RxBusKey;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.photos.ImageItem;
import com.garrolio.zg.constant.BundleKey;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

/**
 * A page that takes photos: showPhotoMenu offers the camera or the album, and the chosen photos
 * come back through returnPhoto, with actionFlag still holding the flag given to the menu.
 */
public abstract class UploadPhotoFragment extends BaseFragment {

    /**
     * Request code of the camera intent; onBackResult uses it to tell its own result from others,
     * which go on to the superclass.
     */
    private static final int TAKE_PHOTO = 1;

    /**
     * Empty until showPhotoMenu is first called, and not cleared after returnPhoto, so it keeps
     * the last flag given.
     */
    protected String actionFlag = "";

    /**
     * File the camera is told to write into; each takePhoto replaces it, so only the latest shot
     * is read back.
     */
    private File mCameraFile;
    // set while the album opened by this page is showing, so only this page takes its result
    private boolean mWaitAlbum;
    /**
     * Kept so onDestroy can remove exactly this page's subject from the bus.
     */
    private Observable<String> mPhotoObservable;

    /**
     * Called with one or more photos: the album path drops empty lists and the camera path always
     * sends one item.
     */
    protected abstract void returnPhoto(ArrayList<ImageItem> imageList);

    /**
     * @param size how many photos the album may return
     * @param flag kept in actionFlag for returnPhoto
     */
    protected void showPhotoMenu(final int size, String flag) {
        // Stored before the dialog opens, so it is already set whichever path later calls
        // returnPhoto.
        actionFlag = flag;
        new AlertDialog.Builder(mContext)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the item array: 0 is the camera item, 1 the
                        // album item.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            selectPhoto(size);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto() {
        // When the check fails, no file is made and no camera is started.
        if (!PermissionUtils.checkCameraPermission(mHandler, mContext)) {
            return;
        }
        // The current time in milliseconds gives each shot its own file name.
        mCameraFile = new File(AppConfig.MAIN_DIR_IMG, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Makes the image folder again in case it was removed after AppConfig.initDirs created it.
        mCameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UIHelper.getFileUri(mContext, mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // started on the activity, whose result comes back in onBackResult
            mContext.startActivityForResult(intent, TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // Reached when no app on the device handles the capture intent.
            PermissionUtils.showCameraError();
        }
    }

    private void selectPhoto(int size) {
        // Set before the album opens so the bus handler accepts the next PHOTO_SELECT post.
        mWaitAlbum = true;
        Bundle bundle = new Bundle();
        // Tells the album page how many photos may be chosen.
        bundle.putInt(BundleKey.BUCKET_SELECT_SIZE, size);
        UIHelper.showSimpleBack(mContext, SimpleBackPage.BUCKET, bundle);
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // BucketPhotosFragment posts the chosen photos as a JSON list of ImageItem
        mPhotoObservable = RxBus.get().register(RxBusKey.PHOTO_SELECT, String.class);
        // No scheduler is given, so the handler runs on whichever thread calls RxBus.post.
        mPhotoObservable.subscribe(new Action1<String>() {
            @Override
            public void call(String json) {
                // Posts meant for another page's album reach this subject too; without this check
                // the page would take photos it never asked for.
                if (!mWaitAlbum) {
                    return;
                }
                // Cleared before parsing, so one album visit yields at most one returnPhoto call.
                mWaitAlbum = false;
                ArrayList<ImageItem> list = new Gson().fromJson(json, new TypeToken<ArrayList<ImageItem>>() {
                }.getType());
                // Drops posts that parse to no list or to an empty one.
                if (list != null && list.size() > 0) {
                    returnPhoto(list);
                }
            }
        });
    }

    @Override
    protected void onBackResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == TAKE_PHOTO) {
            // File.length is 0 for a missing file, so a shot that wrote nothing is dropped even
            // when the camera reports RESULT_OK.
            if (resultCode == Activity.RESULT_OK && mCameraFile != null && mCameraFile.length() > 0) {
                ImageItem item = new ImageItem();
                // Only sourcePath is filled in for a camera shot.
                item.sourcePath = mCameraFile.getPath();
                ArrayList<ImageItem> list = new ArrayList<>();
                list.add(item);
                returnPhoto(list);
            }
        } else {
            // Results of other requests keep the superclass handling.
            super.onBackResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only this page's subject; other pages registered on the same key keep receiving
        // posts.
        RxBus.get().unregister(RxBusKey.PHOTO_SELECT, mPhotoObservable);
    }
}
