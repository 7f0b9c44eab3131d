/*
 * Shows a shop's three rates (product credit, lhd and lhq) beside the platform minimums fetched
 * from the server, and lets the shop pick new values. loadData parses the response into rateInfo.
 * If the shop has no rate yet, it shows a prompt. Otherwise it fills the platform-minimum fields
 * and sends each current rate through showProdRate, showCashRate or showLhqRate, which also derive
 * the shopkeeper margin. Tapping a rate row builds a list of choices from that rate's minimum to
 * its maximum and feeds the choice back through the same show method. The confirm button turns the
 * displayed percentages back into fractions and posts them through saveRate. The picker methods
 * read rateInfo, so they depend on a successful load.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.UIUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.RateInfo;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.util.ArrayList;

/**
 * @description : 利率设置
 */
public class RateSettingFragment extends BaseFragment {

    private TextView prodRateTV;//商品白条利率
    private TextView zgProdRateTV;//商品白条利率（掌柜利率）
    private TextView ptProdRateTV;//商品白条利率（平台利率）
    private TextView lhdRateTV;//零花贷利率
    private TextView zgLhdRateTV;//零花贷利率（掌柜利率）
    private TextView ptLhdRateTV;//零花贷利率（平台利率）
    private TextView lhqRateTV;//零花钱利率
    private TextView zgLhqRateTV;//零花钱利率（掌柜利率）
    private TextView ptLhqRateTV;//零花钱利率（平台利率）

