package com.valdelix.mylibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's FragmentTabHost, under the library's name so layouts can refer to it.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
