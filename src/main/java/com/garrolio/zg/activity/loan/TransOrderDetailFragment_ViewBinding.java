/*
 * Connects each @BindView field of TransOrderDetailFragment to its view in the fragment's root
 * view and later disconnects them. The constructor looks up every id and casts it to the field's
 * type, requiring each to exist; unbind sets the same fields back to null and then drops the
 * target, so it can run only once per binding. It assigns the fragment's fields directly, which
 * works because they are package-private and this class sits in the same package.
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
import com.garrolio.zg.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class TransOrderDetailFragment_ViewBinding<T extends TransOrderDetailFragment> implements Unbinder {
  /**
   * Bound fragment; null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public TransOrderDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class raises an error naming the
    // quoted field, so the layout and the fields must stay in step.
    target.orderTitleTV = Utils.findRequiredViewAsType(source, R.id.orderTitleTV, "field 'orderTitleTV'", TextView.class);
    target.rmbTV = Utils.findRequiredViewAsType(source, R.id.rmbTV, "field 'rmbTV'", TextView.class);
    target.amtTV = Utils.findRequiredViewAsType(source, R.id.amtTV, "field 'amtTV'", TextView.class);
    target.typeTV = Utils.findRequiredViewAsType(source, R.id.typeTV, "field 'typeTV'", TextView.class);
    target.transRateTV = Utils.findRequiredViewAsType(source, R.id.transRateTV, "field 'transRateTV'", TextView.class);
    target.guaNameTV = Utils.findRequiredViewAsType(source, R.id.guaNameTV, "field 'guaNameTV'", TextView.class);
    target.guaL = Utils.findRequiredViewAsType(source, R.id.guaL, "field 'guaL'", LinearLayout.class);
    target.orderAmtTV = Utils.findRequiredViewAsType(source, R.id.orderAmtTV, "field 'orderAmtTV'", TextView.class);
    target.periodTV = Utils.findRequiredViewAsType(source, R.id.periodTV, "field 'periodTV'", TextView.class);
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
    target.userL = Utils.findRequiredViewAsType(source, R.id.userL, "field 'userL'", LinearLayout.class);
    target.ptr = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'ptr'", PtrClassicFrameLayout.class);
    target.ensureBT = Utils.findRequiredViewAsType(source, R.id.ensureBT, "field 'ensureBT'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears exactly the fields set in the constructor, so the fragment keeps no references to the
    // destroyed views.
    target.orderTitleTV = null;
    target.rmbTV = null;
    target.amtTV = null;
    target.typeTV = null;
    target.transRateTV = null;
    target.guaNameTV = null;
    target.guaL = null;
    target.orderAmtTV = null;
    target.periodTV = null;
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
    target.userL = null;
    target.ptr = null;
    target.ensureBT = null;

    // Dropping the target last marks the binding as spent.
    this.target = null;
  }
}
