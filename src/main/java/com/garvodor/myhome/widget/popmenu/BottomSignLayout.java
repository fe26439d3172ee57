/*
 * Shows a bottom popup in which a renter reviews a house, a room and their ID card details, then
 * picks a lease start date and a length in months, and submits a rental contract. The house, room
 * and ID card objects come from the params map and fill the read-only fields. The start date and
 * duration pickers both update the end date and the total rent. The sign button reads the duration
 * and isRead fields, which the picker and checkbox listeners write, then posts a ContractVo to the
 * server. The response callback then shows a success dialog, a prompt to fill in an urgent
 * contact, or the server's message.
 */
package com.garvodor.myhome.widget.popmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.OfficeShowActivity;
import com.garvodor.myhome.activity.mine.info.UpdateUrgentActivity;
import com.garvodor.myhome.adapter.contract.MonthWheelAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.contractmodel.vo.ContractVo;
import com.garvodor.myhome.model.housemodel.House;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.icardmodel.ICard;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.StorageUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.picker.NamePicker;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * 底部弹出框
 */
public class BottomSignLayout extends BottomPushPopupWindow<Map<String, ?>> {

    //布操控
    private AVLoadingDialog loadingDialog;
    /**
     * Shown when the server answers with status 404; its confirm button closes it and opens
     * UpdateUrgentActivity, and its cancel button only closes it.
     */
    private PromptDialog urgentDialog;
    /**
     * Shown after the server answers with status 200, once the popup itself has been dismissed.
     */
    private PromptDialog successDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Lists the allowed lease lengths in months; its selection is copied into duration when its OK
     * button is pressed.
     */
    private NamePicker<Integer> monthPicker;

    //数据
    private Integer duration = 0;
    /**
     * Toggled by the checkbox image; signing is refused while it is false. Along with duration, it
     * is shared between the listeners built in generateCustomView and the sign button.
     */
    private boolean isRead = false;

    /**
     * The params map must hold a House under "house", a HouseRoom under "houseRoom" and an ICard
     * under "iCard", because generateCustomView casts and reads all three.
     */
    public BottomSignLayout(Context context, Map<String, ?> params) {
        super(context, params);
    }

