/*
 * Feeds a ViewPager one square image page per URL. Each URL is resolved against the host for the
 * current supply type through PictureModel.DisplayModule.ProductDetail. Tapping a page opens
 * ImagePagerActivity with all URLs and the tapped index. Pages are not kept across data changes:
 * getItemPosition reports every page as gone, so after setImageUrls the pager rebuilds them all.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.presenter.activity.ImagePagerActivity;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * Set once and never reassigned here. setImageUrls refills it in place, and getDataList hands
     * out this same live list.
     */
    List<String> imageUrls = new ArrayList<>();

    private LayoutInflater inflater;

    private int[] screenSize;

    /**
     * Read when a page is built and again on each tap. A later setSupplyType affects new pages and
     * later taps, but pages already loaded keep their images until rebuilt.
     */
    private OrderModel.OrderSupplyType supplyType;

    public void setSupplyType(OrderModel.OrderSupplyType supplyType) {
        this.supplyType = supplyType;
    }

    public ImagePagerAdapter(Activity activity, OrderModel.OrderSupplyType supplyType) {
        this.activity = activity;
        this.supplyType = supplyType;
        inflater = LayoutInflater.from(activity);
        screenSize = Misc.getScreenDisplay(activity);
    }

    /**
     * Null or empty input leaves the adapter with no pages. The entries are copied, so later
     * changes to the caller's list do not reach the pager.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null && imageUrls.size() > 0) {
            this.imageUrls.addAll(imageUrls);
        }
        notifyDataSetChanged();
    }

    public List<String> getDataList() {
        return imageUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }


    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        String url = imageUrls.get(position);
        View imageLayout = inflater.inflate(R.layout.item, view, false);

        final ImageViewBean imageView = (ImageViewBean) imageLayout.findViewById(R.id.image);

        // Width and height both take the first value from Misc.getScreenDisplay, which makes the
        // image square. Null layout params are left null.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.width = screenSize[0];
            params.height = screenSize[0];
        }
        imageView.setLayoutParams(params);

        ImageLoaderUtil.loadImage(PictureModel.DisplayModule.ProductDetail.urlWithHost(url, supplyType), imageView, TalvozoImagConfig.getInstance(activity));

        // position is captured for each page. The URL array is built at tap time from the current
        // list, so it reflects data set after this page was made.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imageArray = new String[imageUrls.size()];
                for (int i = 0; i < imageUrls.size(); i++) {
                    imageArray[i] = imageUrls.get(i);
                }
                startImagePager(position, imageArray);
            }
        });

        // The inflated layout is both the added child and the page key. isViewFromObject matches
        // it by equality, and destroyItem removes it.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null here and ignoring restoreState means no pager state survives recreation.
     * Pages come only from imageUrls.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
     * which is how setImageUrls gets new images shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Start ImagePagerActivity.
     *
     * @param position The selected position, 0-based
     */
    private void startImagePager(int position, String[] imagesArray) {
        // Extras carry the URL array, the 0-based tapped index and the supply type, so the viewer
        // can resolve URLs against the same host.
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", imagesArray);
        intent.putExtra("image_index", position);
        intent.putExtra("supply_type", supplyType);
        activity.startActivity(intent);
    }
}
