/*
 * Binds Article items into item_article rows for a RecyclerView, showing each one's title,
 * creation date and cover image; the base AutoRVAdapter supplies the list, the context and the
 * ViewHolder view lookups.
 */
package com.garvodor.myhome.adapter.classroom;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.classroommodel.Article;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

/**
 * 文章RV适配器
 *
 */
public class ArticleRVAdapter extends AutoRVAdapter {

    public ArticleRVAdapter(Context context, List<Article> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_article;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The base list is untyped here, so each item is cast back to Article, matching the
        // List<Article> the constructor receives.
        Article article = (Article) list.get(position);

        holder.getTextView(R.id.tv_title).setText(article.getTitle());

        holder.getTextView(R.id.tv_create_time).setText(
                DateUtils.dateToString(article.getCreateTime(), "yyyy-MM-dd"));

        ImageView iv_discover = holder.getImageView(R.id.iv_discover);
        // The context is cast to Activity, so this adapter must be built with an Activity context
        // or binding throws ClassCastException.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, article.getDiscover(), iv_discover);

    }
}
