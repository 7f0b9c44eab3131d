/*
 * Unlocks the app with a drawn pattern for the cached user, whose masked phone number and avatar
 * are shown above the grid. LockPatternView reports each finished drawing to
 * mCheckPatternListener, which checks it through the app's LockPatternUtils. A match opens
 * MainActivity, and a miss marks the grid wrong and writes feedback into nameTV. A failure counter
 * allows five wrong attempts of at least four cells, then sends the user to the password login
 * page, which the forget link also opens directly.
 */
package com.garrolio.zg.activity.user;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.view.lockpattern.LockPatternView;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.UserCache;

import java.util.List;

public class PatternLoginFragment extends BaseFragment {
    private TextView forgetTV;
    private LockPatternView lockPatternView;
    private TextView nameTV;
    private SimpleDraweeView avatarIV;
    private Animation mShakeAnim;
    /**
     * Counts wrong patterns of four or more cells, while shorter ones are not counted; nothing in
     * this class lowers it, so it only starts again at zero with a new fragment.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pattern_login;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        forgetTV = (TextView) findViewById(R.id.forgetTV);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        lockPatternView.setOnPatternListener(mCheckPatternListener);
        nameTV = (TextView) findViewById(R.id.nameTV);
        mShakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
        avatarIV = (SimpleDraweeView) findViewById(R.id.avatarIV);

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Without a cached user, nameTV and the avatar keep whatever the layout gives them.
        UserEntity userEntity = UserCache.getUserEntity();
        if (userEntity != null) {
            nameTV.setTextColor(getResources().getColor(R.color.pattern_text_color));
            nameTV.setText(StringUtils.formatMobile(userEntity.getPhone()));
            avatarIV.setImageURI(UriUtil.parseUriOrNull(userEntity.getHeadPic()));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        //忘记密码
        forgetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.LOGIN);
            }
        });
    }

    protected LockPatternView.OnPatternListener mCheckPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            // Drops a delayed clear still pending from an earlier wrong attempt, so it cannot wipe
            // the pattern now being drawn.
            lockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            lockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null)
                return;
            // Once five counted failures are reached, the grid ignores further drawings, including
            // any that arrive before finish() takes effect.
            if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                lockPatternView.clearPattern();
                return;
            }
            boolean correct = AppContext.getInstance().getLockPatternUtils().checkPattern(pattern);
            if (correct) {
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // Finishing the host activity keeps the lock screen out of the back stack behind
                // MainActivity.
                mContext.finish();
            } else {
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // A pattern of under four cells gets a too-short message instead of a counted
                // failure.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    // Remaining tries after this miss: a third counted failure gives 5 - 3 = 2,
                    // and the fifth gives 0, which is shown just before the branch below leaves
                    // the page.
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                        nameTV.setTextColor(getResources().getColor(R.color.pattern_wrong_text_color));
                        nameTV.setText("密码错误，还可以再输入" + retry + "次");
                        nameTV.startAnimation(mShakeAnim);
                    }
                } else {
                    nameTV.setTextColor(getResources().getColor(R.color.pattern_wrong_text_color));
                    nameTV.setText(R.string.lockpattern_too_short);
                }
                // At five failures the user goes to the password login page and this activity
                // closes; otherwise the wrong pattern stays visible for 2000 ms before
                // mClearPatternRunnable clears it.
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    AppContext.showToast("您已输错5次，需重新登录");
                    lockPatternView.clearPattern();
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.LOGIN);
                    mContext.finish();
                } else {
                    lockPatternView.postDelayed(mClearPatternRunnable, 2000);
                }
            }
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        private void patternInProgress() {
        }
    };
    /**
     * Posted after a wrong attempt and removed by onPatternStart and onPatternCleared, so it only
     * clears a pattern left untouched for the whole delay.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            lockPatternView.clearPattern();
        }
    };
}
