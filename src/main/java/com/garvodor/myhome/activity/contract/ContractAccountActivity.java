/*
 * Lets a tenant fill in and submit a rental signing request for one house room. The house, room
 * and identity card come in as Intent extras from actionStart, and initPage shows rent, layout,
 * area, payment cycle and amounts from them. The user then picks a start day and a duration, from
 * which an end day is worked out, enters an emergency contact and ticks that the contract template
 * was read. The commit button runs isComplete(); only when every check passes does the confirm dialog
 * appear. Its confirm handler builds a ContractVo and posts it, and CreateContractCallBack shows a
 * success dialog whose button closes the screen.
 */
package com.garvodor.myhome.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;
import com.garvodor.myhome.model.contractmodel.Month;
import com.garvodor.myhome.model.contractmodel.vo.ContractVo;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.icardmodel.ICard;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;
import com.garvodor.myhome.widget.dialog.UpdateInfoDialog;
import com.garvodor.myhome.widget.picker.NamePicker;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_contract_account)
public class ContractAccountActivity extends BaseActivity {

    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.tv_icard_code)
    private TextView tv_icard_code;
    @ViewInject(R.id.tv_real_name)
    private TextView tv_real_name;
    @ViewInject(R.id.tv_rental)
    private TextView tv_rental;
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.tv_rental_month)
    private TextView tv_rental_month;
    @ViewInject(R.id.tv_house_type)
    private TextView tv_house_type;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    @ViewInject(R.id.tv_start_day)
    private TextView tv_start_day;
    @ViewInject(R.id.tv_month)
    private TextView tv_month;
    @ViewInject(R.id.tv_end_day)
    private TextView tv_end_day;
    @ViewInject(R.id.tv_margin)
    private TextView tv_margin;
    @ViewInject(R.id.tv_start_balance)
    private TextView tv_start_balance;
    @ViewInject(R.id.tv_all_balance)
    private TextView tv_all_balance;
    @ViewInject(R.id.tv_urgent_person_name)
    private TextView tv_urgent_person_name;
    @ViewInject(R.id.tv_urgent_person_phone)
    private TextView tv_urgent_person_phone;

    @ViewInject(R.id.iv_read)
    private ImageView iv_read;

    /**
     * Read from the Intent in initView and dereferenced without null checks by initPage and the
     * submit handler, so all three extras must be present.
     */
    private HouseDto houseDto;
    private ICard iCard;
    private HouseRoom houseRoom;

    private DatePickerDialog datePickerDialog;//日期选择器
    /**
     * Built by the date picker as year-month-day with unpadded parts, so month 3 day 5 gives
     * "...-3-5"; an empty string means no start day chosen yet.
     */
    private String startDay = "";
    /**
     * Derived from startDay and the chosen duration; it stays empty until both are set, which
     * isComplete() checks before submitting.
     */
    private String endDay = "";

    private NamePicker<Month> monthPicker;//月份选择器
    /**
     * The filtered durations that the wheel adapter and picker display; initPage clears and
     * refills this same list object from allMonths.
     */
    private List<Month> months;
    private List<Month> allMonths;
    /**
     * Stays null until the user confirms a choice in monthPicker; the date listener and the
     * balance code only use it after a null check.
     */
    private Month month = null;

    private NormalCrossDialog confirmDialog;
    private NormalDialog successDialog;
    private AVLoadingDialog loadingDialog;

    private String urgent_person_name;
    private String urgent_person_phone;

    /**
     * Toggled by tapping iv_read; submission is refused while it is false.
     */
    private boolean isRead = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because every @ViewInject field is null until injection.
        x.view().inject(this);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Sizes the spacer view to the status bar height; the cast requires v_status to sit inside
        // a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);

        tv_title.setText("填写签约信息");
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("提交中");

        confirmDialog = new NormalCrossDialog(this);
        confirmDialog.setTitleText("确认提交");
        confirmDialog.setContentText("确认提交签约请求吗？");
        confirmDialog.setConfirmText("确认");
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only after isComplete() returned true, so month, startDay and endDay are known
                // to be set here.
                confirmDialog.dismiss();
                loadingDialog.show();
                ContractVo contractVo = new ContractVo();
                contractVo.setHouseId(houseDto.getHouse().getId());
                contractVo.setHouseRoomId(houseRoom.getId());
                contractVo.setOwnerId(houseDto.getHouse().getUserId());
                contractVo.setDuration(month.getMonthNum());
                // Parsing and re-formatting turns the unpadded picker string into a zero-padded
                // one before the time part is appended.
                Date start = DateUtils.createDate(startDay, "yyyy-MM-dd");
                Date end = DateUtils.createDate(endDay, "yyyy-MM-dd");
                String startS = DateUtils.dateToString(start, "yyyy-MM-dd");
                String endS = DateUtils.dateToString(end, "yyyy-MM-dd");
                // The contract starts at midnight of the first day and ends at 23:59 of the last,
                // so the last day counts as a full rental day.
                startS += " 00:00:00";
                endS += " 23:59:00";
                contractVo.setStartDay(DateUtils.createDate(startS, "yyyy-MM-dd HH:mm:ss"));
                contractVo.setEndDay(DateUtils.createDate(endS, "yyyy-MM-dd HH:mm:ss"));
                contractVo.setUrgentName(urgent_person_name);
                contractVo.setUrgentPhone(urgent_person_phone);
                createContract(contractVo);
            }
        });
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        successDialog = new NormalDialog(this);
        // Not cancelable, so the only way out is the confirm button, which also finishes the
        // activity.
        successDialog.setCancelable(false);
        successDialog.setTitleText("提交成功");
        successDialog.setContentText("您的签约请求已提交，请等待房东确认");
        successDialog.setConfirmText("确定");
        successDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                finish();
            }
        });

        // Opens on today's date; monthOfYear is zero-based in the picker, hence the +1 when
        // building startDay.
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                startDay = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                tv_start_day.setText(startDay);
                Date endDate;
                // With no duration chosen yet, only the start day is stored; the month picker's OK
                // handler fills in the end day later.
                if (month != null) {
                    Date startDate = DateUtils.createDate(startDay, "yyyy-MM-dd");
                    endDate = DateUtils.datePlusMonth(startDate, month.getMonthNum());
                    String startDateS = DateUtils.dateToString(startDate, "yyyy-MM-dd");
                    String endDateS = DateUtils.dateToString(endDate, "yyyy-MM-dd");
                    int start = Integer.valueOf(startDateS.split("-")[2]);
                    int end = Integer.valueOf(endDateS.split("-")[2]);
                    // When adding the months keeps the same day of month, one day is subtracted so
                    // the term ends the day before the anniversary: start day 15 plus 6 months
                    // lands on day 15, so the end becomes day 14. Otherwise the sum is kept
                    // unchanged.
                    if (start == end) {
                        endDate = DateUtils.dateMinus(endDate, TimeUnit.DAYS, 1);
                        endDay = DateUtils.dateToString(endDate, "yyyy-MM-dd");
                    } else {
                        endDay = DateUtils.dateToString(endDate, "yyyy-MM-dd");
                    }
                    tv_end_day.setText(endDay);
                }
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ResourceManagerUtil.getColor(R.color.main));

        // Builds the twelve candidate durations, 1 to 12 months, with their display labels;
        // initPage later narrows them into months.
        months = new ArrayList<>();
        allMonths = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Month month = new Month();
            month.setMonthNum(i + 1);
            String monthS = String.valueOf(i + 1) + "个月";
            month.setMonthS(monthS);
            allMonths.add(month);

        }
        ListUtil.reconvertList(months, allMonths);
        // The wheel shows each month's text form, read from months as it stands.
        monthPicker = new NamePicker<>(this, new AbstractWheelTextAdapter(this) {
            @Override
            protected CharSequence getItemText(int index) {
                return months.get(index).getMonthS();
            }

            @Override
            public int getItemsCount() {
                return months.size();
            }
        });
        monthPicker.setData(months);

        // The keys must match those written by actionStart.
        houseDto = (HouseDto) getIntent().getSerializableExtra("houseDto");
        houseRoom = (HouseRoom) getIntent().getSerializableExtra("houseRoom");
        iCard = (ICard) getIntent().getSerializableExtra("iCard");

        initPage(houseDto, iCard, houseRoom);
    }

    /**
     * 初始化数据
     */
    private void initPage(HouseDto houseDto, ICard iCard, HouseRoom houseRoom) {
        // A rent way of 1 labels the listing as whole rent; any other value searches the sections
        // for the room's space name.
        if (houseDto.getHouse().getRentWay().byteValue() != 1) {
            String space = "";
            for (ConfigSectionDto sectionDto : houseDto.getSectionDtos()) {
                // A section matches when its first config has the room's space id; if none match,
                // space stays empty and only the community name shows.
                if (sectionDto.getConfigs().get(0).getSpaceId().equals(houseRoom.getSpaceId())) {
                    space = sectionDto.getName();
                    break;
                }
            }
            String community = houseDto.getHouse().getCommunity() + " " + space;
            tv_option.setText(community);
        } else {
            String community = houseDto.getHouse().getCommunity() + " " + "整租";
            tv_option.setText(community);
        }

        String rentalS = String.valueOf(houseRoom.getRental().intValue()) + "元/月";
        tv_rental_month.setText(rentalS);

        String houseTypeS = String.valueOf(houseDto.getHouse().getRoomCount()) + "室" + String.valueOf(houseDto.getHouse().getHallCount()) + "厅" + String.valueOf(houseDto.getHouse().getToiletCount()) + "卫";
        tv_house_type.setText(houseTypeS);

        String areaS = String.valueOf(houseRoom.getArea()) + "㎡";
        tv_area.setText(areaS);

        String payWayS = "押一付" + StringUtils.toChinese(String.valueOf(houseDto.getHouse().getPay()));
        tv_pay_way.setText(payWayS);

        // The deposit shown always equals one month's rent.
        tv_rental.setText(String.valueOf(houseRoom.getRental().intValue()));
        tv_margin.setText(String.valueOf(houseRoom.getRental().intValue()));

        Integer start = 0;
        // The first payment is the payment cycle's months of rent plus the one-month deposit: rent
        // 2000 with pay 3 gives 2000*3+2000 = 8000.
        start = houseRoom.getRental().intValue() * houseDto.getHouse().getPay().intValue() + houseRoom.getRental().intValue();
        tv_start_balance.setText(String.valueOf(start));

        Integer all = 0;
        // Right after creation month is still null, so the total shows 0 until a duration is
        // picked.
        if (month != null) {
            all = houseRoom.getRental().intValue() * month.getMonthNum();
        }
        tv_all_balance.setText(String.valueOf(all));

        tv_icard_code.setText(iCard.getIcardCode());
        tv_real_name.setText(iCard.getRealName());

        // Keeps only durations at least the minimum stay that are also whole multiples of the
        // payment cycle: minimum 6 with pay 3 leaves 6, 9 and 12 months.
        months.clear();
        for (Month month : allMonths) {
            if (month.getMonthNum() >= houseDto.getHouse().getMiniDuration()) {
                if (month.getMonthNum() % houseDto.getHouse().getPay() == 0) {
                    months.add(month);
                }
            }
        }

        // Prefills the emergency contact from stored preferences; empty stored values leave the
        // labels untouched. Edits made on this screen are kept only in the fields.
        urgent_person_name = SharedPreferencesUtil.getData("urgent_person_name", "");
        urgent_person_phone = SharedPreferencesUtil.getData("urgent_person_phone", "");
        if (!StringUtils.isEmpty(urgent_person_name)) {
            tv_urgent_person_name.setText(urgent_person_name);
        }
        if (!StringUtils.isEmpty(urgent_person_phone)) {
            tv_urgent_person_phone.setText(urgent_person_phone);
        }

    }

    /**
     * 点击事件
     */
    @Event({R.id.rl_title_back, R.id.rl_start_day, R.id.rl_month, R.id.bt_commit, R.id.tv_template, R.id.iv_read, R.id.rl_urgent_person_name, R.id.rl_urgent_person_phone})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back://返回
                finish();
                break;
            case R.id.rl_start_day://选择起租日期
                // The tag names this fragment instance in the fragment manager.
                datePickerDialog.show(getFragmentManager(), "StartDayPickerDialog");
                break;
            case R.id.rl_month:
                monthPicker.showDialog();
                // The listeners are set again on every tap and replace the previous ones.
                monthPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        monthPicker.cancelDialog();

                        // Recomputes the total rent as monthly rent times the chosen months, then
                        // the end day if a start day exists, using the same one-day rule as the
                        // date listener.
                        month = monthPicker.getData();
                        tv_month.setText(month.getMonthS());
                        Integer all = houseRoom.getRental().intValue() * month.getMonthNum();
                        tv_all_balance.setText(String.valueOf(all));

                        Date endDate;
                        if (!StringUtils.isEmpty(startDay)) {
                            Date startDate = DateUtils.createDate(startDay, "yyyy-MM-dd");
                            endDate = DateUtils.datePlusMonth(startDate, month.getMonthNum());
                            String startDateS = DateUtils.dateToString(startDate, "yyyy-MM-dd");
                            String endDateS = DateUtils.dateToString(endDate, "yyyy-MM-dd");
                            int start = Integer.valueOf(startDateS.split("-")[2]);
                            int end = Integer.valueOf(endDateS.split("-")[2]);
                            if (start == end) {
                                endDate = DateUtils.dateMinus(endDate, TimeUnit.DAYS, 1);
                                endDay = DateUtils.dateToString(endDate, "yyyy-MM-dd");
                            } else {
                                endDay = DateUtils.dateToString(endDate, "yyyy-MM-dd");
                            }
                            tv_end_day.setText(endDay);

                        }
                    }
                });
                monthPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        monthPicker.cancelDialog();
                    }
                });
                break;
            case R.id.iv_read:
                // Flips the flag and swaps the tick image to match.
                if (isRead == true) {
                    isRead = false;
                    iv_read.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
                } else {
                    isRead = true;
                    iv_read.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                }
                break;
            case R.id.tv_template://合同模板
                X5WebActivity.actionStart(this, "合同模板", "https://docs.example/app/document/contract.html");
                break;
            case R.id.rl_urgent_person_name:
                // A fresh dialog is made for each tap; confirming empty input only shows a toast
                // and keeps the dialog open, otherwise the trimmed text is stored.
                final UpdateInfoDialog nameDialog = new UpdateInfoDialog(this);
                nameDialog.setTitleText("填写姓名");
                nameDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isEmpty(nameDialog.getText())) {
                            Toast.makeText(getApplicationContext(), "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            nameDialog.dismiss();
                            urgent_person_name = nameDialog.getText().trim();
                            tv_urgent_person_name.setText(urgent_person_name);
                        }
                    }
                });
                nameDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nameDialog.dismiss();
                    }
                });
                nameDialog.show();
                break;
            case R.id.rl_urgent_person_phone:
                // Same flow as the name dialog; the phone format is not checked here but in
                // isComplete().
                final UpdateInfoDialog phoneDialog = new UpdateInfoDialog(this);
                phoneDialog.setTitleText("填写电话");
                phoneDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isEmpty(phoneDialog.getText())) {
                            Toast.makeText(getApplicationContext(), "联系人电话不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            phoneDialog.dismiss();
                            urgent_person_phone = phoneDialog.getText().trim();
                            tv_urgent_person_phone.setText(urgent_person_phone);
                        }
                    }
                });
                phoneDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        phoneDialog.dismiss();
                    }
                });
                phoneDialog.show();
                break;
            case R.id.bt_commit://发起签约申请
                // isComplete() returns true when every field is valid, so the
                // confirm dialog only appears for complete input.
                if (isComplete()) {
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查空值，全部填写有效时返回true
     */
    private boolean isComplete() {
        // Checks run in a fixed order and only the first failure is toasted; flag becomes true
        // only when all pass.
        boolean flag = false;
        if (StringUtils.isBlank(startDay)) {
            Toast.makeText(getApplicationContext(), "未填写起租日期", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(endDay)) {
            Toast.makeText(getApplicationContext(), "没有结束日期", Toast.LENGTH_SHORT).show();
        } else {
            Date startDate = DateUtils.createDate(startDay, "yyyy-MM-dd");
            // A start day earlier than the start of today is rejected; today itself is allowed.
            if (startDate.before(DateUtils.startOfDay())) {
                Toast.makeText(getApplicationContext(), "起租日期至少要是当前日期", Toast.LENGTH_SHORT).show();
            } else if (month == null) {
                Toast.makeText(getApplicationContext(), "租住周期未选择", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(urgent_person_name)) {
                Toast.makeText(getApplicationContext(), "紧急联系人姓名未填写", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(urgent_person_phone)) {
                Toast.makeText(getApplicationContext(), "紧急联系人电话未填写", Toast.LENGTH_SHORT).show();
            } else if (!(urgent_person_phone.matches("^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$"))) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            } else if (!isRead) {
                Toast.makeText(SampleApplicationLike.getContext(), "请您先阅读合同模板", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }

        }
        return flag;
    }
    
    /**
     * 创建签约详单
     */
    private void createContract(ContractVo contractVo) {
        // The whole ContractVo goes to the server as one JSON string in the form parameter
        // contractVoS.
        String contractVoS = JsonUtils.objectToJson(contractVo);
        RequestParams params = new RequestParams();
        params.put("contractVoS", contractVoS);
        AsyncHttpClientUtils.getInstance().post("/contract/create", params, new CreateContractCallBack());
    }

    /**
     * Both callbacks dismiss the loading dialog that the confirm handler opened; success needs
     * HTTP 200 and a JsonResult status of 200, otherwise the server's message or a network error
     * toast is shown.
     */
    private class CreateContractCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    successDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts the three Serializable extras under the keys initView reads back; callers must pass all
     * three.
     */
    public static void actionStart(Context context, HouseDto houseDto, ICard iCard, HouseRoom houseRoom) {
        Intent intent = new Intent(context, ContractAccountActivity.class);
        intent.putExtra("houseDto", houseDto);
        intent.putExtra("iCard", iCard);
        intent.putExtra("houseRoom", houseRoom);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
