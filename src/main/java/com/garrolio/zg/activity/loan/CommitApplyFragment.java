/*
 * Shows the checklist for the shop-owner application, with identity, bank card, company and
 * address rows, and submits the application. Each time the fragment resumes, loadData fetches the
 * status from UserApi.initZGInfo, parses it into ApplyZGInfo, and for each row either marks it
 * done and links to a view page or links to the form that fills it. The identity row is judged
 * from the cached UserEntity, not from the server reply. doApply asks for confirmation, calls
 * UserApi.applyZG and, on success, updates the cached user and closes the screen. It relies on the
 * user field, which is set only when a load succeeds.
 */
package com.garrolio.zg.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.ApplyZGInfo;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

public class CommitApplyFragment extends BaseFragment {
    private TextView ensureBT, addrTV, comInfoTV, bankCardTV, idTV;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        ensureBT = (TextView) findViewById(R.id.ensureBT);
        addrTV = (TextView) findViewById(R.id.addrTV);
        idTV = (TextView) findViewById(R.id.idTV);
        bankCardTV = (TextView) findViewById(R.id.bankCardTV);
        comInfoTV = (TextView) findViewById(R.id.comInfoTV);
    }

    /**
     * Assigned again on each successful load; the success handler in doApply changes it and saves
     * it.
     */
    private UserEntity user;
    @Override
    protected void loadData() {
        super.loadData();
        UserApi.initZGInfo(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String response) {
                final ApplyZGInfo info = new Gson().fromJson(response, ApplyZGInfo.class);
                user = UserCache.getUserEntity();
                // Real name status comes from the cached user, not the server reply. With no name,
                // the id row keeps its layout label and opens the real-name form for this user.
                if (StringUtils.isNotEmpty(user.getName())){
                    idTV.setText("已完成");
                    findViewById(R.id.setIdTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.REAL_NAME_INFO);
                        }
                    });
                }else {
                    findViewById(R.id.setIdTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", user);
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.REAL_NAME, bundle);
                        }
                    });
                }
                // With no bank info the row opens the add-card page; otherwise it opens the
                // existing card list.
                if (info.getUserBankInfo() != null){
                    bankCardTV.setText("已完成");
                    findViewById(R.id.setBankCardTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_BANK_CARD);
                        }
                    });
                }else {
                    findViewById(R.id.setBankCardTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.ADD_BANK_CARD);
                        }
                    });
                }
                // A completed company row opens a dialog. The first action opens the company form
                // filled with the saved job, and the second opens it blank for a new entry.
                if (info.getUserJob() != null){
                    comInfoTV.setText("已完成");
                    findViewById(R.id.setComInfoTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMessageDialog("温馨提示", "您已完成公司信息资料提交，请选择前往查看或者重新编辑？",
                                    "查看", "编辑", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle args = new Bundle();
                                            args.putSerializable("userJob", info.getUserJob());
                                            UIHelper.showSimpleBack(mContext, SimpleBackPage.COMPANY_COMMIT, args);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper.showSimpleBack(mContext, SimpleBackPage.COMPANY_COMMIT);
                                        }
                                    }).setCancelIcon(true);
                        }
                    });
                }else {
                    findViewById(R.id.setComInfoTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.COMPANY_COMMIT);
                        }
                    });
                }
                // This follows the company row. The "userAddress" key is the one
                // CommitAddressFragment reads, so the view action shows the saved address there,
                // and that screen locks itself once the region resolves.
                if (info.getUserAddress() != null){
                    addrTV.setText("已完成");
                    findViewById(R.id.setAddrTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMessageDialog("温馨提示", "您已完成居住地址信息资料提交，请选择前往查看或者重新编辑？",
                                    "查看", "编辑", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle args = new Bundle();
                                            args.putSerializable("userAddress", info.getUserAddress());
                                            UIHelper.showSimpleBack(mContext, SimpleBackPage.ADDRESS_COMMIT, args);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper.showSimpleBack(mContext, SimpleBackPage.ADDRESS_COMMIT);
                                        }
                                    }).setCancelIcon(true);
                        }
                    });
                }else {
                    findViewById(R.id.setAddrTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.ADDRESS_COMMIT);
                        }
                    });
                }
                // The content layout is shown only after every row has its status and click
                // target.
                showLoadSuccessLayout();
            }

            @Override
            public void onRequestFailure(int resultCode, String errorMsg) {
                // On failure the rows keep whatever state and listeners an earlier load gave them.
                loadDataFail();
            }
        });
    }

    /**
     * Automatic loading is off because onResume drives it.
     */
    @Override
    protected boolean isAutoLoad() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return from a sub-page fetches the statuses again, so rows completed there show as
        // done.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_zg;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only the bank card and identity labels are linked to ensureBT; the company and address
        // rows play no part.
        ViewUtils.setAllTextChangedListener(ensureBT, bankCardTV, idTV);
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doApply();
            }
        });
    }

    private void doApply(){
        // The given listener runs only when the user confirms the dialog.
        showMessageDialog("您确定要申请为掌柜吗？", "申请掌柜后，您之前所提交的资料将会提交到后台且暂时不能修改，请尽可能填写完整资料。", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                UserApi.applyZG(new BaseResponseHandler() {
                    @Override
                    public void onRequestSuccess(String response) {
                        // The cached user's type is set to "1" and saved, so code that reads
                        // UserCache sees the change without fetching the user again.
                        user.setUserType("1");
                        UserCache.saveUserEntity(user);
                        dismissLoading();
                        showToast(response);
                        mContext.finish();
                    }

                    @Override
                    public void onRequestFailure(int resultCode, String errorMsg) {
                        dismissLoading();
                        showToast(errorMsg);
                    }
                });
            }
        });
    }
}
