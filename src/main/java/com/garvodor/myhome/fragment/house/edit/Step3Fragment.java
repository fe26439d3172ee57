/*
 * Runs the third step of the house-edit flow. The user picks labels, a minimum lease, viewing days
 * and viewing time slots, and writes a description. The edits are then turned into a diff against
 * the saved house and posted to the server. Views and adapters are built once in onCreateView. The
 * first time the page becomes visible, saved values are preselected from step one's update object
 * and the label list is fetched. From then on, each selection lives as a list of positions inside
 * its adapter. On the next button, setData validates the input and writes label and time diffs,
 * duration and description into the house object shared with the edit activity. A confirm dialog
 * then starts the upload, and a result page opens on success.
 */
package com.garvodor.myhome.fragment.house.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.mine.house.EditHouseActivity;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseDurationSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseLabelSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseDaySelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseTimeSelectRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.HouseLabelName;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.housemodel.dto.edit.HouseUpdateDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseLabelVo;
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
import com.garvodor.myhome.widget.dialog.ChooseDialog;
import com.garvodor.myhome.widget.viewpager.NoScrollViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_edit_house_step3)
public class Step3Fragment extends Fragment {

    /**
     * Single shared instance returned by getInstance and cleared by recycleInstance, so the same
     * fragment object is reused until recycled.
     */
    private static Step3Fragment fragment = null;
    private NoScrollViewPager pager;
    /**
     * Obtained from the hosting edit activity. This fragment fills it in and later serializes it
     * as the upload body.
     */
    private NewHouseVo newHouseVo;
    /**
     * Label names from the server. The label adapter is given this same list, so getLabels fills
     * it after the adapter already exists.
     */
    private List<String> labels;
    private Step3HouseLabelSelectRVAdapter labelSelectRVAdapter;
    /**
     * Fixed lease lengths. The duration adapter's selected position indexes into this list.
     */
    private List<Integer> months;
    private Step3HouseDurationSelectRVAdapter durationSelectRVAdapter;
    private List<String> times;
    private Step3HouseTimeSelectRVAdapter timeSelectRVAdapter;
    private AVLoadingDialog loadingDialog;
    private ChooseDialog confirmDialog;
    /**
     * Saved house state from step one. It is the baseline for deciding which labels and days were
     * added or removed.
     */
    private HouseUpdateDto houseEditDto;
    private Step3HouseDaySelectRVAdapter daySelectRVAdapter;

    @ViewInject(R.id.rv_edit_house_label)
    private RecyclerView rv_edit_house_label;
    @ViewInject(R.id.rv_edit_house_duration)
    private RecyclerView rv_edit_house_duration;
    @ViewInject(R.id.rv_edit_house_day)
    private RecyclerView rv_edit_house_day;
    @ViewInject(R.id.rv_edit_house_time)
    private RecyclerView rv_edit_house_time;
    @ViewInject(R.id.et_edit_house_describe)
    private EditText et_edit_house_describe;

    /**
     * Cached root view, kept across onCreateView calls so injection and adapter setup happen only
     * once.
     */
    private View view;

    /**
     * Adapters store positions into these arrays, not the values themselves, so reordering an
     * array changes what a stored position means.
     */
    public final static Integer[] monthArray = new Integer[]{3, 6, 12};
    public final static String[] dayArray = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Matching is by exact string equality in initData, and chosen slots are joined with commas
     * for upload, so these strings must match the stored format.
     */
    public final static String[] timeArray = new String[]{"08:00 - 10:00", "10:00 - 12:00", "12:00 - 14:00", "14:00 - 16:00", "16:00 - 18:00", "18:00 - 20:00"};
    /**
     * Set after the first visible load so setUserVisibleHint loads only once.
     */
    private boolean isInitData = false;
    private static final String COMPLETE_URL = "https://www.homes.example/app/complete.html?title=提交审核成功&content=房源重新提交成功，工作人员会尽快审核。";

    /**
     * Creates the shared instance lazily on first call, without any locking.
     */
    public static Step3Fragment getInstance() {
        if (fragment == null) {
            fragment = new Step3Fragment();
        }
        return fragment;
    }

