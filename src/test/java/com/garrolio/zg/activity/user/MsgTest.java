/*
 * Tests paging of the message list, which shows the account log of user 13800000001 ten entries at
 * a time. Each test runs against its own server, so the log holds only the three seeded entries
 * plus the withdrawals that test makes. withdraw adds entries through UserApi, and openMessages
 * opens the list and waits for the first page. scrollToEnd fakes reaching the bottom and waits for
 * the next load to settle.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseListAdapter;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.model.MsgInfo;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // a server of its own: the message count matters
        server = freshBackend();
        loginOnScreen("13800000001");
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started for this test alone.
        server.stop();
    }

    // The seeded account log has 3 entries; each withdrawal adds one.
    private static void withdraw(int times) {
        // A one-element array lets the callbacks count, since a local int cannot be changed from
        // inside them.
        final int[] done = new int[1];
        for (int i = 0; i < times; i++) {
            UserApi.withdraw("100", "123456", new BaseResponseHandler() {
                @Override
                public void onRequestSuccess(String msg) {
                    done[0]++;
                }

                @Override
                public void onRequestFailure(int code, String msg) {
                    // Any refused withdrawal fails the test, so every call must add a log entry.
                    fail(msg);
                }
            });
        }
        waitFor(() -> done[0] == times);
    }

    private static ListView openMessages() {
        View root = open(SimpleBackPage.MSG, null).findViewById(android.R.id.content);
        ListView list = (ListView) root.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    // The user scrolls to the end of the list.
    private static void scrollToEnd(ListView list) {
        int count = list.getAdapter().getCount();
        // Reports all count rows as visible with the first at the top, which is the same as the
        // user having reached the last row.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, count, count);
        // A full page leaves the state at 11 while more may come; waiting for it to change means
        // the next load has finished.
        waitFor(() -> ((BaseListAdapter) list.getAdapter()).getListState() != 11);
    }

    @Test
    public void messagesLoadPageByPage() {
        withdraw(9);
        ListView list = openMessages();
        BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
        // 9 withdrawals plus 3 seeded entries make 12; the first page holds 10, newest first.
        assertEquals(10, adapter.getDataSize());
        View newest = adapter.getView(0, null, list);
        assertEquals("-100.00", ((TextView) newest.findViewById(R.id.statusTV)).getText().toString());

        scrollToEnd(list);
        // The second page brings the remaining 2; item 11, the oldest, is the seeded recharge.
        assertEquals(12, adapter.getDataSize());
        assertEquals("账户充值", ((MsgInfo) adapter.getItem(11)).getRemark());
        assertEquals(12, adapter.getListState()); // footer: no more
    }

    @Test
    public void pagingEndsAtShortPage() {
        // 3 entries: one short first page ends the list at once
        ListView list = openMessages();
        BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
        assertEquals(3, adapter.getDataSize());
        assertEquals(12, adapter.getListState());

        // 10 entries: a full page asks for more, and the empty page after it ends the list
        withdraw(7);
        list = openMessages();
        adapter = (BaseListAdapter) list.getAdapter();
        assertEquals(10, adapter.getDataSize());
        // 3 + 7 = 10 entries fill the first page exactly, so the state stays at 11.
        assertEquals(11, adapter.getListState());
        scrollToEnd(list);
        assertEquals(10, adapter.getDataSize());
        assertEquals(12, adapter.getListState());
    }
}
