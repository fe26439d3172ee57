/*
 * Shows the houses of one community named in the launching intent, fetched a page at a time from
 * the server and narrowed by four drop-down filter popups. initView wires the list adapter, the
 * refresh layout and the popups, then getHouse sends the community, the filter as JSON, the page
 * number and the page size. HouseCallBack replaces the list for page 1 and appends later pages.
 * Pull-to-refresh, load-more and each popup choice change the shared page and houseFilter before
 * calling getHouse again. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, redraws the list when its action arrives.
 */
package com.garvodor.myhome.activity.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.community.DropAreaRVAdapter;
import com.garvodor.myhome.adapter.house.community.DropHouseTypeRVAdapter;
import com.garvodor.myhome.adapter.house.community.DropRentWayRVAdapter;
import com.garvodor.myhome.adapter.house.community.DropRentalRVAdapter;
import com.garvodor.myhome.adapter.house.HouseShowRVAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.model.housemodel.vo.HouseFilter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.popwindow.AreaPopWindow;
import com.garvodor.myhome.widget.popwindow.HouseTypePopupWindow;
import com.garvodor.myhome.widget.popwindow.RentWayPopupWindow;
import com.garvodor.myhome.widget.popwindow.RentalPopupWindow;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_house_show)
public class HouseShowActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener,OnLoadMoreListener {
    /**
     * Page size, sent as the rows parameter with every request.
     */
    public static final int ROWS = 20;
    /**
     * Read from the intent extra; shown as the title and sent with every request.
     */
    private String community;
    /**
     * Serialized whole on every request; each popup choice sets one field and keeps the others,
     * and only a refresh replaces it with an empty filter.
     */
    private HouseFilter houseFilter;
    /**
     * Backing list shared with houseShowRVAdapter. HouseCallBack changes it in place, so
     * reassigning the field would leave the adapter showing a stale list.
     */
    private List<HouseShowDto> houseShowDtos;
    private HouseShowRVAdapter houseShowRVAdapter;
    private List<Integer> rentWays;

