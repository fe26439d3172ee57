/*
 * Lets the user pick the configs of a whole-rent house and returns the selection to the caller. On
 * start it fetches config sections for the room, hall and toilet counts passed in, then fills
 * configSectionDtos. It also gives the adapter a NewHouseConfigVo list built from the house's
 * existing configs. On confirm it reads each section's selected indexes from the adapter's
 * per-section tag adapters and builds one ConfigSectionDto for each section that has a selection.
 * It returns these together with the adapter's NewHouseConfigVo list. It must be started through
 * actionStart, which supplies both extras the code reads.
 */
package com.garvodor.myhome.activity.house.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.edit.config.ConfigTagEditAdapter;
import com.garvodor.myhome.adapter.house.edit.config.HouseConfigAllRentEditRVAdapter;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.HouseConfig;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseConfigVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>
 * Description:整租配置选择
 * </p>
 */
@ContentView(R.layout.activity_config_rent_all)
public class AllRentConfigEditActivity extends BaseActivity {
    /**
     * 所有选中的实体
     */
    private List<ConfigSectionDto> selectDtos;
    /**
     * 所有的配置实体
     */
    private List<ConfigSectionDto> configSectionDtos;

    /**
     * Holds configSectionDtos by reference and supplies the per-section tag adapters and the
     * NewHouseConfigVo list read on confirm.
     */
    private HouseConfigAllRentEditRVAdapter houseConfigAllRentEditRVAdapter;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.rv_all_config)
    private RecyclerView rv_all_config;

    @ViewInject(R.id.view_status)
    private View v_status;

    private AVLoadingDialog loadingDialog;

    /**
     * Request code passed to startActivityForResult; the caller matches its onActivityResult
     * against it.
     */
    public static final int ALL_RENT_CONFIG_REQUEST = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The full-screen layout draws content under the status bar, so the view below is sized to
        // the status bar height to push the title down.
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        tv_title.setText("选择配置");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);


        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("加载中");

        selectDtos = new ArrayList<>();
        configSectionDtos = new ArrayList<>();

        houseConfigAllRentEditRVAdapter = new HouseConfigAllRentEditRVAdapter(this, configSectionDtos);

        rv_all_config.setLayoutManager(new LinearLayoutManager(this));
        rv_all_config.setAdapter(houseConfigAllRentEditRVAdapter);

        // The dialog is dismissed in both callbacks, on success and on failure.
        loadingDialog.show();
        getConfigSections();
    }

    @Event(value = {R.id.rl_title_back, R.id.bt_confirm})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Rebuilt from scratch on every confirm, so repeated taps never duplicate
                // sections.
                selectDtos.clear();
                for (int i = 0; i < configSectionDtos.size(); ++i) {
                    // Relies on the adapter holding one tag adapter per section, in the same order
                    // as configSectionDtos. The returned set holds positions within that section's
                    // configs list.
                    Set<Integer> selectSet = houseConfigAllRentEditRVAdapter.getConfigTagEditAdapters().get(i).getMySelectedList();
                    if (!selectSet.isEmpty()) {
                        ConfigSectionDto dto = new ConfigSectionDto();
                        dto.setName(configSectionDtos.get(i).getName());
                        dto.setAttribute(configSectionDtos.get(i).getAttribute());
                        List<Config> selectConfigs = new ArrayList<>();
                        // With selected set {0, 2} and section configs [a, b, c], the result is
                        // [a, c], in the Set's iteration order.
                        for (Integer key : selectSet) {
                            selectConfigs.add(configSectionDtos.get(i).getConfigs().get(key));
                        }
                        dto.setConfigs(selectConfigs);
                        selectDtos.add(dto);
                    }
                }
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // selectDtos is an ArrayList, so the cast to Serializable holds.
                bundle.putSerializable("selects", (Serializable) selectDtos);
                bundle.putSerializable("NewConfigVos", (Serializable) houseConfigAllRentEditRVAdapter.getNewHouseConfigVos());
                data.putExtras(bundle);
                // Callers test for result code 200, not the platform RESULT_OK.
                setResult(200, data);
                finish();
                break;
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    private void getConfigSections() {
        RequestParams params = new RequestParams();
        // houseType is [rooms, halls, toilets]. A missing extra or an array shorter than three
        // entries fails here.
        Integer[] houseType = (Integer[]) getIntent().getSerializableExtra("houseType");
        params.put("roomCount", houseType[0]);
        params.put("hallCount", houseType[1]);
        params.put("toiletCount", houseType[2]);
        AsyncHttpClientUtils.getInstance().get("/config", params, new ConfigSectionCallBack());
    }

    private class ConfigSectionCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                // The reply is checked at two levels: the HTTP code first, then the status field
                // inside the JSON body.
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // The untyped data field is serialized back to JSON and parsed again as a
                    // ConfigSectionDto list.
                    List<ConfigSectionDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),
                            ConfigSectionDto.class);
                    // The existing list is passed in, not reassigned, because the adapter holds
                    // this same list object.
                    ListUtil.reconvertList(configSectionDtos, info);

                    // A missing houseConfigs extra is null and makes the loop below throw.
                    List<HouseConfig> houseConfigs = (List<HouseConfig>) getIntent().getSerializableExtra("houseConfigs");
                    List<NewHouseConfigVo> newHouseConfigVos = new ArrayList<>();
                    for (HouseConfig houseConfig : houseConfigs) {
                        NewHouseConfigVo newHouseConfigVo = new NewHouseConfigVo();
                        newHouseConfigVo.setId(houseConfig.getId());
                        newHouseConfigVo.setConfigId(houseConfig.getConfigId());
                        // Each existing config starts marked as not deleted (0). id links to the
                        // stored row, and configId identifies the config.
                        newHouseConfigVo.setIsDel((byte) 0);
                        newHouseConfigVos.add(newHouseConfigVo);
                    }
                    houseConfigAllRentEditRVAdapter.setNewHouseConfigVos(newHouseConfigVos);
                    houseConfigAllRentEditRVAdapter.notifyDataSetChanged();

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
     * Casts context to Activity, and houseType needs at least three entries for getConfigSections.
     */
    public static void actionStart(Context context, List<HouseConfig> houseConfigs, Integer[] houseType) {
        Intent intent = new Intent(context, AllRentConfigEditActivity.class);
        intent.putExtra("houseConfigs", (Serializable) houseConfigs);
        intent.putExtra("houseType", houseType);
        ((Activity) context).startActivityForResult(intent, ALL_RENT_CONFIG_REQUEST);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
