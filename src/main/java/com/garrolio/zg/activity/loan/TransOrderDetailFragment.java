/*
 * Shows one claim offered for transfer and lets the user buy it. The TransOrder passed in the
 * activity intent fills the header (amount, period, monthly rate, masked seller name) in init,
 * while loadData fetches the original loan by oldOrderId and fills the borrower, order and goods
 * sections through refreshView; pull-to-refresh repeats only that fetch. Buying takes two calls:
 * getRealTransInfo for the current amount, then, once the user enters a password, buyTrans with
 * the offer's rowId. Views come from the ButterKnife binding made in onCreateView and cleared in
 * onDestroyView, so callbacks must not touch them after the view is gone.
 */
package com.garrolio.zg.activity.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.MyOrderDetail;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class TransOrderDetailFragment extends BaseFragment {
    @BindView(R.id.orderTitleTV)
    TextView orderTitleTV;
    @BindView(R.id.rmbTV)
    TextView rmbTV;
    @BindView(R.id.amtTV)
    TextView amtTV;
    @BindView(R.id.typeTV)
    TextView typeTV;
    @BindView(R.id.transRateTV)
    TextView transRateTV;
    @BindView(R.id.guaNameTV)
    TextView guaNameTV;
    @BindView(R.id.guaL)
    LinearLayout guaL;
    @BindView(R.id.orderAmtTV)
    TextView orderAmtTV;
    @BindView(R.id.periodTV)
    TextView periodTV;
    @BindView(R.id.goodsNameTV)
    TextView goodsNameTV;
    @BindView(R.id.goodsCodeTV)
    TextView goodsCodeTV;
    @BindView(R.id.goodsTypeTV)
    TextView goodsTypeTV;
    @BindView(R.id.picIV1)
    SimpleDraweeView picIV1;
    @BindView(R.id.picL1)
    LinearLayout picL1;
    @BindView(R.id.picIV2)
    SimpleDraweeView picIV2;
    @BindView(R.id.picL2)
    LinearLayout picL2;
    @BindView(R.id.picIV3)
    SimpleDraweeView picIV3;
    @BindView(R.id.picL3)
    LinearLayout picL3;
    @BindView(R.id.picIV4)
    SimpleDraweeView picIV4;
    @BindView(R.id.picL4)
    LinearLayout picL4;
    @BindView(R.id.goodsInfoL)
    LinearLayout goodsInfoL;
    @BindView(R.id.avatarIV)
    SimpleDraweeView avatarIV;
    @BindView(R.id.nameTV)
    TextView nameTV;
    @BindView(R.id.timeTV)
    TextView timeTV;
    @BindView(R.id.userL)
    LinearLayout userL;
    @BindView(R.id.ptr)
    PtrClassicFrameLayout ptr;
    @BindView(R.id.ensureBT)
    TextView ensureBT;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding twice throws.
     */
    Unbinder unbinder;

    /**
     * Offer read once in init; every handler below dereferences it, so it must be present in the
     * intent.
     */
    private TransOrder transOrder;

    @Override
    protected void init() {
        super.init();

        transOrder = (TransOrder) mContext.getIntent().getSerializableExtra("transOrder");
        // Writes to bound views, so it relies on the binding made in onCreateView being in place.
        refreshTransInfo();
    }

    private void refreshTransInfo() {
        // Amount shown is capital plus profit at three decimals, e.g. "1000" and "15.5" give
        // 1015.5.
        String amt = String.valueOf(StringUtils.floatAdd(StringUtils.parseFloat(transOrder.actualTransCapital), StringUtils.parseFloat(transOrder.actualTransProfit), 3));
        amtTV.setText(StringUtils.formatAmountDefault(amt));

        // Days are appended only when positive: 3 periods and 10 days give "3个月10天", 3 periods and
        // 0 days give "3个月".
        String period = transOrder.actualTransPeriods + "个月" + (StringUtils.parseInt(transOrder.actualTransDays) > 0 ? transOrder.actualTransDays + "天" : "");

        // Yearly applyRate to a monthly percentage: "0.18" / 12 = 0.015, shown as "1.5%/月".
        float monthTransRate = StringUtils.floatDivide(transOrder.applyRate, "12", 5);
        String monthTransRateStr = String.valueOf(StringUtils.floatMultiply(String.valueOf(monthTransRate), "100.0", 5)) + "%/月";
        String desc = "转让利率" + monthTransRateStr + "，预计收益" + StringUtils.formatAmountDefault(transOrder.actualReceiveProfit) + "元";

        orderTitleTV.setText("债权转让" + period);
        transRateTV.setText(desc);

        TransOrder.TransZgInfo transZgInfoEx = transOrder.applyUserInfoExt;
        // Without the applicant info the name view keeps its layout text.
        if (transZgInfoEx != null) {
            guaNameTV.setText(StringUtils.markUserName(transZgInfoEx.realName));
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Uses the original loan's id, not the offer's rowId, so these sections describe the loan
        // being transferred.
        UserApi.queryLoanDetail(transOrder.oldOrderId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                // The page has left and its views are unbound.
                if (getView() == null) {
                    return;
                }
                // Gson returns null for an empty body, which refreshView ignores, leaving the
                // success layout to the check below.
                MyOrderDetail detail = new Gson().fromJson(msg, MyOrderDetail.class);
                refreshView(detail);
                // refreshView shows the failure itself when the divide order is missing.
                if (detail == null || detail.getDivideOrder() != null) {
                    showLoadSuccessLayout();
                }
                refreshComplete();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                loadDataFail();
                refreshComplete();
            }
        });
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void setListener() {
        super.setListener();

        findViewById(R.id.guaL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the profile page for the offer's applyUid, passing isMark as true.
                bundle.putString("zgUserId", transOrder.applyUid);
                bundle.putBoolean("isMark", true);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.TRANS_ZG_INFO, bundle);
            }
        });

        findViewById(R.id.ensureBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rowId identifies the offer itself; buyTrans uses it only in the final purchase
                // call.
                buyTrans(transOrder.rowId);
            }
        });
    }

    /**
     * 购买债权
     *
     * @param applyId
     */
    private void buyTrans(final String applyId) {
        showLoading();
        // The amount to pay is fetched fresh for this rate and loan instead of taken from
        // transOrder, so the dialog shows the server's current figures.
        UserApi.getRealTransInfo(transOrder.applyRate, transOrder.oldOrderId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                // Loading is dismissed before the password dialog and shown again once a password
                // is entered, so each of the two requests has its own loading indicator.
                dismissLoading();
                TransOrder actualTransInfo = new Gson().fromJson(msg, TransOrder.class);

                // Same capital plus profit sum as the header, but from the fresh response.
                String amt = String.valueOf(StringUtils.floatAdd(StringUtils.parseFloat(actualTransInfo.actualTransCapital), StringUtils.parseFloat(actualTransInfo.actualTransProfit), 3));

                showPwdInputDialog("支付金额", StringUtils.formatAmountDefault(amt), new PasswordInputListener() {
                    @Override
                    public void onPasswordInput(String password) {
                        showLoading();
                        UserApi.buyTrans(applyId, password, new BaseResponseHandler() {
                            @Override
                            public void onRequestSuccess(String msg) {
                                dismissLoading();
                                // Success opens the purchase result page and finishes this
                                // activity; a failure at either step only toasts the server
                                // message and leaves the page open.
                                UIHelper.showSimpleBack(mContext, SimpleBackPage.BUY_TRANS_SUCCESS);
                                mContext.finish();
                            }

                            @Override
                            public void onRequestFailure(int code, String msg) {
                                dismissLoading();
                                showToast(msg);
                            }
                        });
                    }
                });
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                dismissLoading();
                showToast(msg);

            }
        });
    }

    /**
     * Fills the borrower and order sections; a null detail changes nothing, and a missing divide
     * order shows the load-failure state with its message.
     */
    protected void refreshView(MyOrderDetail detail) {
        if (detail != null) {
            MyOrderDetail.Info userInfo = detail.getUserInfoExt();
            if (userInfo != null) {
                avatarIV.setImageURI(UriUtil.parseUriOrNull(userInfo.getHeadPicDoc()));
                nameTV.setText(StringUtils.markUserName(userInfo.getRealNameAes()));

                // The borrower row becomes clickable only when user info arrived; the listener
                // captures userInfo for the profile page.
                findViewById(R.id.userL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMark",true);
                        bundle.putString("applyUserId", userInfo.getUserId());
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.LOAN_USER,bundle);
                    }
                });
            }

            MyOrderDetail.Info orderInfo = detail.getDivideOrder();
            if (orderInfo != null) {
                String type = Utils.getEmptyStr(orderInfo.getOrderType());

                String time = orderInfo.getCreatedDt();
                timeTV.setText(time + "  发布");

                orderAmtTV.setText(orderInfo.getOrderAmt() + "元");
                // Type "XJD" counts days and other types count periods: XJD with 30 total days
                // shows "30天", another type with 6 periods shows "6个月".
                int period = (StringUtils.equals(type, "XJD") ? StringUtils.parseInt(orderInfo.getXjdTotalDays()) : StringUtils.parseInt(orderInfo.getTotalPeriod()));
                String periodUnit = (StringUtils.equals(type, "XJD") ? "天" : "个月");
                periodTV.setText(String.valueOf(period) + periodUnit);

                Utils.setTransTypeFlag(typeTV, type);

                // Goods details appear only for type "G" with a product; every other case hides
                // the whole section.
                if (StringUtils.equals(type, "G")) {
                    MyOrderDetail.Info product = detail.getProduct();
                    if (product != null) {
                        goodsInfoL.setVisibility(View.VISIBLE);
                        goodsNameTV.setText(product.getProductName());
                        goodsCodeTV.setText(product.getProductBarcode());
                        goodsTypeTV.setText(product.getProductType());

                        // Each picture row is shown when its document field is non-empty, but it
                        // displays the bundled placeholder image, not the document.
                        if (StringUtils.isNotEmpty(product.getProductDoc())) {
                            picL1.setVisibility(View.VISIBLE);
                            picIV1.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                        } else {
                            picL1.setVisibility(View.GONE);
                        }

                        MyOrderDetail.Info orderEx = detail.getDivideOrderExt();
                        if (orderEx != null) {
                            if (StringUtils.isNotEmpty(orderEx.getCustDoc())) {
                                picL2.setVisibility(View.VISIBLE);
                                picIV2.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                            } else {
                                picL2.setVisibility(View.GONE);
                            }

                            if (StringUtils.isNotEmpty(orderEx.getBillDoc())) {
                                picL3.setVisibility(View.VISIBLE);
                                picIV3.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                            } else {
                                picL3.setVisibility(View.GONE);
                            }

                            if (StringUtils.isNotEmpty(orderEx.getInvoiceDoc())) {
                                picL4.setVisibility(View.VISIBLE);
                                picIV4.setImageURI(UriUtil.parseUriOrNull("res://mipmap-xhdpi/" + R.mipmap.img_load_img_no));
                            } else {
                                picL4.setVisibility(View.GONE);
                            }
                        } else {
                            // Without the order extension, rows 2 to 4 are hidden while row 1
                            // still follows the product document.
                            picL2.setVisibility(View.GONE);
                            picL3.setVisibility(View.GONE);
                            picL4.setVisibility(View.GONE);
                        }
                    } else {
                        goodsInfoL.setVisibility(View.GONE);
                    }
                } else {
                    goodsInfoL.setVisibility(View.GONE);
                }

                showLoadSuccessLayout();
            } else {
                loadDataFail("订单信息获取失败");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trans_order_detail;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the root view the base class returns; each @BindView id must be present in
        // it or binding fails.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why the load callback checks getView
        // first.
        unbinder.unbind();
    }
}
