/*
 * Lists shared-rent configuration sections for editing. Every row shows a title and a selectable
 * TagFlowLayout of the section's items through ConfigTagAdapter. Only sections whose attribute is
 * 1 also get a room panel, where an orientation is chosen from a NamePicker and area and rent are
 * typed in. The picker and the text watchers write straight into the bound PartConfigSectionDto,
 * so the list passed to the constructor ends up holding the entered values. Bound flow layouts
 * accumulate in a list returned by getTagFlowLayouts.
 */
package com.garvodor.myhome.adapter.house.config;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;
import com.garvodor.myhome.widget.picker.NamePicker;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:合租配置项适配器
 */
public class HouseConfigPartRentRVAdapter extends AutoRVAdapter {

    /**
     * Appended to on every bind and never cleared, so rebinding a row adds its layout again.
     */
    private List<TagFlowLayout> tagFlowLayouts = new ArrayList<>();

    public HouseConfigPartRentRVAdapter(Context context, List<PartConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_part_config;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final PartConfigSectionDto item = (PartConfigSectionDto) list.get(position);
        String titleS = item.getName() + "：";
        holder.getTextView(R.id.tv_config_title).setText(titleS);

        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config);
        fl_config.setAdapter(new ConfigTagAdapter(item.getConfigs(), context, fl_config));

        tagFlowLayouts.add(fl_config);

        final LinearLayout ll_part = (LinearLayout) holder.get(R.id.ll_part);
        // Hidden first so a holder recycled from an attribute-1 row does not keep showing the room
        // panel for a section without one.
        ll_part.setVisibility(View.GONE);
        if (item.getAttribute() == 1) {
            ll_part.setVisibility(View.VISIBLE);

            final List<String> orientations = Arrays.asList(orientationS);
            // A new picker over the fixed orientationS options is built on each bind of a room
            // row.
            final NamePicker<String> orientationPicker = new NamePicker<>(context, new StringWheelAdapter(context, orientations));
            orientationPicker.setData(orientations);

            LinearLayout ll_orientation = (LinearLayout) holder.get(R.id.ll_orientation);
            ll_orientation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orientationPicker.showDialog();
                    // The OK and cancel listeners are reset each time the dialog opens. OK copies
                    // the picked string both to the label and to item, the section captured at
                    // this bind.
                    orientationPicker.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            orientationPicker.cancelDialog();
                            holder.getTextView(R.id.tv_orientation).setText(orientationPicker.getData());

                            item.setOrientation(orientationPicker.getData());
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
            // Removes the watcher that the previous bind stored in the view's tag. Without this
            // step, the setText calls below would fire the old watcher and write this section's
            // values into the earlier section's item, and watchers would pile up on the field.
            if (et_area.getTag(R.id.et_area) instanceof TextWatcher)
                et_area.removeTextChangedListener((TextWatcher) et_area.getTag(R.id.et_area));
            if (et_rental.getTag(R.id.et_rental) instanceof TextWatcher)
                et_rental.removeTextChangedListener((TextWatcher) et_rental.getTag(R.id.et_rental));
            // The fields show this section's values, so a recycled holder keeps none of another
            // section's; zero, the unfilled value, leaves the hint.
            et_area.setText(item.getArea() == null || item.getArea() == 0 ? "" : String.valueOf(item.getArea()));
            // toPlainString writes the amount without exponent notation, so a value held as 1.5E+3
            // is shown as "1500".
            et_rental.setText(item.getRental() == null || item.getRental().signum() == 0 ? "" : item.getRental().toPlainString());
            // With no orientation chosen yet, the label falls back to the pick prompt string.
            holder.getTextView(R.id.tv_orientation).setText(item.getOrientation() != null
                    ? item.getOrientation() : context.getString(R.string.ui_room_orientation_pick));

            //设置过滤器
            et_area.setFilters(new InputFilter[]{new DoubleValueFilter()});
            // Raw input type only sets the keyboard to numbers; the filter set just above governs
            // what text is accepted.
            et_area.setRawInputType(InputType.TYPE_CLASS_NUMBER);

            //监听标配项房间面积
            TextWatcher areaWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Empty text stores 0, which the rebind above turns back into an empty field.
                    // Any other text goes through Double.valueOf, so "12.5" stores 12.5.
                    if (StringUtils.isEmpty(charSequence.toString()))
                        item.setArea(0D);
                    else
                        item.setArea(Double.valueOf(charSequence.toString()));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            et_area.addTextChangedListener(areaWatcher);
            // Stored under the field's own id so the next bind of this holder can find this
            // watcher and remove it.
            et_area.setTag(R.id.et_area, areaWatcher);

            //监听标配项租金
            TextWatcher rentalWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // An empty field stores zero, which a later bind shows as an empty field
                    // again.
                    if (StringUtils.isEmpty(charSequence.toString()))
                        item.setRental(BigDecimal.valueOf(0D));
                    else {
                        try {
                            // Parsed through a double first, so "1500" becomes
                            // BigDecimal.valueOf(1500.0), which has the value 1500.0.
                            item.setRental(BigDecimal.valueOf(Double.valueOf(charSequence.toString())));
                        } catch (NumberFormatException e) {
                            // Partial input such as "." is not a number yet; keep the last value.
                        }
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
     * Options offered by the orientation picker, in wheel order. The chosen string itself is what
     * gets stored on the section.
     */
    public static final String[] orientationS = {"南北", "东西", "东南", "西南", "南", "东", "东北", "西北", "西", "北"};


    /**
     * Returns the live accumulated list, not a copy.
     */
    public List<TagFlowLayout> getTagFlowLayouts() {
        return tagFlowLayouts;
    }
}
