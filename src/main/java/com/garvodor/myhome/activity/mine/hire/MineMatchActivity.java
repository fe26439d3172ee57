/*
 * Lists HireShowDto items fetched from "/hire/owner" in pages of ROWS, with pull-to-refresh and
 * load-more, and opens MineMatchDetailActivity for a tapped row. The field page is shared state:
 * onRefresh resets it to 1, onLoadMore increments it, and MatchCallBack reads it when the reply
 * arrives to choose how the new items enter hireShowDtos, the list given to the adapter.
 * ReadController.current is set to "hireMatch" while the screen exists and cleared in onDestroy.
 */
package com.garvodor.myhome.activity.mine.hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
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
import com.garvodor.myhome.adapter.hire.mine.MineMatchRVAdapter;
import com.garvodor.myhome.model.hiremodel.dto.HireShowDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.ReadController;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_match)
public class MineMatchActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnRefreshListener,
        OnLoadMoreListener{

    /**
     * Page size sent as "rows" with every request.
     */
    public static final int ROWS=20;

    @ViewInject(R.id.rv_mine_match)
    private RecyclerView rv_mine_match;
    @ViewInject(R.id.sf_mine_match)
    private SmartRefreshLayout sf_mine_match;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.view_status)
    private View view_status;


    /**
     * Passed to the adapter once in initView; the callback only changes its contents and then
     * calls notifyDataSetChanged, and never assigns a new list.
     */
    private List<HireShowDto> hireShowDtos;
    private MineMatchRVAdapter mineMatchRVAdapter;


    /**
     * 1-based page number of the latest request; the callback reads it when the reply arrives, not
     * when the request was sent.
     */
    private int page=1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        tv_title.setText("我的匹配");
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)view_status.getLayoutParams();
        layoutParams.height=UIUtils.getStatusBarHeight(this);
        view_status.setLayoutParams(layoutParams);

        // Set while this screen is open and reset to an empty string in onDestroy.
        ReadController.current="hireMatch";



        // setRefreshFooter installs a FalsifyFooter, and this activity handles both the load-more
        // and the refresh events.
        sf_mine_match.setRefreshFooter(new FalsifyFooter(this));
        sf_mine_match.setOnLoadMoreListener(this);
        sf_mine_match.setOnRefreshListener(this);

        hireShowDtos=new ArrayList<>();
        mineMatchRVAdapter=new MineMatchRVAdapter(this,hireShowDtos);
        mineMatchRVAdapter.setOnItemClickListener(this);
        rv_mine_match.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_match.setAdapter(mineMatchRVAdapter);

        getMineMatch();
    }

    /**
     * Sends the current page and ROWS; e.g. after two load-mores the request carries page=3 and
     * rows=20.
     */
    private void getMineMatch(){
        RequestParams requestParams=new RequestParams();
        requestParams.put("page",page);
        requestParams.put("rows",ROWS);
        AsyncHttpClientUtils.getInstance().get("/hire/owner",requestParams,new MatchCallBack());
    }

    @Event({R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * position indexes hireShowDtos directly, so the list and the adapter rows must stay in the
     * same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MineMatchDetailActivity.actionStart(this,hireShowDtos.get(position).getHireId());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request so the callback sees a page above 1 and takes the append
        // branch.
        page++;
        getMineMatch();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to page 1 so the reply takes the replace branch.
        page=1;
        getMineMatch();
    }

    public static void actionStart(Context context){
        Intent intent=new Intent(context,MineMatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReadController.current="";
    }
    /**
     * Handles both refresh and load-more replies; finishRefresh runs before any check, so refresh
     * is finished on every outcome.
     */
    private class MatchCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content=new String(responseBody);
            sf_mine_match.finishRefresh();
            sf_mine_match.finishLoadMore();
            if(statusCode== HttpURLConnection.HTTP_OK){
                JsonResult jsonResult=JsonResult.format(content);
                if(jsonResult.getStatus()==HttpURLConnection.HTTP_OK){
                    // The data object is converted to a list of HireShowDto by a round trip
                    // through JSON.
                    List<HireShowDto> info=JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),HireShowDto.class);
                    // Page 1 hands the list to ListUtil.reconvertList; later pages go to
                    // ListUtil.addconvertList only when non-empty, and an empty later page shows a
                    // no-more toast instead, with page left at its incremented value.
                    if(page==1){
                        ListUtil.reconvertList(hireShowDtos,info);
                        mineMatchRVAdapter.notifyDataSetChanged();
                    }else {
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(hireShowDtos,info);
                            mineMatchRVAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    if(page>1) page--;
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                if(page>1) page--;
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Shows a network error, finishes refresh and load-more, and steps page back after a
         * failed load-more.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if(page>1) page--;
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            sf_mine_match.finishRefresh();
            sf_mine_match.finishLoadMore();
        }
    }

}
