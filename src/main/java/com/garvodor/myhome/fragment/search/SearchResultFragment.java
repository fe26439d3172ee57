/*
 * Shows paged community search results for a chosen location and loads more pages as the user
 * scrolls. reSearch starts a fresh query on a single background thread, and the scroll listener
 * calls loadMore once the scroll offset moves into a screen-height band beyond the current page.
 * Each search does a blocking HTTP GET, parses the JSON reply, and hands either the list update or
 * an error toast to the UI thread. The page counter, the current query and the result list are
 * shared between the UI thread and the worker. reSearch must run once before any loadMore so that
 * the executor exists.
 */
package com.garvodor.myhome.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.house.CommunityHouseActivity;
import com.garvodor.myhome.adapter.home.search.SearchResultRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityListDto;
import com.garvodor.myhome.model.housemodel.dto.community.CommunitySearchDto;
import com.garvodor.myhome.model.searchmodel.SearchResDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.recyclerview.RealNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_search_result)
public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The first request asks for FIRST_ROWS items, which is twice ROWS; each later request asks
     * for ROWS.
     */
    public static final int FIRST_ROWS = 14;
    public static final int ROWS = 7;
    private int screenHeight;

    /**
     * Single shared instance handed out by getInstance; recycleInstance drops it so the next call
     * builds a fresh fragment.
     */
    private static SearchResultFragment fragment;
    private SearchResDto currentRes;
    /**
     * Last page requested: reset to 1 by reSearch and raised by loadMore. The scroll listener
     * compares its screen-band count against this value to decide whether to load more.
     */
    private int page = 1;
    /**
     * Created lazily by reSearch; being single-threaded, it runs searches one after another in the
     * order they were submitted.
     */
    private ExecutorService executorService;

    /**
     * Root view kept across onCreateView calls so the inflated layout and its list survive the
     * fragment being shown again.
     */
    private View view;

    @ViewInject(R.id.rsv_search_result)
    private RealNestedScrollView rsv_search_result;
    @ViewInject(R.id.tv_search_result_left)
    private TextView tv_search_result_left;
    @ViewInject(R.id.tv_search_result_total)
    private TextView tv_search_result_total;
    @ViewInject(R.id.tv_search_result_right)
    private TextView tv_search_result_right;
    @ViewInject(R.id.rv_search_result_community)
    private RecyclerView rv_search_result_community;

    /**
     * Backing list given to the adapter; updates go through ListUtil on this same instance rather
     * than reassigning the field.
     */
    private List<CommunityListDto> communityListDtos;
    private SearchResultRVAdapter searchResultRVAdapter;


    public static SearchResultFragment getInstance() {
        if (fragment == null) {
            fragment = new SearchResultFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired only the first time; later calls return the cached root.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        rsv_search_result.setOnScrollChangeListener(new SearchResultScrollListener());
        tv_search_result_left.getPaint().setFakeBoldText(true);
        tv_search_result_total.getPaint().setFakeBoldText(true);
        tv_search_result_right.getPaint().setFakeBoldText(true);

        communityListDtos = new ArrayList<>();
        searchResultRVAdapter = new SearchResultRVAdapter(getActivity(), communityListDtos);
        searchResultRVAdapter.setOnItemClickListener(this);
        rv_search_result_community.setHasFixedSize(true);
        rv_search_result_community.setItemViewCacheSize(7);
        rv_search_result_community.setDrawingCacheEnabled(true);
        rv_search_result_community.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        rv_search_result_community.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_search_result_community.setAdapter(searchResultRVAdapter);
        // Cached for the scroll listener, which measures scroll distance in whole screen heights.
        screenHeight = UIUtils.getScreenHeight();
    }

    /**
     * Starts a fresh query: the task resets page to 1 and stores dto as the query that loadMore
     * reuses, then runs the blocking search off the UI thread.
     */
    public void reSearch(final SearchResDto dto) {

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                page = 1;
                currentRes = dto;
                search(currentRes);
            }
        });

    }

    /**
     * page is raised on the calling thread and captured in nextPage, so a second scroll event in
     * the same band sees the new value and does not queue the same page again. Relies on reSearch
     * having already created executorService.
     */
    private void loadMore() {
        page++;
        final int nextPage = page;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                search(currentRes, nextPage);
            }
        });
    }

    private void search(SearchResDto dto) {
        search(dto, page);
    }

    /**
     * Runs on the executor thread because SyncHttpClientUtils.get blocks until the response
     * arrives. The page parameter shadows the field, so a later reset by reSearch cannot change
     * which page this request handles.
     */
    private void search(SearchResDto dto, final int page) {

        String url = ResourceManagerUtil.getString(R.string.base_url) + "/community/search";
        Map<String, String> map = new HashMap<>();
        map.put("longitude", String.valueOf(dto.getLng()));
        map.put("latitude", String.valueOf(dto.getLat()));
        map.put("city", SharedPreferencesUtil.getData("cityName", ""));
        // Page 1 is sent as 1 with FIRST_ROWS; any later page is sent one higher with ROWS, so
        // loadMore's nextPage 2 goes out as page=3, rows=7.
        if (page == 1) {
            map.put("page", String.valueOf(page));
        } else {
            map.put("page", String.valueOf(page + 1));
        }
        if (page == 1) {
            map.put("rows", String.valueOf(FIRST_ROWS));
        } else {
            map.put("rows", String.valueOf(ROWS));
        }

        String result = SyncHttpClientUtils.get(url, map, true);

        // A null JsonResult means the response could not be read and gets a fixed failure toast; a
        // non-200 status shows the server's msg instead.
        final JsonResult jsonResult = JsonResult.format(result);

        if (jsonResult != null) {
            if (jsonResult.getStatus() == 200) {
                // UI work is skipped when the fragment is detached, since getActivity() then
                // returns null.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // data is serialized back to JSON and parsed as CommunitySearchDto;
                            // this local dto shadows the method parameter.
                            CommunitySearchDto dto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), CommunitySearchDto.class);
                            String total = dto.getTotal() + "套";
                            tv_search_result_total.setText(total);
                            List<CommunityListDto> communityListDtos = dto.getCommunities();
                            // page is the value the request was sent with. Page 1 replaces the
                            // list; later pages append to it.
                            if (page == 1) {
                                ListUtil.reconvertList(SearchResultFragment.this.communityListDtos, communityListDtos);
                                searchResultRVAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page leaves both the list and the adapter
                                // untouched.
                                if (!communityListDtos.isEmpty()) {
                                    ListUtil.addconvertList(SearchResultFragment.this.communityListDtos, communityListDtos);
                                    searchResultRVAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SampleApplicationLike.getContext(), "请求失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter shows, so it maps straight to the tapped
        // community.
        CommunityHouseActivity.actionStart(getActivity(), communityListDtos.get(position).getCommunity().getId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is detached from its old parent so onCreateView can hand it to a new
        // container without it already having a parent.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private class SearchResultScrollListener implements NestedScrollView.OnScrollChangeListener {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrollY, int i2, int i3) {
            // Counts how many screen heights have been scrolled past, plus one. For example, with
            // screenHeight 1920 and scrollY 2000, limit is 2, which exceeds page 1 and loads one
            // more page.
            int limit = (scrollY / screenHeight) + 1;
            if (limit > page) {
                loadMore();
            }
        }
    }
}