    private DropRentWayRVAdapter dropRentWayRVAdapter;
    private RentWayPopupWindow rentWayPopupWindow;
    private List<Integer> rentalRanges;
    private DropRentalRVAdapter dropRentalRVAdapter;
    private RentalPopupWindow rentalPopupWindow;
    private List<Integer[]> houseTypes;
    private HouseTypePopupWindow houseTypePopupWindow;
    private DropHouseTypeRVAdapter dropHouseTypeRVAdapter;
    private List<Integer> areaRanges;
    private DropAreaRVAdapter dropAreaRVAdapter;
    private AreaPopWindow areaPopWindow;
    /**
     * One-based page number. Refresh and every filter choice reset it to 1 and load-more
     * increments it; HouseCallBack reads the value it had when the request was sent to choose
     * between replacing and appending.
     */
    private Integer page=1;
    /**
     * Counts requests sent; only the response to the latest one is applied.
     */
    private int requestCount;
    /**
     * Rent-way options. RentWayItemClick labels 1 as "整租" and any other value as "合租".
     */
    private Integer[] ways ={1,2};
    /**
     * Rent upper limits, labelled with "元以下", so 1500 shows as "1500元以下".
     */
    private Integer[] rentals = {500,1000,1500,2000,2500};
    /**
     * Triples of rooms, halls and baths, as HouseTypeItemClick formats them: {3,2,1} shows as
     * "3室2厅1卫".
     */
    private Integer[][] types = {{1,1,1},{2,1,1},{2,2,1},{2,2,2},{3,2,1},{3,2,2},{4,2,2}};
    /**
     * A positive value is an upper bound and a non-positive one a negated lower bound: 60 shows
     * "60㎡以下" and -120 shows "120㎡以上". Because 0 is not above 0, it shows "0㎡以上".
     */
    private Integer[] areas = {0,20,40,60,80,100,120,-120};

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.rv_house_show)
    private RecyclerView rv_house_show;

    @ViewInject(R.id.iv_drop_rent_way)
     private ImageView iv_drop_rent_way;

     @ViewInject(R.id.iv_drop_rental)
     private ImageView iv_drop_rental;

     @ViewInject(R.id.iv_drop_house_type)
     private ImageView iv_drop_house_type;

     @ViewInject(R.id.iv_drop_area)
     private ImageView iv_drop_area;

     @ViewInject(R.id.tv_drop_rent_way)
     private TextView tv_drop_rent_way;

     @ViewInject(R.id.tv_drop_rental)
     private TextView tv_drop_rental;

     @ViewInject(R.id.tv_drop_house_type)
     private TextView tv_drop_house_type;

     @ViewInject(R.id.tv_drop_area)
     private TextView tv_drop_area;

     @ViewInject(R.id.ll_drop_area)
     private LinearLayout ll_drop_area;

     @ViewInject(R.id.ll_drop_rent_way)
     private LinearLayout ll_drop_rent_way;

     @ViewInject(R.id.ll_drop_rental)
     private LinearLayout ll_drop_rental;

     @ViewInject(R.id.ll_drop_house_type)
     private LinearLayout ll_drop_house_type;

     @ViewInject(R.id.sf_house)
     private SmartRefreshLayout sf_house;

     @ViewInject(R.id.view_s)
     private View view_s;

    @ViewInject(R.id.tv_community_name)
    private TextView tv_community_name;

    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private CollectReceiver collectReceiver;

    @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, which initView uses at once, so it has to run before
        // initView.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garvodor.myhome.COLLECT");
        intentFilter.addCategory("com.garvodor.myhome");
        collectReceiver = new CollectReceiver();
        registerReceiver(collectReceiver,intentFilter);
        initView();
     }

     private void initView() {
        houseFilter = new HouseFilter();
        community = getIntent().getStringExtra("community");
        tv_community_name.setText(community);
         // Sizes the spacer view to the status-bar height, which keeps the header below the status
         // bar.
         LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
         layoutParams.height=UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        houseShowDtos= new ArrayList<>();
        // The adapter gets the same list object that HouseCallBack later changes.
        houseShowRVAdapter = new HouseShowRVAdapter(this,houseShowDtos);
        houseShowRVAdapter.setOnItemClickListener(this);
        rv_house_show.setLayoutManager(new LinearLayoutManager(this));
        rv_house_show.setAdapter(houseShowRVAdapter);
        sf_house.setRefreshFooter(new FalsifyFooter(this));
        sf_house.setOnRefreshListener(this);
         sf_house.setOnLoadMoreListener(this);


         // Arrays.asList keeps the array order, so a popup row position indexes the option array
         // directly.
         rentWays = Arrays.asList(ways);
         dropRentWayRVAdapter = new DropRentWayRVAdapter(this,rentWays);
         dropRentWayRVAdapter.setOnItemClickListener(new RentWayItemClick());
         rentWayPopupWindow = new RentWayPopupWindow(this);
         rentWayPopupWindow.setRentWayAdapter(dropRentWayRVAdapter);
         // Restores the tab's text colour and unselected arrow on every dismiss, including the
         // dismiss done by an item click. getEvent sets the selected arrow when the popup opens.
         rentWayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
             @Override
             public void onDismiss() {
                 tv_drop_rent_way.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                 iv_drop_rent_way.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_unselected_icon));
             }
         });

         rentalRanges = Arrays.asList(rentals);
         dropRentalRVAdapter = new DropRentalRVAdapter(this,rentalRanges);
         dropRentalRVAdapter.setOnItemClickListener(new RentalItemClick());
         rentalPopupWindow = new RentalPopupWindow(this);
         rentalPopupWindow.setRentalRangeAdapter(dropRentalRVAdapter);
         rentalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
             @Override
             public void onDismiss() {
                 tv_drop_rental.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                 iv_drop_rental.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_unselected_icon));
             }
         });

         houseTypes = Arrays.asList(types);
         dropHouseTypeRVAdapter = new DropHouseTypeRVAdapter(this,houseTypes);
         dropHouseTypeRVAdapter.setOnItemClickListener(new HouseTypeItemClick());
         houseTypePopupWindow = new HouseTypePopupWindow(this);
         houseTypePopupWindow.setHouseTypeRVAdapter(dropHouseTypeRVAdapter);
         houseTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
             @Override
             public void onDismiss() {
                 tv_drop_house_type.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                 iv_drop_house_type.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_unselected_icon));
             }
         });

         areaRanges = Arrays.asList(areas);
         dropAreaRVAdapter = new DropAreaRVAdapter(this,areaRanges);
         dropAreaRVAdapter.setOnItemClickListener(new AreaItemClick());
         areaPopWindow = new AreaPopWindow(this);
         areaPopWindow.setAreaRangeAdapter(dropAreaRVAdapter);
         areaPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
             @Override
             public void onDismiss() {
                 tv_drop_area.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                 iv_drop_area.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_unselected_icon));
             }
         });
        // First load uses page 1 and an empty filter.
        getHouse();
     }

     /**
      * Reads community, houseFilter and page when called, so callers set page before calling. The
      * result goes to a new HouseCallBack each time.
      */
     private void getHouse() {
         RequestParams requestParams = new RequestParams();
         requestParams.put("community",community);
         requestParams.put("houseFilterS", JsonUtils.objectToJson(houseFilter));
         requestParams.put("page",String.valueOf(page));
         requestParams.put("rows",String.valueOf(ROWS));
         AsyncHttpClientUtils.getInstance().get("/house/community",requestParams,new HouseCallBack());
     }

     /**
      * xUtils binds clicks on these view ids to this method.
      */
     @Event({R.id.rl_back,R.id.ll_drop_rent_way,R.id.ll_drop_house_type,R.id.ll_drop_area,R.id.ll_drop_rental})
     private void getEvent(View view){
        int[] location_x;
        // The top of view_s on screen is the shared y position for every popup. Only the x
        // position differs: 0 for rent way, and the left edge of its own tab for the other three.
        int[] location_y = new int[2];
        view_s.getLocationOnScreen(location_y);
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_drop_rent_way:
                iv_drop_rent_way.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_selected_icon));
                rentWayPopupWindow.showAtLocation(view_s,Gravity.NO_GRAVITY,0,location_y[1]);
                break;
            case R.id.ll_drop_house_type:
                iv_drop_house_type.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_selected_icon));
                location_x = new int[2];
                ll_drop_house_type.getLocationOnScreen(location_x);
                houseTypePopupWindow.showAtLocation(view_s, Gravity.NO_GRAVITY,location_x[0],location_y[1]);
                break;
            case R.id.ll_drop_area:
                iv_drop_area.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_selected_icon));
                location_x = new int[2];
                ll_drop_area.getLocationOnScreen(location_x);
                areaPopWindow.showAtLocation(view_s, Gravity.NO_GRAVITY,location_x[0],location_y[1]);
                break;
            case R.id.ll_drop_rental:
                iv_drop_rental.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.drop_down_selected_icon));
                location_x = new int[2];
                ll_drop_rental.getLocationOnScreen(location_x);
                rentalPopupWindow.showAtLocation(view_s,Gravity.NO_GRAVITY,location_x[0],location_y[1]);
                break;
        }
     }
     /**
      * Puts back the default tab labels. Only onRefresh calls this, because it also clears the
      * filter and the labels must match an empty filter.
      */
     private void resetDropText(){
         tv_drop_rent_way.setText(ResourceManagerUtil.getString(R.string.rent_way));
         tv_drop_rental.setText(ResourceManagerUtil.getString(R.string.rental));
         tv_drop_house_type.setText(ResourceManagerUtil.getString(R.string.door_type));
         tv_drop_area.setText(ResourceManagerUtil.getString(R.string.area));
     }
     /**
      * The position indexes houseShowDtos directly. rentWay 1 opens the whole-rent detail screen,
      * and any other value opens the part-rent screen.
      */
     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HouseShowDto houseShowDto = houseShowDtos.get(position);
        if (houseShowDto.getRentWay()==1)
            AllRentHouseActivity.actionStart(this,houseShowDto.getHouseId());
        else
            PartRentHouseActivity.actionStart(this,houseShowDto.getHouseId());
     }

    /**
     * Clears every filter and reloads page 1, replacing the list.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
         houseFilter=new HouseFilter();
        page=1;
         getHouse();
         resetDropText();
    }

    /**
     * Asks for the next page with the unchanged filter; HouseCallBack appends the rows.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
         getHouse();
    }

    private class HouseCallBack extends AsyncHttpResponseHandler{
         private final int requestPage = page;
         private final int requestId = ++requestCount;

         private void undoLoadMore() {
             if (requestPage > 1) page = requestPage - 1;
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
             // Decodes the body with the platform default charset.
             String responseBodyS = new String(responseBody);
             if (requestId != requestCount) return;
             // Runs before any status check, so the indicators stop whatever the outcome.
             sf_house.finishRefresh();
             sf_house.finishLoadMore();
             if (statusCode == 200) {
                 JsonResult jsonResult = JsonResult.format(responseBodyS);
                 if (jsonResult.getStatus() == 200) {
                     // Turns the data field back into JSON and parses it as a HouseShowDto list.
                     // This local list hides the field, which is why the field is reached through
                     // HouseShowActivity.this.
                     List<HouseShowDto> houseShowDtos = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseShowDto.class);
                     // Page 1 replaces the current rows, even with an empty result. A later page
                     // appends its rows, and an empty later page leaves the list as it is and
                     // shows a "no more" toast.
                     if (requestPage == 1) {
                         ListUtil.reconvertList(HouseShowActivity.this.houseShowDtos, houseShowDtos);
                         houseShowRVAdapter.notifyDataSetChanged();
                     } else {
                         if (!houseShowDtos.isEmpty()) {
                             ListUtil.addconvertList(HouseShowActivity.this.houseShowDtos,houseShowDtos);
                             houseShowRVAdapter.notifyDataSetChanged();
                         } else {
                             undoLoadMore();
                             Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                         }
                     }
                 } else {
                     // The HTTP call succeeded but the server's own status was not 200, so the
                     // server's message is shown.
                     undoLoadMore();
                     Toast.makeText(HouseShowActivity.this.getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                 }
             } else {
                 // Any 2xx status other than 200 is treated like a network failure.
                 undoLoadMore();
                 Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
             }
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
             // Stops the indicators here as well, so a failed request does not leave them
             // spinning.
             if (requestId != requestCount) return;
             undoLoadMore();
             Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
             sf_house.finishRefresh();
             sf_house.finishLoadMore();
         }
     }
    /**
     * Each of the four item listeners follows the same order: dismiss the popup, set one filter
     * field, update the tab label, reset page to 1 and fetch.
     */
    private class RentWayItemClick implements AdapterView.OnItemClickListener {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          rentWayPopupWindow.dismiss();
          // Only rentWay changes; choices already made in the other popups stay in the filter.
          houseFilter.setRentWay(rentWays.get(position));
          if (houseFilter.getRentWay()==1)
              tv_drop_rent_way.setText("整租");
          else
              tv_drop_rent_way.setText("合租");
          page=1;
          getHouse();
      }
  }
  private class RentalItemClick implements  AdapterView.OnItemClickListener {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          rentalPopupWindow.dismiss();
          houseFilter.setRental(rentalRanges.get(position));
          // Position 2 gives 1500, which shows as "1500元以下".
          String rentalRangeS = rentalRanges.get(position) + "元以下";
          tv_drop_rental.setText(rentalRangeS);
          page=1;
          getHouse();
      }
  }
  private class HouseTypeItemClick implements  AdapterView.OnItemClickListener {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          houseTypePopupWindow.dismiss();
          // Passes the array held in types itself, not a copy.
          houseFilter.setHouseType(types[position]);
          Integer[] ints = types[position];
          String houseTypeS = ints[0] + "室" + ints[1] + "厅" + ints[2] + "卫";
          tv_drop_house_type.setText(houseTypeS);
          page=1;
             getHouse();
      }
  }
  private class AreaItemClick implements  AdapterView.OnItemClickListener {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          areaPopWindow.dismiss();
         houseFilter.setArea(areaRanges.get(position));
        String areaRangeS;
          // Position 7 holds -120, which is not above 0, so its negation 120 shows as "120㎡以上".
          if (houseFilter.getArea()>0){
              areaRangeS=houseFilter.getArea() + "㎡以下";
          }else{
              areaRangeS=-houseFilter.getArea() + "㎡以上";
          }
         tv_drop_area.setText(areaRangeS);
          page=1;
          getHouse();
      }
  }

    /**
     * Supplies the community extra that initView reads. If a different launch leaves it out,
     * community is null.
     */
    public static void actionStart(Context context,String community) {
         Intent intent = new Intent(context, HouseShowActivity.class);
         intent.putExtra("community",community);
         context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; after this point the receiver no longer runs.
        unregisterReceiver(collectReceiver);
    }

    /**
     * Only redraws the rows from data already held, with no new request, so the rows change only
     * where the adapter reads state that changed elsewhere.
     */
    private class CollectReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.garvodor.myhome.COLLECT")){
                houseShowRVAdapter.notifyDataSetChanged();
            }
        }
    }

}
