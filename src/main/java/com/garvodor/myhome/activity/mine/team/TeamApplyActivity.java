/*
 * Shows the list of requests to join the user's shared rental, and lets the user open the
 * applicant's latest hire post, reject a request or accept it. The list is fetched from the server
 * on start and on pull-to-refresh. It is shown through an adapter that holds the same list
 * instance, so responses change that list in place and then notify the adapter. Row taps first
 * look up the applicant's latest hire, then open one of two hire screens depending on a state flag
 * in the reply. Reject and accept post the apply id, broadcast a refresh action for other
 * receivers and then refetch this list; a single loading dialog covers these three calls.
 */
package com.garvodor.myhome.activity.mine.team;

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
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.adapter.mine.team.TeamApplyRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.teammodel.dto.ApplyListDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_team_apply)
public class TeamApplyActivity extends BaseActivity implements OnRefreshListener {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.sf_team_apply)
    private SmartRefreshLayout sf_team_apply;
    @ViewInject(R.id.rv_team_apply)
    private RecyclerView rv_team_apply;
    private TeamApplyRVAdapter applyRVAdapter;
    /**
     * The adapter is built with this same instance in initView, so the field must never be
     * replaced by a new list; responses update its contents and then notify the adapter. The
     * listeners read rows from it by position.
     */
    private List<ApplyListDto> applies;
    /**
     * One dialog is shared by the hire lookup, reject and accept requests. Each shows it before
     * sending and dismisses it in both the success and the failure callback.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before ImmersionBar and initView, because both use the @ViewInject
        // fields, which stay null until this call fills them.
        x.view().inject(this);
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_tb_title.setText("合租申请");
        sf_team_apply.setRefreshHeader(new MRefreshHeader(this));
        // The activity itself handles pulls: onRefresh refetches the whole list, since this screen
        // has no paging.
        sf_team_apply.setOnRefreshListener(this);
        applies = new ArrayList<>();
        applyRVAdapter = new TeamApplyRVAdapter(this, applies);
        // The two buttons receive the row's ApplyListDto directly, while the row tap receives a
        // position that is looked up in applies.
        applyRVAdapter.setRejectListener(new RejectListener());
        applyRVAdapter.setPassListener(new PassListener());
        applyRVAdapter.setOnItemClickListener(new ApplyItemListener());
        rv_team_apply.setLayoutManager(new LinearLayoutManager(this));
        rv_team_apply.setAdapter(applyRVAdapter);
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        // The first load shows no loading dialog; the list fills in when the response arrives.
        getApplies();
    }

    @Event({
            R.id.rl_tb_back})
    private void getEvent(View v) {
        int id = v.getId();
        if (id == R.id.rl_tb_back) {
            finish();
        }
    }

    /**
     * 获取申请集合
     */
    private void getApplies() {
        // Sends no parameters and fetches the whole list in one call. The same call serves the
        // first load, pull-to-refresh and the reload after reject or accept.
        AsyncHttpClientUtils.getInstance().get("/team/apply/list", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // finishRefresh runs in both callbacks so the pull header stops whether or not the
                // request worked.
                sf_team_apply.finishRefresh();
                // The body is decoded with the platform default charset.
                String body = new String(responseBody);
                JsonResult jsonResult = JsonResult.format(body);
                // This checks the status field inside JsonResult, not the HTTP code. Any other
                // value shows the server message and leaves the current list untouched.
                if (jsonResult.getStatus() == 200) {
                    // getData returns a plain Object, so it is written back to JSON and parsed
                    // again as typed ApplyListDto items.
                    String objectToJson = JsonUtils.objectToJson(jsonResult.getData());
                    List<ApplyListDto> dtos = JsonUtils.jsonToList(objectToJson, ApplyListDto.class);
                    ListUtil.reconvertList(applies, dtos);
                    applyRVAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sf_team_apply.finishRefresh();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getApplies();
    }

    // 申请条目点击事件
    private class ApplyItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is used directly as an index into applies, so the adapter's row order
            // must match the list. The hire lookup needs the applicant's user id, not the apply
            // id.
            ApplyListDto applyListDto = applies.get(position);
            Long userId = applyListDto.getApply().getUserId();
            getLatestHire(userId);
        }
    }

    /**
     * 根据目标id获取最新的求租id
     *
     * @param targetId 目标id
     */
    private void getLatestHire(Long targetId) {
        // Asks the server for the newest hire post of the given user. The dialog stays up until a
        // callback dismisses it.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("targetId", targetId);
        AsyncHttpClientUtils.getInstance().get("/hire/latest", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String body = new String(responseBody);
                JsonResult jsonResult = JsonResult.format(body);
                if (jsonResult.getStatus() == 200) {
                    // The data is a single string. An empty result (as judged by
                    // StringUtils.isEmpty) means no hire post was found and only a toast is shown.
                    String data = (String) jsonResult.getData();
                    if (StringUtils.isEmpty(data)) {
                        Toast.makeText(getApplicationContext(), "无法获取到他发布的求租信息", Toast.LENGTH_SHORT).show();
                    } else {
                        // 包含了：求租id，是否为整租状态
                        String[] ds = data.split(",");
                        // For example, "15,1" gives hireId 15 and state 1, which opens
                        // AllRentHireActivity. "15,0", or any state other than 1, opens
                        // PartRentHireActivity with the same id.
                        Long hireId = Long.valueOf(ds[0]);
                        int state = Integer.valueOf(ds[1]);
                        // 根据状态跳转到不同页面
                        if (state == 1) {
                            AllRentHireActivity.actionStart(TeamApplyActivity.this, hireId);
                        } else {
                            PartRentHireActivity.actionStart(TeamApplyActivity.this, hireId);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 拒绝按钮监听
    private class RejectListener implements AdapterClickListener<ApplyListDto> {

        @Override
        public void OnClick(ApplyListDto object) {
            // Uses the apply record's own id, unlike the row tap, which uses the applicant's user
            // id.
            Long applyId = object.getApply().getId();
            reject(applyId);
        }
    }

    /**
     * 拒绝申请
     *
     * @param applyId 申请id
     */
    private void reject(Long applyId) {
        // Posts the apply id. On status 200 it toasts, sends the REFRESH_MINE_TEAM broadcast to
        // any registered receivers, and refetches this list so the handled request shows its new
        // state. A server error only shows the message, and a network failure only shows a toast.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        AsyncHttpClientUtils.getInstance().post("/team/apply/reject", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String body = new String(responseBody);
                JsonResult jsonResult = JsonResult.format(body);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "已拒绝该申请", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_MINE_TEAM"));
                    getApplies();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 通过按钮监听
    private class PassListener implements AdapterClickListener<ApplyListDto> {

        @Override
        public void OnClick(ApplyListDto object) {
            // The accept button follows the same path as reject, but calls accept with the apply
            // id.
            Long applyId = object.getApply().getId();
            accept(applyId);
        }
    }

    /**
     * 同意申请
     *
     * @param applyId 申请id
     */
    private void accept(Long applyId) {
        // Follows the same flow as reject, except that the list is also refetched when the server
        // returns a non-200 status, so the rows show the server's current state either way. A
        // network failure refetches nothing.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        AsyncHttpClientUtils.getInstance().post("/team/apply/accept", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String body = new String(responseBody);
                JsonResult jsonResult = JsonResult.format(body);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "成功接受该加入申请", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_MINE_TEAM"));
                    getApplies();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    getApplies();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * No extras are passed, because the screen loads everything it needs from the server in
     * onCreate.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TeamApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
