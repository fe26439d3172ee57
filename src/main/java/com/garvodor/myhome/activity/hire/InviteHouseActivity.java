/*
 * Lets the user pick one of their own houses to invite against a hire request whose id arrives as
 * the "hireId" intent extra. onCreate injects the layout and views, then initView wires the list
 * and starts getHouse; MineHouseCallBack refills smallDtos, and pull-to-refresh runs the same
 * fetch again. Tapping a row stores that row's house id in the houseId field and calls match,
 * which posts the house id together with the hire id. MatchCallBack closes the screen once the
 * server reports status 200. The publish button opens PublishHouseActivity, so a user with no
 * listings can add one.
 */
package com.garvodor.myhome.activity.hire;

import android.content.Context;
import android.content.Intent;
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
import com.garvodor.myhome.adapter.hire.match.MatchHouseRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseOwnerDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择房源
 */
@ContentView(R.layout.activity_match_house)
public class InviteHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * These views are bound by x.view().inject in onCreate, so they stay null until that call has
     * run.
     */
    @ViewInject(R.id.rv_match_house)
    private RecyclerView rv_match_house;
    @ViewInject(R.id.sf_match_house)
    private SmartRefreshLayout sf_match_house;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    /**
     * Backing list for the adapter, filled by each successful fetch. onItemClick reads it by row
     * position, so its indexes must match the rows shown.
     */
    private List<HouseOwnerDto> smallDtos;
    private MatchHouseRVAdapter matchHouseRVAdapter;
    private AVLoadingDialog loadingDialog;
    /**
     * House chosen by the last row tap; onItemClick sets it just before match reads it, and it is
     * null until then.
     */
    private Long houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection applies the ContentView layout and fills the ViewInject fields, so it must run
        // before ImmersionBar and initView touch rl_tb_title or any other view.
        x.view().inject(this);
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();

        initView();
    }

    private void initView() {
        tv_tb_title.setText("我的房源");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候...");
        smallDtos = new LinkedList<>();
        matchHouseRVAdapter = new MatchHouseRVAdapter(this, smallDtos);
        matchHouseRVAdapter.setOnItemClickListener(this);
        rv_match_house.setLayoutManager(new LinearLayoutManager(this));
        rv_match_house.setAdapter(matchHouseRVAdapter);
        sf_match_house.setRefreshHeader(new MRefreshHeader(this));
        sf_match_house.setOnRefreshListener(this);
        //获取房源信息
        getHouse();
    }


    /**
     * xUtils binds this private method to clicks on both ids during injection, and the switch
     * chooses the action from the clicked view's id.
     */
    @Event({R.id.rl_tb_back, R.id.rl_match_house_publish})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                this.finish();
                break;
            case R.id.rl_match_house_publish:
                //发布房源
                PublishHouseActivity.actionStart(this);
                break;
        }
    }

    /**
     * 获取房源
     */
    private void getHouse() {
        RequestParams params = new RequestParams();
        // Sends no parameters; the resulting list comes back through MineHouseCallBack.
        AsyncHttpClientUtils.getInstance().get("/house/owner/select", params, new MineHouseCallBack());
    }

    private class MineHouseCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String res = new String(bytes);
            // The refresh header is stopped before any status check, so it stops whether or not
            // the body holds usable data.
            sf_match_house.finishRefresh();
            // Both the HTTP code and the status inside the JSON envelope must be 200. A different
            // 2xx code such as 201 still reaches onSuccess but falls through to the network-error
            // toast.
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(res);
                if (jsonResult.getStatus() == 200) {
                    // The envelope's data is turned back into JSON and then parsed as a list,
                    // which converts the generic parsed object into typed HouseOwnerDto rows.
                    String data = JsonUtils.objectToJson(jsonResult.getData());
                    List<HouseOwnerDto> houseOwnerDtos = JsonUtils.jsonToList(data, HouseOwnerDto.class);
                    // smallDtos is the list given to the adapter's constructor, so it is passed to
                    // ListUtil.reconvertList instead of being reassigned. This keeps the reference
                    // the adapter holds unchanged before notifyDataSetChanged redraws the list.
                    ListUtil.reconvertList(smallDtos, houseOwnerDtos);
                    matchHouseRVAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failure also stops the refresh header, and the list keeps whatever rows it already
            // had.
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_match_house.finishRefresh();
        }
    }

    /**
     * 邀请
     */
    private void match() {
        // The dialog stays up until MatchCallBack dismisses it, on success or failure alike.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("houseId", houseId);
        // A missing hireId extra is read as 0 and is sent as is.
        params.put("hireId", getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().post("/hire/owner/invite", params, new MatchCallBack());
    }

    private class MatchCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Dismissing first means no branch below leaves the dialog showing.
            loadingDialog.dismiss();
            String res = new String(bytes);
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(res);
                // Only a server status of 200 closes the screen. Any other status shows the
                // server's message and keeps the list open, so another house can be tried.
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_hire_invite_complete), Toast.LENGTH_SHORT).show();
                    InviteHouseActivity.this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes smallDtos directly, which works because the adapter was built on this
        // same list.
        HouseOwnerDto dto = smallDtos.get(position);
        // houseId must be set before match runs, because match reads the field instead of taking
        // an argument.
        houseId = dto.getHouseId();
        match();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //刷新
        getHouse();
    }


    /**
     * Stores hireId in the intent; match later reads it back with getLongExtra.
     */
    public static void actionStart(Context context, Long hireId) {
        Intent intent = new Intent(context, InviteHouseActivity.class);
        intent.putExtra("hireId", hireId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
