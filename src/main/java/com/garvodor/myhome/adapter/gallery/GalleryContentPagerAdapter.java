/*
 * Supplies ViewPager pages that each show one image from a URL list, with one page per URL.
 * instantiateItem inflates a page, starts loading its image, adds it to the container and returns
 * the view itself as the page key. isViewFromObject matches on that key by identity, and
 * destroyItem removes the same view. The context is cast to Activity for image loading, so it must
 * be one.
 */
package com.garvodor.myhome.adapter.gallery;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class GalleryContentPagerAdapter extends PagerAdapter {

    private Context mContext;

    //图片URL List
    private List<String> urls;

    public GalleryContentPagerAdapter(Context mContext, List<String> urls) {
        this.mContext = mContext;
        this.urls = urls;
    }

    /**
     * 页卡数量
     */
    @Override
    public int getCount() {
        return urls.size();
    }

    /**
     * 获取当前的view 并添加到ViewGroup中
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent because the view is added to the container by hand below.
        View view = View.inflate(mContext, R.layout.item_gallery_content,null);
        ImageView iv_gallery_content_img = view.findViewById(R.id.iv_gallery_content_img);
        OSSImageUtil.getInstance().bindCacheImage( (Activity) mContext,null,urls.get(position),iv_gallery_content_img);
        container.addView(view);
        return view;
    }

    /**
     * 移除当前的view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 判断是否由对象生成界面
     * @param view 有当前页面产生的view(即上面所创建的view)
     * @param object 是instantiateItem所返回的一个key
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact view returned by instantiateItem, since that view is its own
        // key.
        return view==object;
    }
}
