/*
 * Third and last step of a multi-page house-publishing form: it collects selling-point labels, a
 * minimum rental duration, viewing days and time slots, and a free-text description. It edits the
 * HouseVo taken from PublishHouseActivity. Each change to the description and each press of Next
 * saves the HouseVo as JSON to SharedPreferences. Labels are fetched from the server the first
 * time the page becomes visible, and the label selections are restored once they arrive. Next
 * validates the input, rebuilds the HouseVo's label and time lists, saves the draft and asks for
 * confirmation. Confirming posts the HouseVo; on success the draft keys are cleared and the
 * activity is finished.
 */
package com.garvodor.myhome.fragment.house.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseDurationSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseLabelSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseDaySelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseTimeSelectRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.vo.HouseTimeVo;
import com.garvodor.myhome.model.housemodel.vo.HouseVo;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.ChooseDialog;
import com.garvodor.myhome.widget.viewpager.NoScrollViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_publish_house_step3)
public class Step3Fragment extends Fragment {

    /**
     * Single cached instance handed out by getInstance; it stays until recycleInstance clears it.
     */
    private static Step3Fragment fragment = null;
    /**
     * Root view kept across view destruction so onCreateView inflates and wires the page only
     * once.
     */
    private View view;
    /**
     * Set on the first visible call of setUserVisibleHint so the label request is sent only once
     * per instance.
     */
    private boolean isInitData = false;
    private NoScrollViewPager pager;
    private ChooseDialog publishDialog;
    private AVLoadingDialog loadingDialog;
    /**
     * Page opened in X5WebActivity after a publish succeeds.
     */
    private static final String COMPLETE_URL = "https://www.app-host.example/app/complete.html?title=提交审核成功&content=房源提交成功，工作人员会尽快审核。";

    @ViewInject(R.id.rv_publish_house_label)
    private RecyclerView rv_publish_house_label;
    private Step3HouseLabelSelectRVAdapter labelSelectRVAdapter;
    /**
     * Label names from the server. The label adapter is built on this list while it is still
     * empty, and selections are indices into it.
     */
    private List<String> labels;
    @ViewInject(R.id.rv_publish_house_duration)
    private RecyclerView rv_publish_house_duration;
    private Step3HouseDurationSelectRVAdapter durationSelectRVAdapter;
    /**
     * Duration choices. The duration adapter's selected position indexes this array, so selecting
     * position 1 stores 6 as the minimum duration.
     */
    public static final Integer[] monthArray = new Integer[]{3, 6, 12};
    private List<Integer> months;

    @ViewInject(R.id.rv_publish_house_day)
    private RecyclerView rv_publish_house_day;
    private Step3HouseDaySelectRVAdapter daySelectRVAdapter;
    /**
     * Seven day labels. Position i is saved as day number i + 1, so position 0 becomes day 1 and
     * position 6 becomes day 7.
     */
    public static final String[] dayArray = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
    @ViewInject(R.id.rv_publish_house_time)
    private RecyclerView rv_publish_house_time;
    private Step3HouseTimeSelectRVAdapter timeSelectRVAdapter;
    /**
     * Six two-hour viewing slots, positions 0 to 5. The strings themselves are saved and later
     * matched, so editing one breaks restoring drafts saved with the old text.
     */
    public static final String[] timeArray = new String[]{"08:00 - 10:00","10:00 - 12:00","12:00 - 14:00","14:00 - 16:00","16:00 - 18:00","18:00 - 20:00"};
    private List<String> times;

    @ViewInject(R.id.et_publish_house_describe)
    private EditText et_publish_house_describe;

    private HouseVo houseVo;

