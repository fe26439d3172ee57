/*
 * Shows the user's withdrawn house listings in a pull-to-refresh list and opens a detail screen
 * for the tapped one. Each load goes through getMineHouse, an HTTP GET whose MineHouseCallBack
 * merges the parsed result into smallDtos, the list the adapter was given, and then redraws it.
 * Loads start at setup, on pull-down, and whenever a publish or edit broadcast arrives. onCreate
 * sets MineFragment's MINE_HOUSE flag and registers the receiver, and onDestroy clears the flag
 * and unregisters it, so the two steps must stay paired.
 */
package com.garvodor.myhome.activity.mine.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.adapter.mine.MineHouseRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseOwnerDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_house)
public class MineWithDrawHouseActivity extends BaseActivity implements OnRefreshListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;   //标题栏
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.sf_mine_house)
    private SmartRefreshLayout sf_mine_house;
    @ViewInject(R.id.rv_mine_house)
    private RecyclerView rv_mine_house;

    private MineHouseRVAdapter mineHouseRVAdapter;
    private List<HouseOwnerDto> smallDtos;

    private MineHouseRefreshReceiver mineHouseRefreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before anything below touches rl_tb_title or the other annotated
        // fields, or those fields would still be null.
        x.view().inject(this);
        MineFragment.getInstance().MINE_HOUSE = true;

        // An intent with no categories still matches this filter; the package-name category also
        // lets intents tagged with it through.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConst.PUBLISH_HOUSE);
        intentFilter.addAction(ActionConst.EDIT_HOUSE);
        intentFilter.addCategory(AppManager.getPackageName());
        mineHouseRefreshReceiver = new MineHouseRefreshReceiver();
        registerReceiver(mineHouseRefreshReceiver, intentFilter);
        ImmersionBar.with(this).
                titleBar(rl_tb_title).init();
        initView();
    }

    private void initView(){
        tv_tb_title.setText("已下架房源");
        // smallDtos is created once here and handed to the adapter. Later loads change its
        // contents without reassigning the field, so the adapter and onItemClick keep reading the
        // same list.
        smallDtos = new LinkedList<>();
        mineHouseRVAdapter = new MineHouseRVAdapter(this, smallDtos);
        mineHouseRVAdapter.setOnItemClickListener(this);
        rv_mine_house.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_house.setAdapter(mineHouseRVAdapter);

        sf_mine_house.setRefreshHeader(new MRefreshHeader(this));
        sf_mine_house.setOnRefreshListener(this);

        getMineHouse();
    }

    /**
     * The back button closes the screen and the publish button opens the publish screen; any other
     * id is ignored.
     */
    @Event({R.id.rl_tb_back, R.id.bt_mine_house_publish})
    private  void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;

            case R.id.bt_mine_house_publish:
                PublishHouseActivity.actionStart(this);
                break;

            default:
                break;
        }
    }

    /**
     * Sends an empty parameter set. The result arrives asynchronously in MineHouseCallBack, so
     * this method returns before the list changes.
     */
    private void getMineHouse(){
        RequestParams requestParams = new RequestParams();
        AsyncHttpClientUtils.getInstance().get("/house/owner/withdraw/list", requestParams, new MineHouseCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as a direct index into smallDtos, so the adapter must list items in the
        // same order. A rentWay of 1 opens MineAllRentHouseActivity; any other value opens
        // MinePartRentHouseActivity, both with the item's houseId.
        if (smallDtos.get(position).getRentWay() == 1){
            MineAllRentHouseActivity.actionStart(this, smallDtos.get(position).getHouseId());
        }else{
            MinePartRentHouseActivity.actionStart(this, smallDtos.get(position).getHouseId());
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getMineHouse();
    }

    private class MineHouseCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String responseString = new String(responseBody);
            // Refresh and load-more are both ended before the status checks, so the spinner stops
            // on every branch, including the error toasts.
            sf_mine_house.finishRefresh();
            sf_mine_house.finishLoadMore();
            // Two status levels are checked: first the HTTP code, then the status field inside the
            // JSON body. The list is updated only when both are 200. Otherwise the body's message
            // or a network error is shown, and the old items stay.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(responseString);
                if (jsonResult.getStatus() == 200) {
                    // The data object is written back to JSON text and then parsed as a list of
                    // HouseOwnerDto, so whatever getData holds becomes typed items.
                    List<HouseOwnerDto> houseDtos = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),
                            HouseOwnerDto.class);
                    ListUtil.reconvertList(smallDtos, houseDtos);
                    mineHouseRVAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_mine_house.finishRefresh();
            sf_mine_house.finishLoadMore();
        }
    }

    /**
     * Entry point for other screens; it puts no extras on the intent.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, MineWithDrawHouseActivity.class);
        context.startActivity(intent);
    }

    private class MineHouseRefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the whole list on any matching broadcast, whatever house it concerns.
            getMineHouse();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and unregistering here pairs with onCreate, so the receiver does not
        // outlive this activity.
        MineFragment.getInstance().MINE_HOUSE = false;
        unregisterReceiver(mineHouseRefreshReceiver);
    }
}