    /**
     * Drops the shared instance so the next getInstance builds a new fragment.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view. Returning to this page therefore keeps the existing adapters and
        // their selections instead of injecting and rebuilding them.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        // The pager and the house object both come from the running edit activity, looked up
        // through the app manager.
        pager = ((EditHouseActivity) AppManager.getAppManager().getActivity(EditHouseActivity.class)).getPager();
        newHouseVo = ((EditHouseActivity) AppManager.getAppManager().getActivity(EditHouseActivity.class)).getNewHouseVo();
        labels = new ArrayList<>();
        // labels is still empty here. The grid shows items only after getLabels fills the list.
        labelSelectRVAdapter = new Step3HouseLabelSelectRVAdapter(getActivity(), labels);
        labelSelectRVAdapter.setOnItemClickListener(new LabelClickListener());
        // Labels use five columns, days use seven (one row for the seven entries), and times use
        // three.
        rv_edit_house_label.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_edit_house_label.setAdapter(labelSelectRVAdapter);
        // Arrays.asList returns a fixed-size list backed by the array, so it can be read and
        // indexed but not grown.
        months = Arrays.asList(monthArray);
        durationSelectRVAdapter = new Step3HouseDurationSelectRVAdapter(getActivity(), months);
        durationSelectRVAdapter.setOnItemClickListener(new DurationClickListener());
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_edit_house_duration.setLayoutManager(lm);
        rv_edit_house_duration.setAdapter(durationSelectRVAdapter);
        List<String> days = Arrays.asList(dayArray);
        daySelectRVAdapter = new Step3HouseDaySelectRVAdapter(getActivity(), days);
        daySelectRVAdapter.setOnItemClickListener(new DayClickListener());
        rv_edit_house_day.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        rv_edit_house_day.setAdapter(daySelectRVAdapter);
        times = Arrays.asList(timeArray);
        timeSelectRVAdapter = new Step3HouseTimeSelectRVAdapter(getActivity(), times);
        timeSelectRVAdapter.setOnItemClickListener(new TimeClickListener());
        rv_edit_house_time.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_edit_house_time.setAdapter(timeSelectRVAdapter);
        loadingDialog = new AVLoadingDialog(AppManager.getAppManager().getActivity(EditHouseActivity.class));
        loadingDialog.setTipText("请稍候");
        confirmDialog = new ChooseDialog(getActivity());
        confirmDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_edit_house_confirm));
        // Confirm closes this dialog, shows the loader and starts the upload. The loader is closed
        // again in both of editHouse's callbacks.
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                loadingDialog.show();
                editHouse();
            }
        });
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Preselects the saved duration, description, days and times. The duration uses indexOf on the
     * saved value: for example, 6 gives position 1. A value outside 3, 6 and 12 gives -1, which is
     * passed to notifySelect unchanged.
     */
    private void initData() {
        houseEditDto = Step1Fragment.getInstance().getHouseUpdateDto();
        durationSelectRVAdapter.notifySelect(months.indexOf(houseEditDto.getHouse().getMiniDuration()));
        et_edit_house_describe.setText(houseEditDto.getHouse().getDescription());
        // Places the cursor after the last character of the saved description.
        et_edit_house_describe.setSelection(houseEditDto.getHouse().getDescription().length());
        List<HouseTime> houseTimes = houseEditDto.getHouseTimes();
        for (HouseTime houseTime : houseTimes) {
            // Stored days run from 1 while grid positions start at 0, so a stored day 3 selects
            // position 2.
            daySelectRVAdapter.getSelects().add(houseTime.getDay() - 1);
        }
        daySelectRVAdapter.notifyDataSetChanged();
        // Slots are read only from the first saved day and split on commas. Each piece is matched
        // to its position in times: "10:00 - 12:00" selects 1, and a piece with no match is
        // skipped.
        List<String> resultTimes = Arrays.asList(houseTimes.get(0).getTime().split(","));
        for (String resultTime : resultTimes) {
            for (int i = 0; i < times.size(); i++) {
                if (times.get(i).equals(resultTime)) {
                    timeSelectRVAdapter.getSelects().add(Integer.valueOf(i));
                    break;
                }
            }
        }
        timeSelectRVAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after labels is filled, since it converts saved label names into positions in that
     * list. Saved names absent from the list are skipped. Both branches refresh the adapter so the
     * newly fetched labels get drawn.
     */
    private void initLabel() {
        if (houseEditDto.getHouseLabelNames() != null && houseEditDto.getHouseLabelNames().size() > 0) {
            for (HouseLabelName labelName : houseEditDto.getHouseLabelNames()) {
                for (int i = 0; i < labels.size(); i++) {
                    if (labelName.getName().equals(labels.get(i))) {
                        labelSelectRVAdapter.getSelects().add(i);
                        break;
                    }
                }
            }
            labelSelectRVAdapter.notifyDataSetChanged();
        } else {
            labelSelectRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The load runs once, the first time the page is shown. initData reads step one's update
     * object at that moment, so that object must be set before this page is first displayed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isInitData) {
                initData();
                getLabels();
                isInitData = true;
            }
        }
    }

