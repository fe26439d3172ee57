/*
 * Fetches the houses from /house/owner/list and shows them in a pull-to-refresh list. onCreate
 * sets a flag on MineFragment, registers a broadcast receiver, then calls initView, which binds
 * the adapter to smallDtos and starts the first fetch. Every fetch goes through getMineHouse to a
 * new MineHouseCallBack, whether it comes from the first load, a pull-down or a
 * REFRESH_MINE_HOUSE_ACTION broadcast. The callback refills smallDtos and notifies the adapter.
 * onDestroy clears the flag and unregisters the receiver, so it must stay paired with onCreate.
 */
package com.garvodor.myhome.activity.mine.house;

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
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseOwnerDto;
import com.garvodor.myhome.utils.ListUtil;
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
public class MineHouseActivity extends BaseActivity implements OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * The receiver's filter also lists the category com.garvodor.myhome. Under Android intent
     * matching, a broadcast with this action and no category still matches, but one that carries
     * any other category does not.
     */
    public static final String REFRESH_MINE_HOUSE_ACTION = "com.garvodor.myhome.REFRESH_MINE_HOUSE";

    @ViewInject(R.id.rv_mine_house)
    private RecyclerView rv_mine_house;
    @ViewInject(R.id.sf_mine_house)
    private SmartRefreshLayout sf_mine_house;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;


    /**
     * Built once in initView around smallDtos; row clicks come back to this activity's
     * onItemClick.
     */
    private MineHouseRVAdapter mineHouseRVAdapter;


    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private MineHouseRefreshReceiver mineHouseRefreshReceiver;
    /**
     * The adapter receives this reference at construction, so fresh data must go into this same
     * list object for the adapter to see it.
     */
    private List<HouseOwnerDto> smallDtos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // This flag stays true while the screen exists; onDestroy sets it back to false.
        MineFragment.getInstance().MINE_HOUSE = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH_MINE_HOUSE_ACTION);
        intentFilter.addCategory("com.garvodor.myhome");
        mineHouseRefreshReceiver = new MineHouseRefreshReceiver();
        registerReceiver(mineHouseRefreshReceiver, intentFilter);
        // Pads the status bar against the custom title bar layout so the title is not drawn under
        // it.
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("我的房源");
        smallDtos = new LinkedList<>();
        mineHouseRVAdapter = new MineHouseRVAdapter(this, smallDtos);
        mineHouseRVAdapter.setOnItemClickListener(this);
        rv_mine_house.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_house.setAdapter(mineHouseRVAdapter);
        sf_mine_house.setRefreshHeader(new MRefreshHeader(this));
        sf_mine_house.setOnRefreshListener(this);
        // The first load runs only after the adapter and refresh header exist, because the
        // callback updates both of them.
        getMineHouse();
    }

    @Event(value = {R.id.bt_mine_house_publish, R.id.rl_tb_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                this.finish();
                break;
            case R.id.bt_mine_house_publish:
                PublishHouseActivity.actionStart(this);
                break;
            default:
                break;
        }
    }

    //初始化数据
    private void getMineHouse() {
        // No parameters are sent. The first load, pull-to-refresh and the broadcast all share this
        // request, and each creates its own callback.
        RequestParams params = new RequestParams();
        AsyncHttpClientUtils.getInstance().get("/house/owner/list", params, new MineHouseCallBack());
    }

    private class MineHouseCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            // Both the refresh and the load-more indicators are stopped before any status check,
            // so the layout stops spinning whatever the outcome; onFailure does the same.
            sf_mine_house.finishRefresh();
            sf_mine_house.finishLoadMore();
            // There are two status levels, the HTTP status and the status inside the JSON body.
            // The list changes only when both are 200; a JSON failure shows the server's msg
            // instead.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(response);
                if (jsonResult.getStatus() == 200) {
                    // The untyped data object is written back to JSON and parsed again to get a
                    // typed HouseOwnerDto list, which then replaces the contents of smallDtos.
                    List<HouseOwnerDto> freshList = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseOwnerDto.class);
                    ListUtil.reconvertList(smallDtos, freshList);
                    mineHouseRVAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes smallDtos directly, so it must follow the adapter's row order. A
        // rentWay of 1 opens MineAllRentHouseActivity with the house id; any other value opens
        // MinePartRentHouseActivity.
        if (smallDtos.get(position).getRentWay() == 1) {
            MineAllRentHouseActivity.actionStart(this, smallDtos.get(position).getHouseId());
        } else {
            MinePartRentHouseActivity.actionStart(this, smallDtos.get(position).getHouseId());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getMineHouse();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineHouseActivity.class);
        context.startActivity(intent);
    }

    private class MineHouseRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action triggers a reload; any other delivered intent is ignored.
            if (intent.getAction().equals(REFRESH_MINE_HOUSE_ACTION)) {
                getMineHouse();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before the receiver is unregistered, undoing the two onCreate steps.
        MineFragment.getInstance().MINE_HOUSE = false;
        unregisterReceiver(mineHouseRefreshReceiver);
    }
}
