/*
 * Edits an existing house listing: it loads the listing's editable details from the server, then a
 * space dictionary, fills the minimum-stay, viewing-day and viewing-time pickers and the rent
 * inputs, and on submit validates the input and posts the changed listing. Loading runs as a
 * chain: onCreate, initView, getHouseInfo, getSpaces, initData, then showAll or showPart by rent
 * way. Submitting runs setData, selectedTimesToVos and updateHouse. houseEditDto keeps the
 * original listing and newHouseVo is the outgoing payload. initData must run only after both
 * requests succeed, because it reads houseEditDto.
 */
package com.garvodor.myhome.activity.mine.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseDurationSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseDaySelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseTimeSelectRVAdapter;
import com.garvodor.myhome.adapter.house.update.UpdateHouseRoomRVAdapter;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.housemodel.dto.edit.HouseEditDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseRoomVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseTimeVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseVo;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改房源页
 */
@ContentView(R.layout.activity_update_house)
public class UpdateHouseActivity extends BaseActivity {
    /**
     * Minimum-stay choices; a position in the duration adapter maps to a value here, so initData
     * finds the saved value with indexOf and setData reads it back with months.get(select).
     */
    public static final Integer[] monthArray = {3, 6, 12};
    /**
     * Position i in this Monday-to-Sunday list stands for the server day value i + 1, so Monday is
     * 1 and Sunday is 7, in both initData and selectedTimesToVos.
     */
    public static final String[] dayArray = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Saved time slots are matched against these strings by exact text and submitted joined with
     * commas, so the text must match what the server stores.
     */
    public static final String[] timeArray = {"08:00 - 10:00", "10:00 - 12:00", "12:00 - 14:00"
            , "14:00 - 16:00", "16:00 - 18:00", "18:00 - 20:00"};

    // 标题栏
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    // 出租类型为整租时，租金输入框
    @ViewInject(R.id.rl_update_all_rental)
    private RelativeLayout rl_update_all_rental;

    /**
     * Rent input for a whole-house rental; setData reads its text.
     */
    @ViewInject(R.id.et_update_all_rental)
    private EditText et_update_all_rental;

    // 出租类型为部分时，显示的listView
    @ViewInject(R.id.rv_update_house_room)
    private RecyclerView rv_update_house_room;

    // 最短停留时长
    @ViewInject(R.id.rv_update_house_duration)
    private RecyclerView rv_update_house_duration;

    // 看房日期
    @ViewInject(R.id.rv_update_house_day)
    private RecyclerView rv_update_house_day;

    // 看房时间段
    @ViewInject(R.id.rv_update_house_time)
    private RecyclerView rv_update_house_time;

    // 数据源
    private List<Integer> months;

    /**
     * Backs the time-slot adapter; a selected index is turned back into its slot text through this
     * list.
     */
    private List<String> times;

    // 出租空间字典
    private List<Dictionary> spaces;

    /**
     * Given newHouseRoomVos and spaces as references, so filling those lists in place and
     * notifying refreshes the room rows.
     */
    private UpdateHouseRoomRVAdapter houseRoomRVAdapter;

    /**
     * Original listing from /house/edit/detail; null until that request succeeds; read by
     * initData, setData, selectedTimesToVos, showAll and showPart.
     */
    private HouseEditDto houseEditDto;

    // 提交数据
    private List<NewHouseRoomVo> newHouseRoomVos;

    /**
     * Single selection, set with notifySelect and read with getSelect.
     */
    private Step3HouseDurationSelectRVAdapter durationSelectRVAdapter;

    /**
     * Holds the selected day positions (0 to 6) in getSelects().
     */
    private Step3HouseDaySelectRVAdapter daySelectRVAdapter;

    /**
     * Holds the selected time-slot positions (0 to 5) in getSelects().
     */
    private Step3HouseTimeSelectRVAdapter timeSelectRVAdapter;

    /**
     * Payload posted by updateHouse; initView sets its id, and setData fills the rest just before
     * posting.
     */
    private NewHouseVo newHouseVo;

    // 提交加载框
    private AVLoadingDialog loadingDialog;

    // 出租类型为整租时
    private NewHouseRoomVo newHouseRoomVo;

