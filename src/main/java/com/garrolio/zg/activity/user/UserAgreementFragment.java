/*
 * Shows the static user agreement layout, with no logic beyond the layout id.
 */
package com.garrolio.zg.activity.user;

import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;

public class UserAgreementFragment extends BaseFragment {
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_agreement;
	}
}
