/*
 * Shows the owner's incoming appointments in a pull-to-refresh list and lets the owner accept or
 * reject each one. initView builds the adapter over appointDtos, the two confirmation dialogs and
 * the refresh listeners, then loads page 1. Refresh sets page to 1 and load-more raises it; both
 * then call getOwnerAppoint, whose callback replaces the list for page 1 and appends later pages.
 * Accept and reject each go through a confirmation dialog, show the loading dialog and post the
 * appointment id, and on server success reload from page 1. The page field is shared by the list,
 * load-more and action callbacks.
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
import com.garvodor.myhome.activity.mine.house.MineAllRentHouseActivity;
import com.garvodor.myhome.activity.mine.house.MinePartRentHouseActivity;
import com.garvodor.myhome.adapter.appoint.OwnerAppointRVAdapter;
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

@ContentView(R.layout.fg_owner_appoint)
public class OwnerAppointFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Sent as the rows parameter; the code does not use it to detect the last page, since only an
     * empty later page stops appending.
     */
    public static final int ROWS = 20;

    /**
     * The root view is kept after the view is destroyed, so onCreateView hands back the same tree
     * and initView runs once per instance.
     */
    private View view;
    /**
     * Shared instance handed out by getInstance and cleared by recycleInstance.
     */
    private static OwnerAppointFragment fragment;

    @ViewInject(R.id.sf_owner_appoint)
    private SmartRefreshLayout sf_owner_appoint;
    @ViewInject(R.id.rv_owner_appoint)
    private RecyclerView rv_owner_appoint;
    private OwnerAppointRVAdapter ownerRVAdapter;
    /**
     * The adapter is given this list, which is created once in initView and only changed in place
     * afterwards, so it must not be replaced by another list.
     */
    private List<AppointDto> appointDtos;

    private NormalCrossDialog confirmDialog;//确定接受预约
    private NormalCrossDialog rejectDialog;//拒绝预约
    private AVLoadingDialog loadingDialog;

    /**
     * 1-based number of the most recently requested page; it is a boxed Integer, so comparisons
     * with int values unbox it.
     */
    private Integer page = 1;

    /**
     * Creates the fragment on first use; later calls return the same fragment until
     * recycleInstance runs.
     */
    public static OwnerAppointFragment getInstance() {
        if (fragment == null) {
            fragment = new OwnerAppointFragment();
        }
        return fragment;
    }

    /**
     * After this, the next getInstance builds a new fragment with a fresh view, list and page.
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
        // Only the first call inflates and injects; later calls reuse the cached view, so the
        // loaded rows and page survive a view rebuild.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {

        appointDtos = new ArrayList<>();
        // Because the adapter holds appointDtos itself, in-place updates followed by
        // notifyDataSetChanged are what the list shows.
        ownerRVAdapter = new OwnerAppointRVAdapter(getActivity(), appointDtos);
        ownerRVAdapter.setConfirmListener(new ConfirmListener());
        ownerRVAdapter.setRejectListener(new RejectListener());
        ownerRVAdapter.setOnItemClickListener(this);
        rv_owner_appoint.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_owner_appoint.setAdapter(ownerRVAdapter);

        loadingDialog = new AVLoadingDialog(getActivity());
        confirmDialog = new NormalCrossDialog(getActivity());
        confirmDialog.setTitleText("确认预约");
        confirmDialog.setContentText("确定接受预约吗？");
        confirmDialog.setConfirmText("确定");
        // Cancel only dismisses; the confirm action is bound to a row each time in
        // ConfirmListener.
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        rejectDialog = new NormalCrossDialog(getActivity());
        rejectDialog.setTitleText("拒绝预约");
        rejectDialog.setContentText("确认拒绝预约吗？(拒绝预约次数过多，平台将会对房源重新审核，请谨慎考虑)");
        rejectDialog.setConfirmText("确定");
        rejectDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectDialog.dismiss();
            }
        });

        sf_owner_appoint.setRefreshFooter(new FalsifyFooter(getActivity()));
        sf_owner_appoint.setOnRefreshListener(this);
        sf_owner_appoint.setOnLoadMoreListener(this);

        // The first load uses page 1, the field's starting value.
        getOwnerAppoint();
    }

    /**
     * The loading dialog opened by the confirm click stays up until ConfirmCallBack dismisses it
     * on success or failure.
     */
    private void confirmAppoint(long appointId) {
        RequestParams params = new RequestParams();
        params.put("appointId", appointId);
        AsyncHttpClientUtils.getInstance().post("/appoint/confirm", params, new ConfirmCallBack());
    }

    private void rejectAppoint(long appointId) {
        RequestParams params = new RequestParams();
        params.put("appointId", appointId);
        AsyncHttpClientUtils.getInstance().post("/appoint/reject", params, new RejectCallBack());
    }

    /**
     * Page and ROWS are sent as strings; the callback is constructed here, so it records the page
     * this request asked for.
     */
    private void getOwnerAppoint() {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/appoint/owner", params, new OwnerAppointCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {//整租
        // A rentWay of 1 opens the whole-rent detail screen and any other value the part-rent one,
        // both keyed by the row's houseId; position indexes appointDtos.
        if (appointDtos.get(position).getRentWay() == 1) {
            MineAllRentHouseActivity.actionStart(getActivity(), appointDtos.get(position).getHouseId());
        } else {
            MinePartRentHouseActivity.actionStart(getActivity(), appointDtos.get(position).getHouseId());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the response arrives and is rolled back if that request
        // fails. It is not rolled back when the page comes back empty, so the next load-more asks
        // for the page after it.
        page++;
        getOwnerAppoint();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With page back at 1, the callback replaces the whole list instead of appending.
        page = 1;
        getOwnerAppoint();
    }

    /**
     * 获取预约
     */
    private class OwnerAppointCallBack extends AsyncHttpResponseHandler {

        // The page this request asked for, captured when the request is built.
        private final int requestPage = page;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // A response for a page that is no longer the current one is ignored.
            if (requestPage != page) {
                return;
            }
            // finishRefresh runs for pull-down and load-more alike, and only after the stale
            // check.
            sf_owner_appoint.finishRefresh();
            if (statusCode == 200) {//网络请求成功
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {//请求成功
                    List<AppointDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), AppointDto.class);
                    // page equals requestPage at this point. Example: after two load-mores page is
                    // 3, so a non-empty result is appended after the rows of pages 1 and 2, while
                    // an empty page 3 leaves the list as is and shows the no-more toast.
                    if (page == 1) {
                        ListUtil.reconvertList(appointDtos, info);
                        ownerRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(appointDtos, info);
                            ownerRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {//请求失败
                    // A server error code only shows its message; the list and page stay
                    // unchanged.
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            // Only the latest request rolls back, and never below 1: page 3 failing goes back to
            // 2, so the next load-more asks for 3 again.
            if (requestPage == page && page > 1) {
                page--;
            }
            sf_owner_appoint.finishRefresh();
        }
    }

    /**
     * 拒绝预约
     */
    private class RejectCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200) {//网络请求成功
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {//请求成功
                    // Reloading from page 1 shows the appointment's new state; changing page also
                    // makes any older pending page response stale, so it is dropped.
                    page = 1;
                    getOwnerAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "已拒绝预约", Toast.LENGTH_SHORT).show();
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
     * 确定预约
     */
    private class ConfirmCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            loadingDialog.dismiss();
            if (statusCode == 200) {//网络请求成功
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {//请求成功
                    // Same reload as after a rejection: page 1 replaces the list, and a pending
                    // response for another page is dropped.
                    page = 1;
                    getOwnerAppoint();
                    Toast.makeText(SampleApplicationLike.getContext(), "预约成功,管家会及时与您联系", Toast.LENGTH_SHORT).show();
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
     * 确定预约
     */
    private class ConfirmListener implements AdapterClickListener<AppointDto> {

        @Override
        public void OnClick(AppointDto data) {
            // One dialog serves every row, so each click replaces its confirm listener with one
            // bound to this row's data; the last row clicked is the one confirmed.
            confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    loadingDialog.setTipText("请稍候");
                    loadingDialog.show();

                    confirmAppoint(data.getAppoint().getId());
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 拒绝预约
     */
    private class RejectListener implements AdapterClickListener<AppointDto> {
        @Override
        public void OnClick(AppointDto data) {
            // As with accepting, the shared reject dialog is rebound to the clicked row before it
            // is shown.
            rejectDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rejectDialog.dismiss();
                    loadingDialog.setTipText("请稍候");
                    loadingDialog.show();

                    rejectAppoint(data.getAppoint().getId());
                }
            });
            rejectDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is detached from its old parent so onCreateView can return it into a new
        // container; Android will not add a view that still has a parent.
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
