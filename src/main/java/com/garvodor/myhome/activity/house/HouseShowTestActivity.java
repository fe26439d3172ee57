/*
 * Shows the houses of one community, passed in as the "community" extra, in a two-column grid
 * under a four-tab drop-down filter menu. initView builds one list popup per tab from fixed value
 * arrays, wraps the grid in a SmartRefreshLayout and issues the first request. Every filter pick
 * writes into the shared HouseFilter, resets page to 1 and calls getHouse, which sends the
 * community, the filter as JSON, the page and ROWS. HouseCallBack then rebuilds or extends
 * houseShowDtos depending on page. Pull-to-refresh resets page to 1, load-more increments it, and
 * a COLLECT broadcast only redraws the grid.
 */
package com.garvodor.myhome.activity.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.home.HouseSearchActivity;
import com.garvodor.myhome.adapter.house.community.DropAreaRVAdapter;
import com.garvodor.myhome.adapter.house.community.DropHouseTypeRVAdapter;
import com.garvodor.myhome.adapter.house.community.DropRentWayRVAdapter;
import com.garvodor.myhome.adapter.house.community.DropRentalRVAdapter;
import com.garvodor.myhome.adapter.house.HouseShowTestRVAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.model.housemodel.vo.HouseFilter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.menu.DropDownMenu;
import com.garvodor.myhome.widget.menu.TabBean;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_house_show_test)
public class HouseShowTestActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * Backing list handed to houseShowRVAdapter in initView; the callback changes this same
     * instance and then notifies the adapter, so reassigning the field would leave the adapter
     * showing a stale list.
     */
    private List<HouseShowDto> houseShowDtos;
    private HouseShowTestRVAdapter houseShowRVAdapter;

    private DropRentWayRVAdapter dropRentWayRVAdapter;
    private DropRentalRVAdapter dropRentalRVAdapter;
    private DropHouseTypeRVAdapter dropHouseTypeRVAdapter;
    private DropAreaRVAdapter dropAreaRVAdapter;

    /**
     * These four lists are Arrays.asList views over ways, rentals, types and areas, so popup row i
     * maps to array element i, and position 0 in each one means no filter.
     */
    private List<Integer> rentWays;

    private List<Integer> rentalRanges;

    private List<Integer[]> houseTypes;

    private List<Integer> areaRanges;

    /**
     * Page size sent as "rows" on every request.
     */
    public static final int ROWS = 20;

    /**
     * Page numbers start at 1, and the callback treats that value as "rebuild the list"; any
     * larger value makes it append instead.
     */
    private Integer page = 1;

    /**
     * Raised by every getHouse call; only the callback of the latest request changes the list.
     */
    private int requestSeq = 0;

    private String community;

    private RecyclerView rv_house_show;
    private SmartRefreshLayout sf_house;
    private View houseShowView;

    private String[] headers = {"方式", "租金", "户型", "面积"};

    private List<View> popupViews = new ArrayList<>();

    @ViewInject(R.id.ddm_house_show)
    private DropDownMenu ddm_house_show;

    @ViewInject(R.id.tv_community_name)
    private TextView tv_community_name;

    /**
     * Shared by the four popup handlers and serialised into "houseFilterS" on every request, so a
     * value set from one tab stays in force while another tab changes.
     */
    private HouseFilter houseFilter;

    /**
     * Position 0 clears the rent way; the label code handles the values 1 and 2.
     */
    private Integer[] ways = {0, 1, 2};
    /**
     * Each non-zero entry is shown as an upper bound, for example 1500 becomes "1500元以下".
     */
    private Integer[] rentals = {0, 500, 1000, 1500, 2000, 2500};
    /**
     * Each triple is read as rooms, halls, baths when the label is built, so {2, 1, 1} shows as
     * "2室1厅1卫"; the entry at position 0 is never sent, because its handler sets the house type to
     * null.
     */
    private Integer[][] types = {{0, 0, 0}, {1, 1, 1}, {2, 1, 1}, {2, 2, 1}, {2, 2, 2}, {3, 2, 1}, {3, 2, 2}, {4, 2, 2}};
    /**
     * Positive entries are labelled "N㎡以下" and the negative one by its absolute value, so -120
     * shows as "120㎡以上".
     */
    private Integer[] areas = {0, 20, 40, 60, 80, 100, 120, -120};

    private CollectReceiver collectReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads tv_community_name and ddm_house_show, both filled
        // in by this injection.
        x.view().inject(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garvodor.myhome.COLLECT");
        intentFilter.addCategory("com.garvodor.myhome");
        collectReceiver = new CollectReceiver();
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws, so the two must stay balanced.
        registerReceiver(collectReceiver, intentFilter);
        initView();
    }

    private void initView() {
        this.houseFilter = new HouseFilter();
        // actionStart is the shown path that sets this extra.
        this.community = getIntent().getStringExtra("community");
        this.tv_community_name.setText(community);

        StatusBarUtil.setColor(this, ResourceManagerUtil.getColor(R.color.split_1));
        this.houseShowDtos = new ArrayList<>();

        this.houseShowRVAdapter = new HouseShowTestRVAdapter(this, this.houseShowDtos);
        this.houseShowRVAdapter.setOnItemClickListener(this);

        rentWays = Arrays.asList(ways);
        RecyclerView rv_drop_rent_way = new RecyclerView(this);
        rv_drop_rent_way.setLayoutManager(new LinearLayoutManager(this));
        this.dropRentWayRVAdapter = new DropRentWayRVAdapter(this, rentWays);
        this.dropRentWayRVAdapter.setOnItemClickListener(new RentWayItemClick());
        rv_drop_rent_way.setAdapter(this.dropRentWayRVAdapter);


        rentalRanges = Arrays.asList(rentals);
        RecyclerView rv_rental = new RecyclerView(this);
        rv_rental.setLayoutManager(new LinearLayoutManager(this));
        this.dropRentalRVAdapter = new DropRentalRVAdapter(this, rentalRanges);
        this.dropRentalRVAdapter.setOnItemClickListener(new RentalItemClick());
        rv_rental.setAdapter(this.dropRentalRVAdapter);


        houseTypes = Arrays.asList(types);
        RecyclerView rv_house_type = new RecyclerView(this);
        rv_house_type.setLayoutManager(new LinearLayoutManager(this));
        this.dropHouseTypeRVAdapter = new DropHouseTypeRVAdapter(this, houseTypes);
        this.dropHouseTypeRVAdapter.setOnItemClickListener(new HouseTypeItemClick());
        rv_house_type.setAdapter(this.dropHouseTypeRVAdapter);


        areaRanges = Arrays.asList(areas);
        RecyclerView rv_drop_area = new RecyclerView(this);
        rv_drop_area.setLayoutManager(new LinearLayoutManager(this));
        this.dropAreaRVAdapter = new DropAreaRVAdapter(this, areaRanges);
        this.dropAreaRVAdapter.setOnItemClickListener(new AreaItemClick());
        rv_drop_area.setAdapter(this.dropAreaRVAdapter);

        popupViews.add(rv_drop_rent_way);
        popupViews.add(rv_rental);
        popupViews.add(rv_house_type);
        popupViews.add(rv_drop_area);

        // Inflated without a parent; it reaches the screen only as the content view passed to
        // setDropDownMenu.
        this.houseShowView = getLayoutInflater().inflate(R.layout.v_house_show, null);
        this.rv_house_show = this.houseShowView.findViewById(R.id.rv_house_show);
        this.rv_house_show.setLayoutManager(new GridLayoutManager(this, 2));
        this.rv_house_show.setAdapter(this.houseShowRVAdapter);

        this.sf_house = this.houseShowView.findViewById(R.id.sf_house);
        this.sf_house.setRefreshFooter(new FalsifyFooter(this));
        this.sf_house.setOnRefreshListener(this);
        this.sf_house.setOnLoadMoreListener(this);

        // Tabs are added in the same order as popupViews: 方式, 租金, 户型, 面积.
        List<TabBean> tabTexts = new ArrayList<>();
        TabBean tab1 = new TabBean();
        tab1.name = "方式";
        tab1.menuSelectedIcon = R.drawable.triangle;
        tab1.menuUnselectedIcon = R.drawable.triangle;
        tab1.type = 0;
        TabBean tab2 = new TabBean();
        tab2.name = "租金";
        tab2.menuSelectedIcon = R.drawable.triangle;
        tab2.menuUnselectedIcon = R.drawable.triangle;
        tab2.type = 0;
        TabBean tab3 = new TabBean();
        tab3.name = "户型";
        tab3.menuSelectedIcon = R.drawable.triangle;
        tab3.menuUnselectedIcon = R.drawable.triangle;
        tab3.type = 0;
        TabBean tab4 = new TabBean();
        tab4.name = "面积";
        tab4.menuSelectedIcon = R.drawable.triangle;
        tab4.menuUnselectedIcon = R.drawable.triangle;
        tab4.type = 0;
        tabTexts.add(tab1);
        tabTexts.add(tab2);
        tabTexts.add(tab3);
        tabTexts.add(tab4);

        RecyclerView test = new RecyclerView(this);

        ddm_house_show.setDropDownMenu(tabTexts, test, popupViews, this.houseShowView);

        // The first load runs with page 1 and a freshly created HouseFilter.
        this.getHouse();

    }

    /**
     * Builds one GET to "/house/community/test" with a new HouseCallBack. The callback ignores its
     * response once a later request has been sent, so only the latest page and filter are shown.
     */
    private void getHouse() {
        requestSeq++;
        RequestParams rp = new RequestParams();
        rp.put("community", this.community);
        rp.put("houseFilterS", JsonUtils.objectToJson(this.houseFilter));
        rp.put("page", String.valueOf(this.page));
        rp.put("rows", String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/house/community/test", rp, new HouseCallBack());
    }

    /**
     * xUtils binds this to the back and search views: back closes the screen, search opens
     * HouseSearchActivity.
     */
    @Event(value = {R.id.ll_back, R.id.rl_search})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.rl_search:
                HouseSearchActivity.actionStart(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes houseShowDtos directly, so the grid must list items in the same
        // order as this list.
        HouseShowDto houseShowDto = this.houseShowDtos.get(position);
        // Rent way 1, labelled 整租 in the filter, opens AllRentHouseActivity; every other value,
        // including 2 (合租), opens PartRentHouseActivity.
        if (houseShowDto.getRentWay().byteValue() == 1) {
            AllRentHouseActivity.actionStart(this, houseShowDto.getHouseId());
        } else {
            PartRentHouseActivity.actionStart(this, houseShowDto.getHouseId());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Going back to page 1 makes the callback rebuild the list instead of appending to it.
        this.page = 1;
        this.getHouse();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Incremented before the request, so after two earlier load-mores this asks for page 4
        // with rows 20.
        this.page++;
        this.getHouse();
    }

    /**
     * Puts the community under the same "community" key that initView reads back.
     */
    public static void actionStart(Context context, String community) {
        Intent intent = new Intent(context, HouseShowTestActivity.class);
        intent.putExtra("community", community);
        context.startActivity(intent);
    }

    /**
     * Handles both the first load and every later page, because it picks between rebuilding and
     * appending from the current value of page.
     */
    private class HouseCallBack extends AsyncHttpResponseHandler {
        private final int seq = requestSeq;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String str = new String(responseBody);
            // Called before any status check, so the header and footer close on every success path,
            // even when the server reports an error.
            sf_house.finishRefresh();
            sf_house.finishLoadMore();
            if (seq != requestSeq) {
                return;
            }
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(str);
                // Two checks: the HTTP status and then the status inside JsonResult. Only when
                // both are 200 is the list touched; otherwise the server's msg is shown.
                if (result.getStatus() == 200) {
                    // The data is turned back into JSON and parsed as a typed list of
                    // HouseShowDto.
                    List<HouseShowDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), HouseShowDto.class);
                    // On page 1 the result is handed over even when it is empty, unlike later
                    // pages, which skip an empty result.
                    if (page == 1) {
                        ListUtil.reconvertList(houseShowDtos, info);
                        houseShowRVAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the list as it is and only shows a toast;
                        // page keeps its incremented value.
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(houseShowDtos, info);
                            houseShowRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (page > 1) {
                    page--;
                }
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Shows the same message as a non-200 HTTP status and also closes the refresh header.
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_house.finishRefresh();
            sf_house.finishLoadMore();
            if (seq == requestSeq && page > 1) {
                page--;
            }
        }
    }


    private class RentWayItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position 0 stores rent way 0 and restores the tab's plain title.
            if (i == 0) {
                houseFilter.setRentWay(0);
                ddm_house_show.setTabText("方式");
            } else {
                // The label is chosen by the value, not the position. A value other than 1 or 2
                // would still be stored but would keep the old tab text.
                switch (rentWays.get(i)) {
                    case 1:
                        ddm_house_show.setTabText("整租");
                        break;
                    case 2:
                        ddm_house_show.setTabText("合租");
                        break;
                }
                houseFilter.setRentWay(rentWays.get(i));
            }
            // All four handlers end the same way: close the menu, go back to page 1 and reload, so
            // a new filter always starts from the first page.
            ddm_house_show.closeMenu();
            page = 1;
            getHouse();

        }
    }

    private class RentalItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                houseFilter.setRental(0);
                ddm_house_show.setTabText("租金");
            } else {
                // Stores the bound itself: position 3 gives 1500 and the label "1500元以下".
                houseFilter.setRental(rentalRanges.get(position));
                String rental = rentalRanges.get(position) + "元以下";
                ddm_house_show.setTabText(rental);
            }
            ddm_house_show.closeMenu();
            page = 1;
            getHouse();
        }
    }

    private class HouseTypeItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                // Null, not a triple, is what marks the house type as unset.
                houseFilter.setHouseType(null);
                ddm_house_show.setTabText("户型");
            } else {
                // Stores the array from houseTypes itself; position 3 gives {2, 2, 1} and the
                // label "2室2厅1卫".
                houseFilter.setHouseType(houseTypes.get(position));
                Integer[] houseTypes = HouseShowTestActivity.this.houseTypes.get(position);
                String hs = houseTypes[0] + "室" + houseTypes[1] + "厅" + houseTypes[2] + "卫";
                ddm_house_show.setTabText(hs);
            }
            ddm_house_show.closeMenu();
            page = 1;
            getHouse();
        }
    }

    private class AreaItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                // Position 0 is handled here, before the sign test below, so 0 never reaches the
                // "㎡以上" branch.
                houseFilter.setArea(0);
                ddm_house_show.setTabText("面积");
            } else {
                // Position 2 gives 40 and "40㎡以下"; position 7 gives -120 and "120㎡以上".
                houseFilter.setArea(areaRanges.get(position));
                String area;
                // negative values mean "at least" the given area
                if (houseFilter.getArea() > 0) {
                    area = houseFilter.getArea() + "㎡以下";
                } else {
                    area = String.valueOf(-houseFilter.getArea()) + "㎡以上";
                }
                ddm_house_show.setTabText(area);
            }
            ddm_house_show.closeMenu();
            page = 1;
            getHouse();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(collectReceiver);
    }

    private class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is not reloaded; the adapter only rebinds the rows it already holds.
            if (intent.getAction().equals("com.garvodor.myhome.COLLECT")) {
                houseShowRVAdapter.notifyDataSetChanged();
            }
        }
    }
}
