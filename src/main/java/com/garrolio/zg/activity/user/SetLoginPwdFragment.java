/*
 * Sets a login password for either a logged-in user or a user passed in from an earlier screen.
 * checkInput validates the two trimmed entries, then setPassword sends the uid and password to the
 * server. On success the user's login-password flag becomes "Y". A logged-in user is saved to
 * UserCache and the page closes, while a user who is not logged in is passed in a Bundle to the
 * pattern-creation page.
 */
package com.garrolio.zg.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

public class SetLoginPwdFragment extends BaseFragment {

    private TextView confirmBT;
    private EditText newPwdET1;
    private EditText newPwdET2;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_set_login_pwd;
    }

    @Override
    protected void initViews(View view) {
        confirmBT = view.findViewById(R.id.confirmBT);
        newPwdET1 = view.findViewById(R.id.newPwdET1);
        newPwdET2 = view.findViewById(R.id.newPwdET2);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ViewUtils.setAllTextChangedListener(confirmBT, newPwdET1, newPwdET2);
        confirmBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInput();
            }
        });
    }

    //检查输入信息
    private void checkInput() {
        // Both entries are trimmed, so leading or trailing spaces never count toward the password
        // or the match check.
        String newPwd1 = newPwdET1.getText().toString().trim();
        String newPwd2 = newPwdET2.getText().toString().trim();
        // Format is checked first, so a badly formed password reports that error even when the two
        // entries also differ.
        if (!StringUtils.isPassword(newPwd1)) {
            showToast("密码格式不正确");
        } else if (!StringUtils.equals(newPwd1, newPwd2)) {
            showToast("两次密码输入不一致");
        } else {
            setPassword(newPwd1);
        }
    }

    //提交服务器
    private void setPassword(String password) {
        showLoading();
        // Login state is read once and captured, so the success callback takes the same branch
        // that chose the entity.
        final boolean isLogin = UserCache.isUserLogin();
        final UserEntity entity;
        if (isLogin) {
            entity = UserCache.getUserEntity();
        } else {
            // When no user is logged in, the user has to arrive as the Serializable "user" extra
            // on the host activity's intent.
            entity = (UserEntity) mContext.getIntent().getSerializableExtra("user");
        }
        UserApi.setLoginPwd(entity.getUid(), password, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String successMsg) {
                dismissLoading();
                showToast("设置登录密码成功！");
                // The flag is set on the local entity only after the server accepts, so a failed
                // request leaves it unchanged.
                entity.setIsSetLoginPass("Y");
                if (isLogin) {
                    UserCache.saveUserEntity(entity);
                    mContext.finish();  //已登录，保存后关闭页面
                } else {
                    Bundle data = new Bundle();
                    data.putSerializable("user", entity);
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.PATTERN_CREATE, data);
                    mContext.finish();  //未登录的设置登录密码，进入创建手势密码页面
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String failureMsg) {
                showToast(failureMsg);
                dismissLoading();
            }
        });
    }
}
