/*
 * Base class for the app's fragments: it inflates the subclass layout, then wires optional shared
 * pieces found in it (a loading overlay, a pull-to-refresh frame, a title bar) before the
 * subclass's initViews runs. onCreate must come first, because it casts the host to BaseActivity
 * and builds the main-looper UIHandler that later delayed work depends on. onActivityCreated then
 * runs the one-time init, listeners, RxBus hook and first loadData. It also offers overlay states
 * for loading, failure and retry, a reusable loading dialog, alert dialogs, keyboard helpers and a
 * six-digit password dialog whose shared fields persist across calls.
 */
package com.garrolio.zg.base;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdelix.mylibrary.base.handler.IHandler;
import com.valdelix.mylibrary.base.handler.UIHandler;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.valdelix.mylibrary.view.LoadingDialog;
import com.valdelix.mylibrary.view.dialog.AlertDialog;
import com.valdelix.mylibrary.view.shimmer.Shimmer;
import com.valdelix.mylibrary.view.shimmer.ShimmerTextView;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.common.PasswordInputView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public abstract class BaseFragment extends Fragment implements IHandler {

    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;

    /**
     * Created in onCreate on the host's main looper and bound to this fragment as its IHandler, so
     * posted runnables run on the UI thread.
     */
    protected UIHandler mHandler;
    /**
     * Stays null when getLayoutId returns 0; findViewById then returns null for every id and no
     * view is created.
     */
    protected View rootView = null;

    /**
     * Created lazily by showLoading, reused by later calls, and dropped in onDestroyView.
     */
    protected LoadingDialog mLoadingDialog = null;
    /**
     * The host cast in onCreate; a host that is not a BaseActivity throws ClassCastException
     * there.
     */
    protected BaseActivity mContext;

    /**
     * Overlay views are all optional; when the layout lacks loadingLL, every overlay method does
     * nothing.
     */
    protected View loadingView;
    protected View loadingLL;
    protected ImageView loadingStateIV;
    protected ShimmerTextView loadingHintTV;

    /**
     * Filled only when the layout has pageTitleTV.
     */
    protected View backIV;
    protected TextView pageTitleTV;
    protected TextView rightBT;

    /**
     * Null unless the layout contains R.id.ptr, in which case refreshComplete and the pull handler
     * apply.
     */
    protected PtrClassicFrameLayout ptr;

    /**
     * Exists only when both loadingLL and loadingHintTV were found.
     */
    protected Shimmer shimmer;

    protected boolean initFlag = false;

    /**
     * The password dialog and its views are built on the first showPwdInputDialog call and kept
     * for later calls.
     */
    protected TextView dialogAmountTV;
    protected PasswordInputView passwordInputView;
    protected Dialog pswDialog;
    private PasswordInputListener pwdListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede initHandler, which takes its looper from mContext.
        mContext = (BaseActivity) getActivity();
        initHandler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means the subclass supplies no view and onCreateView returns null.
        if (getLayoutId() != 0) {
            // attachToRoot is false because the container attaches the returned view itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            // The loading overlay and ptr are bound before initViews so subclasses can use them;
            // the title views are bound after, so they are still null inside initViews.
            initLoadingLayout();
            initPtr(rootView);
            initViews(rootView);
            initCustomTitle();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initFlag keeps init, RxBus and the first loadData to one run per instance; a view
        // recreated from the back stack gets its listeners again.
        if (!initFlag) {
            init();
            setListener();
            initRxBus();
            // Subclasses returning false from isAutoLoad must start their first load themselves.
            if (isAutoLoad()) {
                loadData();
            }
            initFlag = true;
        } else {
            setListener();
        }
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initCustomTitle() {
        // When pageTitleTV exists, the layout must also contain backIV, whose click listener is
        // set without a null check.
        pageTitleTV = (TextView) findViewById(R.id.pageTitleTV);
        if (pageTitleTV != null) {
            backIV = findViewById(R.id.backIV);
            backIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back on the title bar goes through onBackPressed, which by default finishes
                    // the host activity.
                    onBackPressed();
                }
            });
            rightBT = (TextView) findViewById(R.id.rightBT);
        }
    }

    protected boolean isAutoLoad() {
        return true;
    }

    protected void initRxBus() {
        //RxBus 初始化
    }

    protected void initViews(View rootView) {
        //初始化Views
    }

    protected void setListener() {
        //设置监听
    }

    protected <T extends View> T findViewById(int id) {
        // A negative id or a missing root gives null; the cast is unchecked, so a wrong target
        // type fails with ClassCastException at the caller's assignment.
        return (id < 0 || null == rootView) ? null : (T) rootView.findViewById(id);
    }

    protected void loadData() {
        //加载页面数据
    }

    protected void initLoadingLayout() {
        loadingStateIV = (ImageView) findViewById(R.id.loadingStateIV);
        loadingLL = findViewById(R.id.loadingLL);
        loadingView = findViewById(R.id.loadingView);
        loadingHintTV = (ShimmerTextView) findViewById(R.id.loadingHintTV);
        // The hint text and shimmer are set up only when both overlay views exist.
        if (loadingLL != null && loadingHintTV != null) {
            loadingHintTV.setText("加载中...");
            shimmer = new Shimmer();
            shimmer.start(loadingHintTV);
        }
        // loadingView is cast to ImageView and given the custom_loading animation.
        ViewUtils.setImageAnimation((ImageView) loadingView, R.drawable.custom_loading);
    }

    /**
     * Shows the overlay in one of two looks: failure shows the static error image, the completed
     * text colour and a stopped shimmer; loading shows the animated view, the loading colour and a
     * restarted shimmer.
     */
    private void setupLoading(boolean isFail, String msg) {
        if (loadingLL != null) {
            loadingLL.setVisibility(View.VISIBLE);
            loadingHintTV.setText(msg);
            if (isFail) {
                loadingView.setVisibility(View.GONE);
                loadingStateIV.setVisibility(View.VISIBLE);
                loadingStateIV.setImageResource(R.mipmap.ic_sorry);
                loadingHintTV.setTextColor(mContext.getResources().getColor(R.color.loading_complete_text_color));
                shimmer.cancel();
            } else {
                loadingStateIV.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingHintTV.setTextColor(mContext.getResources().getColor(R.color.loading_text_color));
                shimmer.start(loadingHintTV);
            }
        }
    }

    protected void showLoadingLayout() {
        setupLoading(false, "加载中...");
    }

    /**
     * A tap on the failed overlay does nothing when onClickListener is null; with needLoading, the
     * loading look returns before the listener runs, so a retry shows progress at once.
     */
    protected void showLoadingFailLayout(String msg, final boolean needLoading, final View.OnClickListener onClickListener) {
        if (loadingLL != null) {
            setupLoading(true, msg);
            loadingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        if (needLoading) {
                            showLoadingLayout();
                        }
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * The custom image must be set after setupLoading, which first puts ic_sorry in place.
     */
    protected void showLoadingFailLayout(String msg, int errorImgId, final boolean needLoading, final View.OnClickListener onClickListener) {
        if (loadingLL != null) {
            setupLoading(true, msg);
            loadingStateIV.setImageResource(errorImgId);
            loadingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        if (needLoading) {
                            showLoadingLayout();
                        }
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Stops the shimmer and hides the whole overlay.
     */
    protected void showLoadSuccessLayout() {
        if (loadingLL != null) {
            shimmer.cancel();
            loadingLL.setVisibility(View.GONE);
        }
    }

    protected void initPtr(View view) {
        // Searches the passed view directly; R.id.ptr must be a PtrClassicFrameLayout or the cast
        // throws.
        ptr = (PtrClassicFrameLayout) view.findViewById(R.id.ptr);
        if (ptr != null) {
            MaterialHeader header = new MaterialHeader(mContext);
            // Full width, own height; padding is 15dp above and below.
            header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setPadding(0, DeviceUtils.dp2px(mContext, 15), 0, DeviceUtils.dp2px(mContext, 15));
            ptr.setHeaderView(header);
            // Registering the header as a UI handler lets it animate with the pull.
            ptr.addPtrUIHandler(header);
            ptr.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull starts refreshData; the subclass ends the spinner with
                    // refreshComplete or a loadDataFail variant.
                    refreshData();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Delegates to isCanDoRefresh so subclasses can change when a pull is allowed.
                    return isCanDoRefresh(frame, content, header);
                }
            });
        }
    }


    /**
     * 加载数据,在子类重写此方法
     */
    public void refreshData() {
        //刷新加载数据
    }

    /**
     * 刷新完成
     */
    protected void refreshComplete() {
        // Completes only while a refresh is running, so loadDataFail can call it after a load that
        // no pull started.
        if (ptr != null) {
            if (ptr.isRefreshing()) {
                ptr.refreshComplete();
            }
        }
    }

    protected LayoutInflater getLayoutInflater() {
        return mContext.getLayoutInflater();
    }

    protected boolean isCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // By default the pull is allowed only when the content cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Positive and negative labels are fixed here and the negative button gets no listener; the
     * other overloads let the caller set labels, or show a positive button only.
     */
    public AlertDialog showMessageDialog(String title, String content, View.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog(getActivity()).builder().setTitle(title);
        alertDialog.setMsg(content)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .show();
        return alertDialog;
    }

    public AlertDialog showMessageDialog(String title, String content, String okHint, View.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog(getActivity()).builder().setTitle(title);
        alertDialog.setMsg(content)
                .setPositiveButton(okHint, okListener)
                .show();
        return alertDialog;
    }

    public AlertDialog showMessageDialog(String title, String content, String okHint, String cancelHint, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AlertDialog alertDialog = new AlertDialog(getActivity()).builder().setTitle(title);
        alertDialog.setMsg(content)
                .setPositiveButton(okHint, okListener)
                .setNegativeButton(cancelHint, cancelListener)
                .show();
        return alertDialog;
    }

    /**
     * 接受返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    protected void onBackResult(int requestCode, int resultCode, Intent intent) {
    }

    private void initHandler() {
        // Posted runnables (the password dialog's delays, for example) run on the activity's main
        // thread.
        mHandler = new UIHandler(mContext.getMainLooper());
        mHandler.setHandler(this);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    protected void loadDataFail() {
        // Ending any pull spinner first keeps it from spinning under the failure overlay.
        refreshComplete();
        // Tapping the overlay switches back to the loading look and calls loadData again.
        showLoadingFailLayout("加载失败，点击重试", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    protected void loadDataFail(String msg) {
        // An empty msg falls back to the default retry text.
        String s = StringUtils.isEmpty(msg) ? "加载失败，点击重试" : msg;
        refreshComplete();
        showLoadingFailLayout(s, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    protected void loadDataFail(String msg, int errorImgId) {
        String s = StringUtils.isEmpty(msg) ? "加载失败，点击重试" : msg;
        refreshComplete();
        showLoadingFailLayout(s, errorImgId, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's window token hides the keyboard whichever view holds focus.
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hiding the keyboard and dismissing the dialog here keeps neither alive once the
        // fragment's view is gone.
        closeKeyboard();
        if (mLoadingDialog != null) {
            // A dialog still showing goes with the view.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focusable flags are forced above so the keyboard can attach to this EditText.
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Repeat calls reuse one dialog and only update its text; it is shown only while the fragment
     * is attached and not already showing it.
     */
    public LoadingDialog showLoading(String textStr) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCancelable(true);//点击后退关闭对话框
            mLoadingDialog.setCanceledOnTouchOutside(false);//点击外部不关闭对话框
        }
        if (!isDetached() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setMsg(textStr);
        return mLoadingDialog;
    }

    /**
     * 显示加载对话框
     **/
    public LoadingDialog showLoading() {
        return showLoading("加载中...");
    }

    /**
     * 关闭加载对话框
     **/
    public void dismissLoading() {
        // The dialog is kept for reuse; only onDestroyView clears it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showToast(int msg) {
        AppContext.showToast(msg);
    }

    protected void showToast(String msg) {
        AppContext.showToast(msg);
    }


    /**
     * 设置LayoutTransition动画
     *
     * @param rootL
     */
    protected void setupCustomAnimations(LinearLayout rootL) {

        // A null target is allowed because LayoutTransition assigns each animator to the view
        // being added or removed.
        Animator appearingAnim = ObjectAnimator.ofFloat(null, "alpha", 0, 1);
        // Duration in milliseconds: a 2 ms fade, so views appear and vanish almost at once.
        final int duration = 2;
        appearingAnim.setDuration(duration);

        Animator disappearingAnim = ObjectAnimator.ofFloat(null, "alpha", 1, 0);
        disappearingAnim.setDuration(duration);

        LayoutTransition mTransitioner = new LayoutTransition();
        mTransitioner.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        // The fade-out is for the view that is removed, not for its remaining siblings.
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnim);
        rootL.setLayoutTransition(mTransitioner);
    }

    public boolean onBackPressed() {
        // Finishes the host activity and reports the back press as handled; subclasses can
        // override it.
        mContext.finish();
        return true;
    }

    public interface PasswordInputListener {
        /**
         * Receives the password once six characters have been typed.
         */
        void onPasswordInput(String pwd);
    }

    protected void showPwdInputDialog(final String amtTitle, String amount, final PasswordInputListener listener) {
        // A fresh view is inflated on every call, but only the first call's view becomes the
        // dialog content.
        View pswView = LayoutInflater.from(mContext).inflate(R.layout.layout_withdraw_psw, null, false);

        // The dialog is built once; the title, the amount and the listener are the latest call's.
        pwdListener = listener;
        if (pswDialog == null) {
            pswDialog = new Dialog(mContext);
            passwordInputView = (PasswordInputView) pswView.findViewById(R.id.pswIV);
            dialogAmountTV = (TextView) pswView.findViewById(R.id.buyAmtTV);

            pswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pswDialog.setContentView(pswView);

            passwordInputView.setContentColor(mContext.getResources().getColor(R.color.white));
            passwordInputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    final String pwdStr = passwordInputView.getText().toString();
                    // At exactly six characters the text captured now is passed on 100 ms later,
                    // after the dialog is dismissed; pwdListener is read when the runnable runs,
                    // so it is the latest caller's.
                    if (editable.length() == 6 && pwdListener != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pswDialog.dismiss();
                                pwdListener.onPasswordInput(pwdStr);
                            }
                        }, 100);
                    }
                }
            });
            pswView.findViewById(R.id.cancelIV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pswDialog.dismiss();
                }
            });
            pswDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Every dismissal (cancel icon, back, or completed entry) hides the keyboard
                    // 150 ms later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeKeyboard();
                        }
                    }, 150);
                }
            });
        }
        // Clearing the text fires afterTextChanged with length 0, which triggers no callback.
        passwordInputView.setText("");
        ((TextView) pswDialog.findViewById(R.id.amtTitleTV)).setText(amtTitle);
        // For example, an amount of 100 appears as the ¥ sign followed by what
        // StringUtils.formatAmountDefault returns for it.
        dialogAmountTV.setText("¥" + StringUtils.formatAmountDefault(amount));
        pswDialog.show();
        // The 150 ms delay gives the dialog window time to show before the keyboard is asked for.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(passwordInputView);
            }
        }, 150);
    }

}
