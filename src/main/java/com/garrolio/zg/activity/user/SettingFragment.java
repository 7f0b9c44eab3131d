/*
 * Shows the account settings screen from the cached user entity. Labels and click targets are
 * rebuilt on every resume, so changes made in pages opened from here show up on return. For a new
 * avatar, the inherited photo menu hands the picked image to returnPhoto. That image goes to the
 * system crop activity, and the cropped bitmap comes back under ZOOM_PICTURE. The bitmap is saved
 * as a timestamped JPEG and uploaded. On success the returned value becomes the cached head
 * picture.
 */
package com.garrolio.zg.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.FileUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.UploadPhotoFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.photos.ImageItem;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SettingFragment extends UploadPhotoFragment {

	private SimpleDraweeView avatarIV;//头像
	private TextView versionTV;
	private TextView avatarStatusTV;
	private TextView realNameStatusTV;
	private TextView bankCardStatusTV;
	private TextView tradePwdStatusTV;
	private TextView loginPwdStatusTV;

	private UserEntity user;
    /**
     * Request code for the crop activity; any result carrying this code is handled in onBackResult
     * and never reaches super.onBackResult.
     */
    private static final int ZOOM_PICTURE = 2;
	/**
	 * Holds the picked image path from returnPhoto until the crop result arrives, when that file
	 * is deleted; a cancelled crop leaves it set.
	 */
	private File tempFile;

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		avatarIV = findViewById(R.id.avatarIV);
		versionTV = findViewById(R.id.versionTV);
		versionTV.setText("当前版本v"+DeviceUtils.getVersionName(mContext));
		avatarStatusTV = findViewById(R.id.avatarStatusTV);
		realNameStatusTV = findViewById(R.id.realNameStatusTV);
		// Real-name status is fixed text here and is not read from the user entity.
		realNameStatusTV.setText("已实名");
		bankCardStatusTV = findViewById(R.id.bankCardStatusTV);
		tradePwdStatusTV = findViewById(R.id.tradePwdStatusTV);
		loginPwdStatusTV = findViewById(R.id.loginPwdStatusTV);
	}

	@Override
	protected boolean isAutoLoad() {
		// Loading is triggered from onResume below instead.
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up cache changes made by pages opened from here, for
		// example UnbindBankCardFragment setting the bank card flag to "N".
		loadData();
	}


	@Override
	protected void loadData() {
		super.loadData();

		// Reads only the locally cached user; no request is made here.
		user = UserCache.getUserEntity();
		// With a head picture the label switches to the edit text and a 50dp by 50dp thumbnail is
		// loaded, each side converted with dp2px.
		if (StringUtils.isNotEmpty(user.getHeadPic())) {
			avatarStatusTV.setText("修改");
			FrescoUtils.showThumbnail(avatarIV, UriUtil.parseUriOrNull(user.getHeadPic()),
					DeviceUtils.dp2px(mContext, 50), DeviceUtils.dp2px(mContext, 50));
		} else {
			avatarStatusTV.setText("设置");
		}

		// Only the exact value "Y" counts as bound; any other value shows the not-bound label.
		if (StringUtils.equals(user.getIsBindBankCard(), "Y")) {
			bankCardStatusTV.setText("已绑卡");
		} else {
			bankCardStatusTV.setText("未绑卡");
		}

		// The row's listener is replaced on every load, so it opens the modify page once a pay
		// password exists and the set page otherwise.
		if (StringUtils.equals(user.getIsSetPayPass(), "Y")) {
			tradePwdStatusTV.setText("修改");
			findViewById(R.id.tradePwdTV).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showSimpleBack(mContext, SimpleBackPage.MODIFY_TRADE_PWD);
				}
			});
		} else {
			tradePwdStatusTV.setText("设置");
			findViewById(R.id.tradePwdTV).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showSimpleBack(mContext, SimpleBackPage.SET_TRADE_PWD);
				}
			});
		}

		// Same pattern as the trade password row, keyed on the login password flag.
		if (StringUtils.equals(user.getIsSetLoginPass(), "Y")) {
			loginPwdStatusTV.setText("修改");

			findViewById(R.id.loginPwdTV).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showSimpleBack(mContext, SimpleBackPage.MODIFY_LOGIN_PWD);
				}
			});
		} else {
			loginPwdStatusTV.setText("设置");
			findViewById(R.id.loginPwdTV).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showSimpleBack(mContext, SimpleBackPage.SET_LOGIN_PWD);
				}
			});
		}

	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.avatarL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen image is delivered back through returnPhoto.
				showPhotoMenu(1, "takePhoto");
			}
		});

		findViewById(R.id.realNameTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showSimpleBack(mContext, SimpleBackPage.REAL_NAME_INFO);
			}
		});

		findViewById(R.id.bankCardTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_BANK_CARD);
			}
		});

		findViewById(R.id.logoutBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm, the login page opens, all tracked activities are finished, and only
				// then is the cached user cleared.
				showMessageDialog("温馨提示","安全退出后将会清除您的数据缓存，您确定要退出吗？",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.showSimpleBack(mContext, SimpleBackPage.LOGIN);
						PageManager.get().finishAllActivity();
						UserCache.logout();
					}
				});
			}
		});

		findViewById(R.id.patternPwdTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showSimpleBack(mContext, SimpleBackPage.PATTERN_CREATE);
			}
		});
	}

	/**
	 * 调用系统裁剪照片
	 */
	public void toPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 150 by 150 pixels. With return-data true, the
		// bitmap comes back in the result extras under "data", which onBackResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		mContext.startActivityForResult(intent, ZOOM_PICTURE);

	}

	@Override
	protected void returnPhoto(ArrayList<ImageItem> result) {
		// Only the first selected item is used; an empty list would throw at get(0).
		ImageItem imageItem = result.get(0);
		tempFile = new File(imageItem.sourcePath);
		toPhotoZoom(Uri.fromFile(tempFile));
	}

	@Override
	protected void onBackResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ZOOM_PICTURE:
				// A cancelled crop or a null intent ends here with nothing saved or uploaded.
				if (resultCode == Activity.RESULT_OK && null != data) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						//已经裁剪
						FileUtils.deleteFile(tempFile);
						// The cropped bitmap is read from the "data" extra set up by return-data
						// in toPhotoZoom.
						Bitmap headBmp = extras.getParcelable("data");
						// Names the file IMG_ plus the yyyyMMdd_hhmmss pattern formatted from the
						// current time, with a .jpg suffix, inside AppConfig.MAIN_DIR_IMG.
						File uploadFile = FileUtils.createFile(AppConfig.MAIN_DIR_IMG,
								"IMG_" + new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
						FileUtils.saveBitmap(headBmp, uploadFile);
						doUpload(uploadFile);
					}
				}
				break;
			default:
				super.onBackResult(requestCode, resultCode, data);
				break;
		}
	}

	private void doUpload(final File uploadFile) {
		// A null file skips the upload without any message.
		if (uploadFile != null) {
			showLoading("上传头像中...");
			UserApi.uploadAvatar(uploadFile, new BaseResponseHandler() {
				@Override
				public void onRequestSuccess(String msg) {
					showToast("头像已上传");
					dismissLoading();

					user.setHeadPic(msg);
					UserCache.saveUserEntity(user);
					FrescoUtils.showThumbnail(avatarIV, UriUtil.parseUriOrNull("file://" + uploadFile.getPath()),
							DeviceUtils.dp2px(mContext, 50), DeviceUtils.dp2px(mContext, 50));
				}

				@Override
				public void onRequestFailure(int statusCode, String msg) {
					// On failure the cache is left as it was and the server message is shown.
					dismissLoading();
					showToast(msg);
				}
			});
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_setting;
	}

}
