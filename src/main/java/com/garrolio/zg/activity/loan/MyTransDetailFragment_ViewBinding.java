/*
 * Wires MyTransDetailFragment's view fields and its one click handler to a layout. The constructor
 * looks up each view by id and assigns it straight into the target's fields, and unbind reverses
 * that. The fragment creates this through ButterKnife.bind and must call unbind once, when its
 * view is destroyed.
 */
package com.garrolio.zg.activity.loan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.mylibrary.view.AdjustHeightListView;
import com.garrolio.zg.R;

public class MyTransDetailFragment_ViewBinding<T extends MyTransDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach its click listener.
   */
  private View oldOrderTV;

  @UiThread
  public MyTransDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.timeTV1 = Utils.findRequiredViewAsType(source, R.id.timeTV1, "field 'timeTV1'", TextView.class);
    target.step2IV = Utils.findRequiredViewAsType(source, R.id.step2IV, "field 'step2IV'", ImageView.class);
    target.step2TV1 = Utils.findRequiredViewAsType(source, R.id.step2TV1, "field 'step2TV1'", TextView.class);
    target.step2TV2 = Utils.findRequiredViewAsType(source, R.id.step2TV2, "field 'step2TV2'", TextView.class);
    target.timeTV2 = Utils.findRequiredViewAsType(source, R.id.timeTV2, "field 'timeTV2'", TextView.class);
    target.step2TV3 = Utils.findRequiredViewAsType(source, R.id.step2TV3, "field 'step2TV3'", TextView.class);
    target.step3IV = Utils.findRequiredViewAsType(source, R.id.step3IV, "field 'step3IV'", ImageView.class);
    target.step3TV1 = Utils.findRequiredViewAsType(source, R.id.step3TV1, "field 'step3TV1'", TextView.class);
    target.step3TV2 = Utils.findRequiredViewAsType(source, R.id.step3TV2, "field 'step3TV2'", TextView.class);
    target.timeTV3 = Utils.findRequiredViewAsType(source, R.id.timeTV3, "field 'timeTV3'", TextView.class);
    target.noProfitTV = Utils.findRequiredViewAsType(source, R.id.noProfitTV, "field 'noProfitTV'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", AdjustHeightListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.oldOrderTV, "method 'onViewClicked'");
    oldOrderTV = view;
    // The debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap opens the old-order page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the fragment, which can outlive its view, from holding on to the
    // destroyed views.
    target.timeTV1 = null;
    target.step2IV = null;
    target.step2TV1 = null;
    target.step2TV2 = null;
    target.timeTV2 = null;
    target.step2TV3 = null;
    target.step3IV = null;
    target.step3TV1 = null;
    target.step3TV2 = null;
    target.timeTV3 = null;
    target.noProfitTV = null;
    target.listView = null;

    oldOrderTV.setOnClickListener(null);
    oldOrderTV = null;

    this.target = null;
  }
}
