/*
 * Hosts one fragment page in a frame with a title bar and a container. initViews resolves the page
 * from the intent's int extra, hides or fills the title bar, and creates the page's class only
 * when the container is empty. Back presses and activity results go to that fragment first:
 * onBackPressed lets it consume back, and onActivityResult forwards every result to its
 * onBackResult.
 */
package com.garrolio.zg.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garrolio.zg.R;

/**
 * Shows one SimpleBackPage, chosen by the "BUNDLE_KEY_PAGE" extra (an unknown value shows
 * NO_FIND); the other extras are read by the page. Pages with title 0 bring their own title bar.
 */
public class SimpleBackActivity extends BaseActivity {

    /**
     * UIHelper.showSimpleBack writes the page value under this key.
     */
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";

    private int mPageValue;
    private TextView mTitleTV;
    private BaseFragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_simple_back;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // -1 when the extra is missing.
        mPageValue = getIntent().getIntExtra(BUNDLE_KEY_PAGE, -1);
        SimpleBackPage page = SimpleBackPage.getPageByValue(mPageValue);
        if (page == null) {
            page = SimpleBackPage.NO_FIND;
        }
        mTitleTV = (TextView) findViewById(R.id.core_titleTV);
        // The title is a string resource id, with 0 meaning none.
        if (page.getTitle() == 0) {
            findViewById(R.id.core_titleBar).setVisibility(View.GONE);
        } else {
            mTitleTV.setText(page.getTitle());
        }
        findViewById(R.id.core_backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // after a recreation the fragment manager has already restored the page
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.core_container);
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor; a failure ends the activity
                // with the page named in the message.
                fragment = (Fragment) page.getClz().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create page " + page, e);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.core_container, fragment).commit();
        }
        // Throws ClassCastException when the page's class is not a BaseFragment.
        mFragment = (BaseFragment) fragment;
    }

    public int getPageValue() {
        return mPageValue;
    }

    @Override
    public void setToolbarTitle(String title) {
        super.setToolbarTitle(title);
        // super sets only the window title; the visible text is core_titleTV, which initViews has
        // already found.
        mTitleTV.setText(title);
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true has handled back itself and the activity stays open.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every request code; the fragment picks out its own, as UploadPhotoFragment
        // does with TAKE_PHOTO.
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onBackResult(requestCode, resultCode, data);
        }
    }
}
