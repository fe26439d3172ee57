/*
 * Builds the content of a bottom popup for booking a house viewing from a map holding
 * "houseTimes", "house", "houseRoom" and "iCard". It shows house and renter details and the
 * landlord's available weekdays and time slots. It accepts a date whose weekday is among those
 * days and which is after today, plus one time slot. On submit it fills an AppointVo with start
 * and end times. For a plain booking, startAppoint posts it to /appoint/renter/create. For a
 * deposit booking, the handler first refreshes /user/info, caches the user, closes the popup and
 * opens a payment dialog. isDeposit, times and the slot adapter are shared between the listeners,
 * and submit reads the date back from the day label's text.
 */
package com.garvodor.myhome.widget.popmenu;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.house.detail.HouseDayRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseTimeRVAdapter;
import com.garvodor.myhome.adapter.house.detail.bottom.BottomHouseTimeSelectRVAdapter;
import com.garvodor.myhome.constant.AppointConst;
import com.garvodor.myhome.model.appointmodel.vo.AppointVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.House;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.icardmodel.ICard;
import com.garvodor.myhome.utils.CertUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateStringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.AppointPayDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.dialog.TipDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 底部看房弹出框
 *
 * @see {@link BottomPushPopupWindow} class.
 */
public class BottomAppointLayout extends BottomPushPopupWindow<Map<String, ?>> {

    /**
     * Booking mode: 0 plain, 1 with deposit. It is flipped by the deposit row and read by the
     * submit button; the row is hidden below, so the value stays 0 unless that row is shown and
     * tapped.
     */
    private Integer isDeposit = 0;

    private AVLoadingDialog loadingDialog;

    private PromptDialog successDialog;

    private TipDialog tipDialog;

    private HouseDayRVAdapter dayRVAdapter;

    private HouseTimeRVAdapter timeRVAdapter;

    private BottomHouseTimeSelectRVAdapter timeSelectRVAdapter;

    /**
     * Time slot strings such as "09:00 - 10:00", shared by the display adapter and the selection
     * adapter; the submit handler indexes this list with the selected position, so both must see
     * the same order.
     */
    private List<String> times;

    /**
     * Sorted weekday numbers taken from houseTimes, against which the date picker checks the
     * weekday of the chosen date.
     */
    private List<Integer> days;

    public BottomAppointLayout(Context context, Map<String, ?> t) {
        super(context, t);
    }

