/*
 * Shows a read-only profile of the user whose id arrives in the host activity's intent, fetched in
 * one request and spread over four sections: identity, phone, address and job. initViews reads the
 * intent extras and binds every view, then loadData sends zgUserId to
 * UserApi.getTransZgInfoDetail, and the success callback parses the JSON body into ZgInfoDetail
 * with Gson. Each section is filled only when its part of the model is non-null. The isMark flag
 * switches every section between a masked form, with placeholder images and no tap actions, and a
 * full form whose document photos open a single-photo viewer and whose phone number opens a call
 * screen.
 */
package com.garrolio.zg.activity.loan;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.ZgInfoDetail;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.Utils;

public class TransZGInfoFragment extends BaseFragment {
    private TextView nameTV;
    private TextView phoneTV;
    private TextView addressTV;
    private TextView liveAddrTV;
    private TextView cNameTV;
    private TextView shopNumTV;
    private TextView scopeTV;
    private TextView cAddrTV;
    private SimpleDraweeView avatarIV;
    private SimpleDraweeView idPhotoIV1;
    private SimpleDraweeView idPhotoIV2;
    private SimpleDraweeView idPhotoIV3;
    private SimpleDraweeView liveAddrPhotoIV;
    private SimpleDraweeView cPhotoIV;
    private SimpleDraweeView cPhotoIV2;
    /**
     * User id from the intent extra "zgUserId". It is sent as the request key in loadData and also
     * turned into the shop number shown in the job section.
     */
    private String zgUserId;
    /**
     * Masking switch from the intent extra "isMark", false when the extra is absent. It is read
     * once and decides, for every section, whether real values or masked ones are shown.
     */
    private boolean isMark;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // mContext is the host activity, so these extras come from the intent that started it.
        // loadData needs zgUserId to be read here first.
        zgUserId = mContext.getIntent().getStringExtra("zgUserId");
        isMark = mContext.getIntent().getBooleanExtra("isMark", false);
        nameTV = (TextView) findViewById(R.id.nameTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        addressTV = (TextView) findViewById(R.id.addressTV);
        liveAddrTV = (TextView) findViewById(R.id.liveAddrTV);
        cNameTV = (TextView) findViewById(R.id.cNameTV);
        shopNumTV = (TextView) findViewById(R.id.shopNumTV);
        scopeTV = (TextView) findViewById(R.id.scopeTV);
        cAddrTV = (TextView) findViewById(R.id.cAddrTV);
        avatarIV = (SimpleDraweeView) findViewById(R.id.avatarIV);
        idPhotoIV1 = (SimpleDraweeView) findViewById(R.id.idPhotoIV1);
        idPhotoIV2 = (SimpleDraweeView) findViewById(R.id.idPhotoIV2);
        idPhotoIV3 = (SimpleDraweeView) findViewById(R.id.idPhotoIV3);
        liveAddrPhotoIV = (SimpleDraweeView) findViewById(R.id.liveAddrPhotoIV);
        cPhotoIV = (SimpleDraweeView) findViewById(R.id.cPhotoIV);
        cPhotoIV2 = (SimpleDraweeView) findViewById(R.id.cPhotoIV2);
    }


