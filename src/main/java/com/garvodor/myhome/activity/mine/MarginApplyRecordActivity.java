/*
 * Shows a paged list of margin apply records fetched from the server, with pull-to-refresh and
 * load-more. initView wires the title bar, refresh layout and adapter, then getApplies requests
 * the current page. Refresh resets page to 1 and load-more increments it. ApplyCallBack reads page
 * to decide whether to replace or append the results in the shared applies list, then notifies the
 * adapter.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.mine.MarginApplyAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.walletmodel.MarginApply;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 保证金申请记录页面
 */
@ContentView(R.layout.activity_margin_apply_record)
public class MarginApplyRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.sf_mine_apply)
    private SmartRefreshLayout sf_mine_apply;
    @ViewInject(R.id.rv_mine_apply)
    private RecyclerView rv_mine_apply;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.view_status)
    private View v_status;
    private MarginApplyAdapter marginApplyRVAdapter;
    private List<MarginApply> applies;
    /**
     * One-based page number sent with each request; ApplyCallBack also reads it to choose between
     * replacing and appending.
     */
    private int page = 1;
    /**
     * Page size sent as the rows parameter.
     */
    public static final int ROWS = 20;//每页条数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils injection fills the @ViewInject fields, so it must run before initView touches
        // any of them.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        this.initView();
    }

    private void initView() {
        tv_title.setText("申请记录");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        // The cast requires the status spacer's parent to be a LinearLayout; its height is then
        // set to the measured status bar height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        sf_mine_apply.setRefreshFooter(new FalsifyFooter(this));
        sf_mine_apply.setOnRefreshListener(this);
        sf_mine_apply.setOnLoadMoreListener(this);
        // The adapter is built over this same list instance, and the callback changes its contents
        // in place rather than reassigning it, so notifyDataSetChanged sees the new rows.
        applies = new ArrayList<>();
        marginApplyRVAdapter = new MarginApplyAdapter(this, applies);
        rv_mine_apply.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_apply.setAdapter(marginApplyRVAdapter);
        // Loads the first page right away, since page starts at 1.
        this.getApplies();
    }

    /**
     * 获取申请记录列表
     */
    private void getApplies() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", ROWS);
        // The request is asynchronous; the list changes only when ApplyCallBack runs.
        AsyncHttpClientUtils.getInstance().get("/margin/applies", params, new ApplyCallBack());
    }

    /**
     * xUtils binds this handler to clicks on the title-bar back container, which closes the page.
     */
    @Event({R.id.rl_title_back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the callback sees a page above 1 and appends
        // the results.
        page++;
        this.getApplies();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Going back to page 1 makes the callback replace the whole list instead of appending.
        page = 1;
        this.getApplies();
    }

    /**
     * Launches this page from any Context; it needs no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MarginApplyRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ApplyCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // The refresh indicator is stopped before any status check, so it ends on every
            // success path as well as in onFailure.
            sf_mine_apply.finishRefresh();
            sf_mine_apply.finishLoadMore();
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    List<MarginApply> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), MarginApply.class);
                    // With page 1 the list is rebuilt from info; with page 3 and ten items they
                    // are appended; with page 3 and zero items the list stays, the page steps back
                    // and a "no more" toast shows.
                    if (page == 1) {
                        ListUtil.reconvertList(applies, info);
                        marginApplyRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(applies, info);
                            marginApplyRVAdapter.notifyDataSetChanged();
                        } else {
                            page--;
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // HTTP succeeded but the body's own status was not 200, so the server's
                    // message is shown.
                    if (page > 1) page--;
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A success callback with an HTTP status other than 200 is reported the same way
                // as a transport failure.
                if (page > 1) page--;
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (page > 1) page--;
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_mine_apply.finishRefresh();
            sf_mine_apply.finishLoadMore();
        }
    }
}