    /**
     * Holds the platform minimum and maximum for each rate as strings, plus a nested rate with the
     * shop's current values. It is null until loadData succeeds.
     */
    private RateInfo rateInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate_setting;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        prodRateTV = (TextView) findViewById(R.id.prodRateTV);
        ptProdRateTV = (TextView) findViewById(R.id.ptProdRateTV);
        zgProdRateTV = (TextView) findViewById(R.id.zgProdRateTV);
        lhdRateTV = (TextView) findViewById(R.id.lhdRateTV);
        ptLhdRateTV = (TextView) findViewById(R.id.ptLhdRateTV);
        zgLhdRateTV = (TextView) findViewById(R.id.zgLhdRateTV);
        lhqRateTV = (TextView) findViewById(R.id.lhqRateTV);
        ptLhqRateTV = (TextView) findViewById(R.id.ptLhqRateTV);
        zgLhqRateTV = (TextView) findViewById(R.id.zgLhqRateTV);
    }

    @Override
    protected void loadData() {
        super.loadData();
        UserApi.queryShopRate(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String responseString) {
                // Parsed on every load. Each picker and show method reads its bounds from this
                // field, so it must be set before any rate row is tapped.
                rateInfo = new Gson().fromJson(responseString, RateInfo.class);
                // A null nested rate means the shop has never set its rates. Only the second
                // dialog listener is given here, and it closes the activity.
                if (rateInfo.rate == null) {
                    showMessageDialog("温馨提示", "您还没有设置您的商户利率，点击“确定”开始设置商户利率。", "确定", "返回",
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mContext.finish();
                                }
                            });
                } else {
                    // Rates arrive as fractions. Multiplying by 100 at scale 5 turns "0.012" into
                    // 1.2, which is displayed as "1.2%".
                    ptProdRateTV.setText(String.valueOf(StringUtils.floatMultiply(rateInfo.prodMinRate, "100.0", 5)) + "%");
                    ptLhdRateTV.setText(String.valueOf(StringUtils.floatMultiply(rateInfo.cashMinRate, "100.0", 5)) + "%");
                    ptLhqRateTV.setText(String.valueOf(StringUtils.floatMultiply(rateInfo.xjdMinRate, "100.0", 5)) + "%");
                    // These go through the show methods rather than setText, so the shopkeeper
                    // margin fields are computed from the same values.
                    showProdRate(String.valueOf(StringUtils.floatMultiply(rateInfo.rate.prodRate, "100.0", 5)) + "%");
                    showCashRate(String.valueOf(StringUtils.floatMultiply(rateInfo.rate.cashRate, "100.0", 5)) + "%");
                    showLhqRate(String.valueOf(StringUtils.floatMultiply(rateInfo.rate.xjdRate, "100.0", 5)) + "%");
                }
                // This runs in both branches, so the content layout appears even when no shop rate
                // exists yet.
                showLoadSuccessLayout();
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMsg) {
                loadDataFail();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        //商品白条利率
        findViewById(R.id.prodRateL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectProdRate();
            }
        });

        //零花贷利率
        findViewById(R.id.lhdRateL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectLhdRate();
            }
        });

        //零花钱利率
        findViewById(R.id.lhqRateL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectLhqRate();
            }
        });

        findViewById(R.id.ensureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed texts are what gets saved. An empty text means that rate was
                // neither loaded nor picked, and the save is refused.
                String proRateStr = prodRateTV.getText().toString();
                String cashRateStr = lhdRateTV.getText().toString();
                String lhqRateStr = lhqRateTV.getText().toString();
                if (StringUtils.isEmpty(proRateStr) || StringUtils.isEmpty(cashRateStr) || StringUtils.isEmpty(lhqRateStr)) {
                    showToast("请先设置全部三项利率");
                    return;
                }
                showMessageDialog("温馨提示", "您确定要修改为当前所设置的利率吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Strips the "%" and divides by 100 at scale 5 to send fractions, e.g.
                        // "1.5%" becomes 1.5 / 100 = 0.015.
                        saveRate(String.valueOf(StringUtils.floatDivide(proRateStr.replace("%", ""), "100.0", 5)),
                                String.valueOf(StringUtils.floatDivide(cashRateStr.replace("%", ""), "100.0", 5)),
                                String.valueOf(StringUtils.floatDivide(lhqRateStr.replace("%", ""), "100.0", 5)));
                    }
                });
            }
        });
    }

    /**
     * Posts the three fractions while a loading indicator shows. On success it toasts and finishes
     * the activity. On failure it shows the server message and stays open, so the user can retry.
     */
    private void saveRate(String prodRate, String cashRate, String xjdRate) {
        showLoading();
        UserApi.setRate(prodRate, cashRate, xjdRate, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String responseString) {
                dismissLoading();
                showToast("设置利率成功！");
                mContext.finish();
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMsg) {
                dismissLoading();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 商品白条利率
     */
    public void showSelectProdRate() {
        // Builds the choices from prodMinRate and prodMaxRate, then shows them in a select dialog.
        ArrayList<String> rateList = new ArrayList<>();
        //从最小利率到最大利率，间隔单位0.1%
        float minRate = StringUtils.parseFloat(rateInfo.prodMinRate);
        float maxRate = StringUtils.parseFloat(rateInfo.prodMaxRate);
        float unit = 0.001F;
        // Inclusive walk in 0.001 steps, with each addition done at scale 5. For example, min
        // "0.01" and max "0.012" give "1.0%", "1.1%", "1.2%". If the minimum exceeds the maximum,
        // the list is empty.
        while (minRate <= maxRate) {
            rateList.add(String.valueOf(StringUtils.floatMultiply(String.valueOf(minRate), "100.0", 5)) + "%");
            minRate = StringUtils.floatAdd(minRate, unit, 5);
        }
        // The current text is passed in so the dialog can mark the present value.
        UIHelper.showSelectDialog(rateList, "请选择商品白条利率", prodRateTV.getText().toString(), mContext, new UIUtils.OnSelectEnsuredListener() {
            @Override
            public void onSelectEnsured(Object object, int position) {
                // The chosen item is already formatted as "x%", which is the form showProdRate
                // expects.
                showProdRate(String.valueOf(object));
            }
        });
    }

    /**
     * Takes a percent string, sets it as the product rate, and shows the margin above the platform
     * minimum. For example, "1.5%" becomes 0.015; with a minimum of 0.01 the margin is 0.005,
     * shown as "0.5%".
     */
    private void showProdRate(String prodRate) {
        //掌柜利率 = 当前利率 - 平台最小利率
        float currentRate = StringUtils.floatDivide(prodRate.replace("%", ""), "100.0", 5);
        float minRate = StringUtils.parseFloat(rateInfo.prodMinRate);
        float zgRate = StringUtils.floatMinus(currentRate, minRate, 5);
        prodRateTV.setText(prodRate);
        zgProdRateTV.setText(String.valueOf(StringUtils.floatMultiply(String.valueOf(zgRate), "100.0", 5)) + "%");
    }

    /**
     * 零花贷利率
     */
    public void showSelectLhdRate() {
        // Same walk as the product picker, bounded by cashMinRate and cashMaxRate; the choice goes
        // to showCashRate.
        ArrayList<String> rateList = new ArrayList<>();
        //从最小利率到最大利率，间隔单位0.1%
        float minRate = StringUtils.parseFloat(rateInfo.cashMinRate);
        float maxRate = StringUtils.parseFloat(rateInfo.cashMaxRate);
        float unit = 0.001F;
        while (minRate <= maxRate) {
            rateList.add(String.valueOf(StringUtils.floatMultiply(String.valueOf(minRate), "100.0", 5)) + "%");
            minRate = StringUtils.floatAdd(minRate, unit, 5);
        }
        UIHelper.showSelectDialog(rateList, "请选择零花贷利率", lhdRateTV.getText().toString(), mContext, new UIUtils.OnSelectEnsuredListener() {
            @Override
            public void onSelectEnsured(Object object, int position) {
                showCashRate(String.valueOf(object));
            }
        });
    }

    /**
     * Same margin calculation as showProdRate, using cashMinRate and the lhd fields.
     */
    private void showCashRate(String cashRate) {
        //掌柜利率 = 当前利率 - 平台最小利率
        float currentRate = StringUtils.floatDivide(cashRate.replace("%", ""), "100.0", 5);
        float minRate = StringUtils.parseFloat(rateInfo.cashMinRate);
        float zgRate = StringUtils.floatMinus(currentRate, minRate, 5);
        lhdRateTV.setText(cashRate);
        zgLhdRateTV.setText(String.valueOf(StringUtils.floatMultiply(String.valueOf(zgRate), "100.0", 5)) + "%");
    }

    /**
     * 零花钱利率
     */
    public void showSelectLhqRate() {
        // Same walk again, bounded by xjdMinRate and xjdMaxRate; the choice goes to showLhqRate.
        ArrayList<String> rateList = new ArrayList<>();
        //从最小利率到最大利率，间隔单位0.1%
        float minRate = StringUtils.parseFloat(rateInfo.xjdMinRate);
        float maxRate = StringUtils.parseFloat(rateInfo.xjdMaxRate);
        float unit = 0.001F;
        while (minRate <= maxRate) {
            rateList.add(String.valueOf(StringUtils.floatMultiply(String.valueOf(minRate), "100.0", 5)) + "%");
            minRate = StringUtils.floatAdd(minRate, unit, 5);
        }
        UIHelper.showSelectDialog(rateList, "请选择零花钱利率", lhqRateTV.getText().toString(), mContext, new UIUtils.OnSelectEnsuredListener() {
            @Override
            public void onSelectEnsured(Object object, int position) {
                showLhqRate(String.valueOf(object));
            }
        });
    }

    /**
     * Same margin calculation, using xjdMinRate and the lhq fields.
     */
    private void showLhqRate(String xjdRate) {
        //掌柜利率 = 当前利率 - 平台最小利率
        float currentRate = StringUtils.floatDivide(xjdRate.replace("%", ""), "100.0", 5);
        float minRate = StringUtils.parseFloat(rateInfo.xjdMinRate);
        float zgRate = StringUtils.floatMinus(currentRate, minRate, 5);
        lhqRateTV.setText(xjdRate);
        zgLhqRateTV.setText(String.valueOf(StringUtils.floatMultiply(String.valueOf(zgRate), "100.0", 5)) + "%");
    }

}
