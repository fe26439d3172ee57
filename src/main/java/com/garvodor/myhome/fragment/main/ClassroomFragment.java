/*
 * Shows a paged list of articles fetched from "/article/list" with pull-to-refresh and pull-up
 * loading, and opens a tapped article's title and URL in X5WebActivity. The first request is sent
 * the first time the fragment becomes visible to the user, and each request carries the current
 * page and ROWS. Each ArticleCallBack captures the page and refresh generation at send time. A
 * response is dropped if a newer refresh has started, and a failed or empty later page moves the
 * page counter back.
 */
package com.garvodor.myhome.fragment.main;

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
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.adapter.classroom.ArticleRVAdapter;
import com.garvodor.myhome.model.classroommodel.Article;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_classroom)
public class ClassroomFragment extends Fragment implements OnRefreshListener,
        OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Cached so the layout is inflated and initView runs once; onDestroyView detaches it from its
     * parent so the same view can be returned again.
     */
    private View view;

    @ViewInject(R.id.sf_classroom)
    private SmartRefreshLayout sf_classroom;

    @ViewInject(R.id.rv_article)
    private RecyclerView rv_article;

    private List<Article> articles;

    private ArticleRVAdapter articleRVAdapter;

    /**
     * Shared instance handed out by getInstance until recycleInstance clears it.
     */
    private static ClassroomFragment fragment;

    /**
     * Set after the first visible-time request so setUserVisibleHint loads only once.
     */
    private boolean isInitData = false;

    /**
     * 1-based page sent as "page": reset to 1 by a refresh, raised by load-more, and moved back by
     * restorePage.
     */
    private int page = 1;

    /**
     * Raised by each pull-to-refresh; a callback whose captured copy differs belongs to an older
     * load and is ignored.
     */
    private int refreshGeneration = 0;

    public static final int ROWS = 20;

    public static ClassroomFragment getInstance() {
        if (fragment == null) {
            fragment = new ClassroomFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        articles = new ArrayList<>();
        articleRVAdapter = new ArticleRVAdapter(getActivity(), articles);
        articleRVAdapter.setOnItemClickListener(this);
        rv_article.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_article.setAdapter(articleRVAdapter);

        sf_classroom.setRefreshFooter(new FalsifyFooter(getActivity()));
        sf_classroom.setOnRefreshListener(this);
        sf_classroom.setOnLoadMoreListener(this);
    }


    //获取文章数据
    private void getArticles() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", ROWS);
        // The callback is built here, so its field initializers capture page and refreshGeneration
        // exactly as they are for this request.
        AsyncHttpClientUtils.getInstance().get("/article/list", params, new ArticleCallBack());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInitData) {
            getArticles();
            isInitData = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes articles, the list handed to the adapter in initView.
        X5WebActivity.actionStart(getActivity(), articles.get(position).getTitle(), articles.get(position).getUrl());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page moves forward before the request. After an empty or failed response it is
        // moved back, so the next pull-up asks for the same page again.
        page++;
        getArticles();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Raising the generation first makes any load-more still in flight stale. For example, a
        // page-3 reply arriving after this refresh is dropped and does not move page away from 1.
        refreshGeneration++;
        page = 1;
        getArticles();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private class ArticleCallBack extends AsyncHttpResponseHandler {

        private final int requestPage = page;

        private final int requestGeneration = refreshGeneration;

        /**
         * Only for later pages of the current generation. For example, if page 3 comes back empty,
         * page goes from 3 to 2, so the next pull-up asks for 3 again. A page-1 failure leaves
         * page at 1.
         */
        private void restorePage() {
            if (requestPage > 1 && requestGeneration == refreshGeneration) {
                page = requestPage - 1;
            }
        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // Called before the staleness check so the refresh indicator stops even when the
            // result is discarded.
            sf_classroom.finishRefresh();
            if (requestGeneration != refreshGeneration) {
                return;
            }
            // Two checks: the HTTP status first, then the status field inside the JSON body.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // The data object is serialized back to JSON and parsed as a list of Article.
                    List<Article> info = JsonUtils.jsonToList(
                            JsonUtils.objectToJson(jsonResult.getData()), Article.class);
                    // Responses requested before the latest refresh are dropped above, so only a
                    // page-1 request replaces the list.
                    if (requestPage == 1) {
                        ListUtil.reconvertList(articles, info);
                        articleRVAdapter.notifyDataSetChanged();
                    } else if (!info.isEmpty()) {
                        ListUtil.addconvertList(articles, info);
                        articleRVAdapter.notifyDataSetChanged();
                    } else {
                        // A later page with no items means the end was reached: the page number is
                        // restored and a "no more" message is shown.
                        restorePage();
                        Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The server rejected the request; its message is shown as is.
                    restorePage();
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any HTTP status other than 200 counts as a network error.
                restorePage();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
            // The toast is shown even for a stale request, but restorePage still checks the
            // generation before changing page.
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            restorePage();
            sf_classroom.finishRefresh();
        }
    }
}
