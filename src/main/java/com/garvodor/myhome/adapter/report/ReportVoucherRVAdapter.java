/*
 * Shows voucher images from a list of strings. A non-empty string is loaded through OSSImageUtil's
 * cache, and an empty one shows the album-add drawable. Each row's delete icon hands that row's
 * string to a listener set with setDeleteListener.
 */
package com.garvodor.myhome.adapter.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

/**
 * 报告凭证图片的适配器
 */

public class ReportVoucherRVAdapter extends AutoRVAdapter {
    /**
     * Receives the string of the row whose delete icon was tapped. While it is unset, delete taps
     * do nothing.
     */
    private AdapterClickListener<String> deleteListener;

    public ReportVoucherRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each list item is the string for one image.
        final String item = (String) list.get(position);
        ImageView iv_report_voucher = holder.getImageView(R.id.iv_report_voucher);
        ImageView iv_report_voucher_delete = holder.getImageView(R.id.iv_report_voucher_delete);
        if (!StringUtils.isEmpty(item)) {
            // The context passed to the constructor must be an Activity, because it is cast here.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item,iv_report_voucher);
        } else {
            // Example: the list ["a.jpg", ""] shows the loaded image first and then the add
            // placeholder.
            iv_report_voucher.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_album_add));
        }
        // The delete icon gets this handler on every row, including a placeholder row, which
        // passes its empty string.
        iv_report_voucher_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    // The item string is passed instead of the position, so the listener has to
                    // find the entry by value.
                    deleteListener.OnClick(item);
                }
            }
        });
    }

    public void setDeleteListener(AdapterClickListener<String> deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int onCreateViewLayoutID(int ViewType) {
        return R.layout.item_report_voucher;
    }
}
