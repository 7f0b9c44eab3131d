/*
 * Wraps the payment SDK behind static calls: init prepares the payment page assets, pay checks the
 * order and opens the payment web page, and setDev picks the server environment. pay goes through
 * a lazily created singleton. Its executePay checks, in order, for a pending package update, a
 * missing callback and incomplete order data, and returns a numeric status for each. Only on
 * success does it store the callback in FyPay and start SimpleBackActivity with the bundle.
 */
package com.garrolio.zg.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fuiou.pay.FyPay;
import com.fuiou.pay.FyPayCallBack;
import com.fuiou.pay.bean.OrderBean;
import com.fuiou.pay.http.HttpConfig;
import com.fuiou.pay.util.InstallHandler;
import com.fuiou.pay.util.ZipUtil;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;

/**
 * 开放接口处理
 */
public class MyPay {
	/**
	 * Bundle keys that callers use to fill the payment bundle. executePay reads the card, mobile,
	 * id and user name values, and writes the page address under KEY_URL.
	 */
	public static final String KEY_ORDER_NO = "orderNo";
	public static final String KEY_ID_NO = "idNo";
	public static final String KEY_CARD_NO = "cardNo";
	public static final String KEY_USER_NAME = "userName";
	public static final String KEY_MOBILE_NO = "mobileNo";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_MAC = "mac";
	public static final String KEY_URL = "url";
	public static final String KEY_OUR_OERDER_NO = "ourOrderNo";

	private static MyPay instance = null;

	/**
	 * The unsynchronized null test in getInstance skips locking once the instance exists. This
	 * synchronized recheck stops two threads that race past that test from each creating an
	 * instance.
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new MyPay();
		}
	}

	private static MyPay getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * 初始化支付页面资源
	 */
	public static void init(Context con) {
		// If the bundled page is already present, InstallHandler takes its non-first-run path;
		// otherwise it runs first-time setup.
		if (ZipUtil.isExists("file:///android_asset/mobilepaysdk/index.html")) {
			InstallHandler.unfirstInit(con);
		} else {
			InstallHandler.firstInit(con);
		}
	}

	/**
	 * 充值
	 * 
	 * @param con
	 *            上下文对象
	 * @param bundle
	 *            支付信息
	 * @param call
	 *            {@link com.fuiou.pay.FyPayCallBack}回调
	 * @return 0 地址跳转成功<br/>
	 *         3 正在更新包，请先等待<br/>
	 *         2 回调接口为空<br/>
	 *         1 支付信息不全
	 */
	public static int pay(Context con, Bundle bundle, FyPayCallBack call) {
		return getInstance().executePay(con, bundle, call);
	}

	private int executePay(Context con, Bundle bundle, FyPayCallBack call) {
		// Update flag "2" returns status 3 before the callback or the bundle is looked at.
		if ("2".equals(InstallHandler.getUPDATE_FLAG())) {
			return 3;
		} else {
			if (call == null) {
				return 2;
			} else {
				if (bundle != null) {
					OrderBean.getInstance().init(bundle);
					// checkReqInfo judges the data just loaded from this bundle, so init must come
					// first. OrderBean is a shared singleton, so each call replaces the previous
					// order.
					if (OrderBean.getInstance().checkReqInfo()) {
						FyPay.fyPayCallBack = call;
						String cardNo = bundle.getString(KEY_CARD_NO);
						String mobileNo = bundle.getString(KEY_MOBILE_NO);
						String idNo = bundle.getString(KEY_ID_NO);
						String userName = bundle.getString(KEY_USER_NAME);
						// The values are joined as plain text, so a missing bundle entry appears
						// as the text "null". For example, cardNo 6222 and userName Li give
						// ...?card_name=6222&user_name=Li&mobile_no=...
						String url = "file:///android_asset/mobilepaysdk/index.html?" + "card_name=" + cardNo + "&" + "user_name="
								+ userName + "&" + "mobile_no=" + mobileNo + "&" + "id_card_no=" + idNo;
						bundle.putString(KEY_URL, url);
						// The page id tells SimpleBackActivity which page to show. The caller's
						// bundle is changed in place before it is passed as extras.
						bundle.putInt(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.FY_WEB.getValue());
						Intent it = new Intent();
						it.setAction("com.fuiou.pay.action_pay");
						it.setClass(con, SimpleBackActivity.class);
						it.putExtras(bundle);
						con.startActivity(it);
						return 0;
					} else {
						return 1;
					}
				}
			}
		}

		// Reached only when the bundle is null, which is reported the same as incomplete payment
		// info.
		return 1;
	}

	/**
	 * 设置库接口使用库，true为开发库。false为发布库
	 */
	public static void setDev(boolean dev) {
		// Inverts the flag, so setDev(true) sets release to false.
		HttpConfig.getInstance().setRelease(!dev);
	}
}
