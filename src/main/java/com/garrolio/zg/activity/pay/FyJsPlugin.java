/*
 * Bridges the payment web page and the app. Each @JavascriptInterface method posts its work onto
 * the given Handler and answers the page by loading a "javascript:" URL or calling a named
 * function through JSCallBack. encry seals form data with a random DES key and an RSA-encrypted
 * copy of that key, and returns them as one Base64 string. getCmtInfo returns device details, a
 * digest of the files under the SDK root and a sign to payOrder.payWithBankCard. setJsCallBack
 * must run before the page calls encry or getCmtInfo, since those use the callback without a null
 * check.
 */
package com.garrolio.zg.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fuiou.pay.GetDevicInformation;
import com.fuiou.pay.bean.DeviceBean;
import com.fuiou.pay.bean.OrderBean;
import com.fuiou.pay.util.Base64;
import com.fuiou.pay.util.DESUtils;
import com.fuiou.pay.util.EncryptUtils;
import com.fuiou.pay.util.KeyUtilRandom;
import com.fuiou.pay.util.MD5Util;
import com.fuiou.pay.util.ZipUtil;
import com.fuiou.pay.view.KeyBoardView;
import com.valdelix.mylibrary.utils.LogUtils;
import com.garrolio.zg.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FyJsPlugin {

	/**
	 * Digest of the file most recently read by processLocalFileMac.
	 */
	private String mMd5;
	/**
	 * Running concatenation of every file digest read so far in the current processLocalFileMac
	 * call.
	 */
	private String mMd5s;
	/**
	 * The concatenation with any "null" text removed; this is what gets digested.
	 */
	private String mMAC;
	private Context mContext;
	private Handler mHandler;
	private BaseFragment mFragment;
	/**
	 * One list reused by every getFile call: it is cleared and refilled each time, and the caller
	 * receives this same object.
	 */
	private List mFileList = new ArrayList();
	private JSCallBack jsCallBack;

	/**
	 * The context is taken once, here; showKeyBoard later casts it to Activity.
	 */
	public FyJsPlugin(BaseFragment fragment, Handler handler) {
		this.mFragment = fragment;
		this.mHandler = handler;
		this.mContext = fragment.getContext();

	}
	
	public void setJsCallBack(JSCallBack jsCallBack) {
		this.jsCallBack = jsCallBack;
	}

	/**
	 * Joins two arrays into a new one, treating null as empty. Lengths 3 and 2 give a 5-byte
	 * result with buf2 starting at index 3. If both are null or empty, null is returned rather
	 * than an empty array.
	 */
	public static byte[] arraycat(byte[] buf1, byte[] buf2) {
		byte[] bufret = null;
		int len1 = 0;
		int len2 = 0;
		if (buf1 != null) {
			len1 = buf1.length;
		}
		if (buf2 != null) {
			len2 = buf2.length;
		}
		if (len1 + len2 > 0) {
			bufret = new byte[len1 + len2];
		}
		if (len1 > 0) {
			System.arraycopy(buf1, 0, bufret, 0, len1);
		}
		if (len2 > 0) {
			System.arraycopy(buf2, 0, bufret, len1, len2);
		}
		return bufret;
	}

	/**
	 * 返回sign值
	 * @param signSrc
	 * @return
	 */
	protected String processSign(String signSrc){
		// Appends the order's mac from OrderBean to the source text, MD5s the result, and
		// lower-cases it.
		return EncryptUtils.md5Encrypt(signSrc+OrderBean.getInstance().getMac()).toLowerCase();
	}

	/**
	 * 获取客户端的processLocalFileMac
	 * 
	 * @return
	 */
	protected String processLocalFileMac(){
		// Reset so a second call does not build on the first call's concatenation.
		mMd5s = "";
		mMAC = "";
		// getFile walks the SDK root path from ZipUtil; the digest depends on the order in which
		// it lists files.
		List fileList = getFile(new File(ZipUtil.getRootPath(mContext), "mobilepaysdk.zip"));
		for (int i = 0; i < fileList.size(); i++) {
			File file = (File) fileList.get(i);
			mMd5 = MD5Util.getFileMD5(file);
			// If getFileMD5 returns null, Java string concatenation appends the text "null", which
			// the next line strips out.
			mMd5s += mMd5;
			mMAC = mMd5s.replaceAll("null", "").trim();
		}
		// With no files, mMAC stays empty and the digest of an empty string is returned.
		return EncryptUtils.md5Encrypt(mMAC);
	}
	
	/**
	 * Collects entries up to three levels below the root, with no deeper recursion. A directory is
	 * added after its contents: for root dir A holding file x and dir B holding y, the list reads
	 * y, B, x, A (sibling order follows listFiles). listFiles returns null for a root that does
	 * not exist, so the loop requires the root directory to be present.
	 */
	public List getFile(File file) {
		mFileList.clear();
		File rootDir = new File(ZipUtil.getRootPath(mContext));
		File[] files = rootDir.listFiles();
		for (File entry : files) {
			if (entry.isDirectory()) {
				File[] children = entry.listFiles();
				for (File child : children) {
					if (child.isDirectory()) {
						File[] grandchildren = child.listFiles();
						for (File grandchild : grandchildren) {
							mFileList.add(grandchild);
						}
					}
					mFileList.add(child);
				}
			}
			mFileList.add(entry);
		}

		return mFileList;
	}

	/**
	 * 加密加签
	 * 
	 * @param url
	 * @param data
	 */
	@JavascriptInterface
	public void encry(final String url, final String data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String Key = KeyUtilRandom.getRandom(8, KeyUtilRandom.TYPE.LETTER_CAPITAL_NUMBER_SIGN);
					// 以字母和数字和特殊字符的方式生成8位的key值
					String data_0 = DESUtils.encryptDES(data, Key);
					// The DES key itself is RSA-encrypted, so the key can travel with the
					// ciphertext.
					String data_1 = EncryptUtils.rsaEncrypt(Key);
					// Both results are Base64 text; they are decoded to raw bytes so they can be
					// joined as one buffer, DES ciphertext first and the RSA block after it.
					byte[] data_b_0 = Base64.decode(data_0);
					byte[] data_b_1 = Base64.decode(data_1);
					byte[] rsaResult1 = arraycat(data_b_0, data_b_1);
					// Single quotes make the values string arguments in the JavaScript call.
					String paramUrl = "'" + url + "'";
					String rsaResult2 = Base64.encode(rsaResult1);
					String paramData = "'" + rsaResult2 + "'";
					jsCallBack.loadUrl("javascript:payOrder.sendPost(" + paramUrl + "," + paramData + ")");
				} catch (Exception e) {
					e.printStackTrace();
					// the page still gets its answer, with no data
					jsCallBack.loadUrl("javascript:payOrder.sendPost('" + url + "','')");
				}
			}
		});

	}

	/**
	 * Runs on the handler. It sends three quoted strings to payOrder.payWithBankCard: the device
	 * bean's toString form, the file digest and the sign of signSrc.
	 */
	@JavascriptInterface
	public void getCmtInfo(final String signSrc) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DeviceBean bean = new DeviceBean();
				bean.setDevMac(GetDevicInformation.getDevMac(mContext));
				bean.setDevModel(Build.MANUFACTURER + Build.MODEL);
				bean.setDevSn(GetDevicInformation.getDevSn(mContext));
				bean.setSysVersion(Build.VERSION.RELEASE);
				String deviceInfo = "'" + bean.toString() + "'";
				// The digest is recomputed on every call, rereading each file under the root.
				String fileMac = "'" + processLocalFileMac() + "'";
				String payDataSign = "'" +processSign(signSrc) + "'";

				jsCallBack.loadUrl("javascript:payOrder.payWithBankCard(" + deviceInfo + "," + fileMac + "," + payDataSign + ")");
			}
		});

	}

	/**
	 * Passes the order info from OrderBean to the named page function; loadJsFunction wraps it in
	 * single quotes.
	 */
	@JavascriptInterface
	public void getOrderBaseInfo(final String functionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (jsCallBack != null) {
					jsCallBack.loadJsFunction(functionName, OrderBean.getInstance().getOrderInfo());
				}
			}
		});

	}

	/**
	 * Shows a loading dialog that cannot be cancelled. FyWebFragment dismisses it in exit and in
	 * its alert, confirm and prompt handlers.
	 */
	@JavascriptInterface
	public void showPayLoading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFragment.showLoading("正在支付...").setCancelable(false);
			}
		});

	}

	/**
	 * The fragment asks the user to confirm before reporting the cancellation.
	 */
	@JavascriptInterface
	public void giveUpPay() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (jsCallBack != null) {
					jsCallBack.giveUpPay();
				}
			}
		});

	}

	/**
	 * The page's data is only logged; the callback's paySuccess takes no argument.
	 */
	@JavascriptInterface
	public void paySuccess(String data) {
		LogUtils.i("返回的数据:" + data);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (jsCallBack != null) {
					jsCallBack.paySuccess();
				}
			}
		});
	}


	/**
	 * Opens the plaintext keyboard over the activity's decor view. The entered result is passed,
	 * single-quoted, to the page function named by functionName. mContext must be an Activity.
	 */
	@JavascriptInterface
	public void showKeyBoard(final String functionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (jsCallBack != null) {
					KeyBoardView keyBoard = new KeyBoardView(mContext);
					keyBoard.initKeyboard(((Activity) mContext).getWindow().getDecorView(), KeyBoardView.KEYBOARD_TYPE.PLAINTEXT);
					keyBoard.setOnResultCallback(new KeyBoardView.onResultCallback() {
						@Override
						public void onResult(String random, String result) {
							jsCallBack.loadUrl("javascript:" + functionName + "('" + result + "')");
						}
					});
				}
			}
		});

	}


	@JavascriptInterface
	public void exit(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (jsCallBack != null) {
					jsCallBack.exit(msg);
				}
			}
		});
	}

	/**
	 * RSA-encrypts the given text and passes it to the named function. If encryption throws, an
	 * empty string is sent instead, so the page still gets a reply.
	 */
	@JavascriptInterface
	public void getRSA(final String functionName, final String encryptString) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (jsCallBack != null) {
						jsCallBack.loadJsFunction(functionName, EncryptUtils.rsaEncrypt(encryptString));
					}
				} catch (Exception e) {
					jsCallBack.loadJsFunction(functionName, "");
				}
			}
		});
	}

	/**
	 * Host side of the bridge, implemented by FyWebFragment; the plugin reaches the WebView and
	 * the payment result handling only through these calls.
	 */
	public static interface JSCallBack {
		/**
		 * WebView 加载js方法
		 * 
		 */
		void loadJsFunction(String functionName, String value);

		void loadJsFunction(String functionName, boolean value);

		void loadJsFunction(String functionName);

		void paySuccess();

		void loadUrl(String url);

		void giveUpPay();

		void exit(String msg);

		}
}
