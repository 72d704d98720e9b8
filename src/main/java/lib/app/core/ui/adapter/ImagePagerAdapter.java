/*
 * Adapts a caller-owned list of ready-made image views to a ViewPager: each page's object is its
 * view, so instantiateItem adds that view and destroyItem removes it.
 */
package lib.app.core.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of image views.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final ArrayList<ImageView> images;

    public ImagePagerAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws for a view that already has a parent, so each view must be detached
        // before its page is created.
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
