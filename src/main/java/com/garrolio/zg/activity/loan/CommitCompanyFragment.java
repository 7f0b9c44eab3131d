/*
 * Screen for a company's name, business scope, address and two photos, which it sends through
 * UserApi.saveCompanyInfo, closing the activity on success. When the intent carries a prior record
 * under "userJob", loadData fills the fields and thumbnails from it and, if there is a town code,
 * asks CityUtils to resolve it; the answer reaches handleMessage as message 5, which fills the
 * address and makes the form read-only. A fresh address choice arrives over RxBus on "CITY_SELECT"
 * and is stored in selectCity, which upload reads for both names and codes. Picked photos come
 * back through returnPhoto, which routes them by actionFlag, whose values match the tags passed to
 * showPhotoMenu.
 */
package com.garrolio.zg.activity.loan;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.UIUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.UploadPhotoFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.adress.CityUtils;
import com.garrolio.zg.common.adress.entity.CityEntity;
import com.garrolio.zg.common.photos.ImageItem;
import com.garrolio.zg.model.ApplyZGInfo;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

public class CommitCompanyFragment extends UploadPhotoFragment {
    private TextView selectAddrTV;  //选择营业地址
    private TextView ensureBT;      //确认按钮
    private EditText detailAddrET;  //详细地址
    private EditText cNameET;      //公司名称
    private TextView businessTV;    //选择经营范围

    /**
     * Photos picked in this session; they stay null until returnPhoto sets them, and upload will
     * not send while either is null.
     */
    private File uploadFile1, uploadFile2;
    private SimpleDraweeView uploadPicIV1, uploadPicIV2;
    /**
     * Prior submission read from the intent; null when the form starts empty, in which case
     * nothing is pre-filled and the form stays editable.
     */
    private ApplyZGInfo.Info userJob;

