/*
 * Shows one loan order, looked up by the order id from the launching intent, with a borrower
 * header, an order summary, the projected earnings, a per-period schedule and, for type "G" orders
 * only, goods details and pictures. initViews binds the views and reads the intent extras. Loading
 * is not automatic: onResume and refreshData both call loadData, which requests the detail, parses
 * it with Gson and fills the screen. Earnings are computed locally by getZGProfit and
 * getZGCustomRepayList from the amount, the term and a per-period rate from Utils.getPerRate.
 * ensureBT1 opens the attend page unless the status is "S". ensureBT2 confirms, then refuses the
 * order and closes the activity on success.
 */
package com.garrolio.zg.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.CustomRepayAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.ApplyLoanDetail;
import com.garrolio.zg.model.CustomRepayInfo;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.Utils;

import java.util.ArrayList;

public class LoanDetailFragment extends BaseFragment {
    private ListView listView;
    private CustomRepayAdapter adapter;
    private SimpleDraweeView avatarIV;
    private TextView nameTV;
    private TextView descTV;
    private View goodsInfoL;
    private SimpleDraweeView picIV1;
    private SimpleDraweeView picIV2;
    private SimpleDraweeView picIV3;
    private SimpleDraweeView picIV4;
    private TextView goodsNameTV;
    private TextView goodsTypeTV;
    private TextView goodsCodeTV;
    private TextView timeTV;
    private TextView loanTitleTV;
    private TextView typeTV;
    private TextView amtTV;
    private TextView ensureBT2;
    private TextView ensureBT1;

