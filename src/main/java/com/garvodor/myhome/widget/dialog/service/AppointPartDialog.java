/*
 * Shows an appointment dialog inflated from dialog_appoint_part, holding its views in fields and
 * attaching every click handler in the constructor. The caller writes house and person details
 * into the exposed views or through setAge and setSex. It then reads the picked time and the
 * deposit flag back through getTime and getIsDeposit, for instance inside the listener handed to
 * setAppointListener. Picking a time runs in sequence: the rl_select_time row opens a date picker,
 * whose callback stores the date in time and opens a time picker that appends hour and minute. The
 * deposit row and the note label each switch between two states on their own.
 */
package com.garvodor.myhome.widget.dialog.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.Calendar;

public class AppointPartDialog extends Dialog {
    private TextView tv_house;
    private TextView tv_rent_way;
    private TextView tv_rental;
    private TextView tv_house_type;
    private TextView tv_area;
    private TextView tv_pay_way;
    private RecyclerView rv_week;
    private RecyclerView rv_day;
    private RelativeLayout rl_select_time;
    private RelativeLayout rl_deposit;
    private TextView tv_appoint_time;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private ImageView iv_tick_deposit;
    private TextView tv_deposit;
    private TextView tv_deposit_balance;
    private TextView deposit_note;
    private TextView tv_deposit_note;
    private LinearLayout ll_confirm;
    private LinearLayout ll_cancel;
    /**
     * Deposit flag, 0 meaning off and 1 meaning on; begins at 0 and is changed only by the
     * rl_deposit click handler.
     */
    private int isDeposit = 0;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Picked appointment string; empty before any date is chosen, and only the date part until the
     * time picker delivers a choice.
     */
    private String time = "";
    /**
     * Holds -1 until setSex is called; getSex returns the last stored value.
     */
    private Byte sex = -1;
    private int age = 0;
    public AppointPartDialog(final Context context) {
        super(context, R.style.my_dialog);
        // Has to come before setContentView, since Android refuses window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(context, R.layout.dialog_appoint_part, null);
        tv_house = v.findViewById(R.id.tv_house);
        tv_rent_way = v.findViewById(R.id.tv_rent_way);
        tv_rental = v.findViewById(R.id.tv_rental_month);
        tv_house_type = v.findViewById(R.id.tv_house_type);
        tv_area = v.findViewById(R.id.tv_area);
        tv_pay_way = v.findViewById(R.id.tv_pay_way);
        rv_week = v.findViewById(R.id.rv_week);
        rv_day = v.findViewById(R.id.rv_day);
        rl_select_time = v.findViewById(R.id.rl_select_time);
        rl_deposit = v.findViewById(R.id.rl_deposit);
        tv_appoint_time = v.findViewById(R.id.tv_appoint_time);
        tv_name = v.findViewById(R.id.tv_name);
        tv_sex = v.findViewById(R.id.tv_sex);
        tv_age = v.findViewById(R.id.tv_age);
        iv_tick_deposit = v.findViewById(R.id.iv_tick_deposit);
        tv_deposit = v.findViewById(R.id.tv_deposit);
        tv_deposit_balance = v.findViewById(R.id.tv_deposit_balance);
        deposit_note = v.findViewById(R.id.deposit_note);
        tv_deposit_note = v.findViewById(R.id.tv_deposit_note);
        ll_confirm = v.findViewById(R.id.ll_confirm);
        ll_cancel = v.findViewById(R.id.ll_cancel);
        setContentView(v);
        // Forces the deposit section into its off state to agree with isDeposit = 0: unticked
        // icon, plain text color, and both balance and note hidden with empty text.
        tv_deposit_note.setVisibility(View.GONE);
        isDeposit = 0;
        iv_tick_deposit.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
        tv_deposit.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
        tv_deposit_balance.setVisibility(View.GONE);
        tv_deposit_balance.setText("");
        tv_deposit_note.setText("");
        deposit_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the label's current text: what_is_deposit_0 expands the note and
                // changes the label to what_is_deposit_1, while any other text hides the note and
                // puts what_is_deposit_0 back.
                if (deposit_note.getText().equals(ResourceManagerUtil.getString(R.string.what_is_deposit_0))) {
                    deposit_note.setText(ResourceManagerUtil.getString(R.string.what_is_deposit_1));
                    tv_deposit_note.setVisibility(View.VISIBLE);
                    tv_deposit_note.setText(ResourceManagerUtil.getString(R.string.deposit_note));
                } else {
                    deposit_note.setText(ResourceManagerUtil.getString(R.string.what_is_deposit_0));
                    tv_deposit_note.setVisibility(View.GONE);
                    tv_deposit_note.setText("");
                }
            }
        });
        rl_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts isDeposit and restyles the row accordingly: 1 gives tick_1, red text and
                // a visible balance; 0 gives tick_0, txt_pro text and a hidden balance. Callers
                // fill the balance text via getTv_deposit_balance.
                if (isDeposit == 0) {
                    isDeposit = 1;
                    iv_tick_deposit.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                    tv_deposit.setTextColor(ResourceManagerUtil.getColor(R.color.red));
                    tv_deposit_balance.setVisibility(View.VISIBLE);
                } else {
                    isDeposit = 0;
                    iv_tick_deposit.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
                    tv_deposit.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
                    tv_deposit_balance.setVisibility(View.GONE);
                }
            }
        });
        rl_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker field is read at tap time, so it is already assigned below by then.
                // The Activity cast requires an Activity context at construction; another Context
                // type fails here with ClassCastException.
                datePickerDialog.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });
        // Preselects the date current at construction time, not the date when the picker later
        // opens.
        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Overwrites time, so a second date choice drops any previously appended
                        // time. The month is zero-based, hence +1, and there is no zero padding:
                        // month index 11 with day 3 gives a string ending in "-12-3".
                        time = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                        tv_appoint_time.setText(time);
                        // Opens the time picker right after the date; timePickerDialog is created
                        // later in the constructor but is set before any date callback can fire.
                        timePickerDialog.show(((Activity) context).getFragmentManager(), " Timepickerdialog ");
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ResourceManagerUtil.getColor(R.color.main));
        // Preset to the hour and minute at construction, shown in 24-hour form as the last
        // argument is true.
        timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Adds to the stored date; unpadded, so hour 14 and minute 0 append "
                        // 14:0". The seconds value is not used.
                        time = time + " " + String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                        tv_appoint_time.setText(time);
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE), true);
        timePickerDialog.setAccentColor(ResourceManagerUtil.getColor(R.color.main));
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just dismisses; the chosen time, deposit flag and view contents remain if the
                // instance is shown again.
                dismiss();
            }
        });
    }

    public TextView getTv_house() {
        return tv_house;
    }

    public TextView getTv_rent_way() {
        return tv_rent_way;
    }

    public TextView getTv_rental() {
        return tv_rental;
    }

    public TextView getTv_house_type() {
        return tv_house_type;
    }

    public TextView getTv_area() {
        return tv_area;
    }

    public TextView getTv_pay_way() {
        return tv_pay_way;
    }

    public TextView getTv_time() {
        return tv_appoint_time;
    }

    public TextView getTv_name() {
        return tv_name;
    }

    /**
     * Gives direct access to the sex label, so text written through it can differ from the value
     * stored by setSex and returned by getSex.
     */
    public TextView getTv_sex() {
        return tv_sex;
    }

    public void setAge(int age) {
        this.age = age;
        // Keeps the plain number in age and displays it with the 岁 suffix, so 30 shows as "30岁".
        String ageS = String.valueOf(age) + "岁";
        tv_age.setText(ageS);
    }

    public int getAge() {
        return age;
    }

    public TextView getTv_deposit_balance() {
        return tv_deposit_balance;
    }

    public int getIsDeposit() {
        return isDeposit;
    }

    public void setAppointListener(View.OnClickListener listener) {
        // Confirm does nothing until a listener is set here, and the dialog does not dismiss
        // itself on confirm.
        ll_confirm.setOnClickListener(listener);
    }

    public String getTime() {
        return time;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
        // Unboxing for the switch makes a null argument throw NullPointerException; codes other
        // than 0 or 1 are stored while the label keeps its previous text.
        switch (sex) {
            case 0:
                tv_sex.setText("女");
                break;
            case 1:
                tv_sex.setText("男");
                break;
        }
    }

    public Byte getSex() {
        return sex;
    }

    /**
     * Neither list gets an adapter here; callers provide the contents.
     */
    public RecyclerView getRv_week() {
        return rv_week;
    }

    public RecyclerView getRv_day() {
        return rv_day;
    }
}
