/*
 * Shows the details of a bought transfer order by chaining two requests. The transfer-application
 * query, sent with both order ids, fills the bought amount, period, monthly rate, title and
 * transferor name. Only when it succeeds does the loan-detail query for the new order run; it
 * fills the status, publisher, repayment list and, for type "G", the goods section with up to four
 * pictures. A failure of either request ends in loadDataFail and refreshComplete. Loading runs
 * from onResume, and two user ids taken from the responses are handed to the pages opened by
 * onViewClicked.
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.view.AdjustHeightListView;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.OrderRepayAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.MyOrderDetail;
import com.garrolio.zg.model.RepayInfo;
import com.garrolio.zg.model.TransInfo;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.Utils;

import java.util.ArrayList;

/**
 * 我购买的债权转让订单详情：新单=新的债权转让单，老单=购买的债权转让单。
 */
public class MyBuyTransOrderDetailFragment extends BaseFragment {
    @BindView(R.id.orderTitleTV)
    TextView orderTitleTV;
    @BindView(R.id.amtTV)
    TextView amtTV;
    @BindView(R.id.statusTV)
    TextView statusTV;
    @BindView(R.id.typeTV)
    TextView typeTV;
    @BindView(R.id.listView)
    AdjustHeightListView listView;
    @BindView(R.id.buyAmtTV)
    TextView buyAmtTV;
    @BindView(R.id.transRateTV)
    TextView transRateTV;
    @BindView(R.id.periodTV)
    TextView periodTV;
    @BindView(R.id.guaNameTV)
    TextView guaNameTV;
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

    private String newOrderId, oldOrderId;//新老单号，从 Intent 传入
    /**
     * Transferor's user id, taken from transApplyInfo.applyUid in the first response; it is null
     * until that arrives and is passed under "zgUserId" when guaL is tapped.
     */
    private String zgUserId;
    /**
     * Publisher's user id from userInfoExt in the loan detail; it is null until that loads and is
     * passed under "applyUserId" when userL is tapped.
     */
    private String applyUserId;
    /**
     * Created once in init and given the profit-return list on each successful load.
     */
    private OrderRepayAdapter adapter;
    /**
     * Holds the binding made in onCreateView so onDestroyView can release it.
     */
    private Unbinder unbinder;

