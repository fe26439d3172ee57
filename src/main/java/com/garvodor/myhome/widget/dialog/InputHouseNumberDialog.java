/*
 * Shows a dialog without a title bar where the user types building, unit and room numbers. The
 * constructor inflates one layout and binds the three text fields and the two clickable areas
 * once; every other method works on those bound views. Callers attach their own confirm and close
 * handlers, may prefill the fields with setData, and read the entries back as Integers through the
 * three getters, which return null for an empty field.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.StringUtils;

/**
 * 出租房号输入Dialog
 */
public class InputHouseNumberDialog extends Dialog {
    private EditText et_input_building_num, et_input_unit_num, et_input_room_num;
    private RelativeLayout rl_dialog_close, rl_dialog_option;

    public InputHouseNumberDialog(Context context) {
        // The no-title feature has to be requested before setContentView below, because Android
        // refuses window features once content has been added.
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_input_house_number, null);
        et_input_building_num = view.findViewById(R.id.et_input_building_num);
        et_input_unit_num = view.findViewById(R.id.et_input_unit_num);
        et_input_room_num = view.findViewById(R.id.et_input_room_num);
        rl_dialog_close = view.findViewById(R.id.rl_dialog_close);
        rl_dialog_option = view.findViewById(R.id.rl_dialog_option);
        setContentView(view);
    }

    /**
     * Set Dialog Confirm Listener
     *
     * @param getListener Dialog Confirm Listen
     */
    public void setConfirmListener(View.OnClickListener getListener) {
        // Only the supplied listener decides what confirm does; this class never dismisses the
        // dialog or validates the fields on its own.
        rl_dialog_option.setOnClickListener(getListener);
    }

    /**
     * Set Dialog Cancel Listener
     *
     * @param cancelListener Dialog Cancel Listen
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        rl_dialog_close.setOnClickListener(cancelListener);
    }

    /**
     * Set Data
     *
     * @param buildingNum Input Building Num
     * @param unitNum Input Unit Num
     * @param roomNum Input Room Num
     */
    public void setData(Integer buildingNum, Integer unitNum, Integer roomNum) {
        // String.valueOf turns a null Integer into the text "null", so callers should pass real
        // values; setData(3, 2, 401) fills the fields with "3", "2" and "401".
        String buildingNumStr = String.valueOf(buildingNum);
        String unitNumStr = String.valueOf(unitNum);
        String roomNumStr = String.valueOf(roomNum);
        et_input_building_num.setText(buildingNumStr);
        et_input_unit_num.setText(unitNumStr);
        et_input_room_num.setText(roomNumStr);
    }

    /**
     * 获取楼栋号
     */
    public Integer getBuildingNum() {
        // Empty text maps to null rather than 0. Any other text goes to Integer.valueOf, which
        // throws NumberFormatException for non-digit text or for values outside int range; "12"
        // gives 12.
        if (!StringUtils.isEmpty(et_input_building_num.getText().toString())) {
            return Integer.valueOf(et_input_building_num.getText().toString());
        } else {
            return null;
        }
    }

    /**
     * 获取单元号
     */
    public Integer getUnitNum() {
        // Same empty-to-null and parse rule as getBuildingNum, applied to the unit field.
        if (!StringUtils.isEmpty(et_input_unit_num.getText().toString())) {
            return Integer.valueOf(et_input_unit_num.getText().toString());
        } else {
            return null;
        }
    }

    /**
     * 获取室号
     */
    public Integer getRoomNum() {
        // Same empty-to-null and parse rule as getBuildingNum, applied to the room field.
        if (!StringUtils.isEmpty(et_input_room_num.getText().toString())) {
            return Integer.valueOf(et_input_room_num.getText().toString());
        } else {
            return null;
        }
    }
}
