/*
 * Lets the user take on an order of type G, C or XJD, read from the intent as orderInfo. initViews
 * reads the intent and lays out the page for the type, and refreshData runs on load and on every
 * resume to fetch either the order detail (G) or the account balance (C, XJD). For G, upload
 * progress is kept only as text in statusTV1 and statusTV2. That text is set by the detail fetch
 * and by UPLOAD_SUCCESS bus events, and read by the photo row clicks and the bus handler. The
 * ensure button checks the stored balance where the type needs it, asks for confirmation and calls
 * the server.
 */
package com.garrolio.zg.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.ApplyLoanDetail;
import com.garrolio.zg.model.Other;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.Utils;

import rx.Observable;
import rx.functions.Action1;

public class AttendOrderFragment extends BaseFragment {
    private TextView balanceTV;
    private TextView rechargeTV;
    private TextView titleTV;
    private TextView tipTV;
    private TextView amountTV;
    private TextView periodTV;
    private TextView repayWayTV;
    private TextView ensureBT;
    private View photoL1;
    private View photoL2;
    private View rechargeL;
    /**
     * Read from the intent and false when absent; in attend it chooses between the
     * password-guarded buyOrder path and approveLoan.
     */
    private boolean isFromMarket;
    private TextView statusTV1;
    private TextView statusTV2;
    private Observable<String> mObservable;
    /**
     * Serializable intent extra that every method dereferences; the page is built only from it and
     * from the fetched data.
     */
    private ApplyLoanDetail.Info orderInfo;
    /**
     * Last balance string fetched by getBalance. Until a fetch succeeds it stays "0.00", so attend
     * treats any positive order amount as more than the balance and offers recharge.
     */
    private String balance = "0.00";

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        isFromMarket = mContext.getIntent().getBooleanExtra("isFromMarket", false);
        orderInfo = (ApplyLoanDetail.Info) mContext.getIntent().getSerializableExtra("orderInfo");
        balanceTV = (TextView) findViewById(R.id.balanceTV);
        rechargeTV = (TextView) findViewById(R.id.rechargeTV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        tipTV = (TextView) findViewById(R.id.tipTV);
        amountTV = (TextView) findViewById(R.id.buyAmtTV);
        periodTV = (TextView) findViewById(R.id.periodTV);
        repayWayTV = (TextView) findViewById(R.id.repayWayTV);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        statusTV1 = (TextView) findViewById(R.id.statusTV1);
        statusTV2 = (TextView) findViewById(R.id.statusTV2);
        photoL1 = findViewById(R.id.photoL1);
        photoL2 = findViewById(R.id.photoL2);
        rechargeL = findViewById(R.id.rechargeL);
        initShow();
    }