    /**
     * Called through BottomPushPopupWindow with the map from the constructor; the casts below
     * assume each key holds the expected type, and the dialogs created here are reused by the
     * listeners.
     */
    @Override
    protected View generateCustomView(Context context, Map<String, ?> t) {
        View view = View.inflate(context, R.layout.bottom_house_appoint, null);
        final AppointVo appointVo = new AppointVo();
        loadingDialog = new AVLoadingDialog(context);
        loadingDialog.setTipText("请稍候");
        tipDialog = new TipDialog(context);
        tipDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_deposit_appoint_tip));
        tipDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        successDialog = new PromptDialog(context);
        successDialog.setMode(1);
        successDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_appoint_start_complete_title));
        successDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_appoint_start_complete));
        successDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });
        RecyclerView recyclerView1 = view.findViewById(R.id.rv_house_bottom_day);
        RecyclerView recyclerView2 = view.findViewById(R.id.rv_house_bottom_time);
        // The list must be non-empty, since the slot text is read from its first entry.
        List<HouseTime> houseTimes = (List<HouseTime>) t.get("houseTimes");
        times = new ArrayList<>();
        days = new ArrayList<>();
        // 假设看房时间范围不变
        String timeArr[] = houseTimes.get(0).getTime().split(",");
        // Only the first entry's comma-separated slots are used, and they are offered for every
        // available day.
        List timesList = Arrays.asList(timeArr);
        ListUtil.reconvertList(times, DateStringUtils.sortDateStrings(timesList));
        // Collects each entry's day and sorts them ascending, e.g. days 5, 1, 3 become 1, 3, 5.
        Integer[] dayArr = new Integer[houseTimes.size()];
        for (int i = 0; i < houseTimes.size(); i++) {
            dayArr[i] = houseTimes.get(i).getDay();
        }
        Arrays.sort(dayArr);
        List dayList = Arrays.asList(dayArr);
        ListUtil.reconvertList(days, dayList);
        dayRVAdapter = new HouseDayRVAdapter(context, days);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(linearLayoutManager);
        recyclerView1.setAdapter(dayRVAdapter);
        timeRVAdapter = new HouseTimeRVAdapter(context, times);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        recyclerView2.setAdapter(timeRVAdapter);
        TextView tv_house_bottom_community_name = view.findViewById(R.id.tv_house_bottom_community_name);
        TextView tv_house_bottom_rent_way = view.findViewById(R.id.tv_house_bottom_rent_way);
        TextView tv_house_bottom_door_type = view.findViewById(R.id.tv_house_bottom_door_type);
        TextView tv_house_bottom_area = view.findViewById(R.id.tv_house_bottom_area);
        TextView tv_house_bottom_rental_month = view.findViewById(R.id.tv_house_bottom_rental_month);
        TextView tv_house_bottom_pay_way = view.findViewById(R.id.tv_house_bottom_pay_way);
        final House house = (House) t.get("house");
        final HouseRoom houseRoom = (HouseRoom) t.get("houseRoom");
        tv_house_bottom_community_name.setText(house.getCommunity());
        // Whole rent (1) shows the house area and shared rent (2) the room area; any other value
        // leaves both the rent-way and area texts unset.
        switch (house.getRentWay()) {
            case 1:
                tv_house_bottom_rent_way.setText("整租");
                tv_house_bottom_area.setText(house.getArea() + "M²");
                break;
            case 2:
                tv_house_bottom_rent_way.setText("合租");
                tv_house_bottom_area.setText(houseRoom.getArea() + "M²");
                break;
        }
        // Builds the layout text from the room counts, e.g. 2, 1 and 1 give "2室1厅1卫".
        tv_house_bottom_door_type.setText(house.getRoomCount() + "室" + house.getHallCount() + "厅" + house.getToiletCount() + "卫");
        tv_house_bottom_pay_way.setText("押一付" + StringUtils.toChinese(String.valueOf(house.getPay())));
        // The rent always comes from houseRoom, and intValue drops any fraction, e.g. 2500.8 is
        // shown as "2500元/月".
        tv_house_bottom_rental_month.setText(String.valueOf(houseRoom.getRental().intValue()) + "元/月");
        // Only the house id is set now; start and end are filled in by the submit button.
        appointVo.setHouseId(house.getId());
        // render person information.
        final ICard iCard = (ICard) t.get("iCard");
        TextView tv_house_bottom_real_name = view.findViewById(R.id.tv_house_bottom_real_name);
        TextView tv_house_bottom_age = view.findViewById(R.id.tv_house_bottom_age);
        TextView tv_house_bottom_sex = view.findViewById(R.id.tv_house_bottom_sex);
        tv_house_bottom_real_name.setText(iCard.getRealName());
        // The returned map is read for "age" and "sexCode"; a sex code other than F or M leaves
        // the sex text unchanged.
        Map<String, String> map = CertUtils.getBirAgeSex(iCard.getIcardCode());
        String sexCode = map.get("sexCode");
        tv_house_bottom_age.setText(map.get("age"));
        switch (sexCode) {
            case "F":
                tv_house_bottom_sex.setText("女");
                break;
            case "M":
                tv_house_bottom_sex.setText("男");
                break;
        }
        // render appoint information.
        RelativeLayout rl_house_bottom_select_day = view.findViewById(R.id.rl_house_bottom_select_day);
        final TextView tv_house_bottom_select_day = view.findViewById(R.id.tv_house_bottom_select_day);
        RecyclerView rv_house_bottom_select_time = view.findViewById(R.id.rv_house_bottom_select_time);
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // Builds the date without zero padding, e.g. month index 2 and day 5 append
                // "-3-5"; this same text is later parsed with "yyyy-MM-dd" and reused for the
                // submit times.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(year);
                stringBuilder.append("-");
                stringBuilder.append(month + 1);// Month index start is 0.
                stringBuilder.append("-");
                stringBuilder.append(day);
                // The weekday number from this call is compared with the entries in days, so both
                // must use the same numbering.
                Integer weekDay = DateStringUtils.dateToWeek(stringBuilder.toString());
                boolean isStartTime = false;
                // Iterate collection
                Iterator<Integer> dayIt = days.iterator();
                while (dayIt.hasNext()) {
                    if (dayIt.next().equals(weekDay)) {
                        isStartTime = true;
                        break;
                    }
                }
                // A date on a day the landlord is not available is rejected and the label keeps
                // its previous text.
                if (!isStartTime) {
                    Toast.makeText(SampleApplicationLike.getContext(), "房东在该天没有时间，请您选择其它日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Counts whole days from the start of today to the chosen date: today gives 0 and
                // is rejected, so the earliest accepted date is tomorrow.
                long timeDiffer = DateUtils.timeBetween(DateUtils.startOfDay(), DateUtils.createDate(stringBuilder.toString(), "yyyy-MM-dd"), TimeUnit.DAYS);
                if (timeDiffer <= 0) {
                    Toast.makeText(SampleApplicationLike.getContext(), "预约日期必须是今天之后的日期", Toast.LENGTH_SHORT).show();
                } else {
                    tv_house_bottom_select_day.setText(stringBuilder.toString());
                }
            }
        });
        datePickerDialog.setAccentColor(ResourceManagerUtil.getColor(R.color.main));
        // Start date select
        rl_house_bottom_select_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity to reach its fragment manager, so the popup must
                // be built with an Activity context.
                datePickerDialog.show(((Activity) context).getFragmentManager(), "StartDayPickerDialog");
            }
        });
        // Appoint time select
        timeSelectRVAdapter = new BottomHouseTimeSelectRVAdapter(context, times);
        timeSelectRVAdapter.setOnItemClickListener(new TimeClick());
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_house_bottom_select_time.setLayoutManager(linearLayoutManager3);
        rv_house_bottom_select_time.setAdapter(timeSelectRVAdapter);
        // When the AppointVo already has start and end, this shows its date and marks the slot
        // whose trimmed bounds match its HH:mm times, e.g. a start of 09:00 and an end of 10:00
        // select "09:00 - 10:00".
        if (appointVo.getAppointStart() != null && appointVo.getAppointEnd() != null) {
            tv_house_bottom_select_day.setText(DateUtils.dateToString(appointVo.getAppointStart(), "yyyy-MM-dd"));
            for (int i = 0; i < times.size(); i++) {
                String t2[] = times.get(i).split("-");
                String t3 = t2[0].trim();
                String t4 = t2[1].trim();
                String appointStartTime = DateUtils.dateToString(appointVo.getAppointStart(), "HH:mm");
                String appointEndTime = DateUtils.dateToString(appointVo.getAppointEnd(), "HH:mm");
                if (t3.equals(appointStartTime) && t4.equals(appointEndTime)) {
                    timeSelectRVAdapter.notifySelect(i);
                    break;
                }
            }
        }
        RelativeLayout rl_house_bottom_deposit = view.findViewById(R.id.rl_house_bottom_deposit);
        // The deposit row is hidden as soon as it is found, so its click handler below can only
        // run if the row is made visible again.
        rl_house_bottom_deposit.setVisibility(View.GONE);
        final ImageView iv_house_bottom_deposit = view.findViewById(R.id.iv_house_bottom_deposit);
        rl_house_bottom_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping toggles isDeposit and the check icon; switching to deposit also shows
                // the tip dialog.
                switch (isDeposit) {
                    case 0:
                        isDeposit = 1;
                        iv_house_bottom_deposit.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                        // Show tip dialog.
                        tipDialog.show();
                        break;
                    case 1:
                        isDeposit = 0;
                        iv_house_bottom_deposit.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
                        break;
                }
            }
        });
        // Bottom button submit appoint entity.
        RelativeLayout rl_house_bottom_appoint = view.findViewById(R.id.rl_house_bottom_appoint);
        rl_house_bottom_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label still holds its placeholder text until a valid date has been accepted,
                // so this detects that no date was picked.
                if (tv_house_bottom_select_day.getText().equals("点击选择(需要在看房时间范围内)")) {
                    Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A negative selection from the slot adapter means no time slot has been chosen
                // yet.
                if (timeSelectRVAdapter.getSelect() < 0) {
                    Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Joins the chosen date with each slot bound, e.g. date "…-3-5" and slot "09:00 -
                // 10:00" give "…-3-5 09:00" and "…-3-5 10:00", parsed with "yyyy-MM-dd HH:mm".
                String t[] = times.get(timeSelectRVAdapter.getSelect()).split("-");
                String t1 = tv_house_bottom_select_day.getText().toString() + " " + t[0].trim();
                String t2 = tv_house_bottom_select_day.getText().toString() + " " + t[1].trim();
                appointVo.setAppointStart(DateUtils.createDate(t1, "yyyy-MM-dd HH:mm"));
                appointVo.setAppointEnd(DateUtils.createDate(t2, "yyyy-MM-dd HH:mm"));
                // 0 Common appoint.
                // 1 Deposit appoint.
                switch (isDeposit) {
                    case 0:
                        // Post common appoint.
                        startAppoint(appointVo);
                        break;
                    case 1:
                        loadingDialog.setTipText("校验中");
                        loadingDialog.show();
                        // The deposit path first refreshes the current user before opening the
                        // payment dialog.
                        AsyncHttpClientUtils.getInstance().get("/user/info", null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                                loadingDialog.dismiss();
                                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                                // Both the HTTP status and the body status must be 200. Only then
                                // is the user JSON cached under "user", the popup closed and the
                                // payment dialog shown with the built AppointVo.
                                if (statusCode == 200) {
                                    if (jsonResult.getStatus() == 200) {
                                        SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(jsonResult.getData()));
                                        dismiss();
                                        AppointPayDialog appointPayDialog = new AppointPayDialog(context, appointVo);
                                        appointPayDialog.setTitleText("意向金");
                                        appointPayDialog.setNoteText("房屋月租金*10%");
                                        // The deposit amount is the room's monthly rent multiplied
                                        // by AppointConst.rate, passed as a double.
                                        appointPayDialog.setDepositNum(houseRoom.getRental().multiply(new BigDecimal(AppointConst.rate.doubleValue())).doubleValue());
                                        appointPayDialog.show();
                                    } else {
                                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On a non-200 HTTP status, the body is still parsed and its
                                    // message shown.
                                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                                loadingDialog.dismiss();
                                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }
            }
        });
        // The back area only closes the popup, without sending anything.
        RelativeLayout rl_pop_back = view.findViewById(R.id.rl_pop_back);
        rl_pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Start common appoint.
     *
     * @param appointVo
     */
    private void startAppoint(AppointVo appointVo) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("appointVoS", JsonUtils.objectToJson(appointVo));
        AsyncHttpClientUtils.getInstance().post("/appoint/renter/create", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    dismiss();
                    successDialog.show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * time selected listener.
     */
    private class TimeClick implements AdapterView.OnItemClickListener {

        /**
         * Only forwards the tapped position to the adapter, which keeps the selection that the
         * submit button reads through getSelect.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            timeSelectRVAdapter.notifySelect(position);
        }
    }
}
