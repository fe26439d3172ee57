/*
 * Lets the user pick configuration items for a house layout and returns the picks to the calling
 * activity. actionStart passes a room/hall/toilet count array and starts this screen for a result.
 * initView builds an empty section list shared with the RecyclerView adapter, shows the loading
 * dialog and requests the sections. ConfigSectionCallBack fills that same list and refreshes the
 * adapter. On confirm, getEvent reads the selected tag positions of each section and sends back
 * only the chosen configs in the "selects" extra.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.config.HouseConfigAllRentRVAdapter;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_config_rent_all)
public class AllRentConfigActivity extends BaseActivity {

    /**
     * Request code that actionStart passes to startActivityForResult; the calling activity gets it
     * back in onActivityResult, and a successful confirm replies with result code 200.
     */
    public static final int ALL_RENT_CONFIG_REQUEST = 100;

    @ViewInject(R.id.rv_all_config)
    private RecyclerView rv_all_config;

    private HouseConfigAllRentRVAdapter houseConfigAllRentRVAdapter;

    /**
     * All sections from the server. The adapter holds this same list object, so it is refilled in
     * place and only assigned once, in initView.
     */
    private List<ConfigSectionDto> configSectionDtos;

    /**
     * Result built on confirm: copies of the sections that have at least one selected item, each
     * holding only the selected configs.
     */
    private List<ConfigSectionDto> selectDtos;
    
    
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.view_status)
    private View v_status;

    private AVLoadingDialog loadingDialog;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initView touches any of the annotated fields.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    /**
     * 初始化view ,数据
     */
    private void initView(){

        tv_title.setText("选择配置");

        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        // Sizes the placeholder view to the status bar height so the full-screen layout leaves
        // room for it; the cast assumes the view sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height= UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);

        loadingDialog=new AVLoadingDialog(this);
        loadingDialog.setTipText("加载中");

        selectDtos=new ArrayList<>();
        configSectionDtos=new ArrayList<>();
        // The adapter is bound to configSectionDtos while it is still empty; the callback later
        // fills it and calls notifyDataSetChanged.
        houseConfigAllRentRVAdapter=new HouseConfigAllRentRVAdapter(this,configSectionDtos);
        rv_all_config.setLayoutManager(new LinearLayoutManager(this));
        rv_all_config.setAdapter(houseConfigAllRentRVAdapter);

        // Shown before the request starts; both callback paths dismiss it.
        loadingDialog.show();

        //获取全部配置数据
        getConfigSections();
    }


    /**
     * 获取组件相关事件
     * @param view
     */
    @Event(value = {R.id.bt_confirm,R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){

            case R.id.rl_title_back:
                finish();
                break;

            case R.id.bt_confirm:
                // Cleared first so a second tap after an aborted confirm does not keep sections
                // from the earlier attempt.
                selectDtos.clear();
                for (int i=0;i<configSectionDtos.size();i++){
                    // Relies on the adapter keeping one TagFlowLayout per section, in the same
                    // order as configSectionDtos, so index i refers to the same section in both
                    // lists.
                    TagFlowLayout tagFlowLayout=houseConfigAllRentRVAdapter.getTagFlowLayouts().get(i);

                    Set<Integer> set=tagFlowLayout.getSelectedList();

                    if (!set.isEmpty()){
                        ConfigSectionDto configSectionDto=new ConfigSectionDto();

                        configSectionDto.setName(configSectionDtos.get(i).getName());
                        configSectionDto.setAttribute(configSectionDtos.get(i).getAttribute());
                        List<Config> configList=new ArrayList<>();
                        Iterator<Integer> iterator=set.iterator();
                        // Each selected position indexes that section's configs; for example,
                        // configs [A, B, C] with selected {0, 2} give [A, C], in the order the set
                        // yields them.
                        while (iterator.hasNext()){
                            Integer setIndex=iterator.next();
                            configList.add(configSectionDtos.get(i).getConfigs().get(setIndex));
                        }
                        configSectionDto.setConfigs(configList);

                        selectDtos.add(configSectionDto);
                    }else {
                        // An empty section is allowed only when its attribute equals 4. Any other
                        // empty section shows a toast and returns, leaving the screen open with no
                        // result set.
                        if (configSectionDtos.get(i).getAttribute()!=4){
                            Toast.makeText(SampleApplicationLike.getContext(),configSectionDtos.get(i).getName()+"未选择任何配置",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }
                Intent intent=new Intent();
                // The cast selects the Serializable overload of putExtra; selectDtos is an
                // ArrayList, which implements Serializable.
                intent.putExtra("selects", (Serializable) selectDtos);
                setResult(200,intent);
                finish();

                break;
        }
    }

    /**
     * 获取全部配置
     */
    private void getConfigSections(){
        RequestParams requestParams=new RequestParams();
        // Expects the Integer[] put by actionStart with at least three entries; for example, {2,
        // 1, 1} sends roomCount=2, hallCount=1, toiletCount=1.
        Integer[] houseType= (Integer[]) getIntent().getSerializableExtra("houseType");
        requestParams.put("roomCount",houseType[0]);
        requestParams.put("hallCount",houseType[1]);
        requestParams.put("toiletCount",houseType[2]);

        AsyncHttpClientUtils.getInstance().get("/config",requestParams, new ConfigSectionCallBack());
    }


    /**
     * 静态跳转方法
     * @param context
     */
    public static void actionStart(Context context, Integer[] houseType ){
        // context must be an Activity, because the screen is started for a result with
        // ALL_RENT_CONFIG_REQUEST; any other Context fails the cast.
        Intent intent=new Intent(context,AllRentConfigActivity.class);
        intent.putExtra("houseType",houseType);
        ((Activity) context).startActivityForResult(intent,ALL_RENT_CONFIG_REQUEST);
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond BaseActivity's own teardown.
        super.onDestroy();
    }

    /**
     * 获取配置的回调
     */
    private class ConfigSectionCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Dismissed before any check so the dialog closes on every outcome, whether data, a
            // server message or an error toast.
            loadingDialog.dismiss();
            // Decodes the body with the platform default charset.
            String content=new String(bytes);
            // First checks the HTTP status, then the status carried inside the JSON body; a
            // non-200 body status shows the server's message instead of data.
            if (i==200){
                JsonResult jsonResult=JsonResult.format(content);
                if (jsonResult.getStatus()==200){
                    List<ConfigSectionDto> configSectionDtoList=JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),ConfigSectionDto.class);
                    // The fetched list is handed to ListUtil.reconvertList together with the
                    // field, not assigned to it, so the adapter keeps the list object it was built
                    // with.
                    ListUtil.reconvertList(configSectionDtos,configSectionDtoList);
                    houseConfigAllRentRVAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }
}
