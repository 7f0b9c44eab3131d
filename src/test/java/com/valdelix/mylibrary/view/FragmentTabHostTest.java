/*
 * Robolectric test that logs a user in through UserCache, starts MainActivity and walks its tab
 * host through each MainTab, checking after every switch that exactly the selected tab's fragment
 * is shown in the tab content.
 */
package com.valdelix.mylibrary.view;

import android.support.v4.app.Fragment;

import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.activity.main.MainTab;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabHostTest {

    @Test
    public void mainTabsSwitchShownFragment() {
        UserEntity user = new UserEntity();
        user.setUid("1");
        user.setPhone("13812345678");
        UserCache.login(user);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions commit from the main looper, so pending work is run here before
        // any fragment is inspected.
        ShadowLooper.idleMainLooper();
        FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // Start shows the first tab; each tab then shows its own fragment and hides the others.
        assertShown(activity, MainTab.HOME);
        // The loop ends back on HOME, so returning to a fragment created at start is checked as
        // well as first visits.
        for (MainTab tab : new MainTab[]{MainTab.ORDER, MainTab.TRANS, MainTab.MINE, MainTab.HOME}) {
            host.setCurrentTabByTag(activity.getString(tab.getResName()));
            // Each switch is committed through the looper too, so it must be idled before the
            // check.
            ShadowLooper.idleMainLooper();
            assertShown(activity, tab);
        }
    }

    // Exactly one shown fragment, of the tab's class, in the tab content.
    private static void assertShown(MainActivity activity, MainTab tab) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in the tabcontent container count; the null check skips empty entries
            // the fragment list can hold.
            if (f != null && f.getId() == android.R.id.tabcontent && !f.isHidden()) {
                assertEquals("two tabs shown", null, shown);
                shown = f;
            }
        }
        // With no shown fragment, isInstance(null) is false, so the assertion fails with its
        // message before isVisible could throw on null.
        assertTrue(tab + " shows " + shown, tab.getClz().isInstance(shown) && shown.isVisible());
        assertEquals(activity.getString(tab.getResName()), shown.getTag());
    }
}