    /**
     * Read from the "orderId" intent extra in initViews and sent with both the detail query and
     * the refuse request.
     */
    private String orderId;
    /**
     * When true, the borrower name is masked, the refuse button stays hidden, and the flag is
     * forwarded to the user page (as "isMark") and to the attend page.
     */
    private boolean isFromMarket;
    /**
     * Containers for the four goods pictures; each is hidden when its document URL is empty or its
     * source object is missing.
     */
    private View picL1;
    private View picL2;
    private View picL3;
    private View picL4;

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // loadData depends on these extras, so they must be read before any request is made.
        isFromMarket = mContext.getIntent().getBooleanExtra("isFromMarket",false);
        orderId = mContext.getIntent().getStringExtra("orderId");
        listView = (ListView) findViewById(R.id.listView);
        nameTV = (TextView) findViewById(R.id.nameTV);
        descTV = (TextView) findViewById(R.id.descTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        loanTitleTV = (TextView) findViewById(R.id.loanTitleTV);
        typeTV = (TextView) findViewById(R.id.typeTV);
        amtTV = (TextView) findViewById(R.id.amtTV);
        avatarIV = (SimpleDraweeView) findViewById(R.id.avatarIV);
        ensureBT1 = (TextView) findViewById(R.id.ensureBT1);
        ensureBT2 = (TextView) findViewById(R.id.ensureBT2);
        picL1 = findViewById(R.id.picL1);
        picL2 = findViewById(R.id.picL2);
        picL3 = findViewById(R.id.picL3);
        picL4 = findViewById(R.id.picL4);
        goodsInfoL = findViewById(R.id.goodsInfoL);
        picIV1 = (SimpleDraweeView) findViewById(R.id.picIV1);
        picIV2 = (SimpleDraweeView) findViewById(R.id.picIV2);
        picIV3 = (SimpleDraweeView) findViewById(R.id.picIV3);
        picIV4 = (SimpleDraweeView) findViewById(R.id.picIV4);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        goodsTypeTV = (TextView) findViewById(R.id.goodsTypeTV);
        goodsCodeTV = (TextView) findViewById(R.id.goodsCodeTV);
        // Starts empty; each successful load replaces its rows through setData.
        adapter = new CustomRepayAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Each call sends a new request, so every resume or refresh reloads the whole screen and
        // re-binds the listeners.
        UserApi.queryLoanDetail(orderId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String content) {
                ApplyLoanDetail applyLoanDetail = new Gson().fromJson(content, ApplyLoanDetail.class);
                ApplyLoanDetail.Info userInfo = applyLoanDetail.getUserInfoExt();
                // If the user block is absent, the header keeps whatever an earlier load put
                // there, including its click listener.
                if (userInfo != null) {
                    avatarIV.setImageURI(UriUtil.parseUriOrNull(userInfo.getHeadPicDoc()));
                    nameTV.setText(isFromMarket ? StringUtils.markUserName
                            (userInfo.getRealNameAes()) : userInfo.getRealNameAes());
                    // The listener captures this load's userInfo and opens the LOAN_USER page for
                    // that applicant, passing the masking flag along.
                    findViewById(R.id.userL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("applyUserId", userInfo.getUserId());
                            bundle.putBoolean("isMark", isFromMarket);
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.LOAN_USER, bundle);
                        }
                    });

                }
                final ApplyLoanDetail.Info orderInfo = applyLoanDetail.getDivideOrder();
                if (orderInfo != null) {
                    // A missing type counts as empty, since the type switches below throw on null.
                    String typeStr = Utils.getEmptyStr(orderInfo.getOrderType());
                    String amtStr = orderInfo.getOrderAmt();
                    // For "XJD" the term is a number of days from xjdTotalDays; for every other
                    // type it is a count of periods from totalPeriod. The unit text on the next
                    // line follows the same test.
                    String timeStr = StringUtils.equals("XJD",typeStr) ? orderInfo.getXjdTotalDays() : orderInfo.getTotalPeriod();
                    String timeUnitStr = (StringUtils.equals(typeStr,"XJD") ? "天" : "个月");
                    Utils.setTypeFlag(typeTV,typeStr);

                    loanTitleTV.setText(orderInfo.getOrderNum()+ Utils.getLoanTitle(typeStr));
                    amtTV.setText(amtStr);
                    timeTV.setText(orderInfo.getCreatedDt()+"  发布订单");

                    String yearRate = orderInfo.getYearRateZg();
                    // The fallback rate is used only when the server sends an empty or missing
                    // yearly rate; Utils.getPerRate turns it into the per-period rate.
                    yearRate = StringUtils.isNotEmpty(yearRate) ? yearRate : "0.023";
                    // Profit is principal times per-period rate times term. For example, if amount
                    // "1000" and term 30 gave a per-period rate of 0.001, the text would read 30
                    // before formatting.
                    String descStr = "借款期限"+ timeStr +timeUnitStr+"，预计收益"+getZGProfit(typeStr,StringUtils.parseInt(timeStr),amtStr,yearRate)+"元";
                    descTV.setText(descStr);

                    // The summary and the schedule use the same type, term, amount and rate. The
                    // interest column therefore adds up to the profit shown above, apart from
                    // rounding in formatting.
                    ArrayList<CustomRepayInfo> repayInfos =
                            getZGCustomRepayList(typeStr,StringUtils.parseInt(timeStr),amtStr, yearRate);
                    adapter.setData(repayInfos);
                    // Status "S" hides refusal and turns the main button into a disabled status
                    // label. Any other status keeps the button active.
                    if(StringUtils.equals(orderInfo.getOrderStatus(),"S")){
                        ensureBT2.setVisibility(View.GONE);
                        ensureBT1.setText(Utils.getReviewStatusStr(orderInfo.getOrderStatus()));
                        ensureBT1.setEnabled(false);
                    }else{
                        // Refusal is offered only when the screen was not opened from the market.
                        if(isFromMarket){
                            ensureBT2.setVisibility(View.GONE);
                        }else {
                            ensureBT2.setVisibility(View.VISIBLE);
                        }
                        ensureBT1.setText(Utils.getOrderTypeButtonStr(typeStr));
                        ensureBT1.setEnabled(true);
                        // Set again on every load, so the attend page always receives the latest
                        // orderInfo. That object must be Serializable to go into the bundle.
                        ensureBT1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderInfo", orderInfo);
                                bundle.putBoolean("isFromMarket", isFromMarket);
                                UIHelper.showSimpleBack(mContext, SimpleBackPage.ATTEND_ORDER, bundle);
                            }
                        });
                    }

                    // The goods section appears only for type "G" when a product object is
                    // present; in every other case it is hidden.
                    if(StringUtils.equals(typeStr,"G")){
                        final ApplyLoanDetail.Info info = applyLoanDetail.getProduct();
                        if(info != null){
                            goodsInfoL.setVisibility(View.VISIBLE);
                            goodsNameTV.setText(info.getProductName());
                            goodsCodeTV.setText(info.getProductBarcode());
                            goodsTypeTV.setText(info.getProductType());
                            // Each picture follows the same pattern: if it has a URL, it is shown
                            // and a tap opens it full-screen in the photo viewer; otherwise its
                            // container is hidden.
                            if(StringUtils.isNotEmpty(info.getProductDoc())){
                                picL1.setVisibility(View.VISIBLE);
                                picIV1.setImageURI(UriUtil.parseUriOrNull(info.getProductDoc()));
                                picIV1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIHelper.showSinglePhotoViewer(mContext,info.getProductDoc());
                                    }
                                });
                            }else{
                                picL1.setVisibility(View.GONE);
                            }

                            // The customer, bill and invoice pictures come from the extension
                            // object. If that object is missing, all three are hidden, while
                            // picture 1 still depends only on the product.
                            final ApplyLoanDetail.Info extInfo = applyLoanDetail.getDivideOrderExt();
                            if(extInfo != null){
                                if(StringUtils.isNotEmpty(extInfo.getCustDoc())){
                                    picL2.setVisibility(View.VISIBLE);
                                    picIV2.setImageURI(UriUtil.parseUriOrNull(extInfo.getCustDoc()));
                                    picIV2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            UIHelper.showSinglePhotoViewer(mContext,extInfo.getCustDoc());
                                        }
                                    });
                                }else{
                                    picL2.setVisibility(View.GONE);
                                }
                                if(StringUtils.isNotEmpty(extInfo.getBillDoc())){
                                    picL3.setVisibility(View.VISIBLE);
                                    picIV3.setImageURI(UriUtil.parseUriOrNull(extInfo.getBillDoc()));
                                    picIV3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            UIHelper.showSinglePhotoViewer(mContext,extInfo.getBillDoc());
                                        }
                                    });
                                }else{
                                    picL3.setVisibility(View.GONE);
                                }
                                if(StringUtils.isNotEmpty(extInfo.getInvoiceDoc())){
                                    picL4.setVisibility(View.VISIBLE);
                                    picIV4.setImageURI(UriUtil.parseUriOrNull(extInfo.getInvoiceDoc()));
                                    picIV4.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            UIHelper.showSinglePhotoViewer(mContext,extInfo.getInvoiceDoc());
                                        }
                                    });
                                }else{
                                    picL4.setVisibility(View.GONE);
                                }
                            }else{
                                picL2.setVisibility(View.GONE);
                                picL3.setVisibility(View.GONE);
                                picL4.setVisibility(View.GONE);
                            }
                        }else{
                            goodsInfoL.setVisibility(View.GONE);
                        }
                    }else{
                        goodsInfoL.setVisibility(View.GONE);
                    }
                }
                // Reached even when the user or order block was missing, so the content layout can
                // be shown partly filled.
                showLoadSuccessLayout();
                refreshComplete();
            }

            @Override
            public void onRequestFailure(int failureCode, String msg) {
                // Called alongside refreshComplete so the screen leaves its loading state on
                // failure as well as on success.
                loadDataFail();
                refreshComplete();
            }
        });
    }

    @Override
    protected boolean isAutoLoad() {
        // Loading is driven by onResume instead; also returning true here could send the request
        // twice.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Bound once here, unlike ensureBT1, whose listener is re-bound on each load. A
        // confirmation dialog stands between the tap and the refuse request.
        ensureBT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessageDialog("温馨提示", "如果拒绝这笔白条订单，该白条订单即被作废，您确定要拒绝吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refuse();
                    }
                });
            }
        });
    }

    private void refuse() {
        // Every outcome of the request below is paired with dismissLoading.
        showLoading();
        UserApi.refuseLoan(orderId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String content) {
                showToast("您已成功拒绝该白条申请");
                dismissLoading();
                // On success the host activity closes; on failure the screen stays open and shows
                // the server's message.
                mContext.finish();
            }

            @Override
            public void onRequestFailure(int failureCode, String msg) {
                showToast(msg);
                dismissLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_detail;
    }


    @Override
    public void refreshData() {
        loadData();
    }

    /**
     * Builds the schedule rows. "XJD" gives one row: interest is amount × rate × term and
     * principal is the whole amount. "G" and "C" give one row per period: interest is amount ×
     * rate and principal is amount ÷ term. Any other type yields an empty list. For example, "C"
     * with amount "1200", term 12 and a rate of 0.002 gives 12 rows of 2.4 interest and 100
     * principal. With a term of 0, "G" and "C" produce no rows and "XJD" gives zero interest.
     */
    private ArrayList<CustomRepayInfo> getZGCustomRepayList(String type,int timeNum,String amt,String yearRate){
        ArrayList<CustomRepayInfo> mList = new ArrayList<>();
        double perRate = Utils.getPerRate(type, yearRate);
        switch (type){
            case "XJD":
                //总利息
                double zgxjdLX = StringUtils.parseDouble(amt) * perRate * timeNum;
                CustomRepayInfo one = new CustomRepayInfo();
                one.setTermth("第1期");
                one.setlAmt(StringUtils.formatAmountDefault(String.valueOf(zgxjdLX)));
                one.setbAmt(StringUtils.formatAmountDefault(amt));
                mList.add(one);
                break;
            case "G":
            case "C":
                //每个月利息
                double monthLX = StringUtils.parseDouble(amt) * perRate;
                for(int i = 0;i < timeNum;i++){
                    CustomRepayInfo info = new CustomRepayInfo();
                    info.setTermth("第"+String.valueOf(i+1)+"期");
                    info.setlAmt(StringUtils.formatAmountDefault(String.valueOf(monthLX)));
                    // The principal is split in double arithmetic, so 1000 over 3 periods gives
                    // 333.33…; the rows may not add back exactly to the amount after formatting.
                    info.setbAmt(StringUtils.formatAmountDefault(String.valueOf(StringUtils.parseDouble(amt)/timeNum)));
                    mList.add(info);
                }
                break;
        }
        // Logs the generated schedule as JSON.
        LogUtils.i("自定义生成收益计划------>"+new Gson().toJson(mList));
        return  mList;
    }

    /**
     * Total earnings are principal × per-period rate × term. This is the same product as the "XJD"
     * row's interest, and as the "G"/"C" monthly interest times the term. For example, amount
     * "500", a rate of 0.01 and a term of 6 give 30 before formatting.
     */
    private String getZGProfit(String type,int timeNum,String amt,String yearRate){
        double bj = StringUtils.parseDouble(amt);
        double perRate = Utils.getPerRate(type, yearRate);
        double zglx = bj * perRate * timeNum;
        return StringUtils.formatAmountDefault(String.valueOf(zglx));
    }
}