    @Override
    protected void loadData() {
        super.loadData();
        // The whole screen waits on this one request. The load-success layout is shown only from
        // the success path below, and both failure paths go through loadDataFail.
        UserApi.getTransZgInfoDetail(zgUserId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String content) {
                // Gson yields null for an empty body, which falls through to the error branch
                // instead of showing an empty profile.
                ZgInfoDetail model = new Gson().fromJson(content, ZgInfoDetail.class);
                if (model != null) {
                    final ZgInfoDetail.Info userInfo;
                    // Declared final because the anonymous click listeners below capture it and
                    // read its document URLs when tapped, not when bound.
                    final ZgInfoDetail.Info userInfoExt = model.userInfoExt;
                    if (userInfoExt != null) {
                        // In masked mode the real name goes through StringUtils.markUserName
                        // before Utils.getEmptyStr; otherwise the raw realName goes straight to
                        // getEmptyStr.
                        nameTV.setText(Utils.getEmptyStr(isMark ? StringUtils.markUserName(userInfoExt.realName): userInfoExt.realName ));
                        // The avatar is loaded in both modes. parseUriOrNull turns a null or
                        // unparsable value into a null URI instead of throwing.
                        avatarIV.setImageURI(UriUtil.parseUriOrNull(userInfoExt.headPicDoc));
                        if (isMark) {
                            // masked mode shows a placeholder image instead of the real documents
                            Uri uri = UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no);
                            idPhotoIV1.setImageURI(uri);
                            idPhotoIV2.setImageURI(uri);
                            idPhotoIV3.setImageURI(uri);
                        } else {
                            idPhotoIV1.setImageURI(UriUtil.parseUriOrNull(userInfoExt.idCardFrontDoc));
                            // Each viewer opens the raw URL string from the model, so a tap shows
                            // the same document the thumbnail was loaded from.
                            idPhotoIV1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userInfoExt.idCardFrontDoc);
                                }
                            });
                            idPhotoIV2.setImageURI(UriUtil.parseUriOrNull(userInfoExt.idCardBackDoc));
                            idPhotoIV2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userInfoExt.idCardBackDoc);
                                }
                            });
                            idPhotoIV3.setImageURI(UriUtil.parseUriOrNull(userInfoExt.idCardHandleDoc));
                            idPhotoIV3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userInfoExt.idCardHandleDoc);
                                }
                            });
                        }
                    }
                    // userinfo and userInfoExt are separate parts of the response, so either may
                    // be null without affecting the other sections.
                    userInfo = model.userinfo;
                    if (userInfo != null) {
                        // Masked phones get no underline and no click listener, so in this mode
                        // the number cannot start a call.
                        if (isMark) {
                            phoneTV.setText(Utils.getEmptyStr(StringUtils.markMobileNum(userInfo.userPhone)));
                            phoneTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark9));
                        } else {
                            // The underline and main colour mark the number as tappable. The
                            // listener passes the unmasked userPhone to the call screen.
                            ViewUtils.addUnderline(phoneTV);
                            phoneTV.setText(Utils.getEmptyStr(userInfo.userPhone));
                            phoneTV.setTextColor(mContext.getResources().getColor(R.color.colorMainText));
                            phoneTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showServicesCallActivity(mContext, userInfo.userPhone);
                                }
                            });

                        }
                    }

                    final ZgInfoDetail.Info userAddress = model.userAddress;
                    if (userAddress != null) {
                        // Both address labels show the same detailAddress, set directly without
                        // Utils.getEmptyStr.
                        addressTV.setText(userAddress.detailAddress);
                        liveAddrTV.setText(userAddress.detailAddress);
                        if (isMark) {
                            Uri uri = UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no);
                            liveAddrPhotoIV.setImageURI(uri);
                        } else {
                            liveAddrPhotoIV.setImageURI(UriUtil.parseUriOrNull(userAddress.certifyDoc));
                            liveAddrPhotoIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userAddress.certifyDoc);
                                }
                            });

                        }
                    }

                    final ZgInfoDetail.Info userJob = model.userJob;
                    if (userJob != null) {
                        // The shop number is derived from zgUserId through
                        // StringUtils.createInviteCode, not from userJob, but it is still written
                        // only when userJob is non-null.
                        shopNumTV.setText(StringUtils.createInviteCode(zgUserId));
                        cNameTV.setText(Utils.getEmptyStr(userJob.companyName));
                        cAddrTV.setText(Utils.getEmptyStr(userJob.comDetlAddr));
                        scopeTV.setText(userJob.businessScope);
                        if (isMark) {
                            Uri uri = UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no);
                            cPhotoIV.setImageURI(uri);
                            cPhotoIV2.setImageURI(uri);
                        } else {
                            cPhotoIV.setImageURI(UriUtil.parseUriOrNull(userJob.businessLicenseDoc));
                            cPhotoIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userJob.businessLicenseDoc);
                                }
                            });
                            cPhotoIV2.setImageURI(UriUtil.parseUriOrNull(userJob.businessPlaceDoc));
                            cPhotoIV2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userJob.businessPlaceDoc);
                                }
                            });

                        }
                    }

                    // Reached whenever the model parsed, even if all four sections were null; in
                    // that case the views keep their layout defaults.
                    showLoadSuccessLayout();
                } else {
                    // A null model shows this fixed message asking the user to contact support. A
                    // network or server failure below uses the no-argument loadDataFail instead.
                    loadDataFail("用户数据出错了，请联系客服");
                }
            }

            @Override
            public void onRequestFailure(int errorNo, String errorMsg) {
                // errorNo and errorMsg are ignored, so every request failure is handled the same
                // way.
                loadDataFail();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trans_zg_info;
    }
}
