/*
 * Lets the user choose a region, type a detail address and photograph a proof document, then
 * uploads them with UserApi.saveAddressInfo. loadData reads an optional "userAddress" intent
 * extra; when it carries a town id, CityUtils resolves the region in the background and
 * handleMessage fills the form and locks it read-only. A new region picked on the city-select page
 * comes back over the RxBus "CITY_SELECT" topic, which initRxBus registers and onDestroyView
 * unregisters. A photo comes back through returnPhoto, and upload uses the shared selectCity and
 * uploadFile fields.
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

public class CommitAddressFragment extends UploadPhotoFragment {

    private EditText detailAddrET;
    private TextView selectAddrTV, ensureBT;
    private SimpleDraweeView addressPicIV;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        detailAddrET = (EditText) findViewById(R.id.detailAddrET);
        selectAddrTV = (TextView) findViewById(R.id.selectAddrTV);
        addressPicIV = (SimpleDraweeView) findViewById(R.id.addressPicIV);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
    }

    /**
     * Saved address read from the intent; when null, loadData does nothing more and the form stays
     * empty and editable.
     */
    private ApplyZGInfo.Info userAddress;
    @Override
    protected void loadData() {
        super.loadData();
        userAddress = (ApplyZGInfo.Info) mContext.getIntent().getSerializableExtra("userAddress");
        if (userAddress != null){
            // The stored document is shown as a 150 by 180 dp thumbnail.
            FrescoUtils.showThumbnail(addressPicIV, UriUtil.parseUriOrNull(userAddress.getCertifyDoc()),
                    DeviceUtils.dp2px(mContext, 150), DeviceUtils.dp2px(mContext, 180));
            // Only a non-empty town id starts a lookup; the result arrives later in handleMessage,
            // which replaces selectCity with the resolved entity.
            if (StringUtils.isNotEmpty(userAddress.getTownId())){
                selectCity = new CityEntity();
                CityUtils cityUtils = new CityUtils(mContext, mHandler);
                cityUtils.loadAddressByCode(userAddress.getTownId(), selectCity, 3);
            }
            // Tapping the thumbnail opens the stored document full size; returnPhoto swaps this
            // for the new local photo.
            addressPicIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSinglePhotoViewer(mContext, userAddress.getCertifyDoc());
                }
            });
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        ViewUtils.setAllTextChangedListener(ensureBT, selectAddrTV, detailAddrET);
        findViewById(R.id.select1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection goes to the picker when there is one; otherwise the bundle
                // is sent empty.
                Bundle args = new Bundle();
                if (selectCity != null)
                    args.putSerializable("city", selectCity);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.CITY_SELECT, args);
            }
        });
        findViewById(R.id.takePhotoIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen photo comes back through returnPhoto.
                showPhotoMenu(1,"takePhoto");
            }
        });
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    /**
     * Set by the RxBus subscriber or by handleMessage; upload reads its names and codes.
     */
    private CityEntity selectCity;
    /**
     * Stays null until returnPhoto runs, and upload checks it first.
     */
    private File uploadFile;
    private void upload(){
        if (uploadFile != null){
            showLoading();
            // The parts are joined with no separator, so province "A", city "B", district "C",
            // village "D" and detail "E" give "ABCDE"; only the province, city and district codes
            // are sent alongside it.
            String address = selectCity.getProvince()+selectCity.getCity()+selectCity.getDistrict()+
                    selectCity.getVillage() + detailAddrET.getText().toString();
            UserApi.saveAddressInfo(address, selectCity.getProvinceCode(), selectCity.getCityCode(), selectCity.getDistrictCode(),
                    uploadFile, new BaseResponseHandler() {
                        @Override
                        public void onRequestSuccess(String response) {
                            AppContext.showToast(response);
                            // The loading overlay is dismissed before finish closes the screen.
                            dismissLoading();
                            mContext.finish();
                        }

                        @Override
                        public void onRequestFailure(int resultCode, String errorMsg) {
                            dismissLoading();
                            AppContext.showToast(errorMsg);
                        }
                    });
        }else {
            showToast("请先拍取地址认证图片");
        }
    }

    @Override
    protected void returnPhoto(final ArrayList<ImageItem> photos) {
        // Only the first returned photo is used.
        final ImageItem item = photos.get(0);
        uploadFile = new File(item.sourcePath);
        FrescoUtils.showThumbnail(addressPicIV, UriUtil.parseUriOrNull("file://" + item.sourcePath),
                DeviceUtils.dp2px(mContext, 160), DeviceUtils.dp2px(mContext, 170));
        // The listener is replaced so that a tap shows the newly taken photo instead of the stored
        // document.
        addressPicIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSinglePhotoViewer(mContext, "file://"+item.sourcePath);
            }
        });
    }

    private Observable<CityEntity> mSelectCityObservable;
    @Override
    protected void initRxBus() {
        super.initRxBus();
        // Selections published on the "CITY_SELECT" topic are delivered to the subscriber below.
        mSelectCityObservable = RxBus.get().register("CITY_SELECT", CityEntity.class);
        mSelectCityObservable.subscribe(new Action1<CityEntity>() {
            @Override
            public void call(CityEntity cityEntity) {
                if (cityEntity != null){
                    selectCity = cityEntity;
                    // This label includes the village, while handleMessage builds it from
                    // province, city and district only.
                    String addr = cityEntity.getProvince()+cityEntity.getCity()+cityEntity.getDistrict()+cityEntity.getVillage();
                    selectAddrTV.setText(addr);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops city selections from reaching views that no longer exist.
        RxBus.get().unregister("CITY_SELECT", mSelectCityObservable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_commit;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // address resolved by CityUtils
        if (msg.what == 5){
            selectCity = (CityEntity) msg.obj;
            // For example, if addr is "PCD" and the saved detail is "PCD 5 Road", the field shows
            // " 5 Road"; String.replace removes every occurrence.
            String addr = selectCity.getProvince()+selectCity.getCity()+selectCity.getDistrict();
            selectAddrTV.setText(addr);
            String detailAddr = userAddress.getDetailAddress();
            if (StringUtils.isNotEmpty(detailAddr) && detailAddr.contains(addr)){
                detailAddrET.setText(detailAddr.replace(addr, ""));
            }
            // A saved address that resolves is shown read-only.
            setEditableFalse();
        }
    }

    /**
     * Locks the form. The region row now only toasts its label, the photo button and confirm
     * button are hidden, and the detail field is disabled; the thumbnail still opens the viewer.
     */
    private void setEditableFalse(){
        findViewById(R.id.select1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(selectAddrTV.getText().toString());
            }
        });
        findViewById(R.id.takePhotoIV).setVisibility(View.GONE);
        detailAddrET.setEnabled(false);
        ensureBT.setVisibility(View.GONE);
    }
}
