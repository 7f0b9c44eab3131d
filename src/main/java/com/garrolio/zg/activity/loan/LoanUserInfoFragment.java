/*
 * Shows one loan applicant's profile. It reads the applicant id and a mark flag from the host's
 * intent, binds the text and image views, then fetches the applicant's detail and fills each
 * section from the parsed response. The mark flag is read once in initViews and used by the
 * adapter and by every branch of loadData, and it switches the page between two modes. With it,
 * names, id numbers and phone numbers go through the StringUtils mark helpers, and document photos
 * are replaced by a bundled mipmap image with no click action. Without it, raw values are shown,
 * and photos and the phone number open a viewer or a call screen when tapped. loadData uses fields
 * set in initViews, so initViews must run first.
 */
package com.garrolio.zg.activity.loan;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.ContactAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.LoanUserDetail;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.Utils;

import java.util.ArrayList;

/**
 * 借款用户信息页面
 */
public class LoanUserInfoFragment extends BaseFragment {
    /**
     * Backs the contact list; it gets the mark flag before it is attached, so its rows follow the
     * same mode as the rest of the page.
     */
    private ContactAdapter adapter;
    /**
     * Comes from the "applyUserId" intent extra; it is null when the extra is absent and is passed
     * unchanged to the request.
     */
    private String applyUserId;
    /**
     * Defaults to false when the intent has no "isMark" extra, which selects the unmarked mode
     * with tappable photos and phone number.
     */
    private boolean isMark;

