/*
 * Shows the renter's viewing appointments as a paged list fetched from /appoint/renter/list, and
 * lets the user cancel, accept, reject or complete one through row buttons that the adapter routes
 * to four listener classes. Each request goes through the shared async HTTP client. Its callbacks
 * write results into the same appointDtos list the adapter was built with, then notify the
 * adapter. The page field is shared by paging and the actions: pull-to-refresh and every
 * successful action set it to 1 and reload, while load-more raises it first. A flag on the
 * MineFragment instance is true from onCreate until onDestroy.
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
import com.garvodor.myhome.adapter.appoint.RenterAppointRVAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 预约看房界面
 */
@ContentView(R.layout.activity_renter_appoint)
public class RenterAppointActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.sf_renter_appoint)
    private SmartRefreshLayout sf_renter_appoint;
    @ViewInject(R.id.rv_renter_appoint)
    private RecyclerView rv_renter_appoint;
    /**
     * Built in initView around appointDtos; its click listeners are the four inner classes below.
     */
    private RenterAppointRVAdapter renterRVAdapter;
    /**
     * The list object passed to the adapter. The list callback changes its contents through
     * ListUtil and then calls notifyDataSetChanged, rather than assigning a new list to this
     * field.
     */
    private List<AppointDto> appointDtos;

    /**
     * Shown only around the four action requests; list fetches rely on the refresh layout's own
     * indicators instead.
     */
    private AVLoadingDialog loadingDialog;

    //取消对话窗
    private PromptDialog cancelDialog;
    //拒绝对话窗
    private PromptDialog rejectDialog;

    /**
     * 1-based number of the page most recently requested from the list endpoint.
     */
    private Integer page = 1;
    /**
     * Page size sent as "rows" with every list request.
     */
    public static final int ROWS = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout, fills the @ViewInject fields and binds the @Event method,
        // so it has to run before initView touches any of those views.
        x.view().inject(this);
        // Set true for as long as this screen exists; onDestroy sets it back to false.
        MineFragment.getInstance().RENTER_APPOINT = true;
        // Uses rl_tb_title as the title bar, so ImmersionBar can fit it under the status bar.
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("预约看房");

        appointDtos = new ArrayList<>();
        // Starts empty; the getRenterAppoint call at the end of initView fills it.
        renterRVAdapter = new RenterAppointRVAdapter(this, appointDtos);
        //设置取消订单监听器
        renterRVAdapter.setCancelListener(new CancelListener());
        //设置同意订单监听器
        renterRVAdapter.setAcceptListener(new AcceptListener());
        //设置拒绝订单监听器
        renterRVAdapter.setRejectListener(new RejectListener());
        //设置完成看房监听器
        renterRVAdapter.setCompleteListener(new CompleteListener());

        rv_renter_appoint.setLayoutManager(new LinearLayoutManager(this));
        rv_renter_appoint.setAdapter(renterRVAdapter);

        //初始化拒绝对话窗
        rejectDialog = new PromptDialog(this);
        rejectDialog.setMode(2);
        rejectDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_appoint_renter_reject_title));
        rejectDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_appoint_renter_reject));
        // The cancel button only closes the dialog. The confirm button is set again on each tap in
        // RejectListener, so it acts on the row that was tapped.
        rejectDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectDialog.dismiss();
            }
        });

        //初始化取消订单对话窗
        cancelDialog = new PromptDialog(this);
        cancelDialog.setMode(2);
        cancelDialog.setTitleText("");
        cancelDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_appoint_cancel));
        // As with rejectDialog, only dismiss is fixed here; CancelListener supplies the confirm
        // action per row.
        cancelDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        sf_renter_appoint.setRefreshHeader(new MRefreshHeader(this));
        sf_renter_appoint.setRefreshFooter(new FalsifyFooter(this));
        // This activity is both the refresh and load-more listener, and both routes end in
        // getRenterAppoint.
        sf_renter_appoint.setOnRefreshListener(this);
        sf_renter_appoint.setOnLoadMoreListener(this);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("加载中");

        // First load runs with page still 1, without any pull gesture.
        getRenterAppoint();
    }

    @Event(value = {R.id.rl_tb_back})
    private void getEvent(View view) {
        // Only the back button is bound, and it simply closes the screen.
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    //获取预约列表
    private void getRenterAppoint() {
        RequestParams params = new RequestParams();
        // Both values go as strings; after two load-mores, for example, the request carries page
        // "3" and rows "20".
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/appoint/renter/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                // Both indicators are finished whatever started the request, since this one
                // callback serves the initial load, refresh and load-more.
                sf_renter_appoint.finishRefresh();
                sf_renter_appoint.finishLoadMore();

                JsonResult jsonResult = JsonResult.format(json);
                // 200 here is the status field inside the JSON body, checked after the HTTP call
                // itself succeeded; any other value shows the body's msg and leaves the list
                // untouched.
                if (jsonResult.getStatus() == 200) {
                    // The data field comes back as a generic object, so it is turned back into
                    // JSON text and parsed again as a list of AppointDto.
                    json = JsonUtils.objectToJson(jsonResult.getData());
                    List<AppointDto> result = JsonUtils.jsonToList(json, AppointDto.class);

                    // The first page takes this branch even when result is empty, so an empty
                    // first page goes through the overwrite path and never shows the "no more"
                    // toast.
                    if (page == 1) {
                        //覆盖数据
                        ListUtil.reconvertList(appointDtos, result);
                        renterRVAdapter.notifyDataSetChanged();
                    } else if (!result.isEmpty()) {
                        //翻页数据添加
                        ListUtil.addconvertList(appointDtos, result);
                        renterRVAdapter.notifyDataSetChanged();
                    } else {
                        //已加载完毕
                        page--;
                        Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                sf_renter_appoint.finishRefresh();
                sf_renter_appoint.finishLoadMore();
                // Only pages above 1 step back; a failed refresh or initial load leaves page at 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    //取消预约
    private void cancelAppoint(long id) {
        // Shown before the post and dismissed in both callbacks, so it blocks the screen until the
        // server answers.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // The id comes from the tapped row's data.getAppoint().getId(), passed in by the confirm
        // button of cancelDialog.
        params.put("appointId", id);
        AsyncHttpClientUtils.getInstance().post("/appoint/renter/cancel", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String json = new String(bytes);

                JsonResult jsonResult = JsonResult.format(json);
                if (jsonResult.getStatus() == 200) {
                    // Going back to page 1 and reloading shows the server's updated appointment
                    // states. The toast appears as soon as that reload starts, not when it
                    // finishes.
                    page = 1;
                    getRenterAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "取消成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    //同意预约
    private void acceptAppoint(long id) {
        // Same request and reply handling as cancelAppoint; only the path and the success toast
        // differ. Reached straight from a row tap, with no confirmation.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("appointId", id);
        AsyncHttpClientUtils.getInstance().post("/appoint/renter/accept", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String json = new String(bytes);

                JsonResult jsonResult = JsonResult.format(json);
                if (jsonResult.getStatus() == 200) {
                    page = 1;
                    getRenterAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "已同意预约", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    //拒绝预约
    private void rejectAppoint(long id) {
        // Called only from the confirm button of rejectDialog; on success it reloads from page 1
        // like the other actions.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("appointId", id);
        AsyncHttpClientUtils.getInstance().post("/appoint/renter/reject", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String json = new String(bytes);

                JsonResult jsonResult = JsonResult.format(json);
                if (jsonResult.getStatus() == 200) {
                    page = 1;
                    getRenterAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "您拒绝了该预约", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    //完成看房
    private void completeAppoint(long id) {
        // Reached straight from a row tap like acceptAppoint; on success it reloads from page 1.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("appointId", id);
        AsyncHttpClientUtils.getInstance().post("/appoint/renter/complete", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String json = new String(bytes);

                JsonResult jsonResult = JsonResult.format(json);
                if (jsonResult.getStatus() == 200) {
                    page = 1;
                    getRenterAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "已完成看房", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    //加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page number goes up before the request. If that request fails or returns no rows,
        // it goes back down, so the next load-more asks for the same page again. A refresh
        // resets it to 1.
        page++;
        getRenterAppoint();
    }

    //刷新数据
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always asks for the first page, which takes the page == 1 branch in
        // getRenterAppoint's success callback.
        page = 1;
        getRenterAppoint();
    }

    /**
     * Asks for confirmation before cancelling. The confirm listener is replaced on each tap, so
     * the lambda holds this tap's row, and any earlier row's listener is dropped.
     */
    private class CancelListener implements AdapterClickListener<AppointDto> {
        @Override
        public void OnClick(AppointDto data) {
            cancelDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    cancelAppoint(data.getAppoint().getId());
                }
            });
            cancelDialog.show();
        }
    }

    /**
     * Accepts at once with no dialog.
     */
    private class AcceptListener implements AdapterClickListener<AppointDto> {
        @Override
        public void OnClick(AppointDto data) {
            acceptAppoint(data.getAppoint().getId());
        }
    }

    /**
     * Works like CancelListener but uses rejectDialog and rejectAppoint.
     */
    private class RejectListener implements AdapterClickListener<AppointDto> {
        @Override
        public void OnClick(AppointDto data) {
            rejectDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejectDialog.dismiss();
                    rejectAppoint(data.getAppoint().getId());
                }
            });
            rejectDialog.show();
        }
    }

    /**
     * Marks the viewing complete at once with no dialog.
     */
    private class CompleteListener implements AdapterClickListener<AppointDto> {
        @Override
        public void OnClick(AppointDto data) {
            completeAppoint(data.getAppoint().getId());
        }
    }

    /**
     * Starts this screen with a plain Intent carrying no extras; the list is loaded from the
     * server in initView.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, RenterAppointActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate once the screen is gone.
        MineFragment.getInstance().RENTER_APPOINT = false;
    }
}
