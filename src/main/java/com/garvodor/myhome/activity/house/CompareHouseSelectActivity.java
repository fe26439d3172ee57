/*
 * Loads a paged list of houses from "/house/collect/test", lets the user tick rows while in edit
 * mode, and sends the ticked house ids to CompareHouseActivity. The page field is shared by
 * pull-to-refresh, load-more and the COLLECT_ACTION receiver. Each of them sets page and then
 * calls getCollectHouse, whose response handler replaces the list for page 1 and appends for later
 * pages. The selection lives in the adapter, and onItemClick toggles ids in it. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.garvodor.myhome.activity.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.compare.HouseCollectSelectRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.popmenu.BottomCollectLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     desc   : 房源对比选择页面
 * </pre>
 */
@ContentView(R.layout.activity_house_collect_select)
public class CompareHouseSelectActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
   //每页房源数
   public static final int ROWS = 10;
   /**
    * These views are set by x.view().inject(this) in onCreate, so they are null until that call
    * has run.
    */
   @ViewInject(R.id.sf_mine_collect)
   private SmartRefreshLayout sf_mine_collect;
   @ViewInject(R.id.rv_mine_collect)
   private RecyclerView rv_mine_collect;
   @ViewInject(R.id.bt_compare)
   private Button bt_compare;
   @ViewInject(R.id.rl_tb_title)
   private RelativeLayout rl_tb_title;
   @ViewInject(R.id.iv_tb_back)
   private ImageView iv_tb_back;
   @ViewInject(R.id.iv_house_select)
   private ImageView iv_house_select;
   @ViewInject(R.id.rl_house_select)
   private RelativeLayout rl_house_select;
   @ViewInject(R.id.iv_delete)
   private Button iv_delete;
   @ViewInject(R.id.tv_tb_title)
   private TextView tv_tb_title;
   @ViewInject(R.id.iv_tb_contrast)
   private ImageView iv_tb_contrast;
   /**
    * Built in initView, where its cancel button only dismisses it.
    */
   private BottomCollectLayout deleteDialog;
   /**
    * The 1-based page number sent with each request. It goes up before a load-more request and
    * drops back by one when that request fails.
    */
   private Integer page = 1;
   private HouseCollectSelectRVAdapter houseCollectSelectRVAdapter;
   /**
    * The adapter is constructed with this same list object, so the field must not be reassigned
    * after initView. Updates happen through ListUtil on this instance, followed by
    * notifyDataSetChanged.
    */
   private List<HouseShowDto> houseShowDtos;
   private CollectReceiver collectReceiver;
   /**
    * The receiver's filter pairs this action with a category taken from
    * AppManager.getPackageName().
    */
   public static final String COLLECT_ACTION = "com.garvodor.myhome.COLLECT";

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      x.view().inject(this);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(COLLECT_ACTION);
      intentFilter.addCategory(AppManager.getPackageName());
      collectReceiver = new CollectReceiver();
      // It is paired with unregisterReceiver in onDestroy, so each created activity registers
      // exactly one receiver and removes it when destroyed.
      registerReceiver(collectReceiver, intentFilter);
      // Runs after injection, because initView uses the injected views.
      initView();
   }

   private void initView() {
      tv_tb_title.setText("房源对比");
      StatusBarUtil.setColorNoTranslucent(this, ResourceManagerUtil.getColor(R.color.main));
      houseShowDtos = new ArrayList<>();

      houseCollectSelectRVAdapter = new HouseCollectSelectRVAdapter(this, houseShowDtos);
      houseCollectSelectRVAdapter.setOnItemClickListener(this);
      rv_mine_collect.setLayoutManager(new LinearLayoutManager(this));
      rv_mine_collect.setAdapter(houseCollectSelectRVAdapter);
      // The falsify header and footer still deliver the pull gestures to onRefresh and onLoadMore
      // on this activity.
      sf_mine_collect.setRefreshHeader(new FalsifyHeader(this));
      sf_mine_collect.setRefreshFooter(new FalsifyFooter(this));
      sf_mine_collect.setOnRefreshListener(this);
      sf_mine_collect.setOnLoadMoreListener(this);
      //底部弹出取消收藏
      deleteDialog = new BottomCollectLayout(this, null);
      deleteDialog.setTv_title("这条信息将从您的收藏删除。");
      deleteDialog.setCancelLisntener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            deleteDialog.dismiss();
         }
      });
      // The first request uses the initial page value of 1.
      getCollectHouse();

   }

   /**
    * 进入编辑状态
    */
   private void enterEdit() {
      // The adapter reads the edit flag when it binds rows, so every row must be redrawn. The
      // compare button is visible only while editing.
      houseCollectSelectRVAdapter.setEdit(true);
      houseCollectSelectRVAdapter.notifyDataSetChanged();
      bt_compare.setVisibility(View.VISIBLE);
   }

   /**
    * 退出编辑状态
    */
   private void exitEdit() {
      houseCollectSelectRVAdapter.setEdit(false);
      houseCollectSelectRVAdapter.notifyDataSetChanged();
      bt_compare.setVisibility(View.GONE);
   }

   @Event({R.id.rl_option, R.id.iv_tb_contrast,R.id.iv_tb_back, R.id.bt_compare})
   private void getEvent(View view) {
      switch (view.getId()) {
         case R.id.rl_option:
            // rl_option toggles edit mode; exitEdit also hides the compare button again.
            if (houseCollectSelectRVAdapter.isEdit()) {
               exitEdit();
            } else {
               enterEdit();
            }
            break;
         case R.id.iv_tb_contrast:
            // Opens a new instance of this same activity.
            startActivity(new Intent(this, CompareHouseSelectActivity.class));
            break;
         case R.id.iv_tb_back:
            finish();
            break;
         case R.id.bt_compare:
            // The selected ids are kept in the adapter. With none selected, only a toast is shown.
            if(houseCollectSelectRVAdapter.getSelectIds().isEmpty()){
               Toast.makeText(SampleApplicationLike.getContext(), "请先选择房源", Toast.LENGTH_SHORT).show();
            }else{
               CompareHouseActivity.actionStart(this,houseCollectSelectRVAdapter.getSelectIds());
            }
            break;
         default:
            break;
      }
   }

   /**
    * 获取收藏的房源列表
    */
   private void getCollectHouse() {
      // Sends the current page together with ROWS (10) as the page size.
      RequestParams requestParams = new RequestParams();
      requestParams.put("page", page);
      requestParams.put("rows", ROWS);
      AsyncHttpClientUtils.getInstance().get("/house/collect/test", requestParams, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String result = new String(bytes);
            // Both are finished because this one handler serves the first load, refreshes,
            // load-more requests and broadcast reloads.
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
            Log.e("请求数据", result);
            // The HTTP code is checked here, and the status inside the JSON body is checked below.
            if (i == 200) {
               //解析返回结果
               JsonResult jsonResult = JsonResult.format(result);
               if (jsonResult.getStatus() == 200) {
                  // The untyped data is serialised back to JSON and parsed as a list of
                  // HouseShowDto.
                  List<HouseShowDto> list_tmp = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseShowDto.class);
                  // Page 1 replaces every row, for example after a refresh or a broadcast. A later
                  // page is appended, and an empty later page only shows "没有更多了".
                  if (page == 1) {
                     ListUtil.reconvertList(houseShowDtos, list_tmp);
                     houseCollectSelectRVAdapter.notifyDataSetChanged();
                  }else {
                     //集合不为空
                     if (!list_tmp.isEmpty()) {
                        ListUtil.addconvertList(houseShowDtos, list_tmp);
                        houseCollectSelectRVAdapter.notifyDataSetChanged();
                     } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();

                     }
                  }
               } else {
                  Toast.makeText(CompareHouseSelectActivity.this.getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
               }
            } else {
               Toast.makeText(CompareHouseSelectActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(CompareHouseSelectActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            // Undoes the increment from onLoadMore, so the next load-more asks for the same page
            // again. For example, if page 3 fails, page becomes 2 and the next load-more requests
            // 3. Page 1 is never lowered.
            if (page > 1) {
               page -= 1;
            }
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
         }
      });
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      //点击item
      long houseId = houseShowDtos.get(position).getHouseId();
      boolean isContain = false;
      // The houseId is boxed for equals, so the comparison is by value and not by reference.
      for (Long integer : houseCollectSelectRVAdapter.getSelectIds()) {
         if (integer.equals(houseId)) {
            isContain = true;
            break;
         }
      }
      // Toggles the id. With selection [5, 9], tapping the row with id 9 leaves [5], and tapping
      // it again gives [5, 9]. Passing a Long keeps the removal a removal by value.
      if (isContain) {
         houseCollectSelectRVAdapter.getSelectIds().remove(Long.valueOf(houseId));
      } else {
         houseCollectSelectRVAdapter.getSelectIds().add(Long.valueOf(houseId));
      }
      houseCollectSelectRVAdapter.notifyDataSetChanged();

   }

   @Override
   public void onLoadMore(RefreshLayout refreshlayout) {
      // page is raised before the request; onFailure lowers it again if the request fails.
      page += 1;
      getCollectHouse();
   }

   @Override
   public void onRefresh(RefreshLayout refreshlayout) {
      // Resetting to 1 makes the response replace the whole list instead of appending to it.
      page = 1;
      getCollectHouse();
   }

   public static void actionStart(Context context) {
      Intent intent = new Intent(context, CompareHouseSelectActivity.class);
      context.startActivity(intent);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Removes the receiver registered in onCreate.
      unregisterReceiver(collectReceiver);
   }

   private class CollectReceiver extends BroadcastReceiver{
      @Override

      public void onReceive(Context context, Intent intent) {
         // Any COLLECT_ACTION broadcast reloads the list from the first page.
         if(intent.getAction().equals(COLLECT_ACTION)){
            page = 1;
            getCollectHouse();
         }
      }
   }
}
