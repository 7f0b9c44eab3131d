/*
 * Connects each view field of MyOrderBaseDetailFragment to the view with the matching id inside
 * the inflated layout, and clears those fields again in unbind. The constructor does all the
 * lookups at once, and each one fails if its view is missing or has the wrong type. unbind sets
 * every field it filled back to null and then drops the target, so it works only once per binding.
 */
package com.garrolio.zg.activity.loan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.view.AdjustHeightListView;
import com.garrolio.zg.R;

public class MyOrderBaseDetailFragment_ViewBinding<T extends MyOrderBaseDetailFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value to detect a second call.
   */
  protected T target;

  @UiThread
  public MyOrderBaseDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the given class, and
    // the quoted field name is used in that error.
    target.orderTitleTV = Utils.findRequiredViewAsType(source, R.id.orderTitleTV, "field 'orderTitleTV'", TextView.class);
    target.amtTV = Utils.findRequiredViewAsType(source, R.id.amtTV, "field 'amtTV'", TextView.class);
    target.statusTV = Utils.findRequiredViewAsType(source, R.id.statusTV, "field 'statusTV'", TextView.class);
    target.typeTV = Utils.findRequiredViewAsType(source, R.id.typeTV, "field 'typeTV'", TextView.class);
    target.listTitleTV = Utils.findRequiredViewAsType(source, R.id.listTitleTV, "field 'listTitleTV'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", AdjustHeightListView.class);
    target.totalAmtTV = Utils.findRequiredViewAsType(source, R.id.totalAmtTV, "field 'totalAmtTV'", TextView.class);
    target.totalAmtL = Utils.findRequiredViewAsType(source, R.id.totalAmtL, "field 'totalAmtL'", LinearLayout.class);
    target.periodTV = Utils.findRequiredViewAsType(source, R.id.periodTV, "field 'periodTV'", TextView.class);
    target.agreementV = Utils.findRequiredViewAsType(source, R.id.agreementV, "field 'agreementV'", LinearLayout.class);
    target.transBT = Utils.findRequiredViewAsType(source, R.id.transBT, "field 'transBT'", TextView.class);
    target.transStatusTV = Utils.findRequiredViewAsType(source, R.id.transStatusTV, "field 'transStatusTV'", TextView.class);
    target.goodsNameTV = Utils.findRequiredViewAsType(source, R.id.goodsNameTV, "field 'goodsNameTV'", TextView.class);
    target.goodsCodeTV = Utils.findRequiredViewAsType(source, R.id.goodsCodeTV, "field 'goodsCodeTV'", TextView.class);
    target.goodsTypeTV = Utils.findRequiredViewAsType(source, R.id.goodsTypeTV, "field 'goodsTypeTV'", TextView.class);
    target.picIV1 = Utils.findRequiredViewAsType(source, R.id.picIV1, "field 'picIV1'", SimpleDraweeView.class);
    target.picL1 = Utils.findRequiredViewAsType(source, R.id.picL1, "field 'picL1'", LinearLayout.class);
    target.picIV2 = Utils.findRequiredViewAsType(source, R.id.picIV2, "field 'picIV2'", SimpleDraweeView.class);
    target.picL2 = Utils.findRequiredViewAsType(source, R.id.picL2, "field 'picL2'", LinearLayout.class);
    target.picIV3 = Utils.findRequiredViewAsType(source, R.id.picIV3, "field 'picIV3'", SimpleDraweeView.class);
    target.picL3 = Utils.findRequiredViewAsType(source, R.id.picL3, "field 'picL3'", LinearLayout.class);
    target.picIV4 = Utils.findRequiredViewAsType(source, R.id.picIV4, "field 'picIV4'", SimpleDraweeView.class);
    target.picL4 = Utils.findRequiredViewAsType(source, R.id.picL4, "field 'picL4'", LinearLayout.class);
    target.goodsInfoL = Utils.findRequiredViewAsType(source, R.id.goodsInfoL, "field 'goodsInfoL'", LinearLayout.class);
    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.avatarIV, "field 'avatarIV'", SimpleDraweeView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.nameTV, "field 'nameTV'", TextView.class);
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.timeTV, "field 'timeTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected instead of being ignored silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orderTitleTV = null;
    target.amtTV = null;
    target.statusTV = null;
    target.typeTV = null;
    target.listTitleTV = null;
    target.listView = null;
    target.totalAmtTV = null;
    target.totalAmtL = null;
    target.periodTV = null;
    target.agreementV = null;
    target.transBT = null;
    target.transStatusTV = null;
    target.goodsNameTV = null;
    target.goodsCodeTV = null;
    target.goodsTypeTV = null;
    target.picIV1 = null;
    target.picL1 = null;
    target.picIV2 = null;
    target.picL2 = null;
    target.picIV3 = null;
    target.picL3 = null;
    target.picIV4 = null;
    target.picL4 = null;
    target.goodsInfoL = null;
    target.avatarIV = null;
    target.nameTV = null;
    target.timeTV = null;

    // Dropping the target also lets the fragment be collected while this binding object is still
    // held.
    this.target = null;
  }
}