    /**
     * Set by the RxBus address callback or by handleMessage once the stored town code resolves;
     * also handed to the city picker as its starting value.
     */
    private CityEntity selectCity;  //选择的地址

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        selectAddrTV = (TextView) findViewById(R.id.selectAddrTV);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        detailAddrET = (EditText) findViewById(R.id.detailAddrET);
        cNameET = (EditText) findViewById(R.id.cNameET);
        businessTV = (TextView) findViewById(R.id.businessTV);
        uploadPicIV1 = (SimpleDraweeView) findViewById(R.id.uploadPicIV1);
        uploadPicIV2 = (SimpleDraweeView) findViewById(R.id.uploadPicIV2);
    }

    @Override
    protected void loadData() {
        super.loadData();
        userJob = (ApplyZGInfo.Info) mContext.getIntent().getSerializableExtra("userJob");
        if (userJob != null) {
            businessTV.setText(userJob.getBusinessScope());
            cNameET.setText(userJob.getCompanyName());
            // The stored document strings are parsed as URIs and shown at 150 by 180 dp; tapping a
            // thumbnail later opens the full image from the same string.
            FrescoUtils.showThumbnail(uploadPicIV1, UriUtil.parseUriOrNull(userJob.getBusinessLicenseDoc()),
                    DeviceUtils.dp2px(mContext, 150),
                    DeviceUtils.dp2px(mContext, 180));
            FrescoUtils.showThumbnail(uploadPicIV2, UriUtil.parseUriOrNull(userJob.getBusinessPlaceDoc()),
                    DeviceUtils.dp2px(mContext, 150),
                    DeviceUtils.dp2px(mContext, 180));
            // Only a non-empty town code starts the lookup; CityUtils gets the empty CityEntity, 3
            // and mHandler, and its result comes back asynchronously as message 5.
            if (StringUtils.isNotEmpty(userJob.getComTownId())) {
                selectCity = new CityEntity();
                CityUtils cityUtils = new CityUtils(mContext, mHandler);
                cityUtils.loadAddressByCode(userJob.getComTownId(), selectCity, 3);
            }
            uploadPicIV1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSinglePhotoViewer(mContext, userJob.getBusinessLicenseDoc());
                }
            });
            uploadPicIV2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSinglePhotoViewer(mContext, userJob.getBusinessPlaceDoc());
                }
            });
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Ties ensureBT to text changes in the address, detail, name and scope fields through
        // ViewUtils.
        ViewUtils.setAllTextChangedListener(ensureBT, selectAddrTV, detailAddrET, cNameET, businessTV);
        findViewById(R.id.select1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current choice so the picker can start from it; with nothing chosen
                // yet the bundle goes out empty.
                if (selectCity != null) {
                    bundle.putSerializable("city", selectCity);
                }
                UIHelper.showSimpleBack(mContext, SimpleBackPage.CITY_SELECT, bundle);
            }
        });

        findViewById(R.id.setBusinessTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectType();
            }
        });
        findViewById(R.id.takePhotoIV1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both photo buttons ask for one image; the tag string is what returnPhoto later
                // switches on to know which slot to fill.
                showPhotoMenu(1, "takePhoto1");
            }
        });
        findViewById(R.id.takePhotoIV2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu(1, "takePhoto2");
            }
        });

        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    @Override
    protected void returnPhoto(ArrayList<ImageItem> imageItems) {
        switch (actionFlag) {
            case "takePhoto1": {
                ImageItem imageItem = imageItems.get(0);
                uploadFile1 = new File(imageItem.sourcePath);
                FrescoUtils.showThumbnail(uploadPicIV1, UriUtil.parseUriOrNull("file://" + imageItem.sourcePath),
                        DeviceUtils.dp2px(mContext, 160),
                        DeviceUtils.dp2px(mContext, 170));

                uploadPicIV1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + imageItem.sourcePath);
                    }
                });
            }
            break;
            case "takePhoto2": {
                ImageItem imageItem = imageItems.get(0);
                uploadFile2 = new File(imageItem.sourcePath);
                FrescoUtils.showThumbnail(uploadPicIV2, UriUtil.parseUriOrNull("file://" + imageItem.sourcePath),
                        DeviceUtils.dp2px(mContext, 160),
                        DeviceUtils.dp2px(mContext, 170));

                uploadPicIV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showSinglePhotoViewer(mContext, "file://" + imageItem.sourcePath);
                    }
                });
            }
            break;
        }
        // Clearing the flag means a later return without a new tag matches neither case and
        // changes nothing.
        actionFlag = "";
    }

    private Observable<CityEntity> mSelectCityObservable;
    @Override
    protected void initRxBus() {
        super.initRxBus();
        // This registration is undone in onDestroyView with the same topic and observable.
        mSelectCityObservable = RxBus.get().register("CITY_SELECT", CityEntity.class);
        mSelectCityObservable.subscribe(new Action1<CityEntity>() {
            @Override
            public void call(CityEntity selectCity) {
                if(selectCity != null) {
                    // The callback parameter shadows the field, so the outer reference is
                    // qualified to store it.
                    CommitCompanyFragment.this.selectCity = selectCity;
                    // The label joins province, city, district and village with no separator, so
                    // parts A, B, C and D show as ABCD.
                    String addr = selectCity.getProvince() + selectCity.getCity() + selectCity.getDistrict() +
                            selectCity.getVillage();
                    selectAddrTV.setText(addr);
                }
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the observable registered in initRxBus so later CITY_SELECT posts no longer reach
        // this view.
        RxBus.get().unregister("CITY_SELECT", mSelectCityObservable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_commit;
    }

    private void upload() {
        // The address sent is the four region names followed by the typed detail, with no
        // separator between them.
        String address = selectCity.getProvince() + selectCity.getCity() + selectCity.getDistrict()
                + selectCity.getVillage() + detailAddrET.getText().toString();
        // Both photos must be taken in this session; documents from a pre-filled record do not
        // count, so each missing file shows its toast and stops before any loading or request.
        if (uploadFile1 == null) {
            AppContext.showToast("请拍取公司营业执照照片");
            return;
        }
        if (uploadFile2 == null) {
            AppContext.showToast("请拍取公司营业场所照片");
            return;
        }
        showLoading();
        // Region codes go as province, city and district only; the village appears only inside the
        // address string.
        UserApi.saveCompanyInfo(cNameET.getText().toString(), selectCity.getProvinceCode(), selectCity.getCityCode(),
                selectCity.getDistrictCode(), address, businessTV.getText().toString(), uploadFile1, uploadFile2,
                new BaseResponseHandler() {
                    @Override
                    public void onRequestSuccess(String message) {
                        AppContext.showToast(message);
                        dismissLoading();
                        // On success the hosting activity is closed; on failure the loading view
                        // is dismissed and the form stays open for another try.
                        mContext.finish();
                    }

                    @Override
                    public void onRequestFailure(int errorno, String message) {
                        dismissLoading();
                        AppContext.showToast(message);
                    }
                });
    }

    public void showSelectType() {
        // Fixed list of scope choices; the dialog is given the current label as its current value,
        // and the chosen entry's string replaces the label.
        ArrayList<String> data = new ArrayList<String>();
        data.add("手机/3C/数码");
        data.add("家电");
        data.add("珠宝首饰");
        data.add("教育培训");
        data.add("驾校");
        data.add("旅游");
        data.add("农副产品");
        data.add("文体办公用品");
        data.add("饮料饮品");
        data.add("各类食品");
        data.add("烟酒");
        data.add("水果蔬菜");
        data.add("酒店住宿");
        data.add("花卉相关");
        data.add("家装用品");
        data.add("日用百货");
        data.add("其它");
        UIHelper.showSelectDialog(data, "请选择公司营业范围", businessTV.getText().toString(), mContext, new UIUtils.OnSelectEnsuredListener() {
            @Override
            public void onSelectEnsured(Object selectContent, int position)  {
                businessTV.setText(String.valueOf(selectContent));
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 已提交过的地址加载完成后，表单改为只读
        if (msg.what == 5) {
            // Message 5 carries the CityEntity resolved from the stored town code; unlike the
            // RxBus label, this one has only three parts, with no village.
            selectCity = (CityEntity) msg.obj;
            String addr = selectCity.getProvince() + selectCity.getCity() + selectCity.getDistrict();
            selectAddrTV.setText(addr);
            String detail = userJob.getComDetlAddr();
            // The stored detail keeps only what follows the label, so stored "ABCroad 1" with
            // label "ABC" fills "road 1"; a detail without that label leaves the field blank.
            if (StringUtils.isNotEmpty(detail) && detail.contains(addr)) {
                detailAddrET.setText(detail.replace(addr, ""));
            }
            setEditableFalse();
        }
    }
    private void setEditableFalse() {
        // Rather than disabling the pickers, their taps now toast the current value; both photo
        // buttons and the confirm button are hidden and both text fields are disabled.
        findViewById(R.id.select1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(selectAddrTV.getText().toString());
            }
        });
        findViewById(R.id.takePhotoIV1).setVisibility(View.GONE);
        findViewById(R.id.takePhotoIV2).setVisibility(View.GONE);
        detailAddrET.setEnabled(false);
        findViewById(R.id.setBusinessTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(businessTV.getText().toString());
            }
        });
        cNameET.setEnabled(false);
        ensureBT.setVisibility(View.GONE);
    }
}
