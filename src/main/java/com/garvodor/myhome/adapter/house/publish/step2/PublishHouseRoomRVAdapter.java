/*
 * Binds each HouseRoomVo to an item_publish_room row and writes edits straight back into that
 * object. The room name comes from the spaces dictionary entry whose id matches the room's space
 * id; rental and area are editable fields whose text watchers update the room on every keystroke;
 * the orientation label shows the stored value or a prompt, and tapping its area hands the room
 * and label view to the listener from setClickChangeListener. Watchers are tagged onto their
 * fields so that when a row is recycled for another room, the old room's watchers are removed
 * before the fields are refilled.
 */
package com.garvodor.myhome.adapter.house.publish.step2;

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
import com.garvodor.myhome.model.housemodel.vo.HouseRoomVo;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;

import java.math.BigDecimal;
import java.util.List;

public class PublishHouseRoomRVAdapter extends AutoRVAdapter {

    /**
     * Searched on every bind for the entry whose id equals the room's space id; must not be null.
     */
    private List<Dictionary> spaces;

    public PublishHouseRoomRVAdapter(Context context, List<HouseRoomVo> list, List<Dictionary> spaces) {
        super(context, list);
        this.spaces = spaces;
    }

    private AdapterClickChangeListener<HouseRoomVo, TextView> clickChangeListener;

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_publish_room;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final HouseRoomVo item = (HouseRoomVo) list.get(position);


        //填充字段数据
        //给数据进行赋值
        TextView tv_publish_room_name = holder.getTextView(R.id.tv_publish_room_name);

        final EditText et_publish_room_rental = (EditText) holder.get(R.id.et_publish_room_rental);
        final EditText et_publish_room_area = (EditText) holder.get(R.id.et_publish_room_area);

        // Reapplied on each bind; setFilters swaps in this array rather than adding to the
        // existing filters, so filters never accumulate.
        et_publish_room_area.setFilters(new InputFilter[] {new DoubleValueFilter()});
        et_publish_room_area.setRawInputType(InputType.TYPE_CLASS_NUMBER);


        RelativeLayout rl_publish_room_orientation = (RelativeLayout) holder.get(R.id.rl_publish_room_orientation);

        //房间朝向
        final TextView tv_publish_room_orientation = (TextView) holder.get(R.id.tv_publish_room_orientation);

        //根据空间ID查处房间名称
        for (Dictionary space : spaces) {
            // Stops at the first match. A null id among the entries throws, while a room with a
            // null space id simply matches none.
            if (space.getId().equals(item.getSpaceId())){
                //更新即可
               tv_publish_room_name.setText(space.getDicValue());
               break;
            }
        }

        // A recycled row still carries the watchers bound to its previous room; removing them
        // before setText keeps this room's values from being written into that room. getTag
        // returns null on a first bind, which the instanceof test skips.
        Object oldRentalWatcher = et_publish_room_rental.getTag(R.id.et_publish_room_rental);
        if (oldRentalWatcher instanceof TextWatcher) {
            et_publish_room_rental.removeTextChangedListener((TextWatcher) oldRentalWatcher);
        }
        Object oldAreaWatcher = et_publish_room_area.getTag(R.id.et_publish_room_area);
        if (oldAreaWatcher instanceof TextWatcher) {
            et_publish_room_area.removeTextChangedListener((TextWatcher) oldAreaWatcher);
        }

        if (item.getRental() != null){
            // Displays whole units only, so 980.60 shows as 980. The fresh watchers are attached
            // after these setText calls, so displaying the values does not feed them back into the
            // room.
            et_publish_room_rental.setText(String.valueOf(item.getRental().intValue()));
        }else {
            et_publish_room_rental.setText("");
        }

        if (item.getArea() != null){
            et_publish_room_area.setText(String.valueOf(item.getArea()));
        }else {
            et_publish_room_area.setText("");
        }

        if (!StringUtils.isEmpty(item.getOrientation())){
            tv_publish_room_orientation.setText(item.getOrientation());
        }else {
            // A room with no orientation shows a fixed prompt text, replacing the label left by a
            // recycled row.
            tv_publish_room_orientation.setText("\u9009\u62e9\u5367\u5ba4\u671d\u5411");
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
        et_publish_room_rental.addTextChangedListener(rentalWatcher);
        // The tag key is the field's own id, letting the next bind find and remove exactly this
        // watcher.
        et_publish_room_rental.setTag(R.id.et_publish_room_rental, rentalWatcher);

        TextWatcher areaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                if (!StringUtils.isBlank(s1)){
                    // Parses text already passed by the field's DoubleValueFilter, so typing
                    // "18.5" stores 18.5; blank text stores null instead.
                    item.setArea(Double.valueOf(s1));
                }else {
                    item.setArea(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_publish_room_area.addTextChangedListener(areaWatcher);
        et_publish_room_area.setTag(R.id.et_publish_room_area, areaWatcher);

        // Each bind replaces the single click listener held by the view, so unlike the text
        // watchers this needs no cleanup.
        rl_publish_room_orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when tapped, so a listener set after binding still takes effect.
                if (clickChangeListener != null){
                    clickChangeListener.OnClick(item, tv_publish_room_orientation);
                }
            }
        });

    }

    public void setClickChangeListener(AdapterClickChangeListener<HouseRoomVo, TextView> clickChangeListener) {
        this.clickChangeListener = clickChangeListener;
    }
}