    private void initShow() {
        // The type drives period, unit, repay way, title and visible rows. For example, an XJD
        // order with total days "14" shows "14天", while a G order with total period "6" shows
        // "6个月".
        String orderType = Utils.getEmptyStr(orderInfo.getOrderType());
        String period;
        if (StringUtils.equals("XJD", orderType)) {
            period = orderInfo.getXjdTotalDays();
        } else {
            period = orderInfo.getTotalPeriod();
        }
        String periodUnit = StringUtils.equals(orderType, "XJD") ? "天" : "个月";
        periodTV.setText(period + periodUnit);
        repayWayTV.setText(Utils.getRepayWay(orderType));
        amountTV.setText(StringUtils.formatAmountDefault(orderInfo.getOrderAmt()));
        // A missing order type counts as empty, since a switch on a null String throws.
        switch (orderType) {
            // G shows the two upload rows and hides the recharge row; C and XJD do the reverse and
            // link the recharge page. Any other type matches no case, so those rows keep their
            // layout visibility and title and tip stay unset.
            case "G":
                titleTV.setText("办理商品白条");
                rechargeL.setVisibility(View.GONE);
                photoL1.setVisibility(View.VISIBLE);
                photoL2.setVisibility(View.VISIBLE);
                tipTV.setText("您需录入商品及单据信息，确定办理白条后可将商品交于申请用户。用户将在每月还款日前，通过系统还款到您的平台账户。");
                break;
            case "XJD":
                rechargeL.setVisibility(View.VISIBLE);
                photoL1.setVisibility(View.GONE);
                photoL2.setVisibility(View.GONE);
                titleTV.setText("办理零花钱");
                tipTV.setText("您可以通过系统直接将自己的账户余额作为现金放款给申请用户。用户将在每月还款日前，通过系统还款到您的平台账户。");
                // The recharge link is wired only for C and XJD, the two types whose ensure step
                // compares against the balance.
                rechargeTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE);
                    }
                });
                break;
            case "C":
                rechargeL.setVisibility(View.VISIBLE);
                photoL1.setVisibility(View.GONE);
                photoL2.setVisibility(View.GONE);
                titleTV.setText("办理零花贷");
                tipTV.setText("您可以通过系统直接将自己的账户余额作为现金放款给申请用户。用户将在每月还款日前，通过系统还款到您的平台账户。");
                rechargeTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE);
                    }
                });
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshData();
    }

    @Override
    protected boolean isAutoLoad() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume picks up a new balance after the user returns from the
        // recharge page, and new upload statuses after a return from an upload page.
        refreshData();
    }

    @Override
    public void refreshData() {
        // Only G needs the order detail, for its upload statuses, and only C and XJD need the
        // balance; any other type fetches nothing.
        String orderType = Utils.getEmptyStr(orderInfo.getOrderType());
        switch (orderType) {
            case "G":
                getProductInfo();
                break;
            case "C":
            case "XJD":
                getBalance();
                break;
        }
    }

    private void getProductInfo() {
        UserApi.queryLoanDetail(orderInfo.getRowId(), new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String result) {
                ApplyLoanDetail applyLoanDetail = new Gson().fromJson(result, ApplyLoanDetail.class);
                // Non-empty status text is the only record that an upload is done: a product marks
                // the goods row, divideOrderExt marks the bill row, and a null clears the mark.
                statusTV1.setText(applyLoanDetail.getProduct() != null ? "已完成" : "");
                statusTV2.setText(applyLoanDetail.getDivideOrderExt() != null ? "已完成" : "");
                // Both callbacks end the refresh first; success then calls showLoadSuccessLayout,
                // and failure calls loadDataFail.
                refreshComplete();
                showLoadSuccessLayout();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                refreshComplete();
                loadDataFail();
            }
        });
    }

    private void getBalance() {
        UserApi.getBalance(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String result) {
                Other other = new Gson().fromJson(result, Other.class);
                // Kept as the raw string so attend can compare it with the order amount; balanceTV
                // shows it unformatted.
                balance = other.getBalance();
                balanceTV.setText(balance);
                refreshComplete();
                showLoadSuccessLayout();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // On failure balance keeps its earlier value, which is "0.00" on a first load, and
                // a retry message is passed to loadDataFail.
                refreshComplete();
                loadDataFail("获取账户余额失败，点击重试");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attend_order;
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // Registered under the same tag that onDestroy unregisters with this observable, so the
        // two calls must stay paired.
        mObservable = RxBus.get().register("UPLOAD_SUCCESS", String.class);
        mObservable.subscribe(new Action1<String>() {
            @Override
            public void call(String type) {
                // "goods" and "bill" mark statusTV1 and statusTV2 as done; any other value changes
                // no status but still runs the check below.
                switch (type) {
                    case "goods":
                        statusTV1.setText("已完成");
                        break;
                    case "bill":
                        statusTV2.setText("已完成");
                        break;
                }
                // The prompt appears once both rows are marked. This includes the case where one
                // mark came from the detail fetch and the other arrives with this event.
                if (StringUtils.isNotEmpty(statusTV1.getText().toString()) && StringUtils.isNotEmpty(statusTV2.getText().toString())) {
                    showToast("点击“立即办理”完成订单");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("UPLOAD_SUCCESS", mObservable);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is re-read on each tap and is blank when missing, in which case attend
                // matches no case and does nothing.
                final String type = Utils.getEmptyStr(orderInfo.getOrderType());
                attend(type);
            }
        });
        photoL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A marked status means the goods upload is done, so the user confirms before
                // reopening the upload page with the same orderId; an unmarked row opens it
                // directly.
                if (StringUtils.isNotEmpty(statusTV1.getText().toString())) {
                    showMessageDialog("温馨提示", "您已完成商品信息提交，是否前往修改？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderInfo.getRowId());
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.UPLOAD_PRODUCT, bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getRowId());
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.UPLOAD_PRODUCT, bundle);
                }
            }
        });
        photoL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the goods row, but it opens the bill upload page.
                if (StringUtils.isNotEmpty(statusTV2.getText().toString())) {
                    showMessageDialog("温馨提示", "您已完成商品单据提交，是否前往修改？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderInfo.getRowId());
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.UPLOAD_BILL, bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getRowId());
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.UPLOAD_BILL, bundle);
                }
            }
        });
    }

    /**
     * Runs the take-order flow for one type. Each server call shows loading and dismisses it in
     * both callbacks, and success calls finishAllBesides with MainActivity.
     */
    private void attend(final String type) {
        switch (type) {
            case "G":
                showMessageDialog("温馨提示", "您确定要办理该商品打白条吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading();
                        UserApi.approveLoan(orderInfo.getRowId(), type, new BaseResponseHandler() {
                            @Override
                            public void onRequestSuccess(String result) {
                                dismissLoading();
                                showToast("商品白条办理成功");
                                PageManager.get().finishAllBesides(MainActivity.class);
                            }

                            @Override
                            public void onRequestFailure(int code, String msg) {
                                dismissLoading();
                                // The server message is shown as is and the page stays open so the
                                // user can try again.
                                showToast(msg);
                            }
                        });
                    }
                });
                break;
            case "C":
            case "XJD":
                // Both strings are compared as numbers. For example, amount "1000" against balance
                // "800.00" offers recharge, while "1000" against "1200.00" goes on to
                // confirmation; an equal amount also proceeds.
                if (StringUtils.parseDouble(orderInfo.getOrderAmt()) > StringUtils.parseDouble(balance)) {
                    showMessageDialog("温馨提示", "你的账户余额不足" + orderInfo.getOrderAmt() + "元，请点击确定立即前往充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE);
                        }
                    });
                } else {
                    // Resolved once and reused in both the confirmation text and the success
                    // toast.
                    final String typeName = Utils.getTypeName(orderInfo.getOrderType());
                    showMessageDialog("温馨提示", "您确定要借出" + orderInfo.getOrderAmt() + "元办理" + typeName + "吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Orders opened from the market ask for a payment password and use
                            // buyOrder, which is not given the type; all other orders use
                            // approveLoan with the type.
                            if (isFromMarket) {
                                // The password is passed to buyOrder exactly as entered in the
                                // dialog, and loading starts only after it is given.
                                showPwdInputDialog("支付金额", orderInfo.getOrderAmt(), new PasswordInputListener() {
                                    @Override
                                    public void onPasswordInput(String pwd) {
                                        showLoading();
                                        UserApi.buyOrder(orderInfo.getRowId(), pwd, new BaseResponseHandler() {
                                            @Override
                                            public void onRequestSuccess(String result) {
                                                dismissLoading();
                                                showToast(typeName + "办理成功");
                                                PageManager.get().finishAllBesides(MainActivity.class);
                                            }

                                            @Override
                                            public void onRequestFailure(int code, String msg) {
                                                dismissLoading();
                                                showToast(msg);
                                            }
                                        });
                                    }
                                });
                            } else {
                                showLoading();
                                UserApi.approveLoan(orderInfo.getRowId(), type, new BaseResponseHandler() {
                                    @Override
                                    public void onRequestSuccess(String result) {
                                        dismissLoading();
                                        showToast(typeName + "办理成功");
                                        PageManager.get().finishAllBesides(MainActivity.class);
                                    }

                                    @Override
                                    public void onRequestFailure(int code, String msg) {
                                        dismissLoading();
                                        showToast(msg);
                                    }
                                });
                            }
                        }
                    });
                }
                break;
        }
    }
}