    @Override
    protected void init() {
        super.init();
        // Both ids come from the host activity's intent; a missing extra leaves the field null,
        // and it is passed unchanged to UserApi.
        newOrderId = mContext.getIntent().getStringExtra("newOrderId");
        oldOrderId = mContext.getIntent().getStringExtra("oldOrderId");
        adapter = new OrderRepayAdapter();
        // listView is a bound field, so this line needs the binding from onCreateView to have run
        // first.
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        //查交易信息
        UserApi.getTransApplyInfo(newOrderId, oldOrderId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                // The page has left and its views are unbound.
                if (getView() == null) {
                    return;
                }
                TransInfo transInfo = new Gson().fromJson(msg, TransInfo.class);
                if (transInfo.zrrInfoExt != null) {
                    guaNameTV.setText(transInfo.zrrInfoExt.realName);
                }
                if (transInfo.transApplyInfo != null) {
                    zgUserId = transInfo.transApplyInfo.applyUid;
                    // The bought amount is capital plus profit, parsed as floats and added with
                    // scale 3; e.g. capital "1000" and profit "25.5" give 1025.5, which is
                    // formatted and suffixed with 元.
                    String amt = String.valueOf(StringUtils.floatAdd(StringUtils.parseFloat(transInfo.transApplyInfo.actualTransCapital), StringUtils.parseFloat(transInfo.transApplyInfo.actualTransProfit), 3));
                    buyAmtTV.setText(StringUtils.formatAmountDefault(amt) + "元");
                    // Days are appended only when they parse above zero: periods "6" with days
                    // "15" give "6个月15天", while days "0" give "6个月".
                    String period = transInfo.transApplyInfo.actualTransPeriods + "个月" + (StringUtils.parseInt(transInfo.transApplyInfo.actualTransDays) > 0 ? transInfo.transApplyInfo.actualTransDays + "天" : "");
                    periodTV.setText(period);
                    // The title takes the first ten characters of finishDtime, so that string must
                    // be at least ten characters long.
                    orderTitleTV.setText(transInfo.transApplyInfo.finishDtime.substring(0, 10) + " 购买债权转让");
                    if (StringUtils.isNotEmpty(transInfo.transApplyInfo.applyRate)) {
                        // applyRate is divided by 12 to five places and then multiplied by 100, so
                        // "0.12" gives 0.01 and then 1.0, shown as "1.0%/月"; an empty rate leaves
                        // the previous text.
                        float monthTransRate = StringUtils.floatDivide(transInfo.transApplyInfo.applyRate, "12", 5);
                        String monthTransRateStr = String.valueOf(StringUtils.floatMultiply(String.valueOf(monthTransRate), "100.0", 5)) + "%/月";
                        transRateTV.setText(monthTransRateStr);
                    }
                }
                //查新单分红信息
                UserApi.queryLoanDetail(newOrderId, new BaseResponseHandler() {
                    @Override
                    public void onRequestSuccess(String msg) {
                        // Same guard as the outer callback, because the view can be torn down
                        // between the two requests.
                        if (getView() == null) {
                            return;
                        }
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
                        // A failed second request also ends the load, even though the fields from
                        // the first response are already filled.
                        loadDataFail();
                        refreshComplete();
                    }
                });
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                loadDataFail();
                refreshComplete();
            }
        });
    }

    /**
     * Fills the publisher and order views from the loan detail. A null detail changes nothing.
     * User info, if present, is applied first; a detail without a divide order then shows the
     * failure message and skips every view below.
     */
    protected void refreshView(final MyOrderDetail detail) {
        if (detail != null) {
            MyOrderDetail.Info userInfo = detail.getUserInfoExt();
            if (userInfo != null) {
                // A missing head-picture string becomes a null URI instead of a parse error.
                avatarIV.setImageURI(UriUtil.parseUriOrNull(userInfo.getHeadPicDoc()));
                nameTV.setText(userInfo.getRealNameAes());
                applyUserId = userInfo.getUserId();
            }
            final MyOrderDetail.Info orderInfo = detail.getDivideOrder();
            if (orderInfo != null) {
                String type = Utils.getEmptyStr(orderInfo.getOrderType());
                statusTV.setText(Utils.getStatusStr(orderInfo.getOrderStatus()));
                String time = orderInfo.getCreatedDt();
                timeTV.setText(time + "  发布");
                ArrayList<RepayInfo> list = detail.getProfitReturnList();
                // With a null or empty return list, the adapter keeps its old rows and amtTV keeps
                // its old total.
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                    amtTV.setText(StringUtils.formatAmountDefault(detail.getTotalAmountDs()));
                }
                Utils.setTransTypeFlag(typeTV, type);
                // Only order type "G" carries goods; any other type, or a "G" order without a
                // product, hides the whole goods section.
                if (StringUtils.equals(type, "G")) {
                    final MyOrderDetail.Info product = detail.getProduct();
                    if (product != null) {
                        goodsInfoL.setVisibility(View.VISIBLE);
                        goodsNameTV.setText(product.getProductName());
                        goodsCodeTV.setText(product.getProductBarcode());
                        goodsTypeTV.setText(product.getProductType());
                        // Each of the four picture slots follows the same rule: it is shown only
                        // when its document string is non-empty, and tapping it opens that same
                        // string in the single-photo viewer.
                        if (StringUtils.isNotEmpty(product.getProductDoc())) {
                            picL1.setVisibility(View.VISIBLE);
                            picIV1.setImageURI(UriUtil.parseUriOrNull(product.getProductDoc()));
                            picIV1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UIHelper.showSinglePhotoViewer(mContext, product.getProductDoc());
                                }
                            });
                        } else {
                            picL1.setVisibility(View.GONE);
                        }
                        // Slots 2 to 4 come from the order extension; when it is missing, all
                        // three are hidden together.
                        final MyOrderDetail.Info orderEx = detail.getDivideOrderExt();
                        if (orderEx != null) {
                            if (StringUtils.isNotEmpty(orderEx.getCustDoc())) {
                                picL2.setVisibility(View.VISIBLE);
                                picIV2.setImageURI(UriUtil.parseUriOrNull(orderEx.getCustDoc()));
                                picIV2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIHelper.showSinglePhotoViewer(mContext, orderEx.getCustDoc());
                                    }
                                });
                            } else {
                                picL2.setVisibility(View.GONE);
                            }
                            if (StringUtils.isNotEmpty(orderEx.getBillDoc())) {
                                picL3.setVisibility(View.VISIBLE);
                                picIV3.setImageURI(UriUtil.parseUriOrNull(orderEx.getBillDoc()));
                                picIV3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIHelper.showSinglePhotoViewer(mContext, orderEx.getBillDoc());
                                    }
                                });
                            } else {
                                picL3.setVisibility(View.GONE);
                            }
                            if (StringUtils.isNotEmpty(orderEx.getInvoiceDoc())) {
                                picL4.setVisibility(View.VISIBLE);
                                picIV4.setImageURI(UriUtil.parseUriOrNull(orderEx.getInvoiceDoc()));
                                picIV4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIHelper.showSinglePhotoViewer(mContext, orderEx.getInvoiceDoc());
                                    }
                                });
                            } else {
                                picL4.setVisibility(View.GONE);
                            }
                        } else {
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
                // Success is shown here only when a divide order exists; the else branch shows the
                // failure instead, which is why loadData skips its own success call in that case.
                showLoadSuccessLayout();
            } else {
                loadDataFail("订单信息获取失败");
                return;
            }
        }
    }

    @Override
    public void refreshData() {
        // Reruns the full two-request chain with the same order ids.
        loadData();
    }

    @Override
    protected boolean isAutoLoad() {
        // Automatic loading is turned off here; onResume calls loadData itself, so the data is
        // fetched again on every resume.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_order_detail_buy_trans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding follows super, which returns the inflated root; the view fields stay null until
        // it runs.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind after super so the view fields are cleared; an async callback that arrives after
        // this finds no view and returns.
        unbinder.unbind();
    }

    @OnClick({R.id.agreementV, R.id.userL, R.id.guaL})
    public void onViewClicked(View view) {
        // Each page gets a fresh bundle with only the ids it needs: agreementV sends oldOrderId,
        // and the other two send a user id with isMark set to false.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.agreementV://查看交易协议
                bundle.putString("oldOrderId", oldOrderId);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.TRANS_AGREEMENT, bundle);
                break;
            case R.id.guaL://查看转让方
                bundle.putBoolean("isMark", false);
                bundle.putString("zgUserId", zgUserId);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.TRANS_ZG_INFO, bundle);
                break;
            case R.id.userL://查看发帖人信息
                bundle.putBoolean("isMark", false);
                bundle.putString("applyUserId", applyUserId);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.LOAN_USER, bundle);
                break;
        }
    }
}
