/*
 * Sizes the pager from the list's current length and makes each page a new ImageView. That
 * ImageView is also the key object returned from instantiateItem, which is why isViewFromObject
 * compares by identity and destroyItem casts the object back to a View to remove it.
 */
package jalvoria.com.mycrm;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page per slider image; Picasso loads each URL into its page, with noimg until it arrives.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The list is held by reference and not copied, so the caller must call notifyDataSetChanged
     * after changing it.
     */
    private List<SliderUtils> sliderImg;
    private Context context;

    public ViewPagerAdapter(List<SliderUtils> sliderImg, Context context) {
        this.sliderImg = sliderImg;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sliderImg.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The adapter keeps no pages of its own; each page shown builds a new view and starts a
        // new Picasso load.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(sliderImg.get(position).getSliderImageUrl())
                .placeholder(R.drawable.noimg)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
