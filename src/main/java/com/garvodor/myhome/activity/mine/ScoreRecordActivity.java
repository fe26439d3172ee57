/*
 * Shows reward records as a paged list, pulling ROWS items per request. page starts at 1;
 * pull-down resets it to 1 and load-more increments it, and both then call getInvites, which sends
 * page and rows to /score/record. InviteRecordCallBack reads page when the response arrives: page
 * 1 replaces the list, later pages append, and an empty later page only shows a toast. The list
 * field is shared with the adapter, so it is mutated in place and followed by
 * notifyDataSetChanged.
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
import com.garvodor.myhome.adapter.mine.CommissionRecordRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.ScoreRecordDto;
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
 * 奖励记录
 */
@ContentView(R.layout.activity_score_record)
public class ScoreRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.sf_score_record)
    private SmartRefreshLayout sf_score_record;
    @ViewInject(R.id.rv_score_record)
    private RecyclerView rv_score_record;
    /**
     * Built on scoreRecordDtos; the callback changes that list and then notifies this adapter.
     */
    private CommissionRecordRVAdapter scoreRecordRVAdapter;
    private List<ScoreRecordDto> scoreRecordDtos;

    /**
     * Page size sent as rows with every request; with 20, the second page is the second block of
     * 20 records.
     */
    public static final int ROWS = 20;
    /**
     * One-based page number shared by the two listeners and the callback, which uses it to choose
     * between replace and append.
     */
    private int page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        // Must be set before initView, because initView sends the first request with the current
        // page.
        page = 1;
        initView();
    }

    private void initView(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        tv_title.setText("奖励记录");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        sf_score_record.setRefreshFooter(new FalsifyFooter(this));

        sf_score_record.setOnRefreshListener(this);
        // The same activity handles both gestures; they differ only in how they change page.
        sf_score_record.setOnLoadMoreListener(this);

        scoreRecordDtos = new ArrayList<>();
        scoreRecordRVAdapter= new CommissionRecordRVAdapter(this, scoreRecordDtos);
        rv_score_record.setLayoutManager(new LinearLayoutManager(this));
        rv_score_record.setAdapter(scoreRecordRVAdapter);

        getInvites();
    }

    /**
     * Reads page and ROWS at call time; the callback reads page again when the response arrives,
     * not when the request was sent.
     */
    private void getInvites(){
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", ROWS);
        AsyncHttpClientUtils.getInstance().get("/score/record", params, new InviteRecordCallBack());

    }

    @Event({R.id.rl_title_back})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset to 1 so the callback replaces the list instead of appending to it.
        page = 1;
        getInvites();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request, so after two load-mores page is 3 and the third page is
        // fetched and appended.
        page ++;
        getInvites();
    }


    private class InviteRecordCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String responseStr = new String(responseBody);
            // Ends the pull-down and load-more spinners on every success path, before the status checks.
            sf_score_record.finishRefresh();
            sf_score_record.finishLoadMore();

            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(responseStr);
                if (jsonResult.getStatus() == 200){
                    // This local shadows the field; the field is reached through
                    // ScoreRecordActivity.this.
                    List<ScoreRecordDto> scoreRecordDtos = JsonUtils.jsonToList(
                            JsonUtils.objectToJson(jsonResult.getData()),
                            ScoreRecordDto.class);
                    // On page 1 the list is replaced even when the result is empty, so a refresh
                    // can leave an empty list.
                    if (page == 1){
                        ListUtil.reconvertList(ScoreRecordActivity.this.scoreRecordDtos, scoreRecordDtos);
                        scoreRecordRVAdapter.notifyDataSetChanged();
                    }else {
                        // A later page with no items leaves the list unchanged and tells the user
                        // there is nothing more.
                        if (!scoreRecordDtos.isEmpty()){
                            ListUtil.addconvertList(ScoreRecordActivity.this.scoreRecordDtos, scoreRecordDtos);
                            scoreRecordRVAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                    if (page > 1) page--;
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
                if (page > 1) page--;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Any failure shows the network toast and ends the refresh.
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            if (page > 1) page--;

            sf_score_record.finishRefresh();
            sf_score_record.finishLoadMore();
        }
    }


    public static void actionStart(Context context){
        Intent intent = new Intent(context, ScoreRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
