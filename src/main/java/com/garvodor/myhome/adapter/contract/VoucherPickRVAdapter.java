/*
 * Binds a list of Voucher objects into recycler rows that use one of two layouts, chosen by
 * whether the voucher has a balance. getItemViewType returns 1 for a nonzero balance and 2 for
 * zero. onCreateViewLayoutID turns that type into a layout, and onBindViewHolder fills only the
 * views that layout is expected to hold.
 */
package com.garvodor.myhome.adapter.contract;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.usermodel.Voucher;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;

import java.util.List;

public class VoucherPickRVAdapter extends AutoRVAdapter {
    public VoucherPickRVAdapter(Context context, List<Voucher> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Any type other than 1, including the 0 returned for an empty list, gets the second
        // layout.
        return viewType==1? R.layout.item_mine_voucher_1:R.layout.item_mine_voucher_2;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Voucher item=(Voucher) list.get(position);
        // Only the balance layout has tv_balance filled; the zero-balance branch sets just the
        // expiry date and note.
        if(item.getBalance().intValue()!=0){
            holder.getTextView(R.id.tv_balance).setText(String.valueOf(item.getBalance()));
            holder.getTextView(R.id.tv_expire_time).setText(DateUtils.dateToString(item.getExpireTime() ,"yyyy-MM-dd"));
            holder.getTextView(R.id.tv_note).setText(item.getNote());
        }else{
            holder.getTextView(R.id.tv_expire_time).setText(DateUtils.dateToString(item.getExpireTime() ,"yyyy-MM-dd"));
            holder.getTextView(R.id.tv_note).setText(item.getNote());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(list.size()==0){
            return 0;
        }
        // For example, a balance of 50 gives type 1 and a balance of 0 gives type 2.
        return ((Voucher)list.get(position)).getBalance().intValue()==0?2:1;
    }
}
