/*
 * Lets the user search for a place by keyword and hands the chosen result back to the caller.
 * Typing is debounced by 300 ms, then the endpoint given in the "url" extra is queried with the
 * keyword and the city name stored in SharedPreferences. The results fill a list, and a tap on an
 * item returns it as "searchRes" through setResult. The screen can also re-locate: with location
 * permission it locates through LocalUtils and updates IndexFragment; without it the user picks a
 * province instead. An RE_LOCAL broadcast, received between onCreate and onDestroy, refreshes the
 * city label and clears the search.
 */
package com.garvodor.myhome.activity.house;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.home.ProvinceSelectActivity;
import com.garvodor.myhome.adapter.poi.SearchResRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.constant.AppConst;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.model.city.City;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.local.LocalR;
import com.garvodor.myhome.model.searchmodel.SearchResDto;
import com.garvodor.myhome.utils.LocalUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_poi_search)
public class SearchPoiActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.et_poi_search)
    private EditText et_poi_search;
    @ViewInject(R.id.rv_poi)
    private RecyclerView rv_poi;
    @ViewInject(R.id.tv_province_current)
    private TextView tv_province_current;

    /**
     * Backs searchResRVAdapter; it is cleared and refilled in place, and onItemClick indexes into
     * it by position.
     */
    private List<SearchResDto> resDtos;
    private SearchResRVAdapter searchResRVAdapter;
    /**
     * Handler created in initView on the main thread; it delays searchTask so that a later
     * keystroke can cancel it.
     */
    private Handler handler;
    private ReLocalReceiver receiver;
    /**
     * Latest pending search, kept so the next keystroke or onDestroy can remove it before it runs.
     */
    private Runnable searchTask;
    private AVLoadingDialog loadingDialog;
    /**
     * Shown from onLocationReject; its confirm button opens the system location settings and its
     * cancel button switches to the default city.
     */
    private PromptDialog openLocalDialog;

    /**
     * Debounce delay in milliseconds, passed to postDelayed.
     */
    public static final int SEARCH_DELAY=300;
    /**
     * Request code for ProvinceSelectActivity; onActivityResult applies the returned city.
     */
    public static final int GET_PROVINCE_REQ=101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        //注册城市广播
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ActionConst.RE_LOCAL);
        intentFilter.addCategory(AppManager.getPackageName());
        receiver = new ReLocalReceiver();
        // Registered here and unregistered in onDestroy, so RE_LOCAL broadcasts reach refreshData
        // while the activity exists.
        registerReceiver(receiver,intentFilter);

        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("确认地址");
        // Shows an empty city name when none is stored.
        String tv="当前城市："+ SharedPreferencesUtil.getData("cityName","");
        tv_province_current.setText(tv);
        String hint=getIntent().getStringExtra("hint");
        et_poi_search.setHint(hint);
        resDtos=new ArrayList<>();
        searchResRVAdapter=new SearchResRVAdapter(SearchPoiActivity.this,resDtos);
        searchResRVAdapter.setOnItemClickListener(this);
        rv_poi.setLayoutManager(new LinearLayoutManager(SearchPoiActivity.this));
        rv_poi.setAdapter(searchResRVAdapter);
        handler=new Handler();
        // Added before defaultWord is set, so a passed-in default word fires onTextChanged and
        // starts a search after the usual delay.
        et_poi_search.addTextChangedListener(this);
        //尝试获取外部传递过来的字符
        String defaultWord=getIntent().getStringExtra("defaultWord");
        if(!StringUtils.isEmpty(defaultWord)){
            et_poi_search.setText(defaultWord);
        }
        loadingDialog=new AVLoadingDialog(SearchPoiActivity.this);
        //开启定位的提示
        openLocalDialog =new PromptDialog(SearchPoiActivity.this);
        openLocalDialog.setMode(2);
        openLocalDialog.setTitleText("");
        openLocalDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_no_location_service));
        openLocalDialog.setCancelable(false);
        openLocalDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到系统设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        openLocalDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换默认城市
                openLocalDialog.dismiss();
                // The default city is applied through the IndexFragment singleton.
                IndexFragment.getInstance().switchToCity(AppConst.DEFAULT_CITY);
            }
        });
    }

    /**
     * Sends keyword and city as query parameters to the endpoint from the "url" extra, so one
     * screen can serve different searches. A failed request is ignored and the previous list
     * stays.
     */
    private void searchPoiByKeyWord(String s) {
        RequestParams params=new RequestParams();
        params.put("keyword",s);
        params.put("city", SharedPreferencesUtil.getData("cityName",""));
        String url=getIntent().getStringExtra("url");
        AsyncHttpClientUtils.getInstance().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The status is not checked, and the whole list is replaced by each response.
                // Responses are not ordered, so a reply for text no longer in the field is ignored.
                if(!s.equals(et_poi_search.getText().toString())){
                    return;
                }
                JsonResult result=JsonResult.format(new String(responseBody));
                // The data is serialised back to JSON and parsed as SearchResDto items before it
                // replaces the list contents.
                List<SearchResDto> searchResDtos=JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()),SearchResDto.class);
                resDtos.clear();
                resDtos.addAll(searchResDtos);
                searchResRVAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Event({R.id.rl_tb_back, R.id.ll_poi_re_local})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.ll_poi_re_local:
                reLocal();
                break;
        }
    }

    private void reLocal() {
        // With the coarse-location permission already held, the location is read at once;
        // otherwise it is asked for first, and a refusal leaves picking a city by hand.
        if(AppManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
            switchToLocal();
        }else{
            //动态申请权限
            AndPermission.with(SearchPoiActivity.this)
                    .runtime()
                    .permission(Permission.Group.LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            //有权限
                            switchToLocal();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            //拒绝权限
                            //跳转到选择省份界面获取当地城市
                            ProvinceSelectActivity.actionStart(SearchPoiActivity.this, GET_PROVINCE_REQ);
                        }
                    })
                    .start();
        }
    }

    /**
     * Closes the location prompt first so it is not left behind the loading dialog, then locates;
     * each outcome dismisses the loading dialog. Success updates IndexFragment with the city and
     * coordinates, an error falls back to the default city, and a rejection reopens the prompt.
     */
    private void switchToLocal() {
        //显示遮罩
        openLocalDialog.dismiss();
        loadingDialog.setTipText("定位中");
        loadingDialog.show();
        LocalUtils.startLocal(new LocalUtils.MyLocationListener() {
            @Override
            public void onLocationSuccess(LocalR localR) {
                //成功
                //局部刷新本地城市数据
                loadingDialog.dismiss();
                IndexFragment.getInstance().refreshLocal(localR.getCity(),localR.getLng(),localR.getLat());
            }

            @Override
            public void onLocationError() {
                loadingDialog.dismiss();
                //失败的话
                IndexFragment.getInstance().switchToCity(AppConst.DEFAULT_CITY);
            }

            @Override
            public void onLocationReject() {
                loadingDialog.dismiss();
                openLocalDialog.show();
            }
        });
    }

    private class ReLocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //局部刷新当前选择的城市，不需要获取资源列表
            refreshData();
        }
    }

    /**
     * Clearing the field fires onTextChanged with blank text, which cancels any pending search and
     * empties the list, so results from the previous city are not left showing.
     */
    private void refreshData() {
        String tv="当前城市："+SharedPreferencesUtil.getData("cityName","");
        tv_province_current.setText(tv);
        et_poi_search.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Debounce: each change removes the pending search before anything else. Blank text empties
     * the list at once; other text schedules a search 300 ms later. Example: typing a, ab, abc
     * within 300 ms leaves only the last task, so one request is sent, for abc.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(searchTask!=null){
            handler.removeCallbacks(searchTask);
        }
        //用户删除输入，清空列表
        if(StringUtils.isBlank(s.toString())){
            resDtos.clear();
            searchResRVAdapter.notifyDataSetChanged();
        }else{
            searchTask=new Runnable() {
                @Override
                public void run() {
                    //延迟300ms后才操作
                    searchPoiByKeyWord(s.toString());
                }
            };
            handler.postDelayed(searchTask,SEARCH_DELAY);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // The selected item goes back to the caller under "searchRes" with RESULT_OK.
        intent.putExtra("searchRes",resDtos.get(position));
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        if(requestCode==GET_PROVINCE_REQ&&resultCode==RESULT_OK){
            // The province screen returns a City in the "city" extra, which is applied through
            // IndexFragment.
            City city=(City)intent.getExtras().getSerializable("city");
            IndexFragment.getInstance().switchToCity(city);
        }
    }

    /**
     * context is cast to Activity, so it must be one; the result arrives in that activity's
     * onActivityResult with requestCode.
     */
    public static void actionStart(Context context, String hint, String url, int requestCode) {
        Intent intent=new Intent(context, SearchPoiActivity.class);
        intent.putExtra("hint",hint);
        intent.putExtra("url",url);
        intent.putExtra("reCode",requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void actionStart(Context context, String hint, String url, int requestCode, Fragment fragment) {
        Intent intent=new Intent(context, SearchPoiActivity.class);
        intent.putExtra("hint",hint);
        intent.putExtra("url",url);
        intent.putExtra("reCode",requestCode);
        // Starting through the fragment delivers the result to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and removes any pending search so it
        // cannot run after destroy.
        unregisterReceiver(receiver);
        if(searchTask!=null){
            handler.removeCallbacks(searchTask);
        }
    }
}