    /**
     * Reads the houseId extra twice, as newHouseVo's id and as the request parameter; a missing
     * extra yields 0 in both places.
     */
    public static void actionStart(Context context, long houseId) {
        Intent i = new Intent(context, UpdateHouseActivity.class);
        i.putExtra("houseId", houseId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; this must happen before initView
        // touches any view.
        x.view().inject(this);
        StatusBarUtil.setColorNoTranslucent(this, ResourceManagerUtil.getColor(R.color.main));
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_tb_title.setText("修改房源");
        // Arrays.asList gives a fixed-size list backed by monthArray, so index lookups stay
        // aligned with the array.
        months = Arrays.asList(monthArray);
        // 初始化最短停留时长
        durationSelectRVAdapter = new Step3HouseDurationSelectRVAdapter(this, months);
        durationSelectRVAdapter.setOnItemClickListener(new DurationClickListener());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_update_house_duration.setLayoutManager(linearLayoutManager);
        rv_update_house_duration.setAdapter(durationSelectRVAdapter);
        // 初始化看房日期
        List<String> tempDayList = Arrays.asList(dayArray);
        daySelectRVAdapter = new Step3HouseDaySelectRVAdapter(this, tempDayList);
        daySelectRVAdapter.setOnItemClickListener(new DayClickListener());
        // Seven columns put all weekdays on one row.
        rv_update_house_day.setLayoutManager(new GridLayoutManager(this, 7));
        rv_update_house_day.setAdapter(daySelectRVAdapter);
        // 初始化看房时间段
        times = Arrays.asList(timeArray);
        timeSelectRVAdapter = new Step3HouseTimeSelectRVAdapter(this, times);
        timeSelectRVAdapter.setOnItemClickListener(new TimeClickListener());
        // Three columns lay the six slots out in two rows.
        rv_update_house_time.setLayoutManager(new GridLayoutManager(this, 3));
        rv_update_house_time.setAdapter(timeSelectRVAdapter);
        // Both lists are created empty before the room adapter so that it holds the same instances
        // that getSpaces and showPart fill later.
        spaces = new ArrayList<>();
        newHouseRoomVo = new NewHouseRoomVo();
        newHouseRoomVos = new ArrayList<>();
        houseRoomRVAdapter = new UpdateHouseRoomRVAdapter(this, newHouseRoomVos, spaces);
        rv_update_house_room.setAdapter(houseRoomRVAdapter);
        rv_update_house_room.setLayoutManager(new LinearLayoutManager(this));
        loadingDialog = new AVLoadingDialog(AppManager.getAppManager().getActivity(UpdateHouseActivity.class));
        loadingDialog.setTipText("请稍候");
        newHouseVo = new NewHouseVo();
        // Default 0 is used when the launching intent has no houseId.
        newHouseVo.setId(getIntent().getLongExtra("houseId", 0));
        // Starts the load chain; initData is reached only through getSpaces.
        getHouseInfo(); // 获取房源详情信息
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 1.初始化时长
        Integer index = months.indexOf(houseEditDto.getHouse().getMiniDuration());
        // indexOf returns -1 when the saved duration is not 3, 6 or 12; otherwise, for example, 6
        // gives position 1.
        durationSelectRVAdapter.notifySelect(index);
        // 2.初始化看房日期
        List<HouseTime> houseTimes = houseEditDto.getHouseTimes();
        for (HouseTime time : houseTimes) {
            // Converts the server's 1-based day to an adapter position, for example day 3
            // (Wednesday) to position 2.
            daySelectRVAdapter.getSelects().add(time.getDay() - 1);
        }
        daySelectRVAdapter.notifyDataSetChanged();
        // 3.初始化看房时间段
        String timeStr = houseTimes.get(0).getTime();
        List<String> timeList = Arrays.asList(timeStr.split(","));
        for (String s : timeList) {
            for (int i = 0; i < times.size(); i++) {
                if (times.get(i).equals(s)) {
                    timeSelectRVAdapter.getSelects().add(i);
                    break;
                }
            }
        }
        timeSelectRVAdapter.notifyDataSetChanged();
        // 4.初始化出租类型
        int houseType = houseEditDto.getHouse().getRentWay();
        // Rent way 1 is a whole rental and 2 is a partial rental; any other value leaves both rent
        // views as the layout defines them.
        switch (houseType) {
            case 1:
                // 整租
                showAll();
                break;
            case 2:
                // 部分
                showPart();
                break;
        }
    }

    /**
     * 设置发布参数
     */
    private void setData() {
        // 验证选中的日期和时间段
        if (daySelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (timeSelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // 验证租金
        if (houseEditDto.getHouse().getRentWay() != 1) {
            boolean flag = true;
            for (NewHouseRoomVo newHouseRoomVo : newHouseRoomVos) {
                if (newHouseRoomVo.getRental() == null) {
                    flag = false;
                    break;
                }
            }
            if (!flag) {
                Toast.makeText(SampleApplicationLike.getContext(), "您有租金未填写", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // For a whole rental only emptiness is checked here; the text is parsed below.
            if (StringUtils.isEmpty(et_update_all_rental.getText().toString())) {
                Toast.makeText(SampleApplicationLike.getContext(), "请您填写租金", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 配置时长
        newHouseVo.setMiniDuration(months.get(durationSelectRVAdapter.getSelect()));
        // 配置每日看房时间段
        selectedTimesToVos();
        // 根据不同的房源状态,配置提交的参数
        if (houseEditDto.getHouse().getRentWay() == 1) {
            // 整租
            String rentalStr = et_update_all_rental.getText().toString();
            // The text is parsed as a whole number and then wrapped, so "2500" becomes BigDecimal
            // 2500.
            newHouseRoomVo.setRental(new BigDecimal(Integer.valueOf(rentalStr)));
            // A fresh one-element list carries the room id that showAll copied from the original
            // listing.
            newHouseVo.setNewHouseRoomVos(new ArrayList<NewHouseRoomVo>());
            newHouseVo.getNewHouseRoomVos().add(newHouseRoomVo);
        } else {
            // 部分
            newHouseVo.setNewHouseRoomVos(newHouseRoomVos);
        }
        // 提交数据
        updateHouse();
    }

    /**
     * 点击事件
     */
    @Event(value = {R.id.rl_tb_back, R.id.rl_update_house})
    private void getEvent(View v) {
        // Back closes the page; the submit row runs validation and submission.
        switch (v.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_update_house:
                setData();
                break;
        }
    }

    /**
     * 修改看房日期/时间,重新生成提交的参数
     */
    private void selectedTimesToVos() {
        // The time list is rebuilt on every submit, so repeated attempts do not pile up entries.
        newHouseVo.setNewHouseTimeVos(new ArrayList<NewHouseTimeVo>());
        // 1.先修改、添加 已选的看房日期,配置HouseTimeId
        for (Integer selectTimeIndex : daySelectRVAdapter.getSelects()) {
            boolean flag = false;
            for (HouseTime houseTime : houseEditDto.getHouseTimes()) {
                if (houseTime.getDay().equals(selectTimeIndex + 1)) {
                    NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
                    newHouseTimeVo.setId(houseTime.getId());
                    newHouseTimeVo.setIsDel((byte) 0);
                    newHouseVo.getNewHouseTimeVos().add(newHouseTimeVo);
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
                newHouseTimeVo.setDay(selectTimeIndex + 1);
                newHouseVo.getNewHouseTimeVos().add(newHouseTimeVo);
            }
        }

        // 2.再根据看房日期是否选中,将不选中的日期对应的houseTimeId 设置删除标识
        for (HouseTime houseTime : houseEditDto.getHouseTimes()) {
            boolean flag = false;
            for (Integer selectTimeIndex : daySelectRVAdapter.getSelects()) {
                if (houseTime.getDay().equals(selectTimeIndex + 1)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                // 设置为删除
                NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
                newHouseTimeVo.setId(houseTime.getId());
                newHouseTimeVo.setIsDel((byte) 1);
                newHouseVo.getNewHouseTimeVos().add(newHouseTimeVo);
            }
        }

        // 3.配置所有对应的看房时间段
        for (NewHouseTimeVo newHouseTimeVo : newHouseVo.getNewHouseTimeVos()) {
            // Only new entries (id null) and kept entries get the slot string; deleted ones get
            // none. Testing the id first avoids reading isDel on new entries, where it was never
            // set.
            if (newHouseTimeVo.getId() == null || newHouseTimeVo.getIsDel() == 0) {
                StringBuilder sb = new StringBuilder();
                for (Integer selectedTimeIndex : timeSelectRVAdapter.getSelects()) {
                    sb.append(times.get(selectedTimeIndex) + ",");
                }
                // Drops the trailing comma; setData has already made sure at least one slot is
                // selected.
                sb.deleteCharAt(sb.length() - 1);
                newHouseTimeVo.setTime(sb.toString());
            }
        }
    }

    /**
     * 获取原房源信息
     */
    private void getHouseInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/edit/detail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed before the response is parsed, whatever the outcome.
                loadingDialog.dismiss();
                String entity = new String(responseBody);
                // Two levels of status are checked: the HTTP status, then the status field inside
                // JsonResult.
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(entity);
                    if (jsonResult.getStatus() == 200) {
                        // The data object is serialized back to JSON so it can be mapped onto
                        // HouseEditDto.
                        String data = JsonUtils.objectToJson(jsonResult.getData());
                        houseEditDto = JsonUtils.jsonToPojo(data, HouseEditDto.class);
                        // 请求出租类型字典表
                        getSpaces();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取房源出租类型attribute=1 的字典表
     */
    private void getSpaces() {
        RequestParams requestParams = new RequestParams();
        // Requests only the dictionary entries with attribute 1.
        requestParams.put("attribute", 1);
        AsyncHttpClientUtils.getInstance().get("/dictionary/spaces", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String entity = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(entity);
                    if (jsonResult.getStatus() == 200) {
                        String data = JsonUtils.objectToJson(jsonResult.getData());
                        List<Dictionary> dictionaries = JsonUtils.jsonToList(data, Dictionary.class);
                        // Writes the fetched entries into spaces through ListUtil; spaces is never
                        // reassigned, so the room adapter keeps seeing the same instance.
                        ListUtil.reconvertList(spaces, dictionaries);
                        // 初始化已有数据
                        initData();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 提交修改后的房源
     */
    private void updateHouse() {
        // The dialog stays up until either callback dismisses it.
        loadingDialog.show();
        RequestParams requestParams = new RequestParams();
        // The whole payload goes as one JSON string under the key newHouseVoS.
        requestParams.put("newHouseVoS", JsonUtils.objectToJson(newHouseVo));
        AsyncHttpClientUtils.getInstance().post("/house/update", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String entity = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(entity);
                    if (jsonResult.getStatus() == 200) {
                        Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_update_house_complete), Toast.LENGTH_SHORT).show();
                        // The page closes only when the server reports status 200; otherwise it
                        // stays open with the server's message shown.
                        finish();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 显示全部
     */
    private void showAll() {
        rl_update_all_rental.setVisibility(View.VISIBLE);
        rv_update_house_room.setVisibility(View.GONE);
        // 设置租金
        et_update_all_rental.setText(String.valueOf(houseEditDto.getHouseRooms().get(0).getRental().intValue()));
        // The original room id and rent go into the whole-rental vo, so the submit updates that
        // room rather than creating a new one.
        newHouseRoomVo.setId(houseEditDto.getHouseRooms().get(0).getId());
        newHouseRoomVo.setRental(houseEditDto.getHouseRooms().get(0).getRental());
    }

    /**
     * 显示部分
     */
    private void showPart() {
        rl_update_all_rental.setVisibility(View.GONE);
        rv_update_house_room.setVisibility(View.VISIBLE);
        // 设置租金
        for (HouseRoom houseRoom : houseEditDto.getHouseRooms()) {
            // Each original room becomes one vo carrying its id, spaceId and rental, added to the
            // list the room adapter shares.
            NewHouseRoomVo newHouseRoomVo = new NewHouseRoomVo();
            newHouseRoomVo.setId(houseRoom.getId());
            newHouseRoomVo.setSpaceId(houseRoom.getSpaceId());
            newHouseRoomVo.setRental(houseRoom.getRental());
            newHouseRoomVos.add(newHouseRoomVo);
        }
        // One refresh after the loop redraws all the rows that were added.
        houseRoomRVAdapter.notifyDataSetChanged();
    }


    /**
     * 停留时长点击事件
     */
    private class DurationClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Moves the single selection to the tapped position.
            durationSelectRVAdapter.notifySelect(position);
        }
    }

    /**
     * 看房日期点击事件
     */
    private class DayClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the tapped day: the position is added if it is not already selected, and
            // otherwise removed.
            boolean flag = false;
            for (Integer index : daySelectRVAdapter.getSelects()) {
                if (index.equals(position)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                daySelectRVAdapter.getSelects().add(position);
                daySelectRVAdapter.notifyDataSetChanged();
            } else {
                daySelectRVAdapter.getSelects().remove(position);
                daySelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 看房时间段点击事件
     */
    private class TimeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the tapped time slot in the same way as the day picker.
            boolean flag = false;
            for (Integer index : timeSelectRVAdapter.getSelects()) {
                if (index.equals(position)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                timeSelectRVAdapter.getSelects().add(position);
                timeSelectRVAdapter.notifyDataSetChanged();
            } else {
                timeSelectRVAdapter.getSelects().remove(position);
                timeSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
