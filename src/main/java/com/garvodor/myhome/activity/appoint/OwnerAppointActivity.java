/*
 * Shows the signed-in owner a paged list of appointments fetched from "/appoint/owner/list" and
 * lets them confirm or reject each one. Pull-to-refresh resets the page counter to 1, and
 * load-more advances it. OwnerAppointCallBack replaces the list for page 1 or appends for later
 * pages, then notifies the adapter. The adapter's confirm and reject listeners post to their own
 * endpoints; each success reloads page 1. A flag on the MineFragment instance is set to true in
 * onCreate and back to false in onDestroy.
 */
package com.garvodor.myhome.activity.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.appoint.OwnerAppointRVAdapter;
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.appointmodel.AppointDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_owner_appoint)
public class OwnerAppointActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.rv_owner_appoint)
    private RecyclerView rv_owner_appoint;

    @ViewInject(R.id.sf_owner_appoint)
    private SmartRefreshLayout sf_owner_appoint;

    /**
     * Backing list handed to the adapter in initView; the list callback fills it in place through
     * ListUtil and never reassigns the field.
     */
    private List<AppointDto> appointDtos;
    private OwnerAppointRVAdapter ownerRVAdapter;

    // 加载页数
    public static final int ROWS = 20;
    /**
     * One-based page index shared by the load-more, refresh, failure and confirm/reject paths; it
     * is always at least 1 because onFailure only decrements when it is above 1.
     */
    private Integer page = 1;

    private AVLoadingDialog loadingDialog;

    private PromptDialog rejectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Set before the views are built and reset in onDestroy, so the flag is true exactly while
        // this activity exists.
        MineFragment.getInstance().OWNER_APPOINT = true;

        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();

    }

    private void initView() {
        tv_tb_title.setText("租客预约");

        appointDtos = new ArrayList<>();
        // The cast is valid because appointDtos was created as an ArrayList on the line above.
        ownerRVAdapter = new OwnerAppointRVAdapter(this, (ArrayList<AppointDto>) appointDtos);
        ownerRVAdapter.setConfirmListener(new ConfirmListener());
        ownerRVAdapter.setRejectListener(new RejectListener());
        rv_owner_appoint.setLayoutManager(new LinearLayoutManager(this));
        rv_owner_appoint.setAdapter(ownerRVAdapter);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        // One dialog is reused for every row; RejectListener swaps its text and confirm action on
        // each click, while cancel is fixed here.
        rejectDialog = new PromptDialog(this);
        rejectDialog.setMode(2);
        rejectDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_appoint_reject_title));
        rejectDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectDialog.dismiss();
            }
        });

        sf_owner_appoint.setRefreshHeader(new MRefreshHeader(this));
        sf_owner_appoint.setRefreshFooter(new FalsifyFooter(this));
        // The activity is both the refresh and load-more listener, so both gestures go through the
        // shared page field.
        sf_owner_appoint.setOnRefreshListener(this);
        sf_owner_appoint.setOnLoadMoreListener(this);

        // First load runs with page still at its initial value of 1.
        getOwnerAppoint();
    }

    @Event(value = {R.id.rl_tb_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    private void confirmAppoint(long appointId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("appointId", appointId);
        AsyncHttpClientUtils.getInstance().post("/appoint/owner/confirm", params, new ConfirmCallBack());
    }

    private void rejectAppoint(long appointId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("appointId", appointId);
        AsyncHttpClientUtils.getInstance().post("/appoint/owner/reject", params, new RejectCallBack());
    }

    private void getOwnerAppoint() {
        RequestParams params = new RequestParams();
        // Page and size are sent as strings; for example, after two load-mores the request carries
        // page 3 and rows 20.
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/appoint/owner/list", params, new OwnerAppointCallBack());
    }

    private class OwnerAppointCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset before the HTTP status is checked.
            String response = new String(responseBody);
            // Both finish calls run on every reply, because the same callback serves a refresh and
            // a load-more and only one of them is in progress.
            sf_owner_appoint.finishRefresh();
            sf_owner_appoint.finishLoadMore();
            if (statusCode == 200){
                JsonResult result = JsonResult.format(response);
                if (result.getStatus() == 200) {
                    List<AppointDto> appointDtoList = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), AppointDto.class);
                    // Page 1 replaces the whole list, which covers refresh and the reload after
                    // confirm or reject. Later pages append, and an empty later page only shows a
                    // toast.
                    if (page == 1){
                        ListUtil.reconvertList(appointDtos, appointDtoList);
                        ownerRVAdapter.notifyDataSetChanged();
                    }else {
                        if (!appointDtoList.isEmpty()){
                            ListUtil.addconvertList(appointDtos, appointDtoList);
                            ownerRVAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(SampleApplicationLike.getContext(),  "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The transport succeeded but the JSON status was not 200, so the server's own
                    // message is shown.
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            // Undoes the increment made by onLoadMore so the same page is requested again. For
            // example, if loading page 3 fails, page goes back to 2 and the next load-more asks
            // for 3 again.
            if (page > 1) {
                page--;
            }
            sf_owner_appoint.finishRefresh();
            sf_owner_appoint.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter is bumped before the request; onFailure rolls it back if the call fails.
        page++;
        getOwnerAppoint();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts from the first page; the callback then replaces the list rather
        // than appending.
        page = 1;
        getOwnerAppoint();
    }

    /**
     * Handles the confirm post; the loading dialog shown in confirmAppoint is dismissed on both
     * success and failure.
     */
    private class ConfirmCallBack extends AsyncHttpResponseHandler {


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200){
                JsonResult result = JsonResult.format(response);
                if (result.getStatus() == 200) {
                    // After a confirm, reloading from page 1 replaces the list so the row reflects
                    // the server's new state. Any pages loaded earlier are dropped until the user
                    // scrolls again.
                    page = 1;
                    getOwnerAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "已确认", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as ConfirmCallBack, for the reject endpoint.
     */
    private class RejectCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200){
                JsonResult result = JsonResult.format(response);
                if (result.getStatus() == 200) {
                    page = 1;
                    getOwnerAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "已拒绝预约", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    private class ConfirmListener implements AdapterClickListener<AppointDto> {

        @Override
        public void OnClick(AppointDto data) {
            // Confirm posts immediately with no prompt, unlike reject, which asks first.
            confirmAppoint(data.getAppoint().getId());
        }
    }

    private class RejectListener implements AdapterClickListener<AppointDto> {

        @Override
        public void OnClick(final AppointDto data) {
            // compareTo ignores scale, so a deposit of 0.00 counts as zero here, whereas equals
            // would report 0.00 and 0 as different. A zero deposit chooses the plain reject text;
            // any other amount chooses the deposit-specific text.
            if (data.getDeposit().compareTo(new BigDecimal(0)) == 0){
                rejectDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_appoint_reject));
            }else {
                rejectDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_deposit_appoint_reject));
            }
            // The confirm action is replaced on every click so it captures this row's data; data
            // is final so the anonymous class can read it.
            rejectDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt closes before the post, and rejectAppoint then shows the loading
                    // dialog in its place.
                    rejectDialog.dismiss();
                    rejectAppoint(data.getAppoint().getId());
                }
            });
            rejectDialog.show();
        }
    }

    /**
     * Starts this screen from any Context without extras; the list is loaded in onCreate.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, OwnerAppointActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate after the base teardown has run.
        MineFragment.getInstance().OWNER_APPOINT = false;
    }
}
