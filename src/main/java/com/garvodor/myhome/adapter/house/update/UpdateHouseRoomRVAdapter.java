/*
 * Shows one editable row per NewHouseRoomVo and names each room by looking up its spaceId in the
 * given Dictionary list. Rent edits are written straight back into the room object. On each bind
 * the EditText's TextWatcher is replaced; the watcher is kept in the view's tag under the edit
 * text's own id, so a recycled view updates only the room it currently shows.
 */
package com.garvodor.myhome.adapter.house.update;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseRoomVo;
import com.garvodor.myhome.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class UpdateHouseRoomRVAdapter extends AutoRVAdapter {

    /**
     * These are searched in order on every bind, and the first entry whose id equals the room's
     * spaceId names it. With no match, the name TextView keeps its previous text.
     */
    private List<Dictionary> spaces;

    public UpdateHouseRoomRVAdapter(Context context, List<NewHouseRoomVo> list, List<Dictionary> spaces) {
        super(context, list);
        this.spaces = spaces;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_update_room;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NewHouseRoomVo roomVo = (NewHouseRoomVo) list.get(position);
        TextView tvName = holder.getTextView(R.id.tv_update_room_name);
        for (Dictionary dictionary : spaces) {
            if (dictionary.getId().equals(roomVo.getSpaceId())) {
                tvName.setText(dictionary.getDicValue());
                break;
            }
        }
        EditText etRental = (EditText) holder.get(R.id.et_update_room_rental);
        // The watcher of an earlier binding of this view is removed first, so setText does not
        // write into that binding's room.
        Object oldWatcher = etRental.getTag(R.id.et_update_room_rental);
        if (oldWatcher instanceof TextWatcher) {
            etRental.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        if (roomVo.getRental() != null) {
            // intValue drops any fraction, so 1500.50 shows as "1500". This runs after the old
            // watcher is removed and before the new one is added, so it writes into no room.
            etRental.setText(String.valueOf(roomVo.getRental().intValue()));
        }
        TextWatcher rentalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // The whole text is reparsed on every change, so typing "12" stores 1 and then 12.
                String string = sequence.toString();
                if (!StringUtils.isBlank(string)) {
                    // Text that is not a number stores null like blank input.
                    try {
                        roomVo.setRental(new BigDecimal(string));
                    } catch (NumberFormatException e) {
                        roomVo.setRental(null);
                    }
                } else {
                    roomVo.setRental(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        etRental.addTextChangedListener(rentalWatcher);
        // The watcher is stored so that the next bind of this view can find it and remove it.
        etRental.setTag(R.id.et_update_room_rental, rentalWatcher);
    }
}
