/*
 * Shows the tutorial as a swipeable ViewPager of twelve drawable images, one per page. The adapter
 * creates a padded ImageView when a page is needed, has Picasso load the image into it, and
 * removes it when the pager drops the page. Each page's key object is its own view, which is what
 * isViewFromObject relies on.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class TutorialActivity extends Activity {


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_tutorial );
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new TutorialPagerAdapter());
    }


    private class TutorialPagerAdapter extends PagerAdapter {
        private int[] imageResources = {
                R.drawable.tut1,
                R.drawable.tut2,
                R.drawable.tut3,
                R.drawable.tut4,
                R.drawable.tut5,
                R.drawable.tut6,
                R.drawable.tut7,
                R.drawable.tut8,
                R.drawable.tut9,
                R.drawable.tut10,
                R.drawable.tut11,
                R.drawable.tut12
        };

        // page count
        @Override
        public int getCount() {
            return imageResources.length;
        }

        // creates the page view for a position
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Context context = TutorialActivity.this;
            ImageView imageView = new ImageView(context);
            // The padding is a dimension resource converted to pixels and used on all four sides.
            // CENTER_INSIDE shrinks large images to fit and leaves smaller ones at their own size.
            int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso
                    .with(TutorialActivity.this)
                    .load(imageResources[position])
                    .into(imageView);

            // Index 0 puts the view first among the container's children. The pager places pages
            // itself, so the order is not what shows them.
            container.addView(imageView, 0);

            // The returned ImageView is the page's key. The removal code casts it back to
            // ImageView.
            return imageView;
        }

        // removes the page view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because instantiateItem always returns an ImageView.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Identity comparison is enough because the key object and the page view are the same
            // ImageView.
            return view == object;
        }

    }
}