    /**
     * Inflates the layout, builds the dialogs that startSign and StartContractCallBack later use,
     * fills the fixed fields and attaches every listener. Because startSign is only reached from a
     * listener set up here, the dialogs already exist when it runs.
     */
    @Override
    protected View generateCustomView(final Context context, Map<String, ?> params) {
        View view = View.inflate(context, R.layout.bottom_house_sign, null);

        // One ContractVo is shared by every press of the sign button; each attempt overwrites its
        // house id, duration and dates before sending it.
        final ContractVo contractVo = new ContractVo();

        //等待
        loadingDialog = new AVLoadingDialog(context);
        loadingDialog.setTipText("请稍候");

        //紧急联系人
        urgentDialog = new PromptDialog(context);
        urgentDialog.setMode(2);
        urgentDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_urgent_title));
        urgentDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_urgent));
        urgentDialog.setConfirmText("填写");
        urgentDialog.setConfirmListener(new View.OnClickListener() {
            public void onClick(View v) {
                urgentDialog.dismiss();
                UpdateUrgentActivity.actionStart(context);
            }
        });
        urgentDialog.setCancelListener(new View.OnClickListener() {
            public void onClick(View v) {
                urgentDialog.dismiss();
            }
        });

        //完成
        successDialog = new PromptDialog(context);
        successDialog.setMode(1);
        successDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_start_complete_title));
        successDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_start_complete));
        successDialog.setConfirmListener(new View.OnClickListener() {
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });

        //基层信息
        final House house = (House) params.get("house");
        final HouseRoom houseRoom = (HouseRoom) params.get("houseRoom");
        final ICard iCard = (ICard) params.get("iCard");

        //房源信息
        TextView tv_house_bottom_community_name = view.findViewById(R.id.tv_house_bottom_community_name);
        final TextView tv_house_bottom_rent_way = view.findViewById(R.id.tv_house_bottom_rent_way);
        tv_house_bottom_community_name.setText(house.getCommunity());
        // Rent way 1 shows the whole-flat label and 2 the shared-flat label; any other value
        // leaves the layout's default text.
        switch (house.getRentWay()) {
            case 1:
                tv_house_bottom_rent_way.setText("整租");
                break;
            case 2:
                tv_house_bottom_rent_way.setText("合租");
                break;
        }

        TextView tv_house_bottom_door_type = view.findViewById(R.id.tv_house_bottom_door_type);
        TextView tv_house_bottom_area = view.findViewById(R.id.tv_house_bottom_area);
        TextView tv_house_bottom_rental_month = view.findViewById(R.id.tv_house_bottom_rental_month);
        TextView tv_house_bottom_pay_way = view.findViewById(R.id.tv_house_bottom_pay_way);

        tv_house_bottom_door_type.setText(house.getRoomCount() + "室" + house.getHallCount() + "厅" + house.getToiletCount() + "卫");
        tv_house_bottom_area.setText(houseRoom.getArea() + "M²");
        tv_house_bottom_rental_month.setText(houseRoom.getRental().intValue() + "元/月");
        // The label is deposit one, pay N, where N is house.getPay() passed through
        // StringUtils.toChinese.
        tv_house_bottom_pay_way.setText("押一付" + StringUtils.toChinese(String.valueOf(house.getPay())));

        //应付费用
        TextView tv_house_bottom_margin = view.findViewById(R.id.tv_house_bottom_margin);
        TextView tv_house_bottom_first_pay = view.findViewById(R.id.tv_house_bottom_first_pay);
        final TextView tv_house_bottom_all_rental = view.findViewById(R.id.tv_house_bottom_all_rental);

        // The deposit is one month's rent, truncated to whole units by intValue.
        tv_house_bottom_margin.setText(houseRoom.getRental().intValue() + "元");
        // The first payment is the deposit plus pay months of rent: with a rent of 2000 and pay 3
        // it is 2000 + 2000 × 3 = 8000.
        tv_house_bottom_first_pay.setText(String.valueOf(houseRoom.getRental().intValue() + houseRoom.getRental().intValue() * house.getPay()));
        // The total stays 0 until a duration is picked.
        tv_house_bottom_all_rental.setText("0");

        //租客信息
        TextView tv_house_bottom_renter_name = view.findViewById(R.id.tv_house_bottom_renter_name);
        TextView tv_house_bottom_renter_icard_code = view.findViewById(R.id.tv_house_bottom_renter_icard_code);

        tv_house_bottom_renter_name.setText(iCard.getRealName());
        tv_house_bottom_renter_icard_code.setText(iCard.getIcardCode());

        //租房信息
        final RelativeLayout rl_house_bottom_start_date = view.findViewById(R.id.rl_house_bottom_start_date);
        RelativeLayout rl_house_bottom_duration = view.findViewById(R.id.rl_house_bottom_duration);

        final TextView tv_house_bottom_start_date = view.findViewById(R.id.tv_house_bottom_start_date);
        final TextView tv_house_bottom_duration = view.findViewById(R.id.tv_house_bottom_duration);
        final TextView tv_house_bottom_end_date = view.findViewById(R.id.tv_house_bottom_end_date);

        // Keeps only the periods that are at least the payment cycle. With pay 6 the choices are
        // 6, 12 and 24; with pay above 24 the list is empty.
        List<Integer> data = new ArrayList<>();
        Integer[] periodArray = new Integer[]{3,6,12,24};
        for(int i=0;i<periodArray.length;i++){
            if(periodArray[i]>=house.getPay()){
                data.add(periodArray[i]);
            }
        }

        monthPicker = new NamePicker<>(context, new MonthWheelAdapter(context, data));
        monthPicker.setData(data);

        // The picker opens on today's date. The listener stores the chosen date as year/month/day
        // without zero padding, adding 1 because monthOfYear counts from 0.
        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        String start = String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth);
                        tv_house_bottom_start_date.setText(start);
                        // A duration of 0 means none has been picked yet, so the end date is only
                        // worked out once both the start and the duration are known. The duration
                        // listener covers the other order.
                        if (duration != 0) {
                            Date date_start = DateUtils.createDate(start,"yyyy/MM/dd");
                            Date date_end = DateUtils.datePlusMonth(date_start,duration);
                            String str_d_start = DateUtils.dateToString(date_start,"yyyy/MM/dd");
                            String str_d_end = DateUtils.dateToString(date_end,"yyyy/MM/dd");
                            String d_end;
                            // Compares the day-of-month field, the third part after splitting on
                            // "/". If adding the months keeps the same day, one day is removed so
                            // the lease ends on the day before the anniversary: a start on day 15
                            // with 6 months ends on day 14 six months later. If the day changed,
                            // the computed date is kept.
                            if(Integer.valueOf(str_d_start.split("/")[2]).intValue() == Integer.valueOf(str_d_end.split("/")[2]).intValue()){
                                d_end = DateUtils.dateToString(DateUtils.dateMinus(date_end,TimeUnit.DAYS,1),"yyyy/MM/dd");
                            }else {
                                d_end = DateUtils.dateToString(date_end,"yyyy/MM/dd");
                            }
                            tv_house_bottom_end_date.setText(d_end);
                        }
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ResourceManagerUtil.getColor(R.color.main));

        // The context is cast to Activity to reach its fragment manager, so this popup must be
        // built with an Activity context.
        rl_house_bottom_start_date.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                datePickerDialog.show(((Activity) context).getFragmentManager(), "StartDayPickerDialog");
            }
        });

        rl_house_bottom_duration.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The OK and cancel listeners are attached again each time the picker opens,
                // replacing the previous ones.
                monthPicker.showDialog();
                monthPicker.setOkClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        monthPicker.cancelDialog();
                        // Total rent is rent × duration, truncated: a rent of 2000 for 12 months
                        // shows 24000.
                        duration = monthPicker.getData();
                        tv_house_bottom_duration.setText(duration + "个月");
                        String rental = String.valueOf(houseRoom.getRental().multiply(BigDecimal.valueOf(duration)).intValue());
                        tv_house_bottom_all_rental.setText(rental);

                        // The start field still holds its placeholder text until a date is chosen;
                        // only a chosen date is parsed into an end date, using the same
                        // day-of-month rule as the date listener.
                        if (!tv_house_bottom_start_date.getText().toString().equals("点击选择")){
                            Date date_start = DateUtils.createDate(tv_house_bottom_start_date.getText().toString(),"yyyy/MM/dd");
                            Date date_end = DateUtils.datePlusMonth(date_start,duration);
                            String str_d_start = DateUtils.dateToString(date_start,"yyyy/MM/dd");
                            String str_d_end = DateUtils.dateToString(date_end,"yyyy/MM/dd");
                            String d_end;
                            if(Integer.valueOf(str_d_start.split("/")[2]).intValue() == Integer.valueOf(str_d_end.split("/")[2]).intValue()){
                                d_end = DateUtils.dateToString(DateUtils.dateMinus(date_end,TimeUnit.DAYS,1),"yyyy/MM/dd");
                            }else {
                                d_end = DateUtils.dateToString(date_end,"yyyy/MM/dd");
                            }
                            tv_house_bottom_end_date.setText(d_end);
                        }

                    }
                });
                monthPicker.setCancelClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        monthPicker.cancelDialog();
                    }
                });
            }
        });

        final ImageView iv_house_bottom_read = view.findViewById(R.id.iv_house_bottom_read);
        // Each tap flips isRead and swaps the image between the checked and unchecked drawables.
        iv_house_bottom_read.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isRead) {
                    isRead = false;
                    iv_house_bottom_read.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
                } else {
                    isRead = true;
                    iv_house_bottom_read.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                }
            }
        });

        TextView tv_house_bottom_contract_template = view.findViewById(R.id.tv_house_bottom_contract_template);
        tv_house_bottom_contract_template.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The template for the rent way is copied from assets into a fixed cache file,
                // overwriting any earlier copy, and then opened in OfficeShowActivity.
                File targetFile = new File(StorageUtils.getCacheDir(),"temp.doc");

                String file = "";
                switch (house.getRentWay()){
                    case 1:
                        file = "contract-1.doc";
                        break;
                    case 2:
                        file = "contract-2.doc";
                        break;
                }

                InputStream is = ResourceManagerUtil.openAsset(file);
                // If the asset cannot be opened, nothing is shown; if the copy throws, the stack
                // trace is printed and the viewer still opens on the target file.
                if (is != null) {
                    try {
                        FileUtils.copyInputStreamToFile(is,targetFile);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    OfficeShowActivity.actionStart(context,targetFile);
                }

            }
        });

        RelativeLayout rl_house_bottom_sign = view.findViewById(R.id.rl_house_bottom_sign);
        rl_house_bottom_sign.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The checks run in order (start chosen, start not before today's start of day,
                // duration chosen, template read), and the first one that fails shows a toast and
                // stops the submission.
                if (tv_house_bottom_start_date.getText().toString().equals("点击选择")){
                    Toast.makeText(SampleApplicationLike.getContext(), "请您选择起租日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DateUtils.createDate(tv_house_bottom_start_date.getText().toString(),"yyyy/MM/dd").before(DateUtils.startOfDay())){
                    Toast.makeText(SampleApplicationLike.getContext(), "起租日期至少要是当前日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (duration == 0){
                    Toast.makeText(SampleApplicationLike.getContext(), "请您选择租住周期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isRead){
                    Toast.makeText(SampleApplicationLike.getContext(), "请您先阅读租房合同样例", Toast.LENGTH_SHORT).show();
                    return;
                }

                contractVo.setHouseId(house.getId());
                contractVo.setDuration(duration);

                // The end text is always filled by this point, because a start and a nonzero
                // duration exist and whichever picker was used last computed it. The lease runs
                // from 00:00:00 on the start day to 23:59:00 on the end day.
                String start = tv_house_bottom_start_date.getText().toString()+" 00:00:00";
                String end = tv_house_bottom_end_date.getText().toString()+" 23:59:00";

                contractVo.setStartDay(DateUtils.createDate(start,"yyyy/MM/dd HH:mm:ss"));
                contractVo.setEndDay(DateUtils.createDate(end,"yyyy/MM/dd HH:mm:ss"));
                startSign(contractVo);
            }
        });

        RelativeLayout rl_pop_back = view.findViewById(R.id.rl_pop_back);
        rl_pop_back .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 开始租房合约
     */
    private void startSign(ContractVo contractVo) {
        loadingDialog.show();
        String json_room = JsonUtils.objectToJson(contractVo);
        RequestParams params = new RequestParams();
        params.put("contractVoS", json_room);
        AsyncHttpClientUtils.getInstance().post("/contract/renter/create", params, new StartContractCallBack());
    }

    /**
     * Handles the create response on two levels: the HTTP status first, then the status inside the
     * JsonResult body.
     */
    private class StartContractCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            // Decodes the body with the platform default charset before parsing it.
            String result = new String(responseBody);
            if (statusCode== 200){
                JsonResult jsonResult = JsonResult.format(result);
                // 200 closes the popup and confirms success, 404 asks the renter to add an urgent
                // contact, and any other status shows the server's message.
                if (jsonResult.getStatus()==200) {
                    dismiss();
                    successDialog.show();
                } else if (jsonResult.getStatus()==404) {
                    urgentDialog.show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } else {
                // A success callback with an HTTP code other than 200 is reported with the same
                // network-error toast as a failure.
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常",Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常",Toast.LENGTH_LONG).show();
        }
    }
}
