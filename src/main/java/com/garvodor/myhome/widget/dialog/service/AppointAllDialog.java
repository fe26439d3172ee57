/*
 * Builds a modal appointment dialog from the dialog_appoint_all layout, caching its views in
 * fields and wiring every click handler inside the constructor. Callers fill the house and person
 * details through the view getters and setAge/setSex. They read back the chosen time and deposit
 * choice through getTime and getIsDeposit, for example from the listener passed to
 * setAppointListener. Choosing a time is a two-step chain: tapping rl_select_time opens the date
 * picker, whose callback writes the date into time and then opens the time picker, whose callback
 * appends hour and minute. The deposit row and the note label each keep their own two-state
 * toggle.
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

public class AppointAllDialog extends Dialog {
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
     * Deposit choice, 0 for off and 1 for on; it starts at 0 and only the rl_deposit click handler
     * changes it.
     */
    private int isDeposit = 0;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Chosen appointment text; empty until a date is picked, and holds only the date part until
     * the time picker reports a choice.
     */
    private String time = "";
    /**
     * Starts at -1 until setSex stores a value; getSex returns whatever was last stored.
     */
    private Byte sex = -1;
    private int age = 0;

    public AppointAllDialog(final Context context) {
        super(context, R.style.my_dialog);
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(context, R.layout.dialog_appoint_all, null);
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
        // Puts the deposit section into its off state so the views match isDeposit = 0: unticked
        // icon, plain text color, and balance and note hidden and empty.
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
                // Toggle keyed on the current label text: if it reads what_is_deposit_0 the note
                // expands and the label becomes what_is_deposit_1; any other label collapses the
                // note and restores what_is_deposit_0.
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
                // Flips isDeposit and restyles the row to match: 1 shows tick_1, red text and the
                // balance; 0 shows tick_0, txt_pro text and hides the balance. The balance text
                // itself is left to callers through getTv_deposit_balance.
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
                // datePickerDialog is read when the row is tapped, so assigning it further down is
                // fine. The cast means the dialog must be built with an Activity context, or this
                // tap throws ClassCastException.
                datePickerDialog.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });
        // The initial selection is the date current when the dialog is constructed, not when the
        // picker is opened.
        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Assigns rather than appends, so picking a new date discards any earlier
                        // time. monthOfYear is zero-based, hence the +1, and nothing is padded:
                        // month index 0 with day 5 gives a string ending in "-1-5".
                        time = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                        tv_appoint_time.setText(time);
                        // Chains straight into the time picker; timePickerDialog is assigned later
                        // in the constructor but exists by the time this callback runs.
                        timePickerDialog.show(((Activity) context).getFragmentManager(), " Timepickerdialog ");
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ResourceManagerUtil.getColor(R.color.main));
        // Starts at the hour and minute current at construction, in 24-hour mode because of the
        // final true.
        timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Appends to the date already held in time; no padding, so hour 9 and
                        // minute 5 add " 9:5". The seconds argument is ignored.
                        time = time + " " + String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                        tv_appoint_time.setText(time);
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE), true);
        timePickerDialog.setAccentColor(ResourceManagerUtil.getColor(R.color.main));
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; time, isDeposit and the views keep their values if this instance
                // is shown again.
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

    public void setAge(int age) {
        this.age = age;
        // Stores the raw number and shows it with the 岁 suffix, so 25 displays as "25岁".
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

    /**
     * The confirm button has no handler until this is called, and nothing here dismisses the
     * dialog on confirm.
     */
    public void setAppointListener(View.OnClickListener listener) {
        ll_confirm.setOnClickListener(listener);
    }

    public String getTime() {
        return time;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
        // Switching on the Byte unboxes it, so null throws NullPointerException; values other than
        // 0 or 1 are stored but leave tv_sex unchanged.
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
     * No adapter is set on either list here; callers supply their contents.
     */
    public RecyclerView getRv_week() {
        return rv_week;
    }

    public RecyclerView getRv_day() {
        return rv_day;
    }
}
