/*
 * Binds each NewHouseRoomVo to an item_edit_room row and writes the user's edits straight back
 * into that object. A row shows the room name, found by matching the room's space id against the
 * spaces dictionary list, editable rental and area fields, and an orientation label. Text watchers
 * on the two fields update rental and area in the room as the user types, while a tap on the
 * orientation area passes the room and its label view to the listener from setClickChangeListener.
 * Each watcher is saved as a tag on its field so the next bind of the recycled row can detach it
 * before refilling the fields.
 */
package com.garvodor.myhome.adapter.house.edit.step2;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickChangeListener;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseRoomVo;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;

import java.math.BigDecimal;
import java.util.List;

public class EditHouseRoomRVAdapter extends AutoRVAdapter {

    /**
     * Dictionary entries searched on every bind for the one whose id equals the room's space id;
     * the list must not be null.
     */
    private List<Dictionary> spaces;

    public EditHouseRoomRVAdapter(Context context, List<NewHouseRoomVo> list, List<Dictionary> spaces) {
        super(context, list);
        this.spaces = spaces;
    }

    private AdapterClickChangeListener<NewHouseRoomVo, TextView> clickChangeListener;

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_edit_room;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final NewHouseRoomVo item = (NewHouseRoomVo) list.get(position);


        //填充字段数据
        //给数据进行赋值
        TextView tv_edit_room_name = holder.getTextView(R.id.tv_edit_room_name);

        final EditText et_edit_room_rental = (EditText) holder.get(R.id.et_edit_room_rental);
        final EditText et_edit_room_area = (EditText) holder.get(R.id.et_edit_room_area);

        // Both are reapplied on every bind; setFilters replaces the whole filter array, so
        // repeated binds do not pile up filters.
        et_edit_room_area.setFilters(new InputFilter[] {new DoubleValueFilter()});
        et_edit_room_area.setRawInputType(InputType.TYPE_CLASS_NUMBER);


        RelativeLayout rl_edit_room_orientation = (RelativeLayout) holder.get(R.id.rl_edit_room_orientation);

        //房间朝向
        final TextView tv_edit_room_orientation = (TextView) holder.get(R.id.tv_edit_room_orientation);

        //根据空间ID查处房间名称
        for (Dictionary space : spaces) {
            // The first match wins. A null id in the list throws here, while a null space id on
            // the room just matches nothing.
            if (space.getId().equals(item.getSpaceId())){
                //更新即可
               tv_edit_room_name.setText(space.getDicValue());
               break;
            }
        }

        // The watchers of an earlier binding of this view are removed first, so the setText calls
        // below do not write into that binding's room.
        Object oldRentalWatcher = et_edit_room_rental.getTag(R.id.et_edit_room_rental);
        // On a row's first bind getTag returns null, which fails the instanceof test, so nothing
        // is removed.
        if (oldRentalWatcher instanceof TextWatcher) {
            et_edit_room_rental.removeTextChangedListener((TextWatcher) oldRentalWatcher);
        }
        Object oldAreaWatcher = et_edit_room_area.getTag(R.id.et_edit_room_area);
        if (oldAreaWatcher instanceof TextWatcher) {
            et_edit_room_area.removeTextChangedListener((TextWatcher) oldAreaWatcher);
        }

        if (item.getRental() != null){
            // Shown as whole units only: a rental of 1500.75 displays as 1500. The new watchers
            // are attached only after these setText calls, so showing the stored values does not
            // write them back.
            et_edit_room_rental.setText(String.valueOf(item.getRental().intValue()));
        }else {
            et_edit_room_rental.setText("");
        }

        if (item.getArea() != null){
            et_edit_room_area.setText(String.valueOf(item.getArea()));
        }else {
            et_edit_room_area.setText("");
        }

        if (!StringUtils.isEmpty(item.getOrientation())){
            tv_edit_room_orientation.setText(item.getOrientation());
        }else {
            // Without an orientation the label gets a fixed prompt text, overwriting whatever a
            // recycled row last showed.
            tv_edit_room_orientation.setText("\u9009\u62e9\u5367\u5ba4\u671d\u5411");
        }

        TextWatcher rentalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                if (!StringUtils.isBlank(s1)){
                    // Any number is kept as typed; text that is not a number, such as a lone
                    // sign, stores null like a cleared field.
                    try {
                        item.setRental(new BigDecimal(s1));
                    } catch (NumberFormatException e) {
                        item.setRental(null);
                    }
                }else {
                    item.setRental(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_edit_room_rental.addTextChangedListener(rentalWatcher);
        // The field's own id serves as the tag key; that is how the next bind of this row finds
        // this exact watcher to remove.
        et_edit_room_rental.setTag(R.id.et_edit_room_rental, rentalWatcher);

        TextWatcher areaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                if (!StringUtils.isBlank(s1)){
                    // Parses whatever got through the field's DoubleValueFilter; for example
                    // "12.5" stores 12.5, and an emptied field stores null below.
                    item.setArea(Double.valueOf(s1));
                }else {
                    item.setArea(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_edit_room_area.addTextChangedListener(areaWatcher);
        et_edit_room_area.setTag(R.id.et_edit_room_area, areaWatcher);

        // A view holds only one click listener, so this replaces the earlier bind's; text watchers
        // add up instead, hence the tag bookkeeping above.
        rl_edit_room_orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still receives taps.
                if (clickChangeListener != null){
                    clickChangeListener.OnClick(item, tv_edit_room_orientation);
                }
            }
        });

    }

    public void setClickChangeListener(AdapterClickChangeListener<NewHouseRoomVo, TextView> clickChangeListener) {
        this.clickChangeListener = clickChangeListener;
    }
}
