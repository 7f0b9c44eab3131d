/*
 * Guides the user through drawing a new unlock pattern twice and saves it once both drawings
 * match. The current Stage holds the step: the pattern listener compares each drawing with the
 * first accepted one and moves the stage, and updateStage sets the message, display mode and reset
 * link for it. Drawings under four cells are rejected, and wrong drawings are cleared after two
 * seconds. On success the pattern is saved; then, depending on the user passed in the intent, the
 * flow logs in and opens the main screen, goes to the real-name page, or closes after a toast.
 */
package com.garrolio.zg.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

public class PatternCreateFragment extends BaseFragment {
	/**
	 * Footer id meaning no message; every stage uses it.
	 */
	private static final int ID_EMPTY_MESSAGE = -1;
	private TextView msgTV;
	private LockPatternView lockPatternView;
	/**
	 * Decides whether a drawing is a first choice or a confirmation.
	 */
	private Stage mUiStage = Stage.Introduction;
	/**
	 * Copy of the first accepted drawing, kept apart from the widget's list; null until a drawing
	 * of at least four cells arrives.
	 */
	protected List<LockPatternView.Cell> mChosenPattern;
	private TextView resetTV;
	private TextView titleTV;
	private UserEntity user;

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
		msgTV = (TextView) findViewById(R.id.msgTV);
		titleTV = (TextView) findViewById(R.id.titleTV);
		resetTV = (TextView) findViewById(R.id.resetTV);
		resetTV.setVisibility(View.INVISIBLE);
		// Must run after msgTV, lockPatternView and resetTV are found, since it uses all three.
		updateStage(Stage.Introduction);
		lockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		// An intent user selects the set-up title here and the login paths in
		// saveChosenPatternAndFinish; without one the screen changes an existing pattern.
		user = (UserEntity) mContext.getIntent().getSerializableExtra("user");
		if (user != null) {
			titleTV.setText("设置手势密码");
		} else {
			titleTV.setText("修改手势密码");
		}
	}

	/**
	 * Stages of creating and confirming a new lock pattern.
	 */
	protected enum Stage {

		/**
		 * Each constant holds a header string id, a footer id and whether input is enabled; all
		 * four leave input enabled.
		 */
		Introduction(R.string.lockpattern_recording_intro_header,
				ID_EMPTY_MESSAGE, true),

		ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short,
				ID_EMPTY_MESSAGE, true),

		NeedToConfirm(R.string.lockpattern_need_to_confirm, ID_EMPTY_MESSAGE,
				true),

		ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong,
				ID_EMPTY_MESSAGE, true);

		/**
		 * @param headerMessage The message displayed at the top.
		 * @param footerMessage The footer.
		 * @param patternEnabled Whether the pattern widget is enabled.
		 */
		Stage(int headerMessage, int footerMessage, boolean patternEnabled) {
			this.headerMessage = headerMessage;
			this.footerMessage = footerMessage;
			this.patternEnabled = patternEnabled;
		}

		final int headerMessage;

		final int footerMessage;

		final boolean patternEnabled;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pattern_create;
	}

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener =
			new LockPatternView.OnPatternListener() {

				public void onPatternStart() {
					// Cancels a pending delayed clear so it cannot wipe the pattern being drawn.
					lockPatternView.removeCallbacks(mClearPatternRunnable);
					patternInProgress();
				}

				public void onPatternCleared() {
					lockPatternView.removeCallbacks(mClearPatternRunnable);
				}

				public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

				}

				public void onPatternDetected(List<LockPatternView.Cell> pattern) {
					if (pattern == null) return;
					if (mUiStage == Stage.NeedToConfirm
							|| mUiStage == Stage.ConfirmWrong) {
						// A confirm stage without a first pattern breaks the stage order, so it
						// fails at once.
						if (mChosenPattern == null)
							throw new IllegalStateException(
									"null chosen pattern in stage 'need to confirm");
						// List equality compares cells in order, so the same cells drawn in
						// another order count as a mismatch.
						if (mChosenPattern.equals(pattern)) {
							msgTV.setTextColor(getResources().getColor(R.color.pattern_text_color));
							saveChosenPatternAndFinish();
						} else {
							msgTV.setTextColor(getResources().getColor(R.color.pattern_wrong_text_color));
							updateStage(Stage.ConfirmWrong);
						}
					} else if (mUiStage == Stage.Introduction
							|| mUiStage == Stage.ChoiceTooShort) {
						// For example, a three-cell drawing moves to ChoiceTooShort and is cleared
						// after two seconds, while a five-cell drawing is kept and the stage
						// becomes NeedToConfirm.
						if (pattern.size() < 4) {
							msgTV.setTextColor(getResources().getColor(R.color.pattern_wrong_text_color));
							updateStage(Stage.ChoiceTooShort);
						} else {
							mChosenPattern = new ArrayList<LockPatternView.Cell>(
									pattern);
							msgTV.setTextColor(getResources().getColor(R.color.pattern_text_color));
							updateStage(Stage.NeedToConfirm);
						}
					} else {
						throw new IllegalStateException("Unexpected stage "
								+ mUiStage + " when "
								+ "entering the pattern.");
					}
				}

				private void patternInProgress() {
					msgTV.setTextColor(getResources().getColor(R.color.pattern_text_color));
					msgTV.setText(R.string.lockpattern_recording_inprogress);
				}
			};

	private void updateStage(Stage stage) {
		mUiStage = stage;
		// The too-short header is a format string filled with 4, the same minimum checked in
		// onPatternDetected.
		if (stage == Stage.ChoiceTooShort) {
			msgTV.setText(getResources().getString(
					stage.headerMessage,
					4));
		} else {
			msgTV.setText(stage.headerMessage);
		}

		if (stage.patternEnabled) {
			lockPatternView.enableInput();
		} else {
			lockPatternView.disableInput();
		}
		// Each change resets the mode and hides the reset link; the switch then sets Wrong mode or
		// shows the link only for the stages that need them.
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
		resetTV.setVisibility(View.INVISIBLE);
		switch (mUiStage) {
			case Introduction:
				msgTV.setTextColor(getResources().getColor(R.color.pattern_text_color));
				lockPatternView.clearPattern();
				break;
			case ChoiceTooShort:
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				postClearPatternRunnable();
				break;
			case NeedToConfirm:
				lockPatternView.clearPattern();
				break;
			case ConfirmWrong:
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				postClearPatternRunnable();
				resetTV.setVisibility(View.VISIBLE);
				// Restarting from Introduction lets the next valid drawing overwrite
				// mChosenPattern.
				resetTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateStage(Stage.Introduction);
					}
				});
				break;
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.backL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}

	/**
	 * One shared instance, so removeCallbacks can cancel the copy posted by
	 * postClearPatternRunnable.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	private void postClearPatternRunnable() {
		// Removing first keeps at most one clear pending and restarts the two-second delay.
		lockPatternView.removeCallbacks(mClearPatternRunnable);
		lockPatternView.postDelayed(mClearPatternRunnable, 2000);
	}

	private void saveChosenPatternAndFinish() {
		// The pattern is saved before any of the three outcomes below.
		AppContext.getInstance().getLockPatternUtils().saveLockPattern(mChosenPattern);
		if (user != null) {
			// A user with a name is logged in and sent to the main screen; one without a name is
			// passed on to the real-name page.
			if (StringUtils.isNotEmpty(user.getName())) {
				UserCache.login(user);
				UIHelper.startActivity(mContext, MainActivity.class);
				mContext.finish();
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				UIHelper.showSimpleBack(mContext, SimpleBackPage.REAL_NAME, bundle);
				mContext.finish();
			}
		} else {
			AppContext.showToast("修改手势密码成功！");
			mContext.finish();
		}
	}

}
