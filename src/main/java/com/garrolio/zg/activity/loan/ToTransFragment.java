/*
 * Lets the holder of a loan claim pick a monthly transfer rate and apply to transfer the claim.
 * loadData reads the order from the activity intent and fills list with candidate monthly rates
 * stepping down from the order's own rate. Tapping the rate row opens a picker over list that
 * writes the choice into transRateTV. The confirm button, after a prompt dialog, turns that text
 * back into a yearly rate and sends it with the order's row id through applyTrans; both it and the
 * agreement link read orderInfo, which loadData sets.
 */
package com.garrolio.zg.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.UIUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.MyOrderDetail;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.util.ArrayList;

public class ToTransFragment extends BaseFragment{

    private TextView transRateTV;
    private TextView originRateTV;
    private TextView ensureBT;

    private MyOrderDetail.Info orderInfo;
    /**
     * Display strings such as "1.5%", highest first; index 0 is the order's own monthly rate.
     */
    private ArrayList<String> list = new ArrayList<>();//转让利率集合

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        transRateTV = (TextView) findViewById(R.id.transRateTV);
        originRateTV = (TextView) findViewById(R.id.originRateTV);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
    }

    @Override
    protected void loadData() {
        super.loadData();

        try {
            //compute the list
            orderInfo = (MyOrderDetail.Info) mContext.getIntent().getSerializableExtra("orderInfo");
            LogUtils.i(new Gson().toJson(orderInfo));
            // Monthly rate is the yearly rate divided by 12 at five decimals: a yearly "0.18"
            // gives 0.015, which yields "1.5%", "1.4%" and so on down to "0.1%", stepping by 0.001
            // until the value drops below 0.001.
            float monthRate = StringUtils.floatDivide(orderInfo.getYearRateZg(), "12", 5);
            while (monthRate >= 0.001f) {
                String rateValue = String.valueOf(StringUtils.floatMultiply(String.valueOf(monthRate), "100.0", 5)) + "%";
                list.add(rateValue);
                monthRate = StringUtils.floatMinus(monthRate, 0.001f, 5);
            }
            // A yearly rate under 0.012 yields no entries, so get(0) throws and the catch below
            // leaves originRateTV unset; a missing orderInfo ends in the catch the same way.
            originRateTV.setText(list.get(0) + " /" + "月");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        findViewById(R.id.transRateL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectRate();
            }
        });

        findViewById(R.id.ensureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty rate text means nothing was picked yet, so no request is made.
                if (StringUtils.isEmpty(transRateTV.getText().toString())) {
                    showToast("请先设置本次转让利率");
                } else {
                    showMessageDialog("温馨提示", "您的债权符合转让条件，确定申请并通过平台审核后，该笔债权会作为一个转让项目发布到交易市场，所有掌柜都可以购买该项目！", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reverses the list format: "1.5%" becomes 0.015 monthly, then 0.18
                            // yearly, sent as the string "0.18".
                            float rateNum = StringUtils.floatDivide(transRateTV.getText().toString().replace("%", ""), "100.0", 5);
                            float rateYear = StringUtils.floatMultiply(String.valueOf(rateNum), "12", 5);
                            String applyRate = String.valueOf(rateYear);
                            applyTrans(applyRate);
                        }
                    });
                }
            }
        });

        findViewById(R.id.transAgreementTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Same key that TransLoanAgreementFragment reads from its intent to build the
                // agreement URL.
                bundle.putString("oldOrderId", orderInfo.getRowId());
                UIHelper.showSimpleBack(mContext, SimpleBackPage.TRANS_AGREEMENT, bundle);
            }
        });
    }

    /**
     * 设置转让利率
     */
    public void showSelectRate() {
        // The chosen list entry is written as is, in the "x%" form that the confirm handler
        // parses.
        UIHelper.showSelectDialog(list, "请选择转让利率", transRateTV.getText().toString(), mContext, new UIUtils.OnSelectEnsuredListener() {
            @Override
            public void onSelectEnsured(Object data, int position) {
                transRateTV.setText(String.valueOf(data));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_to_trans;
    }


    /**
     * 申请转让
     *
     * @param applyRate
     */
    private void applyTrans(String applyRate) {
        showLoading();
        UserApi.applyLoanTrans(applyRate, orderInfo.getRowId(), new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                dismissLoading();
                // On success the result page opens and this activity finishes; on failure the
                // server message is toasted and the form stays open.
                UIHelper.showSimpleBack(mContext, SimpleBackPage.APPLY_TRANS_SUCCESS);
                mContext.finish();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                showToast(msg);
                dismissLoading();
            }
        });
    }
}
