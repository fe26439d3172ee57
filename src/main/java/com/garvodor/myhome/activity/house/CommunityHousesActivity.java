/*
 * Shows one residential community and the houses listed in it. The Community arrives serialized
 * inside a bundle extra set by actionStart. initView fills the header, wires a pull-to-refresh
 * list and fires three independent asynchronous requests. Two go to the AMap web service: a
 * reverse-geocode and a nearby-subway search. The third asks the app's own backend for the
 * community's houses. Each response writes straight into its own views. The house list lives in
 * dtos, the list the adapter was built on, so refreshes refill it and then notify the adapter.
 * Tapping the top info opens MapActivity at the community's coordinates. Tapping a house opens the
 * whole-rent or part-rent detail screen, chosen by its rent way.
 */
package com.garvodor.myhome.activity.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.MapActivity;
import com.garvodor.myhome.adapter.house.community.CommunityHouseRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.Community;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityHouseDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_community_houses)
public class CommunityHousesActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_community_house_title)
    private TextView tv_community_house_title;
    @ViewInject(R.id.tv_community_house_address)
    private TextView tv_community_house_address;
    @ViewInject(R.id.tv_community_house_subway)
    private TextView tv_community_house_subway;
    @ViewInject(R.id.tv_community_house_total_tag)
    private TextView tv_community_house_total_tag;
    @ViewInject(R.id.tv_community_house_total)
    private TextView tv_community_house_total;
    @ViewInject(R.id.sf_community_house)
    private SmartRefreshLayout sf_community_house;
    @ViewInject(R.id.rv_community_house)
    private RecyclerView rv_community_house;

    /**
     * Set once in initView and then read by the map click, the refresh and the house requests; all
     * of these assume initView succeeded.
     */
    private Community community;

    /**
     * Shared with the adapter; it is refilled in place rather than reassigned, so the adapter
     * keeps seeing the same list.
     */
    private List<CommunityHouseDto> dtos;
    private CommunityHouseRVAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        // Runs after inject, so rl_tb_title is already bound when it is used as the title bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(rl_tb_title)
                .init();

        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        Intent intent = getIntent();
        // The keys bundle and community must match actionStart. A start without them throws here,
        // because both lookups are dereferenced directly.
        Bundle bundle = intent.getBundleExtra("bundle");
        community = (Community) bundle.getSerializable("community");

        tv_community_house_title.getPaint().setFakeBoldText(true);
        tv_community_house_title.setText(community.getName());

        tv_community_house_total_tag.getPaint().setFakeBoldText(true);
        tv_community_house_total.getPaint().setFakeBoldText(true);

        sf_community_house.setRefreshHeader(new MRefreshHeader(this));
        sf_community_house.setOnRefreshListener(new RefreshCommunityHouseListener());

        // The list must exist before the adapter is created, because the adapter is handed this
        // exact instance.
        dtos = new ArrayList<>();
        adapter = new CommunityHouseRVAdapter(this, dtos);
        adapter.setOnItemClickListener(new HouseClickListener());

        rv_community_house.setHasFixedSize(true);
        rv_community_house.setItemViewCacheSize(5);
        rv_community_house.setDrawingCacheEnabled(true);
        rv_community_house.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_community_house.setLayoutManager(new LinearLayoutManager(this));
        rv_community_house.setAdapter(adapter);

        StringBuilder builder = new StringBuilder();
        // Puts longitude first, then latitude, joined by a comma, the order both AMap requests
        // send as location; e.g. lon 114.3 and lat 30.5 give 114.3,30.5.
        builder.append(community.getLongitude()).append(",").append(community.getLatitude());
        // The three requests run in parallel and may finish in any order; each one updates only
        // its own views.
        getAddress(builder.toString());
        getSubwayInfo(builder.toString());
        getHouses(community.getId());
    }

    @Event(value = {R.id.rl_community_house_top_info,
            R.id.rl_tb_back},
            type = View.OnClickListener.class)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_community_house_top_info:
                // The address is passed empty because MapActivity reads only the coordinates.
                if (community != null) {
                    MapActivity.actionStart(this,
                            community.getName(), "",
                            community.getLongitude(),
                            community.getLatitude());
                }
                break;
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    private class RefreshCommunityHouseListener implements OnRefreshListener {

        @Override
        public void onRefresh(@NonNull RefreshLayout refresh) {
            // Reloads only the house list; the address and subway text stay as they were first
            // fetched.
            getHouses(community.getId());
        }
    }

    /**
     * 获取小区的地址
     */
    private void getAddress(String coord) {
        RequestParams params = new RequestParams();
        // 经纬度，以“,”分隔，经度在前，纬度在后
        params.put("location", coord);
        /* 高德 Web 服务 API key */
        params.put("key", "YOUR_AMAP_WEB_API_KEY");
        // 搜寻半径
        params.put("radius", 1000);
        params.put("extensions", "base");
        // getAnother is called with a full URL for the external service, whereas getHouses calls
        // get with a relative path.
        AsyncHttpClientUtils.getInstance()
                .getAnother("https://restapi.amap.com/v3/geocode/regeo", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String str = new String(bytes);
                        try {
                            JSONObject object = new JSONObject(str);
                            // A missing regeocode, addressComponent, province or formatted_address
                            // key throws JSONException and lands in the parse-failure branch.
                            String address = object.getJSONObject("regeocode").getString("formatted_address");
                            String province = object.getJSONObject("regeocode").getJSONObject("addressComponent").getString("province");
                            // The stored city is stripped the same way as the province to shorten
                            // the text; e.g. ProvinceA CityB DistrictC RoadD becomes DistrictC
                            // RoadD when ProvinceA is the returned province and CityB the stored
                            // city.
                            String city = SharedPreferencesUtil.getData("city", "");
                            if (address.contains(province)) {
                                address = address.replace(province, "");
                            }
                            if (address.contains(city)) {
                                address = address.replace(city, "");
                            }
                            tv_community_house_address.setText(address);
                        } catch (JSONException e) {
                            tv_community_house_address.setText("地址信息解析失败");
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        tv_community_house_address.setText("地址信息获取失败");
                    }
                });
    }

    /**
     * 获取小区附近的地铁信息
     */
    private void getSubwayInfo(String coord) {
        RequestParams params = new RequestParams();
        // 经纬度，以“,”分隔，经度在前，纬度在后
        params.put("location", coord);
        // Asks for the first page of up to 20 subway-station results within 80000 metres; the loop
        // below shows at most one of them.
        params.put("types", "地铁站");
        params.put("page", 1);
        params.put("offset", 20);
        /* 高德 Web 服务 API key */
        params.put("key", "YOUR_AMAP_WEB_API_KEY");
        // 搜寻半径
        params.put("radius", 80000);
        params.put("extensions", "base");
        AsyncHttpClientUtils.getInstance()
                .getAnother("https://restapi.amap.com/v3/place/around", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String str = new String(bytes);
                        try {
                            JSONObject object = new JSONObject(str);
                            JSONArray array = object.getJSONArray("pois");
                            JSONObject o = null;
                            // Shows the first station whose address does not contain 在建, relying
                            // on the service's result order. If the array is empty or every entry
                            // matches, the subway text is left unchanged.
                            for (int j = 0; j < array.length(); j++) {
                                o = array.getJSONObject(j);
                                String address = o.getString("address");
                                if (!address.contains("在建")) {
                                    // distance is in metres. Dividing by 1000 and formatting with
                                    // one decimal turns 1234 into 1.2, shown after the address and
                                    // name as 约1.2km.
                                    Double distance = o.getDouble("distance") / 1000;
                                    DecimalFormat df = new DecimalFormat("0.0");
                                    // Drops the (地铁站) suffix, since the text already describes a
                                    // station.
                                    String name = o.getString("name").replace("(地铁站)", "");
                                    String temp = df.format(distance);
                                    tv_community_house_subway.setText("距" + address + name + "约" + temp + "km");
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            tv_community_house_subway.setText("地铁信息解析失败");
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        tv_community_house_subway.setText("地铁信息获取失败");
                    }
                });
    }

    private void getHouses(final Long communityId) {
        RequestParams params = new RequestParams();
        params.put("communityId", communityId);

        AsyncHttpClientUtils.getInstance().get("/community/houses", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // finishRefresh is called in both the success and failure callbacks, so the
                // refresh header always stops after a pull.
                sf_community_house.finishRefresh();
                JsonResult result = JsonResult.format(new String(response));
                // Only status 200 in the JsonResult body counts as success; any other status shows
                // the server's message and keeps the current list.
                if (result.getStatus() == 200) {
                    // The data field is serialized back to JSON and parsed as a list of
                    // CommunityHouseDto.
                    List<CommunityHouseDto> temp =
                            JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), CommunityHouseDto.class);
                    ListUtil.reconvertList(dtos, temp);
                    adapter.notifyDataSetChanged();

                    // Counts the list after the refill, e.g. 7 houses show 7套.
                    String total = String.valueOf(dtos.size()) + "套";
                    tv_community_house_total.setText(total);
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                sf_community_house.finishRefresh();
                Toast.makeText(SampleApplicationLike.getContext(), "加载房源信息失败，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class HouseClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // 全租房
            if (dtos.get(position).getRentWay() == 1) {
                // rentWay 1 opens the whole-rent screen and every other value opens the part-rent
                // one. position indexes dtos, so this relies on the adapter showing dtos in the
                // same order.
                Long hid = dtos.get(position).getHouseId();
                AllRentHouseActivity.actionStart(CommunityHousesActivity.this, hid);
            } else {
                Long hid = dtos.get(position).getHouseId();
                PartRentHouseActivity.actionStart(CommunityHousesActivity.this, hid);
            }
        }
    }

    /**
     * Wraps the Community in a bundle under the keys bundle and community, which initView reads
     * back; Community must therefore be Serializable.
     */
    public static void actionStart(Context context, Community community) {
        Intent intent = new Intent(context, CommunityHousesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("community", community);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
