/*
 * Binds the QR code page's views in one pass: the constructor looks up five view fields in source
 * by id and puts one shared debouncing click listener on three views, all routed to
 * target.onViewClicked. unbind reverses every step, and the two calls must pair, since a second
 * unbind throws.
 */
package com.garrolio.zg.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrolio.zg.R;

/**
 * Fills the annotated view fields of QrCodeFragment and wires the backIV, rightIV and qrLL clicks.
 */
public class QrCodeFragment_ViewBinding<T extends QrCodeFragment> implements Unbinder {
  protected T target;

  /**
   * The binding's own references to the clicked views, so unbind can remove their listeners after
   * the target's fields are nulled.
   */
  private View backIV;
  private View rightIV;
  private View qrLL;

  @UiThread
  public QrCodeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One listener serves all three views; onViewClicked tells them apart by the view passed in.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // findRequiredViewAsType throws when the id is missing or the view has another type; the text
    // names the field in that error.
    target.pageTitleTV = Utils.findRequiredViewAsType(source, R.id.pageTitleTV, "field 'pageTitleTV'", TextView.class);
    target.rightIV = Utils.findRequiredViewAsType(source, R.id.rightIV, "field 'rightIV'", ImageView.class);
    target.qrIV = Utils.findRequiredViewAsType(source, R.id.qrIV, "field 'qrIV'", SimpleDraweeView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
    target.qrLL = Utils.findRequiredViewAsType(source, R.id.qrLL, "field 'qrLL'", LinearLayout.class);
    // backIV has no field on the target and is bound only for its click.
    backIV = Utils.findRequiredView(source, R.id.backIV, "method 'onViewClicked'");
    backIV.setOnClickListener(listener);
    rightIV = target.rightIV;
    rightIV.setOnClickListener(listener);
    qrLL = target.qrLL;
    qrLL.setOnClickListener(listener);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pageTitleTV = null;
    target.rightIV = null;
    target.qrIV = null;
    target.titleTV = null;
    target.qrLL = null;

    backIV.setOnClickListener(null);
    backIV = null;
    rightIV.setOnClickListener(null);
    rightIV = null;
    qrLL.setOnClickListener(null);
    qrLL = null;

    // Cleared last, which marks the binding as used for the check above.
    this.target = null;
  }
}
