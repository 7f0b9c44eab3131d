/*
 * Hosts the payment page in a WebView and registers FyJsPlugin under the name "fypay", with this
 * fragment as its callback. Page events become dialogs, JavaScript calls or the finishing of the
 * activity. Results go to FyPay.fyPayCallBack as "0000" for success and "0001" for cancellation.
 * After a success, the app's own server is notified through notifyRecharge, which keeps offering a
 * retry until that call succeeds.
 */
package com.garrolio.zg.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.fuiou.pay.FyPay;
import com.fuiou.pay.bean.OrderBean;
import com.fuiou.pay.util.NetworkUtil;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

/**
 * 用来显示web页面
 */
public class FyWebFragment extends BaseFragment implements FyJsPlugin.JSCallBack {

	protected WebView webView;
	protected ProgressBar webLoadPB;

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		// Runs before any view setup, so an intent with the wrong action throws at once.
		checkRequestAction();

		webView = (WebView) findViewById(R.id.webView);
		webLoadPB = (ProgressBar) findViewById(R.id.webLoadPB);
		webView.setVerticalScrollbarOverlay(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Returning true consumes every long click, so the WebView's default long-press handling
		// never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setWebChromeClient(new FyWebChromeClient());
		webView.setWebViewClient(new FyWebViewClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// No cache is used, so every load goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setSaveFormData(false);

		// The plugin posts its work on this fragment's handler and reaches back through the
		// callback set next.
		FyJsPlugin jsInterface = new FyJsPlugin(this,mHandler);
		jsInterface.setJsCallBack(this);
		// Page scripts reach the plugin as the JavaScript object "fypay".
		webView.addJavascriptInterface(jsInterface, "fypay");
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The page address comes from the hosting activity's "url" intent extra.
		String url = mContext.getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_web_fy;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume; with no network the activity is closed.
		if (!checkNetwork()) {
			//没有网络只能关闭了
			mContext.finish();
		}
	}

	@Override
	public boolean onBackPressed() {
		String url = webView.getUrl();
		if (StringUtils.isNotEmpty(url) && url.contains("agreement_book.html")) {
			webView.goBack();
		} else {
			loadJsFunction("PageManager.back");
		}
		return true;
	}

	@Override
	public void loadJsFunction(String functionName) {
		webView.loadUrl("javascript:" + functionName + "()");
	}

	@Override
	public void loadJsFunction(String functionName, boolean flag) {
		webView.loadUrl("javascript:" + functionName + "(" + flag + ")");
	}

	@Override
	public void loadJsFunction(String functionName, String value) {
		// The value is embedded inside single quotes as a JavaScript string literal.
		webView.loadUrl("javascript:" + functionName + "('" + value + "')");
	}

	@Override
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void paySuccess() {
		if (FyPay.fyPayCallBack != null) {
			FyPay.fyPayCallBack.onPayComplete("0000", " 支付成功", OrderBean.getInstance().getmBundle());
		}

		Bundle bundle = mContext.getIntent().getExtras();
		final String fyOrderId = bundle.getString("orderNo");
		final String amount = bundle.getString("amount");
		final String ourOrderId = bundle.getString("ourOrderNo");

		//然后还要同步到服务端验证支付结果
		notifyRecharge(ourOrderId, fyOrderId, amount);
	}


	@Override
	public void exit(String exitMsg) {
		dismissLoading();
		if (exitMsg != null && exitMsg.trim().length() != 0) {
			showMessageDialog("支付失败！", exitMsg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//支付成功以及支付失败都直接返回调用页
					mContext.finish();
				}
			});
		} else {
			//支付成功以及支付失败都直接返回调用页
			mContext.finish();
		}
	}

	class FyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.i("onPageStarted-------->" + url);
			webLoadPB.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtils.i("onPageFinished");
			webLoadPB.setVisibility(View.GONE);
		}

		/**
		 * On any certificate error the load is cancelled rather than continued.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

			//证书错误时不继续加载
			handler.cancel();
		}

	}

	class FyWebChromeClient extends WebChromeClient {
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
									  Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			webLoadPB.setProgress(newProgress);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onRequestFocus(WebView view) {
			super.onRequestFocus(view);
		}

		/**
		 * Handled natively. The result is confirmed immediately, so the page script resumes
		 * without waiting for the dialog to be closed.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			LogUtils.i("onJsAlert...");
			//弹出警告框时先结束loading
			FyWebFragment.this.dismissLoading();
			showMessageDialog("温馨提示", message,"确定",null).setCancelable(false);
			result.confirm();

			return true;
		}

		/**
		 * The page's confirm() result waits on the user's button choice.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			LogUtils.i("onJsConfirm...");
			//弹出警告框时先结束loading
			FyWebFragment.this.dismissLoading();
			showMessageDialog("温馨提示", message,"确定","取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					result.confirm();
				}
			},new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					result.cancel();
				}
			}).setCancelable(false);
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			LogUtils.i("onJsPrompt...");
			//弹出对话框，先结束loading
			FyWebFragment.this.dismissLoading();
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("对话框").setMessage(message);
			final EditText et = new EditText(view.getContext());
			et.setSingleLine();
			et.setText(defaultValue);
			builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(et.getText().toString());
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});

			// Swallows every key event, including back, while the prompt is shown.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
			AlertDialog dialog = builder.create();
			// the page waits for confirm or cancel, so only the buttons close the dialog
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return true;
		}
	}

	/**
	 * 检查网络
	 *
	 * @return 返回false 表示没有网络
	 */
	protected final boolean checkNetwork() {
		// A network type of -1 is treated as no connection.
		int netType = NetworkUtil.getNetworkType(mContext);
		if(netType == -1 ){
			AppContext.showToast("当前网络不可用！");
			return false;
		}
		return true;
	}

	/**
	 * 检查用户请求行为
	 */
	private void checkRequestAction() {
		// Only intents with action "com.fuiou.pay.action_pay" are accepted; any other action
		// throws IllegalArgumentException from initViews.
		if (!"com.fuiou.pay.action_pay".equals(mContext.getIntent().getAction())) {
			throw new IllegalArgumentException("illegal request");
		}
	}

	@Override
	public void giveUpPay() {
		showMessageDialog("温馨提示", "您确定要放弃支付吗？",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FyPay.fyPayCallBack != null) {
					FyPay.fyPayCallBack.onPayComplete("0001", "用户取消支付", OrderBean.getInstance().getmBundle());
				}
				mContext.finish();
			}
		});
	}



	/**
	 *
	 * @param ourOrderId 本机平台的订单号
	 * @param fyOrderId 富友的订单号
	 * @param amount 充值的金额
     */
	private void notifyRecharge(final String ourOrderId, final String fyOrderId, final String amount) {
		// Only the two order numbers are sent; the amount is used just for the success page. A
		// failure shows a non-cancellable dialog whose retry calls this method again with the same
		// values, as often as needed.
		UserApi.notifyRecharge(ourOrderId, fyOrderId,new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String successMsg) {
				dismissLoading();
				Bundle bundle = new Bundle();
				bundle.putString("amount", amount);
				bundle.putString("fyOrderId", fyOrderId);
				// The success page receives the amount and the order number from the payment SDK,
				// and this activity is then closed.
				UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE_SUCCESS, bundle);
				mContext.finish();
			}

			@Override
			public void onRequestFailure(int errorCode, String msg) {
				dismissLoading();
				showMessageDialog("温馨提示", "富有支付已操作成功，但是通知后台失败，需要点击重试，如若还不行请速速联系我们。","重试",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoading().setCancelable(false);
						notifyRecharge(ourOrderId,fyOrderId,amount);
					}
				}).setCancelable(false).setCancelIcon(true);
			}
		});
	}
}
