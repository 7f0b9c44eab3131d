/*
 * Checks that static content pages open from the places that link to them, and that an unknown
 * page value falls back to a not-found page. The register screen's agreement link, the home banner
 * and the Orders tab's help icon each start a SimpleBackActivity. The opened() helper checks the
 * started intent's page, builds that activity and returns its content view. shows() then searches
 * that view for a visible text.
 */
package com.garrolio.zg.activity.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    // Whether a text view in the page shows the text.
    private static boolean shows(View v, String text) {
        // A match must be a TextView with exactly this text that is also shown. The loop uses |=
        // rather than returning early, so it visits every descendant and returns true if any one
        // of them matches.
        boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    private static View opened(SimpleBackPage page) {
        Intent next = nextStarted();
        assertEquals(page.getValue(), pageOf(next));
        // The intent is consumed from the started-activity queue, so each call reads the next page
        // opened.
        return Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void staticPagesOpenFromTheirEntries() {
        backend();
        click(open(SimpleBackPage.LOGIN_REGISTER, null).findViewById(android.R.id.content), R.id.registerAgreeTV);
        assertTrue(shows(opened(SimpleBackPage.USER_AGREEMENT), "一、账户注册与使用"));

        loginOnScreen("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(android.R.id.content), R.id.bannerIV);
        assertTrue(shows(opened(SimpleBackPage.NEWBIE_GUIDE), "第一步：实名认证"));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainTab.ORDER.ordinal());
        waitFor(() -> main.findViewById(R.id.whatTransIV) != null);
        click(main.findViewById(android.R.id.content), R.id.whatTransIV);
        assertTrue(shows(opened(SimpleBackPage.WHAT_TRANS), "什么是债权转让？"));

        // a page value the app does not know shows NO_FIND
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 999);
        View none = Robolectric.buildActivity(SimpleBackActivity.class, unknown).setup().get().findViewById(android.R.id.content);
        waitFor(() -> shows(none, "找不到该页面了，请返回重试"));
    }
}
