/*
 * Lists vouchers using one of two row layouts, chosen by whether the balance counts as zero. The
 * view type computed in getItemViewType decides the layout, and the same balance test in binding
 * decides which fields are filled.
 */
package com.garvodor.myhome.adapter.mine;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.usermodel.Voucher;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;

import java.util.List;

public class MineVoucherRVAdapter extends AutoRVAdapter {

	public MineVoucherRVAdapter(Context context, List<Voucher> list) {
		super(context, list);
	}

	@Override
	public int onCreateViewLayoutID(int viewType) {
        // Type 1 (nonzero balance) maps to item_mine_voucher_1 and type 2 to item_mine_voucher_2.
        // Type 0 never arrives, because the base class inflates the empty row itself.
        return viewType == 1 ? R.layout.item_mine_voucher_1 : R.layout.item_mine_voucher_2;
	}

	@Override
    public void onBindViewHolder(ViewHolder holder, int position) {

		Voucher item = (Voucher) list.get(position);

		// The test uses intValue, so a balance of 0.5 truncates to 0 and takes the zero branch,
		// matching getItemViewType.
		if (!(item.getBalance().intValue() == 0)) {

			holder.getTextView(R.id.tv_balance).setText(String.valueOf(item.getBalance()));

			String expireS = DateUtils.dateToString(item.getExpireTime(), "yyyy-MM-dd") +
                    "到期";
			holder.getTextView(R.id.tv_expire_time).setText(expireS);
			holder.getTextView(R.id.tv_note).setText(item.getNote());
		} else {

			// Zero-balance rows set only the expiry text and the note, and leave tv_balance as the
			// layout provides it.
			String expireS = DateUtils.dateToString(item.getExpireTime(), "yyyy-MM-dd") + "到期";
			holder.getTextView(R.id.tv_expire_time).setText(expireS);
			holder.getTextView(R.id.tv_note).setText(item.getNote());
		}
	}

	//0为空数据、1为可用到期、2为不可用到期
    @Override
    public int getItemViewType(int position) {

        // The size check comes first, so list.get is never called on an empty list. For example, a
        // balance of 5 gives type 1 and a balance of 0 gives type 2.
        return list.size() == 0 ? 0 : ((Voucher) list.get(position))
                .getBalance().intValue() == 0 ? 2 : 1;
    }
}
