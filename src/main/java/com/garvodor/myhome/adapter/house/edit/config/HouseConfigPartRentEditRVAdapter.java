/*
 * Binds configuration sections to list rows, each showing the section name and a tag flow of its
 * configs through a ConfigTagEditAdapter that shares the newHouseConfigVos list. Sections whose
 * attribute is 1 also show area, orientation and rental editors. Those editors are backed by a
 * room record from newHouseRoomVos, matched by space id and created when missing. Edits are
 * written both to the section item and to that room record. Each bind reads the current list
 * references, so rows bound before a setter call keep the earlier list.
 */
package com.garvodor.myhome.adapter.house.edit.config;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.MyNewHouseRoomVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseConfigVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseRoomVo;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;
import com.garvodor.myhome.widget.picker.NamePicker;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HouseConfigPartRentEditRVAdapter extends AutoRVAdapter {
    /**
     * Picker choices, in wheel order; the chosen string is stored unchanged in both the section
     * item and the room record.
     */
    public static final String[] orientationS = {"南北", "东西", "东南", "西南", "南", "东", "东北", "西北", "西", "北"};
    /**
     * Gets one entry appended on every bind call, in bind order, and is handed out as the live
     * list by getConfigTagEditAdapters.
     */
    private List<ConfigTagEditAdapter> configTagEditAdapters = new ArrayList<>();
    /**
     * Passed by reference to every ConfigTagEditAdapter created in onBindViewHolder, so all rows
     * share one list.
     */
    private List<NewHouseConfigVo> newHouseConfigVos = new ArrayList<>();
    /**
     * The lookup takes the first record whose space id matches. A record created here is appended,
     * so a space gets one on its first bind and reuses it on later binds.
     */
    private List<MyNewHouseRoomVo> newHouseRoomVos = new ArrayList<>();

    public HouseConfigPartRentEditRVAdapter(Context context, List<PartConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_part_config;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The cast relies on every element of the inherited list being a PartConfigSectionDto, as
        // the constructor's parameter type states.
        PartConfigSectionDto item = (PartConfigSectionDto) list.get(position);
        String titleS = item.getName() + "：";
        holder.getTextView(R.id.tv_config_title).setText(titleS);

        //设置标签Flow适配器
        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config);
        // A fresh tag adapter is built on each bind and replaces whatever adapter the recycled
        // flow layout held.
        ConfigTagEditAdapter configTagAdapter = new ConfigTagEditAdapter(item.getConfigs(), context, fl_config, newHouseConfigVos);
        fl_config.setAdapter(configTagAdapter);

        //记录显示页面的所有适配器
        configTagEditAdapters.add((ConfigTagEditAdapter) fl_config.getAdapter());

        //局部信息（面积，方向，基础租金）
        LinearLayout ll_part = (LinearLayout) holder.get(R.id.ll_part);
        // Hiding first is needed because holders are recycled: a holder that last showed a part
        // section must not keep its editors for a section without attribute 1.
        ll_part.setVisibility(View.GONE);
        if (item.getAttribute() == 1) {
            ll_part.setVisibility(View.VISIBLE);

            //获取该空间的实际房间配置对象
            MyNewHouseRoomVo tempRoomVo = null;
            // Requires a non-empty config list, since the first config's space id identifies the
            // room. Stored records need non-null space ids, because equals is called on them.
            for (MyNewHouseRoomVo newHouseRoomVo : newHouseRoomVos) {
                //匹配到该房间的ID，缓存，后续适配器绑定
                if (newHouseRoomVo.getSpaceId().equals(item.getConfigs().get(0).getSpaceId())) {
                    tempRoomVo = newHouseRoomVo;
                    break;
                }
            }
            //如果没有信息，则初始化
            if (tempRoomVo == null) {
                // A new record starts at zero area, zero rental and an empty orientation, flagged
                // as new. Adding it to the list keeps later edits across rebinds and makes them
                // visible through getNewHouseRoomVos.
                tempRoomVo = new MyNewHouseRoomVo();
                tempRoomVo.setSpaceId(item.getConfigs().get(0).getSpaceId());
                tempRoomVo.setArea(0.00);
                tempRoomVo.setRental(BigDecimal.valueOf(0.00));
                tempRoomVo.setOrientation("");
                tempRoomVo.setNew(true);
                newHouseRoomVos.add(tempRoomVo);
            }
            // Final copy so the anonymous listeners below can capture the record.
            final NewHouseRoomVo roomVo = tempRoomVo;

            List<String> orientations = Arrays.asList(orientationS);

            //初始化选择器
            final NamePicker<String> orientationPicker = new NamePicker<>(context, new StringWheelAdapter(context, orientations));
            orientationPicker.setData(orientations);

            //绑定选择器
            final LinearLayout ll_orientation = (LinearLayout) holder.get(R.id.ll_orientation);
            final TextView tv_orientation = holder.getTextView(R.id.tv_orientation);
            //处理显示的朝向
            if (!StringUtils.isEmpty(roomVo.getOrientation())) {
                tv_orientation.setText(roomVo.getOrientation());
                //记录
                item.setOrientation(roomVo.getOrientation());
            } else {
                tv_orientation.setText(R.string.ui_room_orientation_pick);
            }
            //绑定
            ll_orientation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orientationPicker.showDialog();
                    // The ok and cancel listeners are set again on each click; ok writes the
                    // picker's current value to the label, the item and the room record.
                    orientationPicker.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            orientationPicker.cancelDialog();
                            tv_orientation.setText(orientationPicker.getData());
                            //记录
                            item.setOrientation(orientationPicker.getData());
                            roomVo.setOrientation(orientationPicker.getData());
                        }
                    });
                    orientationPicker.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            orientationPicker.cancelDialog();
                        }
                    });
                }
            });

            EditText et_area = (EditText) holder.get(R.id.et_area);
            EditText et_rental = (EditText) holder.get(R.id.et_rental);
            et_area.setFilters(new InputFilter[]{new DoubleValueFilter()});
            et_area.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // The watcher is looked up under the field's own id. On a holder's first bind there is
            // no tag, so nothing is removed.
            Object oldAreaWatcher = et_area.getTag(R.id.et_area);
            if (oldAreaWatcher instanceof TextWatcher) {
                et_area.removeTextChangedListener((TextWatcher) oldAreaWatcher);
            }
            Object oldRentalWatcher = et_rental.getTag(R.id.et_rental);
            if (oldRentalWatcher instanceof TextWatcher) {
                et_rental.removeTextChangedListener((TextWatcher) oldRentalWatcher);
            }

            //处理
            if (roomVo.getArea().equals(0.0)) {
                et_area.setText("");
                item.setArea(0.00);
            } else {
                et_area.setText(String.valueOf(roomVo.getArea()));
                item.setArea(roomVo.getArea());
            }
            if (roomVo.getRental().compareTo(BigDecimal.valueOf(0.00)) == 0) {
                et_rental.setText("");
                item.setRental(BigDecimal.valueOf(0.00));
            } else {
                // Only the whole part is shown, so 1500.75 appears as "1500". The item still gets
                // the full 1500.75, because no watcher is attached yet.
                et_rental.setText(String.valueOf(roomVo.getRental().intValue()));
                item.setRental(roomVo.getRental());
            }

            // Watchers are kept as view tags so that a later bind of this holder removes them
            // before its setText calls, and they only write into this section's item and room.
            TextWatcher areaWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text maps back to zero, matching how bind shows zero as empty.
                    // Otherwise the text is parsed with Double.valueOf, so "35.5" stores 35.5 in
                    // both objects.
                    if (StringUtils.isEmpty(s.toString())) {
                        item.setArea(0.00);
                        roomVo.setArea(0.00);
                    } else {
                        item.setArea(Double.valueOf(s.toString()));
                        roomVo.setArea(Double.valueOf(s.toString()));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            et_area.addTextChangedListener(areaWatcher);
            // The tag key is the same id read at the next bind, which is what lets that bind find
            // and remove this watcher.
            et_area.setTag(R.id.et_area, areaWatcher);

            TextWatcher rentalWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (StringUtils.isEmpty(s.toString())) {
                        item.setRental(BigDecimal.valueOf(0.00));
                        roomVo.setRental(BigDecimal.valueOf(0.00));
                    } else {
                        // The text goes through a double before becoming a BigDecimal, so "1200"
                        // is stored as BigDecimal.valueOf(1200.0).
                        item.setRental(BigDecimal.valueOf(Double.valueOf(s.toString())));
                        roomVo.setRental(BigDecimal.valueOf(Double.valueOf(s.toString())));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            et_rental.addTextChangedListener(rentalWatcher);
            et_rental.setTag(R.id.et_rental, rentalWatcher);
        }
    }

    /**
     * Returns the live list, so callers see adapters appended by later binds.
     */
    public List<ConfigTagEditAdapter> getConfigTagEditAdapters() {
        return configTagEditAdapters;
    }

    public List<MyNewHouseRoomVo> getNewHouseRoomVos() {
        return newHouseRoomVos;
    }

    /**
     * Later binds search and append in the new list; records created earlier stay only in the
     * previous one.
     */
    public void setNewHouseRoomVos(List<MyNewHouseRoomVo> newHouseRoomVos) {
        this.newHouseRoomVos = newHouseRoomVos;
    }

    /**
     * Tag adapters created before this call keep the list they were given; only rows bound
     * afterwards use the new one.
     */
    public void setNewHouseConfigVos(List<NewHouseConfigVo> newHouseConfigVos) {
        this.newHouseConfigVos = newHouseConfigVos;
    }

    public List<NewHouseConfigVo> getNewHouseConfigVos() {
        return newHouseConfigVos;
    }
}
