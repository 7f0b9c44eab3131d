/*
 * Shows the user's merchant invite code as a QR image with a centre logo and offers to save, share
 * or copy it. init reads the code and avatar URL from the host activity's intent. loadData fetches
 * the avatar through Fresco, or falls back to a bundled logo, and passes the logo to setupQR.
 * setupQR encodes the code, writes the bitmap to a file and displays that file by Uri on the
 * handler. qrBmp also serves as a readiness flag: the option menu opens only once it is set, and
 * both bitmaps are recycled when the view is destroyed.
 */
package com.garrolio.zg.activity.user;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;
import com.valdelix.mylibrary.common.fresco.FrescoBitmapCallback;
import com.valdelix.mylibrary.common.fresco.FrescoLoadUtils;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.BitmapUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.FileUtils;
import com.valdelix.mylibrary.utils.ImageUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.utils.QRUtils;

import java.io.File;

public class QrCodeFragment extends BaseFragment {

    /**
     * Holds the ButterKnife binding made in onCreateView; unbinding in onDestroyView sets the
     * bound view fields back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.pageTitleTV)
    TextView pageTitleTV;
    @BindView(R.id.rightIV)
    ImageView rightIV;
    @BindView(R.id.qrIV)
    SimpleDraweeView qrIV;
    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.qrLL)
    LinearLayout qrLL;

    private Dialog popDialog;
    private View popView;
    private String inviteCode;
    private String avatarUrl;
    /**
     * Assigned only when QR encoding succeeds, so it stays null if encoding throws on the first
     * try, which keeps the option menu closed.
     */
    private Bitmap qrBmp;
    private Bitmap logoBmp;

    @Override
    protected void init() {
        super.init();
        rightIV.setImageResource(R.mipmap.ic_share);
        pageTitleTV.setText("我的邀请码");
        inviteCode = mContext.getIntent().getStringExtra("inviteCode");
        avatarUrl = mContext.getIntent().getStringExtra("avatarUrl");
        titleTV.setText("商户邀请码" + inviteCode);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // An empty avatar URL skips the network load, and failure and cancel below fall back the
        // same way, so a QR is attempted on every path.
        if (StringUtils.isEmpty(avatarUrl)) {
            setDefaultQR();
        } else {
            FrescoLoadUtils.getInstance().loadImageBitmap(avatarUrl, new FrescoBitmapCallback<Bitmap>() {
                @Override
                public void onSuccess(Uri uri, Bitmap result) {
                    // The downloaded avatar goes through BitmapUtils.bitmapCombine with two 5 dp
                    // values and opaque white before it becomes the QR logo.
                    logoBmp = BitmapUtils.bitmapCombine(result, DeviceUtils.dp2px(mContext, 5),
                            DeviceUtils.dp2px(mContext, 5), 0xffffffff);
                    setupQR(logoBmp);
                }

                @Override
                public void onFailure(Uri uri, Throwable throwable) {
                    setDefaultQR();
                }

                @Override
                public void onCancel(Uri uri) {
                    setDefaultQR();
                }
            });
        }
    }

    private void setDefaultQR() {
        logoBmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_qr_logo);
        setupQR(logoBmp);
    }

    private void setupQR(Bitmap logo) {
        try {
            // Content is a fixed prefix joined with the invite code, and the 280 dp size matches
            // the thumbnail size used when the file is shown.
            qrBmp = QRUtils.createCode("零零花白条申请#商户邀请码#" + inviteCode, logo, DeviceUtils.dp2px(mContext, 280));
            // The QR bitmap is written to one file of the invite code in the app's own image
            // folder, not the gallery, so that it can be displayed through a file Uri.
            File qrFile = new File(AppConfig.MAIN_DIR_IMG, "qr" + inviteCode + ".jpg");
            FileUtils.saveBitmap(qrBmp, qrFile);
            final Uri uri = Uri.fromFile(qrFile);
            // The file name is the same every time for a given invite code, so the Uri is evicted
            // from Fresco's caches to force it to decode the newly written file instead of an
            // earlier image.
            Fresco.getImagePipeline().evictFromCache(uri);
            // Display is posted to the handler because setupQR may run from the image loader
            // callback rather than the UI thread, when the page may already be gone.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // By the time this runs the view may have been unbound, which leaves qrIV
                    // null.
                    if (qrIV != null) {
                        FrescoUtils.showThumbnail(qrIV, uri, DeviceUtils.dp2px(mContext, 280), DeviceUtils.dp2px(mContext, 280));
                    }
                }
            });
        } catch (WriterException e) {
            // On an encoding failure nothing is displayed and qrBmp keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Both bitmaps are freed here and their fields nulled, so later checks such as the one in
        // onViewClicked treat them as gone.
        if (qrBmp != null) {
            qrBmp.recycle();
            qrBmp = null;
        }
        if (logoBmp != null) {
            logoBmp.recycle();
            logoBmp = null;
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_qr_code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds against the root view that super.onCreateView inflated from getLayoutId.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void showOptionMenu() {
        // The menu view and its dialog are built on first use and then reused, so their listeners
        // are attached only once.
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.layout_menu_qr_option, null);
            // Setting the minimum width to the display width makes the bottom sheet span the
            // screen.
            popView.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay()
                    .getWidth());
            popView.findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                }
            });
            popView.findViewById(R.id.saveQrTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popDialog.dismiss();

                    // Captures qrLL as drawn, title text included, rather than the bare QR bitmap,
                    // and saves it under an sj-prefixed name in the same image folder as the qr
                    // file.
                    Bitmap shareBmp = ImageUtils.loadBitmapFromViewBySystem(qrLL);
                    final File shareFile = new File(AppConfig.MAIN_DIR_IMG, "sj" + inviteCode + ".jpg");
                    FileUtils.saveBitmapToGallery(mContext, shareBmp, shareFile);

                    // The follow-up dialog cannot be cancelled, and its second button has no
                    // listener of its own.
                    showMessageDialog("温馨提示", "您的邀请二维码图片已经保存到系统相册，可直接分享图片或往手机相册查看。",
                            "分享图片", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UIHelper.shareFile(mContext, shareFile);
                                }
                            }, null).setCancelable(false);
                }
            });
            popView.findViewById(R.id.saveCodeTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popDialog.dismiss();

                    // Copies the bare invite code, while the share action below sends it with an
                    // explanatory prefix.
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(inviteCode);
                    showMessageDialog("温馨提示", "您的邀请码已复制到剪切板。", "分享邀请码", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIHelper.shareText(mContext, "这是我的注册邀请码：" + inviteCode);
                        }
                    }, null).setCancelable(false);

                }
            });
        }
        if (popDialog == null) {
            popDialog = UIHelper.createBottomDialog(mContext, popView, R.style.BottomDialogStyle);
        }
        popDialog.show();
    }

    @OnClick({R.id.backIV, R.id.rightIV, R.id.qrLL})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backIV:
                mContext.finish();
                break;
            // Tapping the QR area and the share icon both open the same menu, but only once qrBmp
            // exists.
            case R.id.qrLL:
            case R.id.rightIV:
                if (qrBmp != null) {
                    showOptionMenu();
                }
                break;
        }
    }
}
