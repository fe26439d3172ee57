/*
 * Lists the renter's own appointments in a pull-to-refresh list and lets the renter cancel one.
 * initView wires the adapter over appointDtos, the cancel dialog and the refresh listeners, then
 * loads page 1. Refresh sets page to 1 and load-more raises it before getRenterAppoint. The list
 * callback replaces the list for page 1, appends non-empty later pages, and steps page back by one
 * on a network, HTTP or server error. A confirmed cancel posts the appointment id and, on server
 * success, reloads from page 1.
 */
package com.garvodor.myhome.fragment.appoint;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.appoint.RenterAppointRVAdapter;
import com.garvodor.myhome.model.appointmodel.AppointDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_renter_appoint)
public class RenterAppointFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Sent as rows; only an empty later page ends appending, not a short one.
     */
    public static final int ROWS = 20;

    /**
     * Kept after the view is destroyed so the same tree, list and page come back on the next
     * onCreateView.
     */
    private View view;
    private static RenterAppointFragment fragment;

    @ViewInject(R.id.sf_renter_appoint)
    private SmartRefreshLayout sf_renter_appoint;
    @ViewInject(R.id.rv_renter_appoint)
    private RecyclerView rv_renter_appoint;
    private RenterAppointRVAdapter renterRVAdapter;
    /**
     * Created once in initView and shared with the adapter, which sees only in-place changes to
     * this list.
     */
    private List<AppointDto> appointDtos;

    private NormalCrossDialog cancelDialog;
    private AVLoadingDialog loadingDialog;

    /**
     * 1-based page last requested; boxed, so comparisons unbox it.
     */
    private Integer page = 1;

    /**
     * Lazily creates the single shared fragment; it is reused until recycleInstance clears it.
     */
    public static RenterAppointFragment getInstance() {
        if (fragment == null) {
            fragment = new RenterAppointFragment();
        }
        return fragment;
    }

    /**
     * The next getInstance after this builds a new fragment with fresh state.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and initView happen only on the first call; later calls return the cached
        // view.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {

        appointDtos = new ArrayList<>();
        // The adapter holds appointDtos itself, so notifyDataSetChanged after in-place updates
        // refreshes the rows.
        renterRVAdapter = new RenterAppointRVAdapter(getActivity(), appointDtos);
        renterRVAdapter.setCancelListener(new CancelListener());
        renterRVAdapter.setOnItemClickListener(this);
        rv_renter_appoint.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_renter_appoint.setAdapter(renterRVAdapter);
        loadingDialog = new AVLoadingDialog(getActivity());
        cancelDialog = new NormalCrossDialog(getActivity());
        cancelDialog.setTitleText("取消预约");
        cancelDialog.setContentText("确定要取消预约吗？");
        cancelDialog.setConfirmText("确定");
        // Cancel just closes the dialog; the confirm action is set per row in CancelListener.
        cancelDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });

        sf_renter_appoint.setRefreshFooter(new FalsifyFooter(getActivity()));
        sf_renter_appoint.setOnRefreshListener(this);
        sf_renter_appoint.setOnLoadMoreListener(this);

        // Loads page 1, the starting value of page.
        getRenterAppoint();
    }

    /**
     * Sends page and ROWS as strings; the reply is handled by RenterAppointCallBack against page
     * as it is when the reply arrives.
     */
    private void getRenterAppoint() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/appoint/renter", params, new RenterAppointCallBack());
    }

    /**
     * The loading dialog shown by the confirm click is dismissed by CancelCallBack on success and
     * on failure.
     */
    private void cancelAppoint(long appointId) {
        RequestParams params = new RequestParams();
        params.put("appointId", appointId);
        AsyncHttpClientUtils.getInstance().post("/appoint/cancel", params, new CancelCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {//整租
        // A rentWay of 1 opens the whole-rent house screen and any other value the part-rent one,
        // each with the row's houseId.
        if (appointDtos.get(position).getRentWay() == 1) {
            AllRentHouseActivity.actionStart(getActivity(), appointDtos.get(position).getHouseId());
        } else {
            PartRentHouseActivity.actionStart(getActivity(), appointDtos.get(position).getHouseId());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request. It is rolled back after a failed page, but not
        // after an empty one.
        page++;
        getRenterAppoint();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Page 1 makes the callback replace the whole list instead of appending.
        page = 1;
        getRenterAppoint();
    }

    /**
     * 获取预约
     */
    private class RenterAppointCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // finishRefresh runs for both pull-down and load-more replies.
            sf_renter_appoint.finishRefresh();
            if (statusCode == 200) {//网络请求成功
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {//请求成功
                    List<AppointDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), AppointDto.class);
                    // Example: with page 2, eight rows are appended after the first twenty; an
                    // empty page 2 keeps the list and shows the no-more toast while page stays 2.
                    if (page == 1) {
                        ListUtil.reconvertList(appointDtos, info);
                        renterRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(appointDtos, info);
                            renterRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {//请求失败
                    // Undoing the load-more increment lets the next load-more ask for the same
                    // page again; page never drops below 1.
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (page > 1) {
                    page--;
                }
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // As in the error branches, a failed later page goes back one, e.g. 4 to 3, so the
            // next load-more retries 4.
            if (page > 1) {
                page--;
            }
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_renter_appoint.finishRefresh();
        }
    }

    /**
     * 取消预约回调
     */
    private class CancelCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200) {//网络请求成功
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {//请求成功
                    // Back to page 1 so the reload replaces the list and shows the cancelled
                    // appointment's new state.
                    page = 1;
                    getRenterAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "取消成功", Toast.LENGTH_SHORT).show();
                } else {//请求失败
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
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
     * 取消预约
     */
    private class CancelListener implements AdapterClickListener<AppointDto> {

        @Override
        public void OnClick(AppointDto data) {
            // The one cancel dialog is shared, so each click rebinds its confirm action to this
            // row's data before showing it.
            cancelDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialog.dismiss();
                    loadingDialog.setTipText("加载中");
                    loadingDialog.show();

                    cancelAppoint(data.getAppoint().getId());
                }
            });
            cancelDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view from its old parent lets onCreateView place it in a new
        // container, since Android will not add a view that already has a parent.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup mViewGroup = (ViewGroup) view.getParent();
                mViewGroup.removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
