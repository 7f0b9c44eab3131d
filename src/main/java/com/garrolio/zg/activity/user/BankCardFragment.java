/*
 * Shows the user's bank card or, when there is none, a prompt to add one. Loading is driven from
 * onResume, so the card state is fetched again each time the screen comes back, for example from
 * the add or unbind page. The response is parsed by Gson into a single BankCard, and the result
 * decides which of the two layouts is visible. Tapping the card opens a bottom menu that is built
 * once and reused, and whose unbind option opens the UNBIND_BANK_CARD page.
 */
package com.garrolio.zg.activity.user;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.BankCard;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

public class BankCardFragment extends BaseFragment {
    private View addCardL, cardL;
    private TextView bankNameTV, bankCardNumTV, statusTV;
    private ImageView bankIV;

    private Dialog popDialog;
    private View popView;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        addCardL = findViewById(R.id.addCardL);
        cardL = findViewById(R.id.cardL);
        bankNameTV = (TextView) findViewById(R.id.bankNameTV);
        bankCardNumTV = (TextView) findViewById(R.id.bankCardNumTV);
        statusTV = (TextView) findViewById(R.id.statusTV);
        bankIV = (ImageView) findViewById(R.id.bankIV);
    }

    @Override
    protected void loadData() {
        super.loadData();
        UserApi.getBankCardList(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                // Gson returns null for an empty body, which takes the else branch and shows the
                // add-card prompt instead of the card.
                BankCard bankCard = new Gson().fromJson(msg, BankCard.class);
                if (bankCard != null) {
                    cardL.setVisibility(View.VISIBLE);
                    addCardL.setVisibility(View.GONE);

                    bankNameTV.setText(bankCard.getBankName());
                    // The card number is shown only in the form produced by
                    // StringUtils.markBankCard.
                    bankCardNumTV.setText(StringUtils.markBankCard(bankCard.getBankNo()));
                    // The status label is a fixed literal and is not read from bankCard.
                    statusTV.setText("使用中");
                    // The icon is chosen from the bank name, so the same name always maps to the
                    // same resource.
                    bankIV.setImageResource(StringUtils.getBankIcon(bankCard.getBankName()));
                } else {
                    cardL.setVisibility(View.GONE);
                    addCardL.setVisibility(View.VISIBLE);
                }
                // Both branches end on the loaded layout; only a request failure calls
                // loadDataFail.
                showLoadSuccessLayout();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                loadDataFail();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a card just added or unbound shows correctly when the user
        // comes back.
        loadData();
    }

    @Override
    protected boolean isAutoLoad() {
        // Returns false; the load is started from onResume instead.
        return false;
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.addCardBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.ADD_BANK_CARD);
            }
        });
        cardL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionMenu();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_bank_card;
    }

    private void showOptionMenu() {
        // The menu view is inflated and its listeners are attached only on the first tap, then
        // kept for later taps.
        if (null == popView) {
            popView = getLayoutInflater().inflate(R.layout.layout_menu_bankcard_option, null);
            // Setting the minimum width to the display width makes the bottom menu span the
            // screen.
            popView.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay().getWidth());
            popView.findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                }
            });
            popView.findViewById(R.id.unbindTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before navigating, so it is not left open when the
                    // user returns.
                    popDialog.dismiss();
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.UNBIND_BANK_CARD);
                }
            });

        }

        // The dialog is created once around the cached view and only shown again on later taps.
        if (null == popDialog) {
            popDialog = UIHelper.createBottomDialog(mContext, popView, R.style.BottomDialogStyle);
        }

        popDialog.show();
    }
}
