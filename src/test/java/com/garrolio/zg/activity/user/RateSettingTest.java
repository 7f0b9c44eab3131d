/*
 * Robolectric tests that work the rate-setting page as a user would, against a backend of their
 * own. Each test first accepts the prompt shown when no rates exist. It then picks a value for
 * each rate row from that row's dialog list and confirms the save. setUp logs in before any page
 * opens, and tearDown stops the server. The helpers wait for loading to end, read and choose
 * dialog options, and confirm saving, so the tests only state values and expected texts.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.ListView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RateSettingTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // a server of its own: the reviewer's rates start unset
        server = freshBackend();
        loginOnScreen("13800000001");
    }

    @After
    public void tearDown() {
        // Stopping the server after every test, because setUp starts a new one each time.
        server.stop();
    }

    // Opens the page and waits for the rates (or the prompt to set them).
    private static SimpleBackActivity openRates() {
        SimpleBackActivity page = open(SimpleBackPage.RATE_SETTING, null);
        // The loading view hides once the rates request has answered, so the prompt or the saved
        // rates can be read only after this.
        waitFor(() -> page.findViewById(R.id.loadingLL).getVisibility() == View.GONE);
        return page;
    }

    // The choices the rate's row offers; picks the one given.
    private static List<String> pick(View root, int row, String rate) {
        click(root, row);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        List<String> all = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            all.add((String) options.getAdapter().getItem(i));
        }
        // Both the position and the id come from the list's order. A rate the list does not offer
        // gives -1, so callers pass values taken from the shown choices.
        options.performItemClick(null, all.indexOf(rate), all.indexOf(rate));
        return all;
    }

    private static void save(View root) {
        click(root, R.id.ensureBT);
        // Saving asks for confirmation first, and only the positive button of that dialog sends
        // the rates.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_alert_positive).performClick();
    }

    @Test
    public void ratesAreSavedAndReadBack() {
        SimpleBackActivity page = openRates();
        // no rates yet: a prompt to set them
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_alert_positive).performClick();
        View root = page.findViewById(android.R.id.content);
        pick(root, R.id.prodRateL, "1.2%");
        pick(root, R.id.lhdRateL, "1.5%");
        pick(root, R.id.lhqRateL, "0.3%");
        save(root);
        // The page finishes only after the save is answered, so waiting on isFinishing comes
        // before the success toast is read.
        waitFor(page::isFinishing);
        assertEquals("设置利率成功！", ShadowToast.getTextOfLatestToast());

        View again = openRates().findViewById(android.R.id.content);
        assertEquals("1.2%", text(again, R.id.prodRateTV));
        assertEquals("1.5%", text(again, R.id.lhdRateTV));
        assertEquals("0.3%", text(again, R.id.lhqRateTV));
        // ptProdRateTV is never picked, yet it reads 0.8%, the same as the first prod choice the
        // next test expects.
        assertEquals("0.8%", text(again, R.id.ptProdRateTV));
    }

    @Test
    public void choicesSpanPlatformBoundsAndShopShareIsAboveMinimum() {
        SimpleBackActivity page = openRates();
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_alert_positive).performClick();
        View root = page.findViewById(android.R.id.content);
        List<String> prod = pick(root, R.id.prodRateL, "2.0%");
        // 13 choices that start at 0.8% and step by 0.1% end at 0.8 + 12 × 0.1 = 2.0%, the value
        // picked here.
        assertEquals(13, prod.size());
        assertEquals("[0.8%, 0.9%, 1.0%]", prod.subList(0, 3).toString());
        // After picking 2.0%, zgProdRateTV reads 1.2%, which is 2.0 − 0.8, the part above the
        // lowest choice.
        assertEquals("1.2%", text(root, R.id.zgProdRateTV));
        assertEquals("[0.1%, 0.2%, 0.3%, 0.4%, 0.5%]", pick(root, R.id.lhqRateL, "0.1%").toString());

        // one rate left unset: the page asks for it and stays
        click(root, R.id.ensureBT);
        // lhdRateL was never picked in this test, so the confirm is refused before any dialog or
        // request.
        assertEquals("请先设置全部三项利率", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
