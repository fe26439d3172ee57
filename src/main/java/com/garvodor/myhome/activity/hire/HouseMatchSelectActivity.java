/*
 * Lets the user pick one of their own listed houses to answer a rental request; the request id
 * arrives in the "hireId" extra. initView builds all the dialogs and the list, then loads the
 * user's houses from "/house/match/select" into houseShowDtos, which the adapter displays;
 * pull-to-refresh repeats the same load. Tapping a row stores that house in houseShowDto and asks
 * for confirmation, and confirming posts the house id and request id to "/hire/owner/match".
 * MatchCallBack then shows a success dialog, a limit-reached warning or a toast; both dialogs
 * close the activity when confirmed.
 */
package com.garvodor.myhome.activity.hire;

import android.content.Context;
import android.content.Intent;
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
import com.garvodor.myhome.activity.house.HousePublishActivity;
import com.garvodor.myhome.adapter.hire.HouseSelectRVAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_house_match_select)
public class HouseMatchSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.sf_select)
    private SmartRefreshLayout sf_select;
    @ViewInject(R.id.rv_select)
    private RecyclerView rv_select;

    /**
     * Shared by the house load and the match request; each callback dismisses it on success and on
     * failure.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Shown when the house list comes back empty; it offers a jump to the house publishing screen.
     */
    private NormalCrossDialog tipDialog;
    /**
     * Success dialog; confirming it closes this screen.
     */
    private NormalDialog dialog;
    /**
     * Shown when the server answers a match with body status 403, meaning the user has too many
     * matches; confirming it also closes this screen.
     */
    private NormalDialog warnDialog;
    private NormalCrossDialog confirmDialog;

    /**
     * The same list object is handed to the adapter, so it must be refilled in place; replacing
     * the field with a new list would leave the adapter showing the old data.
     */
    private List<HouseShowDto> houseShowDtos;
    private HouseSelectRVAdapter houseSelectRVAdapter;
    /**
     * The house picked in onItemClick; match reads it, and match can only run after a row has been
     * tapped and confirmed.
     */
    private HouseShowDto houseShowDto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
    }


    /**
     * 初始化界面
     */
    private void initView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");


        // The confirm handler dismisses the dialog before starting HousePublishActivity, and this
        // screen stays on the back stack.
        tipDialog = new NormalCrossDialog(this);
        tipDialog.setTitleText("无可选房源");
        tipDialog.setContentText("当前没有可匹配的房源，是否去发布房源？");
        tipDialog.setConfirmText("去发布");
        tipDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
                HousePublishActivity.actionStart(HouseMatchSelectActivity.this);
            }
        });
        tipDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });

        confirmDialog = new NormalCrossDialog(this);
        confirmDialog.setTitleText("匹配求租");
        confirmDialog.setContentText("确认使用该房源匹配吗？");
        confirmDialog.setConfirmText("确定");
        // The order matters: the confirmation closes, the loading dialog opens, and only then is
        // the request sent; MatchCallBack dismisses the loading dialog.
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                loadingDialog.show();
                match();
            }
        });
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        dialog = new NormalDialog(this);
        dialog.setTitleText("匹配完成");
        dialog.setContentText("您的房源信息已发送给求租人，感谢您的帮助");
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });


        warnDialog = new NormalDialog(this);
        warnDialog.setTitleText("匹配过多");
        warnDialog.setContentText("您匹配房源的数量已达上限，请等待之前的匹配失效之后再进行操作");
        warnDialog.setConfirmText("确定");
        warnDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnDialog.dismiss();
                finish();
            }
        });

        // A pull gesture calls onRefresh, which reloads the list; both house callbacks call
        // finishRefresh so the spinner stops.
        sf_select.setOnRefreshListener(this);

        houseShowDtos = new ArrayList<>();
        houseSelectRVAdapter = new HouseSelectRVAdapter(this, houseShowDtos);
        houseSelectRVAdapter.setOnItemClickListener(this);
        rv_select.setLayoutManager(new LinearLayoutManager(this));
        rv_select.setAdapter(houseSelectRVAdapter);

        // The first load shows the blocking dialog, while later refreshes rely only on the pull
        // spinner.
        loadingDialog.show();
        getHouses();
    }


    /**
     * 获取可选房源
     */
    private void getHouses() {
        // Takes no parameters, so the server decides which houses the signed-in user may offer.
        AsyncHttpClientUtils.getInstance().get("/house/match/select", null, new SelectHouseCallBack());
    }

    /**
     * 匹配
     */
    private void match() {
        RequestParams params = new RequestParams();
        // The house comes from the tapped row; the request id defaults to 0 if the extra is
        // missing.
        params.put("houseId", houseShowDto.getHouseId());
        params.put("hireId", getIntent().getLongExtra("hireId", 0));
        AsyncHttpClientUtils.getInstance().post("/hire/owner/match", params, new MatchCallBack());
    }


    /**
     * 视图控件点击监听
     *
     * @param view
     */
    @Event(value = {R.id.rl_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes houseShowDtos directly, which holds as long as the adapter shows
        // that list in order.
        houseShowDto = houseShowDtos.get(i);
        confirmDialog.show();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getHouses();
    }


    /**
     * Takes a boxed Long, so the value is stored through the Serializable overload of putExtra;
     * getLongExtra still reads it back as a long.
     */
    public static void actionStart(Context context, Long hireId) {
        Intent intent = new Intent(context, HouseMatchSelectActivity.class);
        intent.putExtra("hireId", hireId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class SelectHouseCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            // Stops the pull-to-refresh animation whether the load came from the first open or
            // from a pull.
            sf_select.finishRefresh();
            String result = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    List<HouseShowDto> list = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseShowDto.class);
                    // The fetched items replace the current contents of the shared list before the
                    // adapter is told to redraw.
                    ListUtil.reconvertList(houseShowDtos, list);
                    houseSelectRVAdapter.notifyDataSetChanged();
                    // An empty result still clears the list first, then prompts the user to
                    // publish a house.
                    if (list.isEmpty()) {
                        tipDialog.show();
                    }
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
            sf_select.finishRefresh();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }


    private class MatchCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String result = new String(responseBody);
            // A reply body with status 200 means the match was accepted, 403 means the limit was
            // reached, and any other status shows the server's message.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    dialog.show();
                } else if(jsonResult.getStatus() == 403){
                    warnDialog.show();
                }else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A transport failure only shows a toast; the screen stays open, so the user can tap a
            // house and try again.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }


}
