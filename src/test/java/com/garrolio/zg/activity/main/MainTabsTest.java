/*
 * Robolectric tests that build MainActivity against a local test backend and check what its four
 * tabs show for a reviewer and for a user who is not a guarantor. They also cover the Mine tab's
 * buttons after a tab switch, the update dialog, exiting with two back presses, and a session the
 * server no longer knows. Each test logs a user in through the support helpers before the activity
 * is built. Tabs are switched by clicking the TabWidget's indicators, and the tests wait for
 * server data to reach the views. The backend is not stopped here; tearDown only resets its
 * version and waits for late replies.
 */
package com.garrolio.zg.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.utils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTabsTest.RealTabHost.class, MainTabsTest.RealTabSpec.class})
public class MainTabsTest {

    /** Robolectric's own TabHost shadow leaves the TabWidget empty; with these the real TabHost runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Works with RealTabHost, so the tab specs that MainActivity adds are built by TabHost's own
    // code rather than by a Robolectric shadow.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Taken from backend() in each setUp and left running after each test; only its reported
    // version is reset.
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend();
    }

    @After
    public void tearDown() {
        // updateDialogWhenTheServerHasANewerVersion raises the version to 1.1.0. Resetting it here
        // keeps tabsShowTheReviewersDataFromTheServer from meeting an update dialog, since that
        // test asserts that none is shown.
        server.setVersion("1.0.0");
        // Replies still on their way land now, while this test's user is logged in, not in the next test.
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void tabsShowTheReviewersDataFromTheServer() {
        reviewer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Home: the reviewer's orders waiting to be handled, and the totals.
        ListView home = listIn(main);
        // The count alone could be reached before the totals, so the wait also holds for numTV1,
        // and the later reads are then stable.
        waitFor(() -> home.getCount() == 5 && "1".equals(text(main, R.id.numTV1))); // header, three orders, footer
        assertEquals("当前待办理订单", text(main, R.id.listLabelTV));
        assertEquals(Arrays.asList("张伟", "刘芳", "陈磊"), names(home));

        // Orders: the market's orders without a lender, and the transfers on its second page.
        tab(main, 1);
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("订单");
        List<Fragment> pages = orders.getChildFragmentManager().getFragments();
        ListView market = (ListView) pages.get(0).getView().findViewById(R.id.listView);
        ListView transfers = (ListView) pages.get(1).getView().findViewById(R.id.listView);
        // Each list counts one row more than the names asserted below; names() skips that row
        // because it has no visible nameTV.
        waitFor(() -> market.getCount() == 4 && transfers.getCount() == 2);
        assertEquals(Arrays.asList("刘*", "陈*", "赵*"), names(market));
        assertEquals(Arrays.asList("李*英"), names(transfers));

        // Transfers tab.
        tab(main, 2);
        // The Transfers tab has its own fragment, tagged separately from the transfers page inside
        // Orders, yet it shows the same single transfer.
        ListView trans = listIn(main.getSupportFragmentManager().findFragmentByTag("转让").getView());
        waitFor(() -> trans.getCount() == 2);
        assertEquals(Arrays.asList("李*英"), names(trans));

        // Mine: the balance the server keeps and the reviewer's invite code.
        tab(main, 3);
        waitFor(() -> "51766.66".equals(text(main, R.id.balanceTV)));
        assertTrue(text(main, R.id.invitedCodeTV).startsWith("商户"));
        assertNull(ShadowDialog.getLatestDialog()); // the installed version is the current one
    }

    @Test
    public void aUserWhoIsNoGuarantorIsAskedToApply() {
        // The number logs in a user who has not applied, so each tab shows its apply hint instead
        // of data.
        smsLogin(server, "13900000051");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> "0".equals(text(main, R.id.numTV1)));
        assertEquals("申请掌柜", text(main, R.id.listLabelTV));
        main.findViewById(R.id.applyTV).performClick();
        assertEquals(SimpleBackPage.APPLY_ZG.getValue(), pageOf(nextStarted()));

        tab(main, 1);
        View market = main.getSupportFragmentManager().findFragmentByTag("订单").getChildFragmentManager()
                .getFragments().get(0).getView();
        // No wait is needed here, because the hint is set without a server reply.
        assertEquals("请先申请掌柜", text(market.findViewById(R.id.loadingHintTV)));
        tab(main, 2);
        View trans = main.getSupportFragmentManager().findFragmentByTag("转让").getView();
        assertEquals("请先申请掌柜，点击前往", text(trans.findViewById(R.id.loadingHintTV)));
        tab(main, 3);
        waitFor(() -> "0.00".equals(text(main, R.id.balanceTV)));
        // The invite-code view shows the masked phone in place of a code: for 13900000051 the
        // first three and last four digits stay, giving 139****0051.
        assertEquals("139****0051", text(main, R.id.invitedCodeTV));
    }

    @Test
    public void mineKeepsItsButtonsAfterATabSwitch() {
        reviewer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 3);
        // Going to another tab and back to Mine checks that the withdraw button still opens its
        // page when the Mine view is shown again.
        tab(main, 2);
        tab(main, 3);
        main.findViewById(R.id.withdrawTV).performClick();
        assertEquals(SimpleBackPage.WITHDRAW.getValue(), pageOf(nextStarted()));
    }

    @Test
    public void updateDialogWhenTheServerHasANewerVersion() {
        reviewer();
        // Set after login but before the activity is built, so the version check made at startup
        // already sees 1.1.0, and the message names it as v1.1.0.
        server.setVersion("1.1.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(dialog.findViewById(com.valdelix.mylibrary.R.id.lib_view_alert_title)));
        assertEquals("新版本v1.1.0已发布，是否立即更新？", text(dialog.findViewById(com.valdelix.mylibrary.R.id.lib_view_alert_msg)));
    }

    @Test
    public void backTwiceExits() {
        reviewer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast; the activity finishes only on the second press.
        main.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lostSessionSendsTheUserBackToLogin() {
        reviewer();
        // The server no longer knows the session the app holds.
        AppContext.getACache().put("key_session_id", "gone");
        // The activity is built with the broken session. The server's rejection starts LOGIN with
        // the last phone filled in, finishes MainActivity and clears the logged-in state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = nextStarted();
        assertEquals(SimpleBackPage.LOGIN.getValue(), pageOf(next));
        assertEquals("13800000001", next.getStringExtra("phone"));
        assertTrue(main.isFinishing());
        assertFalse(UserCache.isUserLogin());
    }

    // Clicks the indicator view at the given index, as a user would. waitFor with an always-true
    // condition is called for the work it does before its first check.
    private static void tab(MainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
        waitFor(() -> true);
    }

    private static ListView listIn(MainActivity main) {
        return (ListView) main.findViewById(R.id.listView);
    }

    private static ListView listIn(View root) {
        return (ListView) root.findViewById(R.id.listView);
    }

    /** The names shown in the list's rows. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View name = row.findViewById(R.id.nameTV);
            if (name != null && name.getVisibility() == View.VISIBLE) {
                names.add(text(name));
            }
        }
        return names;
    }
}
