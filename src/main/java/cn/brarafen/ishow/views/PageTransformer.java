/*
 * Scales each ViewPager page evenly between MIN_SIZE and MAX_SIZE according to how far its
 * position lies from the centre.
 */
package cn.brarafen.ishow.views;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public class PageTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SIZE = 0.8f;
    public static final float MAX_SIZE = 1f;

    @TargetApi(11)
	@Override
    public void transformPage(View page, float position) {
        // Pages more than one width away are treated as exactly one away, so they keep the minimum
        // scale.
        if (position < -1) {
            position = -1.0f;
        } else if (position > 1) {
            position = 1.0f;
        }
        // positive is 1 at the centre and falls to 0 at ±1; e.g. position -0.25 gives 0.75 and
        // size 0.8 + 0.2 × 0.75 = 0.95.
        float positive = position >= 0 ? 1 - position : 1 + position;
        float size = MIN_SIZE + (MAX_SIZE - MIN_SIZE) * positive;
        page.setScaleY(size);
        page.setScaleX(size);
    }
}
