/*
 * Shows a paged, pull-to-refresh list of hire entries fetched from "/hire/renter", and lets the
 * user open one or start publishing a new one. The page field is shared by every path. Refresh and
 * the broadcast receiver reset it to 1, load-more increments it, and MineHireCallBack either
 * replaces or appends to the list the adapter holds, rolling page back when a later page fails.
 * Publishing first queries "/hire/latest/renting" and opens the publish screen only when the
 * returned data is empty. The receiver and the MineFragment flag are set in onCreate and undone in
 * onDestroy.
 */
package com.garvodor.myhome.activity.mine.hire;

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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.adapter.hire.mine.MineHireRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireRenterDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.refresh.smart.MRefreshFooter;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_hire)
public class MineHireActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Page size sent as "rows" with every list request, alongside the current page number.
     */
    public static final int ROWS = 10;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.sf_mine_hire)
    private SmartRefreshLayout sf_mine_hire;
    @ViewInject(R.id.rv_mine_hire)
    private RecyclerView rv_mine_hire;

    private AVLoadingDialog loadingDialog;
    private RefreshReceiver receiver;

    private List<HireRenterDto> hireRenterDtos;
    private MineHireRVAdapter mineHireRVAdapter;

    /**
     * One-based page number read by getMineHire and adjusted by refresh, load-more, the receiver
     * and the response callback.
     */
    private Integer page = 1;

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Cleared again in onDestroy, so the flag is true only while this activity exists.
        MineFragment.getInstance().MINE_HIRE = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConst.PUBLISH_HIRE);
        intentFilter.addAction(ActionConst.CANCEL_HIRE);
        intentFilter.addAction(ActionConst.STICK_HIRE);
        intentFilter.addCategory(AppManager.getPackageName());
        receiver = new RefreshReceiver();
        // Registered here and unregistered in onDestroy; a publish, cancel or stick broadcast
        // makes the list reload from page 1.
        registerReceiver(receiver,intentFilter);
        ImmersionBar
                .with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    private void initView(){
        tv_tb_title.setText("我的求租");
        // This one list instance is handed to the adapter and later filled in place by ListUtil,
        // so it must not be reassigned or the adapter would keep showing the old list.
        hireRenterDtos = new LinkedList<>();
        mineHireRVAdapter = new MineHireRVAdapter(this, hireRenterDtos);
        mineHireRVAdapter.setOnItemClickListener(this);
        rv_mine_hire.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_hire.setAdapter(mineHireRVAdapter);

        sf_mine_hire.setRefreshHeader(new MRefreshHeader(this));
        sf_mine_hire.setRefreshFooter(new MRefreshFooter(this));
        sf_mine_hire.setOnRefreshListener(this);
        sf_mine_hire.setOnLoadMoreListener(this);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("校验中");

        // Initial load with page still at 1, so the callback replaces the (empty) list.
        getMineHire();
    }
    @Event({R.id.rl_tb_back,R.id.bt_mine_hire_publish})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.bt_mine_hire_publish:
                startToPublishHire();
                break;
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }
    /**
     * 发起校验
     */
    private void startToPublishHire() {
        loadingDialog.show();
        // A status-200 response with empty data means there is no ongoing request, so publishing
        // may start; otherwise a toast asks the user to end the current one first. The dialog is
        // dismissed on every outcome.
        AsyncHttpClientUtils.getInstance().get("/hire/latest/renting", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String jsonString = new String(responseBody);
                JsonResult result = JsonResult.format(jsonString);
                if (result.getStatus() == 200) {
                    String hireCache = (String) result.getData();
                    if (StringUtils.isEmpty(hireCache)){
                        PublishHireActivity.actionStart(MineHireActivity.this);
                    }else {
                        Toast.makeText(SampleApplicationLike.getContext(), "请先结束当前求租", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-200 application status: the server's own message is shown and nothing
                    // opens.
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取求租列表
     */
    private void getMineHire() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("page",String.valueOf(page));
        requestParams.put("rows",String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/hire/renter", requestParams, new MineHireCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter renders; rentWay 1 opens the whole-hire
        // detail screen and every other value opens the part-hire one, both keyed by hireId.
        HireRenterDto hireRenterDto = hireRenterDtos.get(position);
        if (hireRenterDto.getRentWay() == 1) {
            MineAllHireActivity.actionStart(this, hireRenterDto.getHireId());
        } else {
            MinePartHireActivity.actionStart(this, hireRenterDto.getHireId());
        }
    }

    /**
     * Handles every list response. Page 1 replaces the content, later pages append, and any
     * failure steps page back so load-more can retry.
     */
    private class MineHireCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String jsonString = new String(responseBody);

            // Both finish calls run before parsing so the spinner stops whichever gesture, refresh
            // or load-more, started the request.
            sf_mine_hire.finishRefresh();
            sf_mine_hire.finishLoadMore();

            if (statusCode == 200) {
                JsonResult result = JsonResult.format(jsonString);
                if (result.getStatus() == 200) {
                    String dataString = JsonUtils.objectToJson(result.getData());
                    List<HireRenterDto> hireRenterDtoList = JsonUtils.jsonToList(dataString, HireRenterDto.class);

                    // Page 1 comes from refresh, the receiver or the first load, so the list is
                    // replaced. A later page is appended, unless it is empty, in which case the
                    // list stays as is and a "no more" toast is shown.
                    if (page == 1) {
                        ListUtil.reconvertList(hireRenterDtos, hireRenterDtoList);
                        mineHireRVAdapter.notifyDataSetChanged();
                    } else {
                        if (hireRenterDtoList.isEmpty()) {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        } else {
                            ListUtil.addconvertList(hireRenterDtos, hireRenterDtoList);
                            mineHireRVAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Undo the load-more increment; for example, a failed page 3 sets page back to
                    // 2, so the next load-more asks for page 3 again. Page 1 is never lowered.
                    if (page > 1) page--;
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (page > 1) page--;
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Transport failure: same rollback and spinner stop as the non-200 branches above.
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_mine_hire.finishRefresh();
            sf_mine_hire.finishLoadMore();
            if (page > 1) page--;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request and rolled back when the request fails, so the next try
        // asks for the same page again.
        page ++;
        getMineHire();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the callback replace the list instead of appending.
        page = 1;
        getMineHire();
    }

    /**
     * Opens the list screen with no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineHireActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MineFragment.getInstance().MINE_HIRE = false;
        unregisterReceiver(receiver);
    }

    private class RefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the three registered actions restarts from the first page so the list
            // reflects the change.
            page = 1;
            getMineHire();
        }
    }
}
