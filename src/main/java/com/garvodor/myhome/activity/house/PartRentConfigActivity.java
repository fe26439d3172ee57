/*
 * Lets the user pick configurations for each section of a shared-rent house and hands the choices
 * back to the calling screen. On creation it reads the room, hall and toilet counts from the
 * intent, requests the config sections from "/config", and loads them into the list that the
 * RecyclerView adapter displays. On confirm it walks the sections by index alongside the adapter's
 * tag layouts. For each section it builds a new DTO holding only the selected configs, and for
 * attribute 1 sections it also requires area, rental and orientation. The collected list is
 * returned under "selects" with result code 200; callers start the screen through actionStart.
 */
package com.garvodor.myhome.activity.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.config.HouseConfigPartRentRVAdapter;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_config_rent_part)
public class PartRentConfigActivity extends BaseActivity {
    /**
     * Request code that actionStart passes to startActivityForResult, so the caller can tell this
     * screen's result apart from others.
     */
    public static final int PART_RENT_CONFIG_REQUEST = 101;

    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rv_part_config)
    private RecyclerView rv_part_config;
    private HouseConfigPartRentRVAdapter houseConfigPartRentRVAdapter;
    private AVLoadingDialog loadingDialog;
    /**
     * The adapter holds this same list instance, so the response is copied into it with
     * reconvertList rather than by reassigning the field.
     */
    private List<PartConfigSectionDto> configSectionDtos;

    /**
     * Rebuilt on every confirm tap and returned as the activity result.
     */
    private List<PartConfigSectionDto> selectDtos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // The screen is made full-screen in onCreate, so this spacer is sized to the status bar
        // height to keep the title below it.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        linearParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(linearParams);

        tv_title.setText("选择配置");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        //初始化加载框
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("加载中");
        selectDtos = new ArrayList<>();
        configSectionDtos = new ArrayList<>();
        houseConfigPartRentRVAdapter = new HouseConfigPartRentRVAdapter(this, configSectionDtos);
        rv_part_config.setLayoutManager(new LinearLayoutManager(this));
        rv_part_config.setAdapter(houseConfigPartRentRVAdapter);
        // The dialog is shown before the request, and both callback paths dismiss it.
        loadingDialog.show();
        getConfigSections();
    }

    @Event({R.id.bt_confirm, R.id.rl_title_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                // Cleared first so that a confirm which earlier stopped part-way on a validation
                // toast does not leave stale entries behind.
                selectDtos.clear();
                //确认按钮点击事件
                for (int i = 0; i < configSectionDtos.size(); i++) {
                    // Assumes the adapter's tag layouts line up one-to-one with configSectionDtos.
                    // The selected set holds positions into this section's config list.
                    Set<Integer> selectSet = houseConfigPartRentRVAdapter.getTagFlowLayouts().get(i).getSelectedList();
                    // An empty selection aborts the whole confirm for any attribute except 4.
                    // Attribute 4 sections are skipped, so they do not appear in selectDtos at
                    // all.
                    if (selectSet.isEmpty()) {
                        //未选中任何配置，且属性不为4时提示
                        if (configSectionDtos.get(i).getAttribute() != 4) {
                            Toast.makeText(SampleApplicationLike.getContext(), configSectionDtos.get(i).getName() + "未选择任何配置", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            continue;
                        }
                    }
                    // A fresh DTO carries only the chosen configs; for example, a section with
                    // five configs and selections {0, 3} yields a configs list of two.
                    PartConfigSectionDto partConfigSectionDto = new PartConfigSectionDto();
                    partConfigSectionDto.setName(configSectionDtos.get(i).getName());
                    partConfigSectionDto.setAttribute(configSectionDtos.get(i).getAttribute());
                    List<Config> selects = new ArrayList<>();
                    for (Integer select : selectSet) {
                        selects.add(configSectionDtos.get(i).getConfigs().get(select));
                    }
                    partConfigSectionDto.setConfigs(selects);
                    if (partConfigSectionDto.getAttribute() == 1) {
                        // isPartInfoComplete returns true when the info is complete, so false stops
                        // the confirm without setting a result.
                        if (!isPartInfoComplete(configSectionDtos.get(i)))
                            return;
                        partConfigSectionDto.setRental(configSectionDtos.get(i).getRental());
                        partConfigSectionDto.setArea(configSectionDtos.get(i).getArea());
                        partConfigSectionDto.setOrientation(configSectionDtos.get(i).getOrientation());
                    }
                    selectDtos.add(partConfigSectionDto);
                }
                //获得选择的数据之后传回
                Intent intent = new Intent();
                intent.putExtra("selects", (Serializable) selectDtos);
                // The result code is 200 rather than RESULT_OK, so the caller has to check for
                // 200.
                setResult(200, intent);
                finish();
                break;
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    //判断合租信息是否填写完整
    private boolean isPartInfoComplete(PartConfigSectionDto partConfigSectionDto) {
        // The checks run in order (area, then rental, then orientation), and only the first
        // missing field is reported.
        if (partConfigSectionDto.getArea().equals(0.0)) {
            Toast.makeText(getApplicationContext(), partConfigSectionDto.getName() + "面积未填写", Toast.LENGTH_SHORT).show();
        } else if (partConfigSectionDto.getRental().compareTo(BigDecimal.valueOf(0)) == 0) {
            Toast.makeText(getApplicationContext(), partConfigSectionDto.getName() + "租金未填写", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(partConfigSectionDto.getOrientation())) {
            Toast.makeText(getApplicationContext(), partConfigSectionDto.getName() + "朝向未选择", Toast.LENGTH_SHORT).show();
        } else
            return true;
        return false;
    }

    /**
     * 获取配置分组
     */
    private void getConfigSections() {
        RequestParams params = new RequestParams();
        // Expects an Integer[] with at least three entries (rooms, halls, toilets), as put by
        // actionStart.
        Integer[] houseType = (Integer[]) getIntent().getSerializableExtra("houseType");
        params.put("roomCount", houseType[0]);
        params.put("hallCount", houseType[1]);
        params.put("toiletCount", houseType[2]);
        // The call returns at once; the sections arrive later in ConfigSectionCallBack.
        AsyncHttpClientUtils.getInstance().get("/config", params, new ConfigSectionCallBack());
    }

    private class ConfigSectionCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String res = new String(responseBody);
            // The HTTP status and the body's own status field are checked separately, and each
            // failure has its own toast.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(res);
                if (jsonResult.getStatus() == 200) {
                    // The data field is turned back into JSON text and then parsed as a typed list
                    // of PartConfigSectionDto.
                    List<PartConfigSectionDto> configSectionDtoList = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), PartConfigSectionDto.class);
                    ListUtil.reconvertList(configSectionDtos, configSectionDtoList);
                    houseConfigPartRentRVAdapter.notifyDataSetChanged();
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
     * The context is cast to Activity for startActivityForResult, so it has to be an Activity.
     * houseType travels as a Serializable extra.
     */
    public static void actionStart(Context context, Integer[] houseType) {
        Intent intent = new Intent(context, PartRentConfigActivity.class);
        intent.putExtra("houseType", houseType);
        ((Activity) context).startActivityForResult(intent, PART_RENT_CONFIG_REQUEST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
