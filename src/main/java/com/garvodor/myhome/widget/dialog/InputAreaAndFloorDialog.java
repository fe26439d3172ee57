/*
 * Shows a dialog that edits a house's area, its floor and the building's total floors. setData
 * fills the three fields, and the getters parse them back, returning null for a field left empty.
 * The caller supplies the confirm and close actions and reads the values inside the confirm
 * listener.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;

public class InputAreaAndFloorDialog extends Dialog {
    private RelativeLayout rl_dialog_option;
    private RelativeLayout rl_dialog_close;

    private EditText et_input_area;
    private EditText et_input_floor;
    private EditText et_input_floor_all;

    public InputAreaAndFloorDialog(Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.dialog_input_area_and_floor, null);

        et_input_area = view.findViewById(R.id.et_input_area);
        et_input_floor = view.findViewById(R.id.et_input_floor);
        et_input_floor_all = view.findViewById(R.id.et_input_floor_all);

        // The area field keeps DoubleValueFilter; setRawInputType asks for a numeric keyboard
        // without replacing that filter.
        et_input_area.setFilters(new InputFilter[]{new DoubleValueFilter()});
        et_input_area.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        rl_dialog_close = view.findViewById(R.id.rl_dialog_close);
        rl_dialog_option = view.findViewById(R.id.rl_dialog_option);

        setContentView(view);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        rl_dialog_option.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        rl_dialog_close.setOnClickListener(listener);
    }

    /**
     * Prints whole areas without a decimal part: 85.0 gives "85", because 85.0 % 1 == 0, while
     * 85.5 stays "85.5". The floor values are shown with String.valueOf.
     */
    public void setData(Double area, Integer floor, Integer floorAll) {
        String areaText = String.valueOf(area);
        if (area % 1 == 0) {
            areaText = String.valueOf(area.intValue());
        }
        String floorText = String.valueOf(floor);
        String floorAllText = String.valueOf(floorAll);

        et_input_area.setText(areaText);
        et_input_floor.setText(floorText);
        et_input_floor_all.setText(floorAllText);
    }

    /**
     * Returns null for an empty field; otherwise parses the text, for example "12.5" → 12.5. Text
     * that Double.valueOf cannot parse throws NumberFormatException.
     */
    public Double getInputArea() {
        if (!StringUtils.isEmpty(et_input_area.getText().toString())) {
            return Double.valueOf(et_input_area.getText().toString());
        }
        return null;
    }

    /**
     * Integer.valueOf accepts only whole numbers, so text such as "3.5" throws
     * NumberFormatException instead of rounding.
     */
    public Integer getInputFloor() {
        if (!StringUtils.isEmpty(et_input_floor.getText().toString())) {
            return Integer.valueOf(et_input_floor.getText().toString());
        }
        return null;
    }

    /**
     * Parsed the same way as the floor; an empty field gives null rather than 0.
     */
    public Integer getInputFloorAll() {
        if (!StringUtils.isEmpty(et_input_floor_all.getText().toString())) {
            return Integer.valueOf(et_input_floor_all.getText().toString());
        }
        return null;
    }
}
