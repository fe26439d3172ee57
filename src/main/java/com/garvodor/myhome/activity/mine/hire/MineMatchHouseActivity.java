/*
 * Lists the houses the server matches to one hire request and lets the user open them. onCreate
 * registers a broadcast receiver and builds the list. Each load calls getMatchHouses with the
 * "hireId" extra: the first load comes from initView and later ones from pull-to-refresh.
 * MatchHouseCallBack then puts the returned items into the houseShowDtos list the adapter was
 * given and redraws it. Clicks index that same list to pick which house screen to open. The
 * receiver only redraws on a collect broadcast, and its registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.garvodor.myhome.activity.mine.hire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.hire.mine.MineMatchHouseRVAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_match_house)
public class MineMatchHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener{

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.sf_mine_match)
    private SmartRefreshLayout sf_mine_match;

    @ViewInject(R.id.rv_mine_match)
    private RecyclerView rv_mine_match;

    private AVLoadingDialog loadingDialog;

    private MineMatchHouseRVAdapter mineMatchHouseRVAdapter;

    /**
     * The list handed to the adapter and indexed by onItemClick. Callbacks never assign a new list
     * to this field, so click positions always refer to this reference.
     */
    private List<HouseShowDto> houseShowDtos;

    private CollectReceiver collectReceiver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        // The receiver is registered for the collect action and category for as long as the
        // activity exists, until onDestroy.
        IntentFilter collectFilter = new IntentFilter();
        collectFilter.addAction("com.garvodor.myhome.COLLECT");
        collectFilter.addCategory("com.garvodor.myhome");
        collectReceiver = new CollectReceiver();
        registerReceiver(collectReceiver,collectFilter);
        initView();
    }

    private void initView(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("获取中");
        loadingDialog.show();

        // Pulling down calls onRefresh on this activity, which re-requests the whole list.
        sf_mine_match.setOnRefreshListener(this);
        houseShowDtos = new ArrayList<>();
        // The adapter receives the field list itself, the same reference that MatchHouseCallBack
        // later passes to ListUtil.
        mineMatchHouseRVAdapter = new MineMatchHouseRVAdapter(this, houseShowDtos);
        mineMatchHouseRVAdapter.setOnItemClickListener(this);
        rv_mine_match.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_match.setAdapter(mineMatchHouseRVAdapter);
        getMatchHouses();
    }

    @Event({R.id.rl_back, R.id.rl_title_back})
    private void getEvent(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * 获取匹配房源列表
     */
    private void getMatchHouses(){
        RequestParams params = new RequestParams();
        // The id is read from the intent on every load and defaults to 0 if the extra is missing.
        // Only hireId is sent, so each response is the full list, with no paging.
        params.put("hireId", getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/match/list", params, new MatchHouseCallBack());
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HouseShowDto dto = houseShowDtos.get(position);
        // Only auth state 2 opens a house. rentWay 1 goes to the whole-rent screen and any other
        // value to the shared-rent screen. Every other state shows a toast saying the listing has
        // been taken down.
        if (dto.getAuthState() == 2) {
            if (dto.getRentWay() == 1) {
                AllRentHouseActivity.actionStart(this, dto.getHouseId());
            } else {
                PartRentHouseActivity.actionStart(this, dto.getHouseId());
            }
        } else {
            Toast.makeText(SampleApplicationLike.getContext(), "该房源已下架，请您查看其它房源", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getMatchHouses();
    }

    private class MatchHouseCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Both the dialog and the refresh indicator are stopped before any branching, so
            // neither is left running after an error response.
            loadingDialog.dismiss();
            sf_mine_match.finishRefresh();
            String responseStr = new String(responseBody);
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(responseStr);
                if (jsonResult.getStatus() == 200){
                    List<HouseShowDto> dtos = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseShowDto.class);
                    // The existing field is passed in and dtos is not assigned to it, so the
                    // adapter and onItemClick keep working on the same list. notifyDataSetChanged
                    // then redraws every row.
                    ListUtil.reconvertList(houseShowDtos, dtos);
                    mineMatchHouseRVAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            // A failed request stops the refresh indicator too; otherwise a pull-to-refresh would
            // keep spinning.
            sf_mine_match.finishRefresh();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    private class CollectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the current rows are redrawn. No request is made, so the set of houses stays
            // the same until the next refresh.
            if(intent.getAction().equals("com.garvodor.myhome.COLLECT")){
                mineMatchHouseRVAdapter.notifyDataSetChanged();
            }
        }
    }

    public static void actionStart(@NonNull Context context, long hireId){
        Intent intent = new Intent(context, MineMatchHouseActivity.class);
        intent.putExtra("hireId", hireId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registerReceiver call in onCreate. Without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(collectReceiver);
    }
}
