/*
 * Pages through local image files in a ViewPager, one page per path. Each page is inflated when
 * the pager asks for it, and its bitmap is decoded from the file and added to the container. The
 * same view is returned as the page key, so isViewFromObject and destroyItem both work on that
 * view directly.
 */
package com.garvodor.myhome.adapter.house.addtype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.ImageUtils;

import java.io.File;
import java.util.List;

public class ChooseTypeAlbumPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> paths;

    public ChooseTypeAlbumPagerAdapter(Context mContext, List<String> paths) {
        this.mContext = mContext;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //创建View
        View view = View.inflate(mContext, R.layout.item_choose_type_album, null);
        ImageView iv_album = view.findViewById(R.id.iv_choose_type_album);
        // The file is decoded again every time this page is created, for example after the pager
        // destroys it offscreen and later recreates it.
        Bitmap bitmap = ImageUtils.FileToBitmap(new File(paths.get(position)));
        Drawable d = new BitmapDrawable(SampleApplicationLike.getContext()
                .getResources(), bitmap);
        iv_album.setImageDrawable(d);
        //添加到container
        container.addView(view);
        //返回该View
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the view added in instantiateItem; the key object is that same view.
        container.removeView((View) object);
    }
}
