/*
 * Changes the login password with SMS verification. The phone comes from the cached user and is
 * shown masked in a disabled field, while the unmasked number is kept for the code request. The
 * user enters the code and the new password twice. These are checked locally and then sent to
 * UserApi.modifyLoginPwd, which receives only the password and the code; on success the host
 * activity finishes. The resend countdown is cancelled when the view is destroyed.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.GetMsgTimer;
import com.garrolio.zg.utils.UserCache;

public class ModifyLoginPwdFragment extends BaseFragment {
    private EditText phoneET, newPwdET1, newPwdET2, msgCodeET;
    private TextView getMsgCodeTV, confirmBT;

    /**
     * Holds the unmasked phone from the cache; it stays null when there is no cached user.
     */
    private String mobile;
    private GetMsgTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_modify_pwd;
    }

    @Override
    protected void initViews(View view) {
        confirmBT = (TextView) view.findViewById(R.id.confirmBT);

        newPwdET1 = (EditText) view.findViewById(R.id.newPwdET1);
        newPwdET2 = (EditText) view.findViewById(R.id.newPwdET2);

        getMsgCodeTV = (TextView) view.findViewById(R.id.getMsgCodeTV);
        msgCodeET = (EditText) view.findViewById(R.id.msgCodeET);
        phoneET = (EditText) view.findViewById(R.id.phoneET);

        // With a cached user the field shows the masked number and is locked. Without one it stays
        // editable and empty, and its typed text is used for the code request.
        UserEntity user = UserCache.getUserEntity();
        if (user != null) {
            mobile = user.getPhone();
            phoneET.setText(StringUtils.markMobileNum(mobile));
            phoneET.setEnabled(false);
            msgCodeET.requestFocus();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
        getMsgCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMsgCode();
            }
        });
        ViewUtils.setAllTextChangedListener(confirmBT, newPwdET1, newPwdET2, msgCodeET);
    }

    /**
     * All three inputs are trimmed, so spaces around them are ignored. The checks run in order:
     * code format, then the first password's format, then whether both passwords match. For
     * example, two matching valid passwords with a malformed code still show the code toast.
     */
    private void checkInput() {
        String msgCode = msgCodeET.getText().toString().trim();
        String newPwd1 = newPwdET1.getText().toString().trim();
        String newPwd2 = newPwdET2.getText().toString().trim();
        if (!StringUtils.isMsgCode(msgCode))
            showToast("验证码格式错误");
        else if (!StringUtils.isPassword(newPwd1))
            showToast("密码格式不正确");
        else if (!StringUtils.equals(newPwd1, newPwd2))
            showToast("两次密码输入不一致");
        else {
            resetPassword(newPwd1, msgCode);
        }
    }

    private void resetPassword(String password, String msgCode) {
        showLoading();
        UserApi.modifyLoginPwd(password, msgCode, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                dismissLoading();
                showToast("修改登录密码成功！");
                // On success the host activity finishes; the server message is not shown.
                mContext.finish();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // On failure the server message is shown and the inputs stay as typed for a retry.
                showToast(msg);
                dismissLoading();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getMsgCode() {
        // The countdown starts before the request, so it runs even if sending the code fails.
        doTimerCount();
        // Sends the unmasked cached mobile, not phoneET's text, because the field then holds the
        // masked form; with no cached user the typed number is sent.
        UserApi.getMsgCode(mobile != null ? mobile : phoneET.getText().toString(), "", new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                showToast(msg);
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void doTimerCount() {
        if (timer != null)
            timer = null;
        // 60000 ms in 1000 ms steps gives sixty one-second ticks on getMsgCodeTV.
        timer = new GetMsgTimer(60000, 1000, getMsgCodeTV);
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling stops the countdown once the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
