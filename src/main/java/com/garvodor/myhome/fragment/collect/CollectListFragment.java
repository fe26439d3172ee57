/*
 * Shows one list of things the user collected and keeps it current. A subclass fixes the
 * endpoints, the id parameter, the broadcast action and the item type in its constructor.
 * onCreateView builds the RecyclerView once and starts getCollect, which fetches page after page
 * into the items list the adapter shows. Scrolling to the bottom of a full list raises page and
 * fetches again, and loading blocks a second scroll request while one is out. A confirmed long
 * press calls removeCollect, whose success broadcasts the action, and CollectReceiver answers it
 * by resetting page to 1 and reloading.
 */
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
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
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
 * A page of MineCollectActivity: lists what the user collected (GET listPath, paged while scrolling),
 * opens one on tap and removes one from the favourites on long press (POST removePath). The action,
 * which the detail screens send when an item is collected or removed, reloads the list.
 */
public abstract class CollectListFragment<T> extends Fragment {

    /**
     * Rows asked for per request; a list whose size reaches page × ROWS counts as full, so
     * LoadMoreListener may ask for the next page.
     */
    public static final int ROWS = 10;

    private final String listPath;
    private final String removePath;
    private final String idName;
    private final String action;
    private final String deleteText;
    private final Class<T> type;

    // The list is built in code: a RecyclerView is all this page shows.
    private RecyclerView rv_collect;
    private List<T> items;
    private AutoRVAdapter<T> adapter;
    private PromptDialog deleteDialog;
    private CollectReceiver receiver;

    /**
     * Number of the last page requested, starting at 1; LoadMoreListener raises it, and getCollect
     * lowers it again when that page brings nothing or fails.
     */
    private Integer page = 1;
    // true while a page is being fetched, so scrolling asks for the next page only once
    private boolean loading = false;

    /**
     * Each subclass passes fixed values here: for example the hire page uses /hire/collect,
     * /hire/collect/remove, the parameter name hireId and COLLECT_HIRE.
     */
    protected CollectListFragment(String listPath, String removePath, String idName, String action,
                                  String deleteText, Class<T> type) {
        this.listPath = listPath;
        this.removePath = removePath;
        this.idName = idName;
        this.action = action;
        this.deleteText = deleteText;
        this.type = type;
    }

    protected abstract AutoRVAdapter<T> createAdapter(List<T> items);

    protected abstract Long idOf(T item);

    /** Opens the item's detail screen. */
    protected abstract void open(T item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter takes the subclass's action plus the package-name category. The receiver is
        // registered on the activity in onCreate and unregistered in onDestroy, so it lives for
        // the fragment's whole life rather than its view's.
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        filter.addCategory(AppManager.getPackageName());
        receiver = new CollectReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rv_collect survives view recreation, so the view is built and the first page fetched
        // only once per fragment instance; later calls return the same list with its loaded rows.
        if (rv_collect == null) {
            initView();
            getCollect();
        }
        // The list view is kept across view recreation; detach it from its old parent first.
        if (rv_collect.getParent() != null) {
            ((ViewGroup) rv_collect.getParent()).removeView(rv_collect);
        }
        return rv_collect;
    }

    private void initView() {
        rv_collect = new RecyclerView(getActivity());
        rv_collect.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rv_collect.setLayoutManager(new LinearLayoutManager(getActivity()));
        items = new ArrayList<>();
        // The adapter is built over this very list, so getCollect changes items in place and calls
        // notifyDataSetChanged instead of assigning a new list.
        adapter = createAdapter(items);
        adapter.setOnItemClickListener(new ItemClickListener());
        adapter.setOnItemLongClickListener(new ItemLongClickListener());
        rv_collect.setAdapter(adapter);
        rv_collect.addOnScrollListener(new LoadMoreListener());

        // One dialog serves every long press; its confirm listener is replaced on each press,
        // while cancel only dismisses it.
        deleteDialog = new PromptDialog(getActivity());
        deleteDialog.setMode(PromptDialog.TWO_CHECK);
        deleteDialog.setTitleText("删除收藏");
        deleteDialog.setContentText(deleteText);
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
    private void getCollect() {
        loading = true;
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", ROWS);
        // Sends page and rows, e.g. page 2 and rows 10 for the second batch.
        AsyncHttpClientUtils.getInstance().get(listPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // loading is cleared first, on success and failure alike, so a later scroll can
                // fetch again whatever the reply holds.
                loading = false;
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    // The data part is written back to JSON and read as a list of the subclass's
                    // item class.
                    List<T> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), type);
                    if (page == 1) {
                        ListUtil.reconvertList(items, list);
                        adapter.notifyDataSetChanged();
                    } else if (!list.isEmpty()) {
                        ListUtil.addconvertList(items, list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // nothing more: stay on the last page that had rows
                        page--;
                    }
                } else {
                    // A failed later page is not counted: page 2 falls back to 1, so the next
                    // scroll at the bottom asks for page 2 again.
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loading = false;
                if (page > 1) {
                    page--;
                }
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeCollect(Long id) {
        RequestParams params = new RequestParams();
        // The id goes under the subclass's parameter name, such as houseId on the house page.
        params.put(idName, id);
        AsyncHttpClientUtils.getInstance().post(removePath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
                    // reloads this list (CollectReceiver) and the screens showing collect states
                    SampleApplicationLike.getContext().sendBroadcast(new Intent(action));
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

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is used directly as an index into items, the list the adapter was built on.
            open(items.get(position));
        }
    }

    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The id is read at press time and captured, so the confirm button removes the item
            // that was pressed even if the list reloads before confirming.
            final Long itemId = idOf(items.get(position));
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    removeCollect(itemId);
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
            if (dy > 0 && !loading && !recyclerView.canScrollVertically(1) && items.size() >= page * ROWS) {
                // Example: page 1 holds 10 rows and 10 >= 1 × 10, so page 2 is asked for; if it
                // brings 4 rows, 14 >= 2 × 10 fails and scrolling asks for no more.
                page++;
                getCollect();
            }
        }
    }

    private class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (action.equals(intent.getAction())) {
                // Back to page 1 so the reply replaces the whole list rather than being appended
                // to it.
                page = 1;
                getCollect();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity it registered on in onCreate.
        getActivity().unregisterReceiver(receiver);
    }
}
