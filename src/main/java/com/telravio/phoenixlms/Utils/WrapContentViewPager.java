/*
 * A ViewPager whose height, under wrap_content, follows the page at the position last passed to
 * reMeasureCurrentPage. onMeasure finds that page, measures it with an unconstrained height and
 * forces the pager to exactly that height. The pager does not track page selection itself, so
 * callers must call reMeasureCurrentPage after each page change. Until the first call, position 0
 * is used.
 */
package com.telravio.phoenixlms.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class WrapContentViewPager extends ViewPager {
    public WrapContentViewPager(Context context) {
        super(context);
    }
    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mCurrentPagePosition = 0;
    private int mHeight = 0;
    // ViewPager.LayoutParams.position, looked up once
    private static Field sPagePosition;

    // With wrap_content height, size the pager to the current page's measured height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent passes AT_MOST for wrap_content. With match_parent or a fixed height the
            // spec is EXACTLY, and it reaches super unchanged.
            final boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
            if (wrapHeight) {
                // Children are not kept in page order; ViewPager stores each page's position in
                // its LayoutParams, which it does not expose, so it is read by reflection.
                if (sPagePosition == null) {
                    sPagePosition = LayoutParams.class.getDeclaredField("position");
                    sPagePosition.setAccessible(true);
                }
                View child = null;
                for (int i = 0; i < getChildCount(); i++) {
                    LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                    // Decor views such as tab strips sit among the children too and are skipped
                    // here.
                    if (!lp.isDecor && sPagePosition.getInt(lp) == mCurrentPagePosition) {
                        child = getChildAt(i);
                        break;
                    }
                }
                if (child != null) {
                    // An UNSPECIFIED height lets the page report its full natural height, which
                    // then becomes an EXACTLY spec. For example, a page measuring 480px makes the
                    // pager 480px tall.
                    child.measure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = child.getMeasuredHeight();
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                    mHeight = h;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        requestLayout();
    }
}
