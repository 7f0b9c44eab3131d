/*
 * Account page showing an avatar, an identity line and the balance, with rows that open account
 * pages in the simple-back host. refreshData runs on resume while visible and whenever the
 * fragment is unhidden. It rereads the cached user, fills the avatar, sets the identity line and
 * its click by user type, and finally asks the server for the balance. Users of type "1" see a
 * code built from their uid that opens a QR page; others see their masked phone number and a link
 * to the apply page.
 */
package com.garrolio.zg.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.Other;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

public class MainFragment3 extends BaseFragment {

    private SimpleDraweeView avatarIV;
    private TextView balanceTV, invitedCodeTV;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        balanceTV = (TextView) findViewById(R.id.balanceTV);
        invitedCodeTV = (TextView) findViewById(R.id.invitedCodeTV);
        avatarIV = (SimpleDraweeView) findViewById(R.id.avatarIV);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page isn't refreshed here; it waits for onHiddenChanged when it is shown.
        if (isVisible()) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void refreshData() {
        // final so the click listener can read the head picture later; it holds the user as of
        // this refresh.
        final UserEntity user = UserCache.getUserEntity();
        // parseUriOrNull yields null rather than throwing for a missing or malformed picture
        // string.
        avatarIV.setImageURI(UriUtil.parseUriOrNull(user.getHeadPic()));
        if (StringUtils.equals(user.getUserType(), "1")) {//审核人员
            final String inviteCode = StringUtils.createInviteCode(user.getUid());
            invitedCodeTV.setText("商户" + inviteCode);
            // The listener is replaced on every refresh, so the tap target follows the current
            // user type.
            findViewById(R.id.invitedCodeL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("inviteCode", inviteCode);
                    // The QR page receives both the code and the avatar URL through the bundle.
                    bundle.putString("avatarUrl", user.getHeadPic());
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.QR_CODE, bundle);
                }
            });
        } else {
            invitedCodeTV.setText(StringUtils.markMobileNum(user.getPhone()));
            findViewById(R.id.invitedCodeL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.APPLY_ZG);
                }
            });
        }
        // Runs for both user types after the views are filled.
        getBalance();
    }

    private void getBalance() {
        UserApi.getBalance(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                Other other = new Gson().fromJson(msg, Other.class);
                balanceTV.setText(other.getBalance());

                // refreshComplete is called on both paths, so a failed balance request still ends
                // the refresh.
                refreshComplete();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                refreshComplete();
                showToast("获取余额信息失败");
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each row opens its page in the simple-back host; settingIV and userSettingL both lead to
        // USER_SETTING.
        findViewById(R.id.withdrawTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.WITHDRAW);
            }
        });

        findViewById(R.id.rechargeTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE);
            }
        });
        findViewById(R.id.rateSettingL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.RATE_SETTING);
            }
        });
        findViewById(R.id.msgL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.MSG);
            }
        });
        findViewById(R.id.orderL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_ORDER);
            }
        });
        findViewById(R.id.transL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_TRANS_LIST);
            }
        });
        findViewById(R.id.userSettingL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.USER_SETTING);
            }
        });
        findViewById(R.id.settingIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.USER_SETTING);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main3;
    }
}