    /**
     * Lazily creates the instance on first call and returns the same object after that.
     */
    public static Step3Fragment getInstance() {
        if (null == fragment) {
            fragment = new Step3Fragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (null != fragment) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and injects views only when no cached view exists. Later calls return the same
        // view, so initView and initData run once.
        if (null == view) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView(){
        // The confirm button closes this dialog, shows the loading dialog and starts the publish
        // request. The loading dialog is closed again in PublishCallBack.
        publishDialog = new ChooseDialog(getActivity());
        publishDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_house_confirm));
        publishDialog.setConfirmText("确认发布");
        publishDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.dismiss();
                loadingDialog.show();
                publishHouse();
            }
        });
        publishDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.dismiss();
            }
        });

        loadingDialog = new AVLoadingDialog(getActivity());
        loadingDialog.setTipText("请稍候");

        // Both the pager and houseVo are read from the PublishHouseActivity registered with
        // AppManager. That activity must already be registered, or the cast and calls fail.
        pager = ((PublishHouseActivity) AppManager.getAppManager().getActivity(PublishHouseActivity.class)).getPager();
        houseVo = ((PublishHouseActivity) AppManager.getAppManager().getActivity(PublishHouseActivity.class)).getHouseVo();

        et_publish_house_describe.addTextChangedListener(new DescribeWatcher());

        labels = new ArrayList<>();
        labelSelectRVAdapter = new Step3HouseLabelSelectRVAdapter(getActivity(), labels);
        labelSelectRVAdapter.setOnItemClickListener(new LabelClickListener());
        // Five labels per grid row.
        rv_publish_house_label.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_publish_house_label.setAdapter(labelSelectRVAdapter);
        months = Arrays.asList(monthArray);
        durationSelectRVAdapter = new Step3HouseDurationSelectRVAdapter(getActivity(), months);
        durationSelectRVAdapter.setOnItemClickListener(new DurationClickListener());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_publish_house_duration.setLayoutManager(linearLayoutManager);
        rv_publish_house_duration.setAdapter(durationSelectRVAdapter);
        List<String> days = Arrays.asList(dayArray);
        daySelectRVAdapter = new Step3HouseDaySelectRVAdapter(getActivity(), days);
        daySelectRVAdapter.setOnItemClickListener(new DayClickListener());
        // All seven days fit in one row of seven.
        rv_publish_house_day.setLayoutManager(new GridLayoutManager(getActivity(),7));
        rv_publish_house_day.setAdapter(daySelectRVAdapter);
        times = Arrays.asList(timeArray);
        timeSelectRVAdapter = new Step3HouseTimeSelectRVAdapter(getActivity(), times);
        timeSelectRVAdapter.setOnItemClickListener(new TimeClickListener());
        // Three columns lay the six slots out in two rows.
        rv_publish_house_time.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rv_publish_house_time.setAdapter(timeSelectRVAdapter);

        // Runs after every adapter is built, because restoring selections writes into the
        // adapters.
        initData();
    }

    /**
     * Restores the saved description, duration and viewing times into the widgets. Labels are
     * restored later in initLabel, once the server list exists.
     */
    private void initData() {
        if (!StringUtils.isEmpty(houseVo.getDescription())){
            et_publish_house_describe.setText(houseVo.getDescription());
        }
        if (houseVo.getMiniDuration() != null){
            // Finds the index of the saved duration in months. For a saved 12 it selects index 2;
            // a value not in the array leaves nothing selected.
            for (int i=0;i<months.size();i++){
                if (months.get(i).equals(houseVo.getMiniDuration())){
                    durationSelectRVAdapter.notifySelect(i);
                    break;
                }
            }
        }

        if (houseVo.getHouseTimeVos() != null && houseVo.getHouseTimeVos().size() > 0){
            List<Integer> ds = new ArrayList<>();

            for (HouseTimeVo htv : houseVo.getHouseTimeVos()){
                ds.add(htv.getDay());
            }

            // Slots are read only from the first entry, because getEvent gives every day the same
            // slot string. For example, "10:00 - 12:00,16:00 - 18:00" selects indices 1 and 4.
            List<String> ts = Arrays.asList(houseVo.getHouseTimeVos().get(0).getTime().split(","));

            for (Integer d : ds){
                // Turns the stored 1-based day back into an adapter index, the reverse of i + 1 in
                // getEvent. Day 3 becomes index 2.
                daySelectRVAdapter.getSelects().add(d - 1);
            }
            for (String t : ts){
                for (int i=0;i<times.size();i++){
                    // Only exact string matches are selected. A stored slot not found in times is
                    // skipped.
                    if (times.get(i).equals(t)){
                        timeSelectRVAdapter.getSelects().add(i);
                        break;
                    }
                }
            }
            daySelectRVAdapter.notifyDataSetChanged();
            timeSelectRVAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Maps the saved label names to indices in the freshly loaded labels list. It must run after
     * LabelCallBack fills that list, or no name can match.
     */
    private void initLabel() {
        if (houseVo.getLabelNames() != null && houseVo.getLabelNames().size() > 0){
            for (String s : houseVo.getLabelNames()){
                // Stops at the first matching index, so a duplicate name in the server list is
                // selected only once.
                for (int i=0;i<labels.size();i++){
                    if (s.equals(labels.get(i))){
                        labelSelectRVAdapter.getSelects().add(i);
                        break;
                    }
                }
            }
            labelSelectRVAdapter.notifyDataSetChanged();
        }else {
            // Both branches refresh, so the newly loaded labels are drawn even when none were
            // saved.
            labelSelectRVAdapter.notifyDataSetChanged();
        }
    }

    @Event(value = {R.id.rl_step3_last,R.id.rl_step3_next})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_step3_last:
                // Page index 1 is the previous step in the pager.
                pager.setCurrentItem(1);
                break;
            case R.id.rl_step3_next:
                if (isComplete()) {
                    // isComplete has already ensured getSelect() is not negative, so the index into
                    // months is in range.
                    houseVo.setMiniDuration(months.get(durationSelectRVAdapter.getSelect()));
                    // Fresh lists replace the old ones, so pressing Next again does not append
                    // duplicate labels or days.
                    houseVo.setLabelNames(new ArrayList<>());
                    houseVo.setHouseTimeVos(new ArrayList<>());
                    for (Integer i : labelSelectRVAdapter.getSelects()) {
                        houseVo.getLabelNames().add(labels.get(i));
                    }
                    Set<Integer> days = daySelectRVAdapter.getSelects();
                    Set<Integer> times = timeSelectRVAdapter.getSelects();
                    // Each selected day gets its own HouseTimeVo carrying the same slot string.
                    // Days {0, 4} with slot {1} give day 1 and day 5, each with "10:00 - 12:00".
                    for (Integer i : days){
                        int day = i+1;
                        HouseTimeVo houseTimeVo = new HouseTimeVo();
                        houseTimeVo.setDay(day);
                        StringBuilder timeBuilder = new StringBuilder();
                        for (Integer j : times){
                            // this.times is the list of slot strings, while the local times is the
                            // set of selected indices.
                            timeBuilder.append(this.times.get(j) + ",");
                        }
                        // This drops the trailing comma added after the last slot. The check in
                        // isComplete guarantees at least one slot, so the builder is never empty
                        // here. For slots 0 and 2 the result is "08:00 - 10:00,12:00 - 14:00".
                        timeBuilder.deleteCharAt(timeBuilder.length()-1);
                        houseTimeVo.setTime(timeBuilder.toString());
                        houseVo.getHouseTimeVos().add(houseTimeVo);
                    }
                    // The draft is saved before the confirm dialog opens, so the built values
                    // persist even if publishing is cancelled.
                    saveCurrentStep();
                    publishDialog.show();
                }
                break;
        }
    }

    /**
     * This returns true only when every required field is filled. It shows a
     * toast for the first missing field, checked in order: labels, minimum duration, viewing days
     * and slots, then description.
     */
    private boolean isComplete() {
        if (labelSelectRVAdapter.getSelects().size() == 0){
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择房屋优势", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (durationSelectRVAdapter.getSelect() < 0){
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择最短租期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (daySelectRVAdapter.getSelects().size() == 0 || timeSelectRVAdapter.getSelects().size() == 0){
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(houseVo.getDescription())){
            Toast.makeText(SampleApplicationLike.getContext(), "请您填写房屋描述", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取房屋标签数据
     */
    private void getLabels(){
        // The request is asynchronous; LabelCallBack fills labels and then restores the
        // selections.
        AsyncHttpClientUtils.getInstance().get("/dictionary/labels", null, new LabelCallBack());
    }

    private void publishHouse(){
        RequestParams params = new RequestParams();
        // Sends the whole HouseVo as one JSON form field named "houseVoS".
        params.put("houseVoS", JsonUtils.objectToJson(houseVo));
        AsyncHttpClientUtils.getInstance().post("/house/publish", params, new PublishCallBack());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, "3" is recorded as the current step. The same key is
        // cleared after a successful publish.
        if (isVisibleToUser) {
            SharedPreferencesUtil.putData("publish_step", "3");
            // The label request also needs initView to have run, because LabelCallBack writes into
            // the labels list and adapter it creates.
            if (!isInitData){
                getLabels();
                isInitData = true;
            }
        }
    }

    private void saveCurrentStep(){
        SharedPreferencesUtil.putData("houseVo", JsonUtils.objectToJson(houseVo));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container, so onCreateView can return it into a
        // new one without a parent conflict.
        if (null != view) {
            if (null != view.getParent()) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private class LabelCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset before it is parsed as a
            // JsonResult.
            String content = new String(responseBody);
            // Success needs both the HTTP status 200 and a status of 200 inside the JSON body. Any
            // other JSON status shows the server's message.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus().intValue() == 200) {
                    // The data field is re-serialised and then parsed as a list of strings to get
                    // the label names.
                    String data = JsonUtils.objectToJson(jsonResult.getData());
                    List<String> labels = JsonUtils.jsonToList(data, String.class);
                    // The fragment's own labels list, which the label adapter was built on, is
                    // passed to ListUtil.reconvertList with the fetched names. Then initLabel maps
                    // the saved names to indices.
                    ListUtil.reconvertList(Step3Fragment.this.labels, labels);
                    initLabel();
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
    }

    /**
     * Toggles the clicked label: an unselected position is added and a selected one is removed.
     * There is no limit on how many can be chosen.
     */
    private class LabelClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isRepeat = false;
            for (Integer integer : labelSelectRVAdapter.getSelects()){
                if (integer.equals(position)){
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat){
                labelSelectRVAdapter.getSelects().add(position);
                labelSelectRVAdapter.notifyDataSetChanged();
            }else {
                labelSelectRVAdapter.getSelects().remove(position);
                labelSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    private class DurationClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Duration is single-choice, so the adapter's notifySelect sets the one selected
            // position used by getEvent and isComplete.
            durationSelectRVAdapter.notifySelect(position);
        }
    }

    /**
     * Toggles the clicked day position in the day adapter's selection. Positions stay 0-based
     * until getEvent adds 1.
     */
    private class DayClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isRepeat = false;
            for (Integer integer : daySelectRVAdapter.getSelects()){
                if (integer.equals(position)){
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat){
                daySelectRVAdapter.getSelects().add(position);
                daySelectRVAdapter.notifyDataSetChanged();
            }else {
                daySelectRVAdapter.getSelects().remove(position);
                daySelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggles the clicked slot position. Every selected slot is applied to every selected day when
     * Next is pressed.
     */
    private class TimeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isRepeat = false;
            for (Integer integer : timeSelectRVAdapter.getSelects()){
                if (integer.equals(position)){
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat){
                timeSelectRVAdapter.getSelects().add(position);
                timeSelectRVAdapter.notifyDataSetChanged();
            }else {
                timeSelectRVAdapter.getSelects().remove(position);
                timeSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only onTextChanged acts, so houseVo and the saved draft follow the text on every change.
     */
    private class DescribeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String s = charSequence.toString();
            // Blank or whitespace-only input is stored as null, so the description check in
            // isComplete rejects it. The draft is saved on every keystroke, so edits survive leaving
            // the screen.
            if (!StringUtils.isBlank(s)){
                houseVo.setDescription(s);
                saveCurrentStep();
            }else {
                houseVo.setDescription(null);
                saveCurrentStep();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private class PublishCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The loading dialog shown on confirm is closed first in both callbacks, whatever the
            // result.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus().intValue() == 200) {
                    // The completion page is started before this activity finishes. The guard
                    // covers a fragment that has already been detached.
                    X5WebActivity.actionStart(getActivity(), "房源审核", COMPLETE_URL);
                    if (null != getActivity()) {
                        getActivity().finish();
                    }
                    // Clearing both draft keys to empty strings records that no publish is in
                    // progress.
                    SharedPreferencesUtil.putData("houseVo", "");
                    SharedPreferencesUtil.putData("publish_step", "");
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Any transport failure only shows a toast. houseVo and the saved draft stay
            // unchanged, so Next can be pressed again to retry.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }
}
