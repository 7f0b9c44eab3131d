/*
 * Collects one product photo plus name, code and type text for an order and uploads them together.
 * The take-photo button opens the photo menu, and returnPhoto stores the first returned image as
 * the only file and shows a tappable thumbnail. The confirm button runs doUpload, which sends
 * orderId, the three field values and the file through UserApi.uploadProduct. On success it posts
 * an "UPLOAD_SUCCESS" event tagged "goods" on RxBus and closes the host activity.
 */
package com.garrolio.zg.activity.loan;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.UploadPhotoFragment;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.photos.ImageItem;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.io.File;
import java.util.ArrayList;

public class UploadProductPicFragment extends UploadPhotoFragment {
    private SimpleDraweeView uploadPicIV1;
    private EditText goodsNameET;
    private EditText goodsCodeET;
    private EditText goodsTypeET;
    private TextView ensureBT;
    private String orderId;
    /**
     * Null until a photo is returned, and doUpload refuses to send while it is null.
     */
    private File uploadFile1;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        orderId = mContext.getIntent().getStringExtra("orderId");
        uploadPicIV1 = (SimpleDraweeView) findViewById(R.id.uploadPicIV1);
        goodsNameET = (EditText) findViewById(R.id.goodsNameET);
        goodsCodeET = (EditText) findViewById(R.id.goodsCodeET);
        goodsTypeET = (EditText) findViewById(R.id.goodsTypeET);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
    }

    @Override
    protected void returnPhoto(ArrayList<ImageItem> imgs) {
        // Unlike UploadBillPicFragment, actionFlag is not checked, so any returned photo fills the
        // single slot. The list must not be empty.
        final ImageItem imageItem = imgs.get(0);
        uploadFile1 = new File(imageItem.sourcePath);
        FrescoUtils.showThumbnail(uploadPicIV1, UriUtil.parseUriOrNull("file://" + imageItem.sourcePath), DeviceUtils.dp2px(mContext, 160), DeviceUtils.dp2px(mContext, 170));
        uploadPicIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSinglePhotoViewer(mContext, "file://" + imageItem.sourcePath);
            }
        });
    }

    private void doUpload() {
        if (uploadFile1 == null) {
            // Only the photo is checked here. The three text fields are read at click time and
            // sent as they are, empty or not.
            AppContext.showToast("请拍取商品照片");
        } else {
            showLoading();
            UserApi.uploadProduct(orderId, goodsNameET.getText().toString(), goodsCodeET.getText().toString(), goodsTypeET.getText().toString(), uploadFile1, new BaseResponseHandler() {
                @Override
                public void onRequestSuccess(String content) {
                    dismissLoading();
                    // The "goods" tag lets RxBus subscribers to "UPLOAD_SUCCESS" tell this upload
                    // from the "bill" one.
                    RxBus.get().post("UPLOAD_SUCCESS", "goods");
                    mContext.finish();
                }

                @Override
                public void onRequestFailure(int errorNo, String errorMsg) {
                    dismissLoading();
                    // On failure uploadFile1 and the typed values are kept, so confirming again
                    // retries with the same input.
                    showToast(errorMsg);
                }
            });
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Wires ensureBT to the three input fields through ViewUtils. ensureBT is also the view
        // whose click runs doUpload below.
        ViewUtils.setAllTextChangedListener(ensureBT, goodsCodeET, goodsNameET, goodsTypeET);
        findViewById(R.id.takePhotoIV1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu(1, "takePhoto");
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
        return R.layout.fragment_upload_product;
    }
}
