/*
 * Binds a list of BannerItemBean items to banner slides. Each holder inflates the banner_image
 * layout as an ImageView. On Lollipop and later its corners are rounded. Glide then loads the
 * item's content URL into that view and shows the loading drawable both while the load is pending
 * and if it fails.
 */
package com.xh.lkrdstu.adapter;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xh.lkrdstu.R;
import com.xh.lkrdstu.bean.BannerItemBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.util.BannerUtils;

import java.util.List;

/**
 * description: banner adapter class
 */
public class ImageNetAdapter extends BannerAdapter<BannerItemBean, BannerImageHolder> {

    public ImageNetAdapter(List<BannerItemBean> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        //The location is set in the resources: com.youth.banner.util.BannerUtils
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        //Notice that the following methods are called to set the radius
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius 20 is passed to BannerUtils as it stands; below Lollipop the slides keep
            // square corners.
            BannerUtils.setBannerRound(imageView, 20);
        }
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerItemBean data, int position, int size) {
        // Each bind starts a fresh load for the item at that position, so recycled holders get
        // their image replaced.
        Glide.with(holder.itemView.getContext())
                .load(data.getContentUrl())
                .placeholder(R.drawable.index_binner_loading)
                .error(R.drawable.index_binner_loading)
                .into(holder.imageView);
    }

}
