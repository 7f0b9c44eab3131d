/*
 * Collects a name, an ID card number and three ID photos, and submits them for real-name
 * verification. The user arrives as an intent extra. Each of the three take-photo buttons opens
 * the photo menu with its own tag. When the base upload fragment calls returnPhoto, that tag
 * decides which file field and thumbnail slot receive the image. doRealName checks the ID number
 * and all three files, uploads them, updates the cached user, and returns to the main screen. The
 * back key asks for confirmation before closing.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.UploadPhotoFragment;
import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.photos.ImageItem;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.io.File;
import java.util.ArrayList;

/**
 * @description : 实名认证
 */
public class RealNameFragment extends UploadPhotoFragment {

    private EditText nameET;//姓名
    private EditText idCardET;//身份证
    private TextView ensureBT;//确定

    private SimpleDraweeView uploadPicIV1;
    private SimpleDraweeView uploadPicIV2;
    private SimpleDraweeView uploadPicIV3;

    /**
     * Each file stays null until its photo is taken, and doRealName refuses to submit while any of
     * the three is null.
     */
    private File uploadFile1, uploadFile2, uploadFile3;

    private UserEntity user;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_name;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        nameET = (EditText) findViewById(R.id.nameET);
        idCardET = (EditText) findViewById(R.id.idCardET);
        ensureBT = (TextView) findViewById(R.id.ensureBT);

        uploadPicIV1 = (SimpleDraweeView) findViewById(R.id.uploadPicIV1);
        uploadPicIV2 = (SimpleDraweeView) findViewById(R.id.uploadPicIV2);
        uploadPicIV3 = (SimpleDraweeView) findViewById(R.id.uploadPicIV3);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // This user supplies the uid for the request and is updated with the submitted name and ID
        // once verification succeeds.
        user = (UserEntity) mContext.getIntent().getSerializableExtra("user");
    }

    @Override
    protected void setListener() {
        super.setListener();

        ViewUtils.setAllTextChangedListener(ensureBT, nameET, idCardET);

        findViewById(R.id.takePhotoIV1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is kept as actionFlag and read back in returnPhoto to pick the slot; 1
                // is passed the same way for all three buttons.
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

        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRealName();
            }
        });
    }

    /**
     * 实名认证
     */
    private void doRealName() {
        final String name = nameET.getText().toString();
        final String idCard = idCardET.getText().toString();
        // The checks run in order, so the user is told only about the first problem: ID format,
        // then hand-held photo, then front, then back.
        if (idCard.length() < 18 || !StringUtils.isIdCard(idCard)) {
            showToast("身份证格式错误");
        } else if (uploadFile1 == null) {
            AppContext.showToast("请拍手持身份证照");
        } else if (uploadFile2 == null) {
            AppContext.showToast("请拍取身份证正面照");
        } else if (uploadFile3 == null) {
            AppContext.showToast("请拍取身份证反面照");
        } else {
            showLoading();
            // Name, ID number and all three files go in one request, keyed by the uid from the
            // intent extra.
            UserApi.realNameAuth(user.getUid(), name, idCard, uploadFile1, uploadFile2, uploadFile3, new BaseResponseHandler() {
                @Override
                public void onRequestSuccess(String resultData) {
                    dismissLoading();
                    // The success body from the server is shown directly as the toast text.
                    showToast(resultData);
                    // The local user is updated before being cached, so the cache matches what was
                    // just submitted.
                    user.setName(name);
                    user.setIdno(idCard);
                    //更新用户缓存
                    UserCache.login(user);
                    //跳转主页面
                    if (PageManager.get().isMainStart()) {
                        //当前已经在首页
                        mContext.finish();
                    } else {
                        // The main screen is not running yet, so it is started instead of simply
                        // finishing.
                        UIHelper.startActivity(mContext, MainActivity.class);
                    }
                }

                @Override
                public void onRequestFailure(int errorCode, String errorMsg) {
                    showToast(errorMsg);
                    dismissLoading();
                }
            });
        }
    }

    @Override
    protected void returnPhoto(final ArrayList<ImageItem> imageList) {
        // Only the first image in the list is used. An unknown or cleared tag matches no case and
        // stores nothing.
        switch (actionFlag) {
            case "takePhoto1":
                final ImageItem image1 = imageList.get(0);
                uploadFile1 = new File(image1.sourcePath);
                // The thumbnail is loaded from the local path at 160 by 170 dp, converted to
                // pixels.
                FrescoUtils.showThumbnail(uploadPicIV1,
                        UriUtil.parseUriOrNull("file://" + image1.sourcePath),
                        DeviceUtils.dp2px(mContext, 160.0F), DeviceUtils.dp2px(mContext, 170.0F));
                // Tapping the thumbnail opens a full viewer for the photo in this slot.
                uploadPicIV1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + image1.sourcePath);
                    }
                });
                break;
            case "takePhoto2":
                final ImageItem image2 = imageList.get(0);
                uploadFile2 = new File(image2.sourcePath);
                FrescoUtils.showThumbnail(uploadPicIV2,
                        UriUtil.parseUriOrNull("file://" + image2.sourcePath),
                        DeviceUtils.dp2px(mContext, 160.0F), DeviceUtils.dp2px(mContext, 170.0F));
                uploadPicIV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + image2.sourcePath);
                    }
                });
                break;
            case "takePhoto3":
                final ImageItem image3 = imageList.get(0);
                uploadFile3 = new File(image3.sourcePath);
                FrescoUtils.showThumbnail(uploadPicIV3,
                        UriUtil.parseUriOrNull("file://" + image3.sourcePath),
                        DeviceUtils.dp2px(mContext, 160.0F), DeviceUtils.dp2px(mContext, 170.0F));
                uploadPicIV3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + image3.sourcePath);
                    }
                });
                break;
        }
        //清除标识
        actionFlag = "";
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume the back press. The activity closes only if the user confirms in
        // the dialog.
        showMessageDialog("温馨提示", "未实名认证用户需先完成实名认证才能登陆成功，您确定现在退出吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        return true;
    }
}
