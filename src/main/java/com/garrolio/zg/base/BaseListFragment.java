package com.garrolio.zg.base;

import android.view.View;
import android.widget.AbsListView;

import java.util.List;

/**
 * Paged list: refreshData loads page 1 (also on pull-to-refresh), and scrolling to the footer
 * loads the next page. Subclasses request a page in requestList and report it through
 * requestListFinish; loadError gets 1001 for an empty first page and 1002 for a failed one.
 */
public abstract class BaseListFragment extends BaseFragment {

    // footer states of BaseListAdapter
    private static final int LIST_NONE = 0;
    /**
     * These values must match the list states BaseListAdapter uses for its footer.
     */
    private static final int LIST_MORE = 11;
    private static final int LIST_NO_MORE = 12;
    private static final int LIST_ERROR = 13;

    protected AbsListView mListView;
    protected BaseListAdapter mListAdapter;

    private int mPageSize = 10;
    private int mCurrentPage = 1;
    /**
     * Only one request at a time: loadMore starts only when this is STATE_NONE.
     */
    private int mState = STATE_NONE;

    protected AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // a failed page is tried again when the user scrolls to its footer once more
            if (scrollState == SCROLL_STATE_IDLE && mListAdapter != null && mListAdapter.getListState() == LIST_ERROR
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                // Tries the failed page again.
                loadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires on every scroll event at the footer; the mState guard in loadMore stops repeat
            // requests while one is running.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                    && mListAdapter != null && mListAdapter.getListState() == LIST_MORE) {
                loadMore();
            }
        }
    };

    protected abstract void requestList(int page);

    @Override
    public void refreshData() {
        mState = STATE_REFRESH;
        // mCurrentPage is set to 1 only once this page loads successfully.
        requestList(1);
    }

    private void loadMore() {
        if (mState != STATE_NONE) {
            return;
        }
        mState = STATE_LOADMORE;
        mListAdapter.setListState(LIST_MORE);
        // mCurrentPage advances only on success, so a failed page is asked for again with the same
        // number.
        requestList(mCurrentPage + 1);
    }

    /**
     * Puts a loaded page into the list: page 1 replaces the rows, a further page is appended. A
     * page shorter than the page size ends the list.
     */
    protected void requestListFinish(boolean success, List<?> list) {
        // Read before the reset below, which clears it.
        boolean isLoadMore = mState == STATE_LOADMORE;
        mState = STATE_NONE;
        // Runs on both success and failure, ending the pull-to-refresh.
        refreshComplete();
        if (!success) {
            if (isLoadMore) {
                mListAdapter.setListState(LIST_ERROR);
            } else {
                loadError(1002);
            }
            return;
        }
        // A null list counts as an empty page.
        int size = list == null ? 0 : list.size();
        if (isLoadMore) {
            mCurrentPage++;
            mListAdapter.addData(list);
        } else {
            mCurrentPage = 1;
            mListAdapter.setData(list);
            if (size == 0) {
                mListAdapter.setListState(LIST_NONE);
                loadError(1001);
                return;
            }
            showLoadSuccessLayout();
        }
        // With a page size of 10, a page of 10 keeps MORE and a page of 7 gives NO_MORE. If the
        // last page is exactly full, one more request returns 0 rows and then gives NO_MORE.
        mListAdapter.setListState(size < mPageSize ? LIST_NO_MORE : LIST_MORE);
    }

    protected void loadError(int type) {
        if (type == 1001) {
            showLoadingFailLayout("暂无数据，点击刷新", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
        } else if (mListAdapter.getDataSize() == 0) {
            // rows already shown are kept when a refresh fails
            showLoadingFailLayout("加载失败，点击重试", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
        }
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Compared with the size of each page, so it must equal the page size the server returns.
     */
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }
}
