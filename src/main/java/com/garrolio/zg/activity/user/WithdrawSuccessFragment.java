/*
 * Shows a finished withdrawal using the "amount" and "cardNum" extras that WithDrawFragment puts
 * in its bundle. The amount shown is what remains after the withdrawal fee.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.utils.Utils;

public class WithdrawSuccessFragment extends BaseFragment {

	private TextView amountTV;
	private TextView numTV;
	private Button comfirmBT;

	@Override
	protected int getLayoutId() {
		return R.layout.v3_fragment_withdraw_success;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		amountTV = view.findViewById(R.id.buyAmtTV);
		numTV = view.findViewById(R.id.numTV);
		comfirmBT = view.findViewById(R.id.comfirmBT);
		String amount = mContext.getIntent().getStringExtra("amount");
		String cardNum = mContext.getIntent().getStringExtra("cardNum");
		// Shows the parsed amount minus Utils.getWithDrawFee of that same string, matching the fee
		// line shown on the withdrawal form.
		amountTV.setText(StringUtils.formatAmountDefault(String.valueOf(StringUtils.parseFloat(amount) - Utils.getWithDrawFee(amount))));
		numTV.setText(cardNum);
		comfirmBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming only closes this page.
				mContext.finish();
			}
		});
	}
}
