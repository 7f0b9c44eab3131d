/*
 * Puts a pager of three blank pages under a MagicIndicator whose CommonNavigator gets
 * colour-changing titles and a blue line indicator. ViewPagerHelper binds the two, and the test
 * checks both directions of that link: pager to titles, and title clicks to pager. The navigator's
 * adapter fills the titles and indicator fields, so they are only read after the navigator is set
 * and laid out. assertSelected reads the title colours and draws the indicator into a bitmap to
 * find the line. Native graphics mode makes those pixels real.
 */
package com.valdelix.mylibrary.common.magicindicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.*;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.titles.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

// Native graphics, so the indicator line can be read back from pixels.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MagicIndicatorTest {
    private static final String[] TITLES = {"全部", "待审核", "已放款"};
    /**
     * Filled by getTitleView for each index; assertSelected compares every entry's colour.
     */
    private final SimplePagerTitleView[] titles = new SimplePagerTitleView[3];
    /**
     * Set by getIndicator and drawn by assertSelected to find the line.
     */
    private LinePagerIndicator indicator;

    // Set up as MainFragment2 and MyOrderFragment do.
    @Test
    public void indicatorFollowsPagerAndTitlesMovePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // instantiateItem returns the page view itself, so identity is the match.
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        MagicIndicator magicIndicator = new MagicIndicator(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A fixed 60-pixel strip gives the indicator a bottom row to sample, while the pager takes
        // the rest by weight 1.
        root.addView(magicIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);

        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            public int getCount() {
                return 3;
            }

            public IPagerTitleView getTitleView(Context context, final int index) {
                titles[index] = new ColorTransitionPagerTitleView(context);
                titles[index].setText(TITLES[index]);
                titles[index].setNormalColor(Color.GRAY);
                titles[index].setSelectedColor(Color.RED);
                // A title click moves the pager, the reverse of the pager-to-title binding.
                titles[index].setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titles[index];
            }

            public IPagerIndicator getIndicator(Context context) {
                indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.BLUE);
                // Wrap-content mode sizes the line to the title's text, which is why
                // assertSelected expects it inside the title's bounds.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Layout runs on the main looper, so widths and positions exist only after this idle.
        ShadowLooper.idleMainLooper();
        assertSelected(0);

        // false means no smooth scroll, so one looper pass settles the change.
        viewPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertSelected(2);

        titles[1].performClick();
        assertEquals(1, viewPager.getCurrentItem());
        // The pager scrolls in computeScroll, on draw; Robolectric does not draw, so frames are drawn here.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms each, 960 ms in all, give the smooth scroll time to finish.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(screen);
        }
        // Page 1 sits one pager width to the right, so scrollX equals the width once the scroll
        // ends.
        assertEquals(viewPager.getWidth(), viewPager.getScrollX());
        assertSelected(1);
    }

    private void assertSelected(int index) {
        for (int i = 0; i < titles.length; i++) {
            assertEquals("title " + i, i == index ? Color.RED : Color.GRAY, titles[i].getCurrentTextColor());
        }
        // The line, read from the bottom row of pixels, is centred under the selected title's text.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // -1 marks that no blue pixel was found yet. left keeps the first hit and right the last.
        int left = -1, right = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, bitmap.getHeight() - 1) == Color.BLUE) {
                left = left < 0 ? x : left;
                right = x;
            }
        }
        View t = titles[index];
        // Both ends must lie strictly inside the title, and the midpoints must differ by at most 2
        // px. For example, a title from 100 to 200 with a line from 130 to 170 gives midpoints 150
        // and 150.
        assertTrue(left + ".." + right, left > t.getLeft() && right < t.getRight()
                && Math.abs((left + right) / 2 - (t.getLeft() + t.getRight()) / 2) <= 2);
    }
}
