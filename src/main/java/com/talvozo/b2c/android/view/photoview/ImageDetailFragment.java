/*
 * One page of the image viewer. newInstance stores the image path and supply type in the argument
 * bundle, onCreate reads them back, and onCreateView passes the url completed by urlWithHost to a
 * zoomable MatrixImageView. Keeping the values in the arguments lets the framework recreate the
 * fragment with the same image after a configuration change or restore.
 */
package com.talvozo.b2c.android.view.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.utils.imageload.bean.MatrixImageView;

/**
 * 图片浏览的一页：一张可缩放的商品大图，地址按供货方式补全
 */
public class ImageDetailFragment extends Fragment {

    private String imageUrl;
    private OrderModel.OrderSupplyType supplyType;

    public static ImageDetailFragment newInstance(String imageUrl, OrderModel.OrderSupplyType supplyType) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        // The enum is stored as Serializable and cast back in onCreate, and the keys here must
        // match the ones read there.
        args.putSerializable("supply_type", supplyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave both fields null, and they are passed on to urlWithHost as they
        // are.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        supplyType = getArguments() != null
                ? (OrderModel.OrderSupplyType) getArguments().getSerializable("supply_type") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        MatrixImageView imageView = (MatrixImageView) view.findViewById(R.id.image_detail_image);
        imageView.setUrl(PictureModel.DisplayModule.ProductDetail.urlWithHost(imageUrl, supplyType));
        return view;
    }
}
