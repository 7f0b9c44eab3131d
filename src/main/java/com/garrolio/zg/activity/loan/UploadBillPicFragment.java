/*
 * Collects three photos for an order and uploads them in one request. Each of the three take-photo
 * buttons opens the photo menu with its own tag. returnPhoto switches on the actionFlag string to
 * decide which slot the returned image fills, stores the file and shows a thumbnail that opens a
 * full viewer. The confirm button runs doUpload, which requires all three files and sends them
 * with orderId through UserApi.uploadBill. On success it posts an "UPLOAD_SUCCESS" event tagged
 * "bill" on RxBus and closes the host activity.
 */
package com.garrolio.zg.activity.loan;

import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.UploadPhotoFragment;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.photos.ImageItem;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.io.File;
import java.util.ArrayList;

public class UploadBillPicFragment extends UploadPhotoFragment {
    private SimpleDraweeView uploadPicIV1;
    private SimpleDraweeView uploadPicIV2;
    private SimpleDraweeView uploadPicIV3;
    /**
     * Order id from the host activity's intent extra "orderId", passed unchanged to
     * UserApi.uploadBill.
     */
    private String orderId;
    /**
     * Slots 1 to 3 stay null until a photo is returned for them, and doUpload treats null as not
     * yet taken.
     */
    private File uploadFile1;
    private File uploadFile2;
    private File uploadFile3;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        orderId = mContext.getIntent().getStringExtra("orderId");
        uploadPicIV1 = (SimpleDraweeView) findViewById(R.id.uploadPicIV1);
        uploadPicIV2 = (SimpleDraweeView) findViewById(R.id.uploadPicIV2);
        uploadPicIV3 = (SimpleDraweeView) findViewById(R.id.uploadPicIV3);
    }

    @Override
    protected void returnPhoto(ArrayList<ImageItem> imgs) {
        // actionFlag is inherited. It must hold one of the three tags passed to showPhotoMenu in
        // setListener; any other value leaves every slot untouched.
        switch (actionFlag) {
            case "takePhoto1": {
                // Only the first returned image is used, so the list must hold at least one item.
                // A later photo for the same slot replaces both the file and the click listener.
                final ImageItem imageItem = imgs.get(0);
                uploadFile1 = new File(imageItem.sourcePath);
                // The thumbnail size is 160 by 170 dp, converted to pixels for the current
                // display.
                FrescoUtils.showThumbnail(uploadPicIV1, UriUtil.parseUriOrNull("file://" + imageItem.sourcePath), DeviceUtils.dp2px(mContext, 160), DeviceUtils.dp2px(mContext, 170));
                uploadPicIV1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + imageItem.sourcePath);
                    }
                });
                break;
            }
            case "takePhoto2": {
                final ImageItem imageItem = imgs.get(0);
                uploadFile2 = new File(imageItem.sourcePath);
                FrescoUtils.showThumbnail(uploadPicIV2, UriUtil.parseUriOrNull("file://" + imageItem.sourcePath), DeviceUtils.dp2px(mContext, 160), DeviceUtils.dp2px(mContext, 170));
                uploadPicIV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + imageItem.sourcePath);
                    }
                });
                break;
            }
            case "takePhoto3": {
                final ImageItem imageItem = imgs.get(0);
                uploadFile3 = new File(imageItem.sourcePath);
                FrescoUtils.showThumbnail(uploadPicIV3, UriUtil.parseUriOrNull("file://" + imageItem.sourcePath), DeviceUtils.dp2px(mContext, 160), DeviceUtils.dp2px(mContext, 170));
                uploadPicIV3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + imageItem.sourcePath);
                    }
                });
                break;
            }
        }
        // Clearing the flag means a later callback without a fresh menu choice matches no case, so
        // it cannot overwrite the last slot used.
        actionFlag = "";
    }

    private void doUpload() {
        // Slots are checked in the order 1, 2, 3, and only the first missing one is reported in a
        // toast. No request is sent until all three are set.
        if (uploadFile1 == null) {
            showToast("请拍取单据照片");
        } else if (uploadFile2 == null) {
            showToast("请拍取发票照片");
        } else if (uploadFile3 == null) {
            showToast("请拍取客户合照");
        } else {
            showLoading();
            UserApi.uploadBill(orderId, uploadFile1, uploadFile2, uploadFile3, new BaseResponseHandler() {
                @Override
                public void onRequestSuccess(String content) {
                    dismissLoading();
                    // RxBus listeners for "UPLOAD_SUCCESS" receive "bill", which tells this upload
                    // apart from the "goods" upload. The host activity is finished afterwards.
                    RxBus.get().post("UPLOAD_SUCCESS", "bill");
                    mContext.finish();
                }

                @Override
                public void onRequestFailure(int errorNo, String errorMsg) {
                    // On failure the chosen files stay set, so tapping confirm again retries with
                    // the same photos.
                    dismissLoading();
                    showToast(errorMsg);
                }
            });
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.takePhotoIV1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every slot passes 1 as the first argument. The tag string, which matches a case
                // in returnPhoto, is what routes the result to a slot.
                showPhotoMenu(1, "takePhoto1");
            }
        });
        findViewById(R.id.takePhotoIV2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu(1, "takePhoto2");
            }
        });
        findViewById(R.id.takePhotoIV3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu(1, "takePhoto3");
            }
        });
        findViewById(R.id.ensureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpload();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_bill;
    }
}
