/*
 * Shows paged house recommendations from "/house/recom/list", 20 per page, under a heading made
 * from the stored "cityName" followed by "推荐". The page field is shared by the refresh and
 * load-more listener classes and the response handler. Page 1 replaces the list and later pages
 * append to it. The grid starts with one column and switches to two when the first page returns
 * items. Tapping a row opens AllRentHouseActivity or PartRentHouseActivity, depending on the row's
 * rentWay.
 */
package com.garvodor.myhome.activity.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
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
import com.garvodor.myhome.adapter.house.recom.HouseRecomRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseRecomDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     desc   : 房源推荐页面
 * </pre>
 */
@ContentView(R.layout.activity_recom_house)
public class RecomHouseActivity extends BaseActivity {
   @ViewInject(R.id.rl_tb_title)
   private RelativeLayout rl_tb_title;
   @ViewInject(R.id.tv_tb_title)
   private TextView tv_tb_title;
   @ViewInject(R.id.tv_recom_title_name)
   private TextView tv_recom_title_name;
   @ViewInject(R.id.sf_recom_house)
   private SmartRefreshLayout sf_recom_house;
   @ViewInject(R.id.rv_recom_house)
   private RecyclerView rv_recom_house;

   /**
    * The adapter is given this same list object. Updates go through ListUtil and
    * notifyDataSetChanged, so the field must not be reassigned.
    */
   private List<HouseRecomDto> recomDtos;
   private HouseRecomRVAdapter houseRecomRVAdapter;
   /**
    * The 1-based page number. It goes up before a load-more request and drops back by one on a
    * body error or a failed request.
    */
   private Integer page = 1;
   public static final int ROWS = 20;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      x.view().inject(this);
      ImmersionBar.with(this)
                  .titleBar(rl_tb_title)
                  .init();
      initView();
   }

   private void initView() {
      tv_tb_title.setText("智能推荐");
      // When no city is stored, the heading is just "推荐".
      String city = SharedPreferencesUtil.getData("cityName", "") + "推荐";
      tv_recom_title_name.setText(city);
      sf_recom_house.setOnRefreshListener(new RefreshListener());
      sf_recom_house.setOnLoadMoreListener(new LoadMoreListener());
      sf_recom_house.setRefreshHeader(new MRefreshHeader(this));
      sf_recom_house.setRefreshFooter(new FalsifyFooter(this));
      recomDtos = new ArrayList<>();
      houseRecomRVAdapter = new HouseRecomRVAdapter(this, recomDtos);
      houseRecomRVAdapter.setOnItemClickListener(new ClickItemListener());
      // One column until a non-empty first page arrives; the response handler then swaps in a
      // two-column manager.
      rv_recom_house.setLayoutManager(new GridLayoutManager(this, 1));
      rv_recom_house.setAdapter(houseRecomRVAdapter);
      getRecoms();
   }

   @Event({R.id.rl_tb_back})
   private void getEvent(View view) {
      switch (view.getId()) {
         case R.id.rl_tb_back:
            finish();
            break;
         default:
            break;
      }
   }

   private void getRecoms() {
      RequestParams requestParams = new RequestParams();
      requestParams.put("page", page);
      requestParams.put("rows", ROWS);
      AsyncHttpClientUtils.getInstance().get("/house/recom/list", requestParams,
         new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
               // Both are finished because the same handler serves the first load, refreshes and
               // load-more requests.
               sf_recom_house.finishRefresh();
               sf_recom_house.finishLoadMore();
               String result = new String(bytes);
               JsonResult jsonResult = JsonResult.format(result);
               // Only the status inside the body is checked; the HTTP code i is not used.
               if (jsonResult.getStatus() == 200) {
                  List<HouseRecomDto> tmpList = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData())
                     , HouseRecomDto.class);
                  if (page == 1) {
                     // The switch to two columns happens only when page 1 has rows. A later
                     // refresh that returns nothing keeps the two-column manager already set.
                     if (!tmpList.isEmpty()) {
                        rv_recom_house.setLayoutManager(new GridLayoutManager(RecomHouseActivity.this, 2));
                     }
                     ListUtil.reconvertList(recomDtos, tmpList);
                     houseRecomRVAdapter.notifyDataSetChanged();
                  } else {
                     // An empty later page adds nothing and only shows "没有更多了".
                     if (!tmpList.isEmpty()) {
                        ListUtil.addconvertList(recomDtos, tmpList);
                        houseRecomRVAdapter.notifyDataSetChanged();
                     } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                     }
                  }
               } else {
                  // An error status also undoes the load-more increment. For example, if page 4
                  // fails, page becomes 3 and the next load-more requests 4 again.
                  if (page > 1) {
                     page -= 1;
                  }
                  Toast.makeText(RecomHouseActivity.this.getApplicationContext(), jsonResult.getMsg(),
                     Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
               sf_recom_house.finishRefresh();
               sf_recom_house.finishLoadMore();
               // Lowers page after a failed load-more, the same way as for an error status. Page 1
               // is never lowered.
               if (page > 1) {
                  page -= 1;
               }
               Toast.makeText(RecomHouseActivity.this.getApplicationContext(), "网络异常",
                  Toast.LENGTH_SHORT).show();
            }
         });
   }

   public static void actionStart(Context context) {
      Intent intent = new Intent(context, RecomHouseActivity.class);
      context.startActivity(intent);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   private class RefreshListener implements OnRefreshListener {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
         // Resetting to 1 makes the response replace the whole list.
         page = 1;
         getRecoms();
      }
   }

   private class LoadMoreListener implements OnLoadMoreListener {
      @Override
      public void onLoadMore(RefreshLayout refreshlayout) {
         page += 1;
         getRecoms();
      }
   }

   private class ClickItemListener implements AdapterView.OnItemClickListener {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // rentWay 1 opens AllRentHouseActivity, and any other value opens PartRentHouseActivity.
         // Both get the row's houseId.
         if (recomDtos.get(position).getRentWay() == 1) {
            AllRentHouseActivity.actionStart(RecomHouseActivity.this,
               recomDtos.get(position).getHouseId());
         } else {
            PartRentHouseActivity.actionStart(RecomHouseActivity.this,
               recomDtos.get(position).getHouseId());
         }
      }
   }
}
