/*
 * Checks two UI helpers under Robolectric: the bounce interpolator's curve at chosen times and
 * amplitudes, and a view pager whose measured height follows one chosen page. The pager test
 * drives measurement by hand, so the order of its setCurrentItem, reMeasureCurrentPage and measure
 * calls is part of what it checks.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telravio.phoenixlms.Utils.BounceInterpolator;
import com.telravio.phoenixlms.Utils.WrapContentViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void bounceStartsAtZeroOvershootsByAmplitudeAndSettlesAtOne() {
        // The expected values are those of 1 − e^(−t/0.2)·cos(20t). At t = π/40 the cosine is 0,
        // so the value is exactly 1. At t = π/20 the cosine is −1, so the value is 1 + e^(−π/4) ≈
        // 1.456.
        BounceInterpolator b = new BounceInterpolator(0.2, 20);
        assertEquals(0f, b.getInterpolation(0f), 1e-6);
        assertEquals(1f, b.getInterpolation((float) Math.PI / 40), 1e-4);
        float peak = b.getInterpolation((float) Math.PI / 20);
        assertEquals(1 + Math.exp(-Math.PI / 4), peak, 1e-4);
        // With amplitude 0.1 the same time gives 1 + e^(−π/2) ≈ 1.208, so a smaller amplitude must
        // give a lower peak.
        assertTrue(new BounceInterpolator(0.1, 20).getInterpolation((float) Math.PI / 20) < peak);
        // At t = 1 the leftover term is about e^(−5)·cos(20) ≈ 0.003, which is inside the 0.01
        // tolerance.
        assertEquals(1f, b.getInterpolation(1f), 0.01);
    }

    @Test
    public void wrapContentPagerTakesTheCurrentPageHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WrapContentViewPager pager = new WrapContentViewPager(activity);
        // Each page is a bare View whose minimum height comes from this array, so an unconstrained
        // measure of page n reports heights[n].
        int[] heights = {100, 300, 200, 400, 500};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return heights.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setMinimumHeight(heights[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT));
        int width = MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY);
        // Measured twice so that pages the pager creates during a pass are present when the height
        // is read. Page 0 then gives 100.
        pager.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        pager.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(100, pager.getMeasuredHeight());
        // Choosing page 1 for measurement changes the height to 300 even though the current item
        // is still 0.
        pager.reMeasureCurrentPage(1);
        pager.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(300, pager.getMeasuredHeight());
        pager.setCurrentItem(3, false);
        pager.reMeasureCurrentPage(3);
        pager.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        pager.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(400, pager.getMeasuredHeight());
        // An EXACTLY spec overrides the page height, so the pager takes the full 1000.
        pager.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        assertEquals(1000, pager.getMeasuredHeight());
    }
}
