/*
 * Checks how the Transfers tab shows a transfer on sale and where its row and search bar lead. A
 * reviewer logs in on screen, the tab is selected directly through the TabHost, and the first row
 * is compared with the TransOrder that the adapter holds. Each test gets its own server, which
 * tearDown stops.
 */
package com.garrolio.zg.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.model.TransOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TransListTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // a server of its own: the transfer jobs change the seeded market
        server = freshBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void marketListShowsTransferOnSale() {
        loginOnScreen("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainTab.TRANS.ordinal());
        // The fragment's tag is the tab's name string, looked up from the MainTab entry's
        // resource.
        final ListView list = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(MainTab.TRANS.getResName())).getView().findViewById(R.id.listView);
        // The adapter is set only when the tab's list is ready, so it is checked for null before
        // its count is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        TransOrder t = (TransOrder) list.getAdapter().getItem(0);
        assertEquals("李*英", text(row, R.id.nameTV));
        // the price is the remaining capital plus the interest accrued
        assertEquals(new BigDecimal(t.actualTransCapital).add(new BigDecimal(t.actualTransProfit)).toString(), text(row, R.id.amtTV));
        assertEquals(t.actualTransPeriods, text(row, R.id.periodTV));
        assertEquals("600.00", text(row, R.id.dAmtTV));

        // The detail page receives the whole TransOrder as a serializable extra, so the rowId of
        // the copy is compared with the adapter's item.
        row.findViewById(R.id.contentL).performClick();
        Intent detail = nextStarted();
        assertEquals(SimpleBackPage.TRANS_ORDER_DETAIL.getValue(), pageOf(detail));
        assertEquals(t.rowId, ((TransOrder) detail.getSerializableExtra("transOrder")).rowId);
        click(main.findViewById(android.R.id.content), R.id.searchL);
        assertEquals(SimpleBackPage.SEARCH.getValue(), pageOf(nextStarted()));
    }
}
