/*
 * Wires the fragment's view fields and three click targets to an inflated layout, and undoes that
 * wiring on unbind. The constructor looks up each id in source, checks its type and writes it
 * straight into the fragment's fields. The three clickable views are also kept here so unbind can
 * detach their listeners. unbind nulls every field it set and then its own target, so a second
 * call throws.
 */
package com.garrolio.zg.activity.loan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.view.AdjustHeightListView;
import com.garrolio.zg.R;

public class MyBuyTransOrderDetailFragment_ViewBinding<T extends MyBuyTransOrderDetailFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared last in unbind; null marks the bindings as already
   * released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from this view; guaL and userL serve the
   * same purpose.
   */
  private View agreementV;

  private View guaL;

  private View userL;

  @UiThread
  public MyBuyTransOrderDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the layout lacks the id or
    // holds a different view type, so the layout and these fields must stay in step.
    target.orderTitleTV = Utils.findRequiredViewAsType(source, R.id.orderTitleTV, "field 'orderTitleTV'", TextView.class);
    target.amtTV = Utils.findRequiredViewAsType(source, R.id.amtTV, "field 'amtTV'", TextView.class);
    target.statusTV = Utils.findRequiredViewAsType(source, R.id.statusTV, "field 'statusTV'", TextView.class);
    target.typeTV = Utils.findRequiredViewAsType(source, R.id.typeTV, "field 'typeTV'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", AdjustHeightListView.class);
    target.buyAmtTV = Utils.findRequiredViewAsType(source, R.id.buyAmtTV, "field 'buyAmtTV'", TextView.class);
    target.transRateTV = Utils.findRequiredViewAsType(source, R.id.transRateTV, "field 'transRateTV'", TextView.class);
    target.periodTV = Utils.findRequiredViewAsType(source, R.id.periodTV, "field 'periodTV'", TextView.class);
    target.guaNameTV = Utils.findRequiredViewAsType(source, R.id.guaNameTV, "field 'guaNameTV'", TextView.class);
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
    // The click targets only need to exist; their type is not checked because only
    // setOnClickListener is used on them.
    view = Utils.findRequiredView(source, R.id.agreementV, "method 'onViewClicked'");
    agreementV = view;
    // The debouncing listener swallows quick repeat taps, then forwards the tapped view so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guaL, "method 'onViewClicked'");
    guaL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userL, "method 'onViewClicked'");
    userL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these references drops the fragment's hold on the destroyed view tree; any later
    // use of one of these fields finds null.
    target.orderTitleTV = null;
    target.amtTV = null;
    target.statusTV = null;
    target.typeTV = null;
    target.listView = null;
    target.buyAmtTV = null;
    target.transRateTV = null;
    target.periodTV = null;
    target.guaNameTV = null;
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

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the fragment.
    agreementV.setOnClickListener(null);
    agreementV = null;
    guaL.setOnClickListener(null);
    guaL = null;
    userL.setOnClickListener(null);
    userL = null;

    this.target = null;
  }
}