    /**
     * Back moves the pager to position 1. Next validates the input and, if everything passes,
     * opens the confirm dialog.
     */
    @Event({R.id.rl_step3_last, R.id.rl_step3_next})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_step3_last:
                pager.setCurrentItem(1);
                break;
            case R.id.rl_step3_next:
                setData();
                break;
        }
    }

    /**
     * Toggles a label in the selection: adds the position if absent, otherwise removes it. remove
     * receives an Integer object so it removes by value; an int argument would remove by index.
     */
    private class LabelClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isSelect = false;
            for (Integer select : labelSelectRVAdapter.getSelects()) {
                if (select.equals(position)) {
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect) {
                labelSelectRVAdapter.getSelects().add(position);
                labelSelectRVAdapter.notifyDataSetChanged();
            } else {
                labelSelectRVAdapter.getSelects().remove(Integer.valueOf(position));
                labelSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Duration is a single choice; the adapter keeps just one selected position.
     */
    private class DurationClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            durationSelectRVAdapter.notifySelect(position);
        }
    }

    /**
     * Same add-or-remove toggle as for labels, applied to the weekday grid.
     */
    private class DayClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isSelect = false;
            for (Integer select : daySelectRVAdapter.getSelects()) {
                if (select.equals(position)) {
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect) {
                daySelectRVAdapter.getSelects().add(position);
                daySelectRVAdapter.notifyDataSetChanged();
            } else {
                daySelectRVAdapter.getSelects().remove(Integer.valueOf(position));
                daySelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same toggle again, so several time slots can be chosen at once.
     */
    private class TimeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isSelect = false;
            for (Integer select : timeSelectRVAdapter.getSelects()) {
                if (select.equals(position)) {
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect) {
                timeSelectRVAdapter.getSelects().add(position);
                timeSelectRVAdapter.notifyDataSetChanged();
            } else {
                timeSelectRVAdapter.getSelects().remove(Integer.valueOf(position));
                timeSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 把选择的标签变为一个VO 对象进行添加
     */
    private void selectedLabelsToVos() {
        // Builds a diff, not a full list. Each selected label missing from the saved house becomes
        // a new entry carrying only its name. Each saved label no longer selected becomes an entry
        // with its id and isDel 1. A label both saved and selected produces nothing. For example,
        // saved {A, B} and selected {B, C} give "add C" and "delete A".
        newHouseVo.setNewLabelVos(new ArrayList<>());
        List<HouseLabelName> oldLabelNames = houseEditDto.getHouseLabelNames() != null ? houseEditDto.getHouseLabelNames() : new ArrayList<HouseLabelName>();
        for (Integer labelIndex : labelSelectRVAdapter.getSelects()) {
            boolean isExist = false;
            for (HouseLabelName labelName : oldLabelNames) {
                if (labelName.getName().equals(labels.get(labelIndex))) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                NewHouseLabelVo newHouseLabelVo = new NewHouseLabelVo();
                newHouseLabelVo.setLabelName(labels.get(labelIndex));
                newHouseVo.getNewLabelVos().add(newHouseLabelVo);
            }
        }
        for (HouseLabelName labelName : oldLabelNames) {
            boolean isExist = false;
            for (Integer labelIndex : labelSelectRVAdapter.getSelects()) {
                if (labels.get(labelIndex).equals(labelName.getName())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                NewHouseLabelVo newHouseLabelVo = new NewHouseLabelVo();
                newHouseLabelVo.setId(labelName.getId());
                newHouseLabelVo.setIsDel((byte) 1);
                newHouseVo.getNewLabelVos().add(newHouseLabelVo);
            }
        }
    }

    /**
     * 把选择的时间变为一个VO 对象进行添加
     */
    private void selectedTimesToVos() {
        // Builds the day diff. Unlike labels, a selected day that is already saved is sent with
        // its id and isDel 0, so its time string is sent again. A newly selected day carries only
        // its day number, counted from 1. A saved day no longer selected carries its id and isDel
        // 1.
        newHouseVo.setNewHouseTimeVos(new ArrayList<>());
        for (Integer dayIndex : daySelectRVAdapter.getSelects()) {
            boolean isExist = false;
            for (HouseTime houseTime : houseEditDto.getHouseTimes()) {
                if (houseTime.getDay().equals(dayIndex + 1)) {
                    NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
                    newHouseTimeVo.setId(houseTime.getId());
                    newHouseTimeVo.setIsDel((byte) 0);
                    newHouseVo.getNewHouseTimeVos().add(newHouseTimeVo);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
                newHouseTimeVo.setDay(dayIndex + 1);
                newHouseVo.getNewHouseTimeVos().add(newHouseTimeVo);
            }
        }
        for (HouseTime houseTime : houseEditDto.getHouseTimes()) {
            boolean isExist = false;
            for (Integer dayIndex : daySelectRVAdapter.getSelects()) {
                if (houseTime.getDay().equals(dayIndex + 1)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
                newHouseTimeVo.setId(houseTime.getId());
                newHouseTimeVo.setIsDel((byte) 1);
                newHouseVo.getNewHouseTimeVos().add(newHouseTimeVo);
            }
        }
        // Every entry except deletes gets the same comma-joined slot string, in selection order.
        // For example, positions 0 and 2 give "08:00 - 10:00,12:00 - 14:00".
        for (NewHouseTimeVo newHouseTimeVo : newHouseVo.getNewHouseTimeVos()) {
            // New entries have a null id, so the || short-circuits before getIsDel is read; isDel
            // is not set for them here.
            if (newHouseTimeVo.getId() == null || newHouseTimeVo.getIsDel() == 0) {
                StringBuilder time = new StringBuilder();
                for (Integer integer : timeSelectRVAdapter.getSelects()) {
                    time.append(times.get(integer) + ",");
                }
                // Drops the trailing comma. setData refuses an empty slot selection, so the
                // builder always holds at least one slot and a comma here.
                time.deleteCharAt(time.length() - 1);
                newHouseTimeVo.setTime(time.toString());
            }
        }
    }

    /**
     * Checks run in a fixed order — labels, days, times, description, duration — and stop at the
     * first failure with a toast. Only when all pass is newHouseVo filled in and the confirm
     * dialog shown; the upload itself waits for the user to confirm.
     */
    private void setData() {
        if (labelSelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择标签", Toast.LENGTH_SHORT).show();
            return;
        }
        if (daySelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (timeSelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(et_edit_house_describe.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源描述不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // A negative position from the adapter means no duration is chosen, such as the -1
        // initData can pass in.
        if (durationSelectRVAdapter.getSelect() < 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择最短租期", Toast.LENGTH_SHORT).show();
            return;
        }
        selectedLabelsToVos();
        // The selected position maps back to a lease length, for example position 2 to 12.
        newHouseVo.setMiniDuration(months.get(durationSelectRVAdapter.getSelect()));
        selectedTimesToVos();
        newHouseVo.setDescription(et_edit_house_describe.getText().toString());
        confirmDialog.show();
    }

    /**
     * Sends the whole house object as a single JSON form field named newHouseVoS. Success requires
     * both HTTP 200 and a status of 200 inside the returned JsonResult. On success, the result
     * page opens and the host activity finishes. Any other status shows the server's message; a
     * transport failure shows a generic error.
     */
    private void editHouse() {
        RequestParams params = new RequestParams();
        params.put("newHouseVoS", JsonUtils.objectToJson(newHouseVo));
        AsyncHttpClientUtils.getInstance().post("/house/edit", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                // Decodes the body with the platform default charset before it is parsed as JSON.
                String json = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult result = JsonResult.format(json);
                    if (result.getStatus().intValue() == 200) {
                        // The reply arrives asynchronously, so the fragment may be detached by
                        // then. Without an activity, nothing is opened or finished.
                        if (getActivity() != null) {
                            X5WebActivity.actionStart(getActivity(), "房源审核", COMPLETE_URL);
                            getActivity().finish();
                        }
                        return;
                    }
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Fetches the label dictionary. On success, the names are passed to ListUtil.reconvertList
     * together with labels, and initLabel then preselects saved labels by matching against labels.
     * Failures only show a toast, and the saved labels are not preselected.
     */
    private void getLabels() {
        AsyncHttpClientUtils.getInstance().get("/dictionary/labels", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult result = JsonResult.format(json);
                    if (result.getStatus().intValue() == 200) {
                        // Serializes the untyped data field back to JSON and parses it again as a
                        // list of strings.
                        List<String> labelNames = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), String.class);
                        ListUtil.reconvertList(labels, labelNames);
                        initLabel();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Detaches the cached view from its old parent so onCreateView can return it again. A view
     * already attached to a parent cannot be added to another container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