    private ListView listView;
    private TextView nameTV, phoneTV, creditDescTV, idNumTV, liveAddrTV, eduTV, marryStatusTV, cNameTV, cPhoneTV, cAddrTV, workTV, incomeTV, workTimeTV1, workTimeTV2;
    private SimpleDraweeView avatarIV, idPhotoIV1, idPhotoIV2, idPhotoIV3, liveAddrPhotoIV,cPhotoIV;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_user;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // mContext provides getIntent, so both extras come from the host's intent rather than from
        // fragment arguments.
        applyUserId = mContext.getIntent().getStringExtra("applyUserId");
        isMark = mContext.getIntent().getBooleanExtra("isMark", false);
        adapter = new ContactAdapter();
        // Set before setAdapter so the list's first layout already uses the chosen mode.
        adapter.setIsMark(isMark);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        nameTV = (TextView) findViewById(R.id.nameTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        creditDescTV = (TextView) findViewById(R.id.creditDescTV);
        idNumTV = (TextView) findViewById(R.id.idNumTV);
        liveAddrTV = (TextView) findViewById(R.id.liveAddrTV);
        eduTV = (TextView) findViewById(R.id.eduTV);
        marryStatusTV = (TextView) findViewById(R.id.marryStatusTV);
        cNameTV = (TextView) findViewById(R.id.cNameTV);
        cPhoneTV = (TextView) findViewById(R.id.cPhoneTV);
        cAddrTV = (TextView) findViewById(R.id.cAddrTV);
        workTV = (TextView) findViewById(R.id.workTV);
        incomeTV = (TextView) findViewById(R.id.incomeTV);
        workTimeTV1 = (TextView) findViewById(R.id.workTimeTV1);
        workTimeTV2 = (TextView) findViewById(R.id.workTimeTV2);
        avatarIV = (SimpleDraweeView) findViewById(R.id.avatarIV);
        idPhotoIV1 = (SimpleDraweeView) findViewById(R.id.idPhotoIV1);
        idPhotoIV2 = (SimpleDraweeView) findViewById(R.id.idPhotoIV2);
        idPhotoIV3 = (SimpleDraweeView) findViewById(R.id.idPhotoIV3);
        liveAddrPhotoIV = (SimpleDraweeView) findViewById(R.id.liveAddrPhotoIV);
        cPhotoIV = (SimpleDraweeView) findViewById(R.id.cPhotoIV);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Each section of the response is handled on its own: a null section is skipped and its
        // views keep their layout defaults, while the rest of the page still fills and is marked
        // loaded.
        UserApi.getLoanUserDetail(applyUserId, new BaseResponseHandler() {

            @Override
            public void onRequestSuccess(String responseString) {
                // A null result from Gson goes to the else branch with a support message; a
                // malformed body makes fromJson throw, and nothing here catches it.
                LoanUserDetail userDetail = new Gson().fromJson(responseString, LoanUserDetail.class);
                if (userDetail != null) {
                    final LoanUserDetail.Info userInfoExt = userDetail.getUserInfoExt();
                    if (userInfoExt != null) {
                        // parseUriOrNull returns null for a null URL, so a missing picture gives
                        // setImageURI a null URI instead of failing in parsing.
                        avatarIV.setImageURI(UriUtil.parseUriOrNull(userInfoExt.getHeadPicDoc()));
                        if (isMark) {
                            idPhotoIV1.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                            idPhotoIV2.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                            idPhotoIV3.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                        } else {
                            idPhotoIV1.setImageURI(UriUtil.parseUriOrNull(userInfoExt.getIdCardFrontDoc()));
                            // The listener captures the final userInfoExt, so a tap opens the same
                            // front-image URL that was loaded into the view.
                            idPhotoIV1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userInfoExt.getIdCardFrontDoc());
                                }
                            });
                            idPhotoIV2.setImageURI(UriUtil.parseUriOrNull(userInfoExt.getIdCardBackDoc()));
                            idPhotoIV2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userInfoExt.getIdCardBackDoc());
                                }
                            });
                            idPhotoIV3.setImageURI(UriUtil.parseUriOrNull(userInfoExt.getIdCardHandleDoc()));
                            idPhotoIV3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userInfoExt.getIdCardHandleDoc());
                                }
                            });
                        }
                        // In marked mode the value goes through the mark helper first; getEmptyStr
                        // then wraps it before setText, as it does for most text fields here.
                        nameTV.setText(Utils.getEmptyStr(isMark ? StringUtils.markUserName(userInfoExt.getRealNameAes()) : userInfoExt.getRealNameAes()));
                        idNumTV.setText(Utils.getEmptyStr(isMark ? StringUtils.markCerNum(userInfoExt.getIdNumberAes()) : userInfoExt.getIdNumberAes()));
                        eduTV.setText(Utils.getEmptyStr(userInfoExt.getHighDegree()));
                        marryStatusTV.setText(Utils.getEmptyStr(userInfoExt.getMaritalStatus()));
                        workTV.setText(Utils.getEmptyStr(userInfoExt.getUserDuty()));
                        incomeTV.setText(Utils.getEmptyStr(userInfoExt.getAvgIncome()));
                        // Turns a date such as "2015-06" into "2015.06" and appends the "至今"
                        // suffix; a null or empty time sets empty text instead.
                        workTimeTV1.setText(StringUtils.isEmpty(userInfoExt.getFirstJobTime()) ? "" : userInfoExt.getFirstJobTime().replace("-", ".") + "至今");
                        workTimeTV2.setText(StringUtils.isEmpty(userInfoExt.getCurrentJobTime()) ? "" : userInfoExt.getCurrentJobTime().replace("-", ".") + "至今");
                    }

                    final LoanUserDetail.Info userInfo = userDetail.getUserInfo();
                    if(userInfo!=null){
                        if(isMark){
                            // In marked mode the phone gets the dimmer color and neither an
                            // underline nor a listener; only the unmarked branch adds those.
                            phoneTV.setText(Utils.getEmptyStr(StringUtils.markMobileNum(userInfo.getUserPhone())));
                            phoneTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark9));
                        }else{
                            // The underline goes on together with the click listener below, which
                            // marks the number as tappable.
                            ViewUtils.addUnderline(phoneTV);
                            phoneTV.setText(Utils.getEmptyStr(userInfo.getUserPhone()));
                            phoneTV.setTextColor(mContext.getResources().getColor(R.color.colorMainText));
                            phoneTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the call screen with the phone number exactly as the
                                    // response gave it, captured from userInfo.
                                    UIHelper.showServicesCallActivity(mContext, userInfo.getUserPhone());
                                }
                            });
                        }
                    }

                    final LoanUserDetail.Info userAddress = userDetail.getUserAddress();
                    if (userAddress != null) {
                        // Unlike the neighbouring fields, the address is set without getEmptyStr.
                        liveAddrTV.setText(userAddress.getDetailAddress());
                        if (isMark) {
                            liveAddrPhotoIV.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                        } else {
                            liveAddrPhotoIV.setImageURI(UriUtil.parseUriOrNull(userAddress.getCertifyDoc()));
                            liveAddrPhotoIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userAddress.getCertifyDoc());
                                }
                            });
                        }
                    }

                    final LoanUserDetail.Info userJob = userDetail.getUserJob();
                    if (userJob != null) {
                        cNameTV.setText(Utils.getEmptyStr(userJob.getCompanyName()));
                        cPhoneTV.setText(Utils.getEmptyStr(userJob.getComPhohe()));
                        cAddrTV.setText(Utils.getEmptyStr(userJob.getComDetlAddr()));
                        if(isMark){
                            cPhotoIV.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                        }else{
                            cPhotoIV.setImageURI(UriUtil.parseUriOrNull(userJob.getCertifyDoc()));
                            cPhotoIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showSinglePhotoViewer(mContext, userJob.getCertifyDoc());
                                }
                            });
                        }
                    }

                    final LoanUserDetail.Info userCredit = userDetail.getUserCredit();
                    if (userCredit != null) {
                        // Joins the order count and the overdue-day total into one sentence; for 3
                        // orders and 0 days, both numbers appear as the string forms that the
                        // getters return.
                        creditDescTV.setText("已打白条" + userCredit.getTotalOrderNum() + "条，总逾期天数" + userCredit.getOverdueDays() + "天");
                    }

                    ArrayList<LoanUserDetail.Info> userContacts = userDetail.getUserContacts();
                    // A null or empty list leaves the adapter's current data unchanged rather than
                    // clearing it.
                    if(userContacts!=null&&userContacts.size()>0){
                        adapter.setData(userContacts);
                    }
                    // Reached for any non-null parse result, even when every section was null.
                    showLoadSuccessLayout();

                }else{
                    loadDataFail("用户数据出错了，请联系客服");
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String responseString) {
                // A failed request calls the no-argument loadDataFail, with no message of its own,
                // unlike the parse-null case above.
                loadDataFail();
            }
        });
    }
}
