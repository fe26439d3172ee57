package com.garvodor.myhome.fragment.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.adapter.hire.common.HireCommonRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireCommonDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的求租: page 0 of MineCollectActivity. Lists the hires the user collected (GET /hire/collect,
 * paged while scrolling), opens one on tap and removes one from the favourites on long press
 * (POST /hire/collect/remove). COLLECT_HIRE, which the hire screens send when a hire is collected
 * or removed, reloads the list.
 */
public class CollectHireFragment extends Fragment {

    public static final int ROWS = 10;

    private static CollectHireFragment fragment;

    public static CollectHireFragment getInstance() {
        if (fragment == null) {
            fragment = new CollectHireFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    // The list is built in code: a RecyclerView is all this page shows.
    private RecyclerView rv_collect_hire;
    private List<HireCommonDto> hires;
    private HireCommonRVAdapter hireRVAdapter;
    private PromptDialog deleteDialog;
    private CollectReceiver receiver;

    private Integer page = 1;
    // true while a page is being fetched, so scrolling asks for the next page only once
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.COLLECT_HIRE);
        filter.addCategory(AppManager.getPackageName());
        receiver = new CollectReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rv_collect_hire == null) {
            initView();
            getCollectHire();
        }
        // The list view is kept across view recreation; detach it from its old parent first.
        if (rv_collect_hire.getParent() != null) {
            ((ViewGroup) rv_collect_hire.getParent()).removeView(rv_collect_hire);
        }
        return rv_collect_hire;
    }

    private void initView() {
        rv_collect_hire = new RecyclerView(getActivity());
        rv_collect_hire.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rv_collect_hire.setLayoutManager(new LinearLayoutManager(getActivity()));
        hires = new ArrayList<>();
        hireRVAdapter = new HireCommonRVAdapter(getActivity(), hires);
        hireRVAdapter.setOnItemClickListener(new HireClickListener());
        hireRVAdapter.setOnItemLongClickListener(new HireLongClickListener());
        rv_collect_hire.setAdapter(hireRVAdapter);
        rv_collect_hire.addOnScrollListener(new LoadMoreListener());

        deleteDialog = new PromptDialog(getActivity());
        deleteDialog.setMode(PromptDialog.TWO_CHECK);
        deleteDialog.setTitleText("删除收藏");
        deleteDialog.setContentText("确认要将这条求租从收藏中删除吗？");
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Page 1 replaces the list, later pages are appended.
     */
    private void getCollectHire() {
        loading = true;
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", ROWS);
        AsyncHttpClientUtils.getInstance().get("/hire/collect", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loading = false;
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    List<HireCommonDto> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), HireCommonDto.class);
                    if (page == 1) {
                        ListUtil.reconvertList(hires, list);
                        hireRVAdapter.notifyDataSetChanged();
                    } else if (!list.isEmpty()) {
                        ListUtil.addconvertList(hires, list);
                        hireRVAdapter.notifyDataSetChanged();
                    } else {
                        // nothing more: stay on the last page that had rows
                        page--;
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loading = false;
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeCollectHire(Long hireId) {
        RequestParams params = new RequestParams();
        params.put("hireId", hireId);
        AsyncHttpClientUtils.getInstance().post("/hire/collect/remove", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
                    // reloads this list (CollectReceiver) and the screens showing collect states
                    SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.COLLECT_HIRE));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class HireClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HireCommonDto hire = hires.get(position);
            // rentWay 1 整租, otherwise 合租
            if (hire.getRentWay() == 1) {
                AllRentHireActivity.actionStart(getActivity(), hire.getHireId());
            } else {
                PartRentHireActivity.actionStart(getActivity(), hire.getHireId());
            }
        }
    }

    private class HireLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final Long hireId = hires.get(position).getHireId();
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    removeCollectHire(hireId);
                }
            });
            deleteDialog.show();
            return true;
        }
    }

    private class LoadMoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // at the bottom of a full page: ask for the next one
            if (dy > 0 && !loading && !recyclerView.canScrollVertically(1) && hires.size() >= page * ROWS) {
                page++;
                getCollectHire();
            }
        }
    }

    private class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionConst.COLLECT_HIRE.equals(intent.getAction())) {
                page = 1;
                getCollectHire();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
}
