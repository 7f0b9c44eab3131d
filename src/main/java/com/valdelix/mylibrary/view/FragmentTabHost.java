/*
 * Keeps three parallel lists of tab tag, fragment class and arguments, all filled by addTab and
 * indexed alike. setup must run before any tab changes, because onTabChanged needs the manager,
 * the context and the container id it stores. Each tab change runs one transaction over all tabs
 * and then passes the tab id to the listener given through setOnTabChangedListener.
 */
package com.valdelix.mylibrary.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments: the chosen tab's fragment is shown (added on first use,
 * tagged with the tab's tag) and the others are hidden, so each tab page keeps its view and gets
 * onHiddenChanged when it comes back.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<String> tags = new ArrayList<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<Bundle> args = new ArrayList<>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private OnTabChangeListener listener;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        // Registers this host with the base class; the overridden setOnTabChangedListener below
        // only stores the caller's listener, so callers cannot replace this one.
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The TabHost content is an empty placeholder view; the visible page is the fragment
        // placed in containerId.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(context);
            }
        });
        tags.add(tabSpec.getTag());
        classes.add(clss);
        this.args.add(args);
        addTab(tabSpec);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        listener = l;
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction ft = manager.beginTransaction();
        // The fragment is looked up by tag, so a fragment that is already present under a tab's
        // tag is reused instead of being added a second time.
        for (int i = 0; i < tags.size(); i++) {
            Fragment fragment = manager.findFragmentByTag(tags.get(i));
            if (!tags.get(i).equals(tabId)) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment == null) {
                ft.add(containerId, Fragment.instantiate(context, classes.get(i).getName(), args.get(i)), tabId);
            } else {
                ft.show(fragment);
            }
        }
        // Committing now applies the hide and show before the listener runs; allowing state loss
        // keeps a tab change made after the state was saved from throwing.
        ft.commitNowAllowingStateLoss();
        if (listener != null) {
            listener.onTabChanged(tabId);
        }
    }
}
