/*
 * Shows one loan order's details, filling views bound by ButterKnife from a MyOrderDetail that
 * another fragment fetches and passes to refreshView. The views are bound in onCreateView and
 * released in onDestroyView, and init creates the repayment list adapter, so refreshView must run
 * only while the view exists and after init. refreshView takes the poster's profile, the order
 * summary, the repayment list, the transfer button and, for "G" orders only, the goods info with
 * up to four pictures. Clicks on the profile, agreement, transfer and pictures open other pages
 * through UIHelper, passing ids or the order itself in a Bundle.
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
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.view.AdjustHeightListView;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.OrderRepayAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.MyOrderDetail;
import com.garrolio.zg.model.RepayInfo;
import com.garrolio.zg.utils.Utils;

import java.util.ArrayList;

public class MyOrderBaseDetailFragment extends BaseFragment {

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;

    @BindView(R.id.orderTitleTV)
    TextView orderTitleTV;

    //金额
    @BindView(R.id.amtTV)
    TextView amtTV;

    //状态
    @BindView(R.id.statusTV)
    TextView statusTV;

    //标签
    @BindView(R.id.typeTV)
    TextView typeTV;

    //标题
    @BindView(R.id.listTitleTV)
    TextView listTitleTV;

    /**
     * Repayment rows, fed by adapter.
     */
    @BindView(R.id.listView)
    AdjustHeightListView listView;

    //总应还
    @BindView(R.id.totalAmtTV)
    TextView totalAmtTV;
    /**
     * Wraps totalAmtTV; made visible only when the repayment list has entries.
     */
    @BindView(R.id.totalAmtL)
    LinearLayout totalAmtL;

    //期限
    @BindView(R.id.periodTV)
    TextView periodTV;

    //查看借贷协议
    @BindView(R.id.agreementV)
    LinearLayout agreementV;

    //申请转单
    @BindView(R.id.transBT)
    TextView transBT;
    /**
     * Shown instead of transBT when the order cannot be transferred.
     */
    @BindView(R.id.transStatusTV)
    TextView transStatusTV;

    //商品名称
    @BindView(R.id.goodsNameTV)
    TextView goodsNameTV;

    //条码
    @BindView(R.id.goodsCodeTV)
    TextView goodsCodeTV;

    //类型
    @BindView(R.id.goodsTypeTV)
    TextView goodsTypeTV;

    /**
     * picIV1/picL1 show the product picture; slots 2 to 4 show the order extension's customer,
     * bill and invoice pictures. Each layout is hidden when its URL string is empty.
     */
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

    //商品信息
    @BindView(R.id.goodsInfoL)
    LinearLayout goodsInfoL;

    /**
     * Created in init; refreshView hands it the repayment list.
     */
    OrderRepayAdapter adapter;

    @Override
    protected void init() {
        super.init();
        // listView must already be bound here, or setAdapter fails on a null field.
        adapter = new OrderRepayAdapter();
        listView.setAdapter(adapter);
    }

    @BindView(R.id.avatarIV)
    SimpleDraweeView avatarIV;
    @BindView(R.id.nameTV)
    TextView nameTV;

    @BindView(R.id.timeTV)
    TextView timeTV;

    protected void refreshView(MyOrderDetail data) {

        // A null data does nothing at all: neither the success layout nor the failure message is
        // shown.
        if (data != null) {

            final MyOrderDetail.Info userInfo = data.getUserInfoExt();
            if (userInfo!=null) {
                // parseUriOrNull gives null for a null string, so a missing picture leaves the
                // avatar empty instead of throwing.
                avatarIV.setImageURI(UriUtil.parseUriOrNull(userInfo.getHeadPicDoc()));
                nameTV.setText(userInfo.getRealNameAes());
                // The listener keeps userInfo, so later clicks open the profile of the user from
                // the latest refresh, with isMark false.
                findViewById(R.id.userL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMark", false);
                        bundle.putString("applyUserId", userInfo.getUserId());
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.LOAN_USER,
                                bundle);
                    }
                });
            }

            final MyOrderDetail.Info order = data.getDivideOrder();
            if (order != null) {
                // Normalised before the type comparisons below, which pick the period field, the
                // unit, the title and whether goods are shown.
                final String orderType = Utils.getEmptyStr(order.getOrderType());

                amtTV.setText(order.getOrderAmt());
                statusTV.setText(Utils.getStatusStr(order.getOrderStatus()));
                String dt = order.getCreatedDt();
                // The creation time is followed by two spaces and "发布".
                timeTV.setText(dt + "  发布");

                // "XJD" orders count in days and other types count in months. For example, an
                // "XJD" order whose day count parses to 14 shows "14天", and a "C" order whose
                // total period parses to 6 shows "6个月".
                int period = 0;
                if (StringUtils.equals(orderType, "XJD")) {
                    period = StringUtils.parseInt(order.getXjdTotalDays());
                } else {
                    period = StringUtils.parseInt(order.getTotalPeriod());
                }

                String unit = StringUtils.equals(orderType, "XJD") ? "天" : "个月";

                periodTV.setText(String.valueOf(period) + unit);

                ArrayList<RepayInfo> list = data.getProfitReturnList();
                // With a null or empty list the adapter keeps its old rows, and the title and
                // total views keep their current visibility.
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                    // The total is formatted and gets the suffix "元".
                    totalAmtTV.setText(StringUtils.formatAmountDefault(data.getTotalAmountDs()) + "元");
                    listTitleTV.setVisibility(View.VISIBLE);
                    totalAmtL.setVisibility(View.VISIBLE);
                }
                //商品白条、零花钱、零花贷
                String title = order.getOrderNum() + Utils.getLoanTitle(orderType);
                orderTitleTV.setText(title);
                Utils.setTypeFlag(typeTV, orderType);

                // Only the order's row id is passed; the agreement page loads its own content from
                // it.
                agreementV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", order.getRowId());
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.LOAN_AGREEMENT,
                                bundle);
                    }
                });

                //是否申请转单
                if (order.isCanTrans()) {
                    transStatusTV.setVisibility(View.GONE);
                    transBT.setVisibility(View.VISIBLE);

                    transBT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The whole order object is put in the Bundle, so MyOrderDetail.Info
                            // must stay Serializable.
                            bundle.putSerializable("orderInfo", order);
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.TO_TRANS, bundle);
                        }
                    });
                } else {
                    transStatusTV.setVisibility(View.VISIBLE);
                    transBT.setVisibility(View.GONE);
                }

                //商品白条
                if (StringUtils.equals(orderType, "G")) {
                    final MyOrderDetail.Info product = data.getProduct();
                    if (product != null) {
                        goodsInfoL.setVisibility(View.VISIBLE);

                        goodsNameTV.setText(product.getProductName());
                        goodsCodeTV.setText(product.getProductBarcode());
                        goodsTypeTV.setText(product.getProductType());
                        if (StringUtils.isNotEmpty(product.getProductDoc())) {
                            picL1.setVisibility(View.VISIBLE);

                            picIV1.setImageURI(UriUtil.parseUriOrNull(product.getProductDoc()));
                            picIV1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click reads the product's URL again instead of the value
                                    // captured at binding time.
                                    UIHelper.showSinglePhotoViewer(mContext, product.getProductDoc());
                                }
                            });
                        } else {
                            picL1.setVisibility(View.GONE);
                        }

                        // A null extension hides all three extra picture slots, even though the
                        // product picture may still show.
                        final MyOrderDetail.Info orderEx = data.getDivideOrderExt();
                        if (orderEx!= null) {
                            if (StringUtils.isNotEmpty(orderEx.getCustDoc())) {
                                picL2.setVisibility(View.VISIBLE);

                                picIV2.setImageURI(UriUtil.parseUriOrNull(orderEx.getCustDoc()));
                                picIV2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
                                    public void onClick(View v) {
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
                                    public void onClick(View v) {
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

                // Reached only when the order part is present. A missing order shows the failure
                // message, even if user info was filled above.
                showLoadSuccessLayout();
            } else {
                loadDataFail("订单信息获取失败");
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Opens the page that explains transfers; it is set once here, not in refreshView.
        findViewById(R.id.transTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.WHAT_TRANS);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_order_base_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, which supplies the inflated view whose children
        // are looked up.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is destroyed. A second unbind would throw,
        // so onDestroyView must run once per onCreateView.
        unbinder.unbind();
    }
}
