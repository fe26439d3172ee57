/*
 * Shows a side-by-side comparison of several houses, with a basic-info panel and a configuration
 * panel that the user switches between. The house ids come from the launching intent, and two
 * independent requests fetch the comparison rows and the configuration sections.
 * `houseCompareDtos` is the one list that four adapters read, and `configSectionMenu` is read by
 * the menu adapter and also passed to the section adapter. `initView` must run after view
 * injection; it wires the adapters to their RecyclerViews before either request starts. Scrolling
 * the page fades in a pinned strip of house headers.
 */
package com.garvodor.myhome.activity.house;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.compare.HouseCompareConfigMenuQKAdapter;
import com.garvodor.myhome.adapter.house.compare.HouseCompareConfigSectionsQKAdapter;
import com.garvodor.myhome.adapter.house.compare.HouseCompareHeadQKAdapter;
import com.garvodor.myhome.adapter.house.compare.HouseCompareInfoQKAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseCompareDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房间对比界面
 */
@ContentView(R.layout.activity_compare_house)
public class CompareHouseActivity extends BaseActivity {
    /**
     * Vertical scroll container for the whole table; its scroll offset drives the alpha of the
     * pinned header strip.
     */
    @ViewInject(R.id.nsl_main)
    private NestedScrollView nsl_main;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.ll_house_compare_info)
    private LinearLayout ll_house_compare_info;
    @ViewInject(R.id.rv_house_info_header)
    private RecyclerView rv_house_info_header;
    @ViewInject(R.id.rv_house_info_info)
    private RecyclerView rv_house_info_info;
    @ViewInject(R.id.rv_house_config_menu)
    private RecyclerView rv_house_config_menu;
    @ViewInject(R.id.rv_house_info_config)
    private RecyclerView rv_house_info_config;
    /**
     * Pinned strip of house headers, hidden at scroll offset 0 and faded in over the first 240 px
     * of scrolling.
     */
    @ViewInject(R.id.ll_top_house)
    private LinearLayout ll_top_house;
    @ViewInject(R.id.rv_top_house)
    private RecyclerView rv_top_house;
    @ViewInject(R.id.iv_house_info)
    private ImageView iv_house_info;
    @ViewInject(R.id.iv_house_installation)
    private ImageView iv_house_installation;
    @ViewInject(R.id.rl_main)
    private RelativeLayout rl_main;

    /**
     * Backing list shared by the header, info, config-section and top-strip adapters, so any
     * change to it must be followed by notifying all four.
     */
    private List<HouseCompareDto> houseCompareDtos;
    private HouseCompareHeadQKAdapter houseCompareHeadQKAdapter;
    private HouseCompareInfoQKAdapter houseCompareInfoQKAdapter;
    /**
     * Section list shown by the menu adapter and handed to the section adapter once loaded.
     */
    private List<ConfigSectionDto> configSectionMenu;
    private HouseCompareConfigMenuQKAdapter houseCompareConfigMenuQKAdapter;
    private HouseCompareConfigSectionsQKAdapter houseCompareConfigSectionsQKAdapter;
    private HouseCompareHeadQKAdapter houseCompareTopHouseQKAdapter;
    /**
     * Shown at startup and dismissed by the compare request's callbacks or by onDestroy; the
     * config request never touches it.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initView, because initView dereferences every @ViewInject
        // field and they are null until this call.
        x.view().inject(this);
        initView();
    }

    /**
     * Starts on the info tab: the info panel is visible, the config panel is gone and the tab
     * icons match, which the tab-click guards in getEvent rely on.
     */
    private void initView() {
        StatusBarUtil.setColorNoTranslucent(CompareHouseActivity.this, ResourceManagerUtil.getColor(R.color.main));
        tv_tb_title.setText("房源对比");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
        loadingDialog = new AVLoadingDialog(CompareHouseActivity.this);
        loadingDialog.setTipText("生成表格中");
        loadingDialog.show();
        ll_house_compare_info.setVisibility(View.VISIBLE);
        rv_house_info_info.setVisibility(View.VISIBLE);
        rv_house_config_menu.setVisibility(View.GONE);
        rv_house_info_config.setVisibility(View.GONE);
        ll_top_house.setVisibility(View.GONE);
        iv_house_info.setImageResource(R.drawable.ic_house_compare_selected);
        iv_house_installation.setImageResource(R.drawable.ic_house_compare_not_select);

        // The lists are created before the adapters because each adapter is constructed around
        // these exact list objects.
        houseCompareDtos = new ArrayList<>();
        configSectionMenu = new ArrayList<>();
        houseCompareHeadQKAdapter = new HouseCompareHeadQKAdapter(R.layout.item_compare_house_head, houseCompareDtos);
        houseCompareInfoQKAdapter = new HouseCompareInfoQKAdapter(R.layout.item_compare_house_info, houseCompareDtos);
        houseCompareConfigMenuQKAdapter = new HouseCompareConfigMenuQKAdapter(R.layout.item_compare_house_config_menu, configSectionMenu);
        houseCompareConfigSectionsQKAdapter = new HouseCompareConfigSectionsQKAdapter(R.layout.item_compare_house_config_recyclerview, houseCompareDtos);
        // A second instance of the header adapter class over the same list, so the pinned strip
        // always shows the same houses as the main header.
        houseCompareTopHouseQKAdapter = new HouseCompareHeadQKAdapter(R.layout.item_compare_house_head, houseCompareDtos);
        // Vertical scrolling is disabled in every layout manager so the nested lists never take
        // vertical drags; only nsl_main scrolls vertically.
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        headerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        infoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager configMenuLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The menu is the one vertical list, a column of section names beside the horizontally
        // laid-out per-house columns.
        configMenuLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager configLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        configLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager topHouseLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        topHouseLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_house_info_header.setLayoutManager(headerLayoutManager);
        rv_house_info_header.setAdapter(houseCompareHeadQKAdapter);
        rv_house_info_info.setLayoutManager(infoLayoutManager);
        rv_house_info_info.setAdapter(houseCompareInfoQKAdapter);
        rv_house_config_menu.setLayoutManager(configMenuLayoutManager);
        rv_house_config_menu.setAdapter(houseCompareConfigMenuQKAdapter);
        rv_house_info_config.setLayoutManager(configLayoutManager);
        rv_house_info_config.setAdapter(houseCompareConfigSectionsQKAdapter);
        rv_top_house.setLayoutManager(topHouseLayoutManager);
        rv_top_house.setAdapter(houseCompareTopHouseQKAdapter);


        // Three bands of scroll offset: 0 hides the strip, 1 to 240 fades it in proportionally,
        // and beyond 240 it stays fully opaque.
        nsl_main.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    ll_top_house.setVisibility(View.GONE);
                } else if (scrollY <= 240 && scrollY > 0) {
                    if (ll_top_house.getVisibility() != View.VISIBLE) {
                        ll_top_house.setVisibility(View.VISIBLE);
                    }
                    // The cast to double keeps the division from truncating to 0; for example,
                    // scrollY 60 gives alpha 0.25 and scrollY 240 gives 1.0.
                    setAlphaAllView(ll_top_house, (float) ((double) scrollY / 240));
                } else {
                    if (ll_top_house.getVisibility() != View.VISIBLE) {
                        ll_top_house.setVisibility(View.VISIBLE);
                    }
                    setAlphaAllView(ll_top_house, 1.0f);
                }

            }
        });

        // Both requests start together and may finish in either order; the section adapter is
        // refreshed by whichever callback runs later.
        getCompareHousesInfo();
        getConfigHeader();
    }

    /**
     * Applies alpha recursively to the view, its background and every descendant. mutate() gives
     * the background its own state, so changing its alpha does not also fade other views sharing
     * the same drawable. For example, alpha 0.5 sets the background alpha to (int)127.5 = 127.
     */
    public void setAlphaAllView(View v, float alpha) {
        if (v == null) return;
        if (null != v.getBackground()) {
            v.getBackground().mutate().setAlpha((int) (255 * alpha));
        }
        v.setAlpha(alpha);
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View vc = vp.getChildAt(i);
                setAlphaAllView(vc, alpha);
            }
        }
    }

    /**
     * Handles clicks bound through xUtils annotations on the back button and the two tab buttons.
     */
    @Event(value = {R.id.rl_tb_back, R.id.rl_house_info, R.id.rl_house_config})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_house_info:
                // The guard skips the switch when the info panel is already showing, so repeated
                // taps do not restart the fade.
                if (rv_house_info_info.getVisibility() == View.GONE) {
                    iv_house_info.setImageResource(R.drawable.ic_house_compare_selected);
                    iv_house_installation.setImageResource(R.drawable.ic_house_compare_not_select);
                    fadeIn(ll_house_compare_info, 1000);
                    fadeIn(rv_house_info_info, 1000);
                    rv_house_config_menu.setVisibility(View.GONE);
                    rv_house_info_config.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_house_config:
                if (rv_house_config_menu.getVisibility() == View.GONE) {
                    iv_house_info.setImageResource(R.drawable.ic_house_compare_not_select);
                    iv_house_installation.setImageResource(R.drawable.ic_house_compare_selected);
                    // The outgoing panel is hidden at once, without animation, while the incoming
                    // one fades in over 1000 ms.
                    ll_house_compare_info.setVisibility(View.GONE);
                    rv_house_info_info.setVisibility(View.GONE);
                    fadeIn(rv_house_config_menu, 1000);
                    fadeIn(rv_house_info_config, 1000);
                }
                break;
        }
    }

    /**
     * Makes the view visible at alpha 0, then animates it to 1. Passing a null listener clears any
     * listener left on the view's animator by fadeOut, which would otherwise set the view to GONE
     * when this animation ends.
     */
    private void fadeIn(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    /**
     * Animates the view to alpha 0 and only sets it to GONE once the animation ends, so it keeps
     * its layout space while fading.
     */
    private void fadeOut(View view, long duration) {
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 获取房间对比信息
     */
    private void getCompareHousesInfo() {
        // Expects the "houseIds" extra that actionStart always sets, and a for loop over a null
        // list throws. Each string is parsed with Long.parseLong, which throws on non-numeric
        // text. The ids are sent as a JSON number array, e.g. ["3","7"] becomes [3,7] under "idS".
        RequestParams requestParams = new RequestParams();
        List<String> ids = getIntent().getStringArrayListExtra("houseIds");
        List<Long> longs = new ArrayList<>();
        for (String id : ids) {
            longs.add(Long.parseLong(id));
        }
        requestParams.put("idS", JsonUtils.objectToJson(longs));
        AsyncHttpClientUtils.getInstance().get("/house/compare", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed before any status checks, so it closes on every success
                // outcome as well as on failure.
                loadingDialog.dismiss();
                String res = new String(responseBody);
                // Success needs both the HTTP status and the status inside the JsonResult body to
                // be 200; a non-200 body status shows the server's message.
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(res);
                    if (jsonResult.getStatus() == 200) {
                        // The generic data is serialised back to JSON and parsed again to obtain a
                        // typed list of HouseCompareDto.
                        List<HouseCompareDto> dtos = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseCompareDto.class);
                        // The list the adapters hold is filled from the parsed result, then every
                        // adapter reading it is notified.
                        ListUtil.reconvertList(houseCompareDtos, dtos);
                        houseCompareHeadQKAdapter.notifyDataSetChanged();
                        houseCompareInfoQKAdapter.notifyDataSetChanged();
                        houseCompareConfigSectionsQKAdapter.notifyDataSetChanged();
                        houseCompareTopHouseQKAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "获取数据错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "获取数据错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取配置表表头
     */
    private void getConfigHeader() {
        // Requests every configuration section with no parameters and shows no loading dialog.
        AsyncHttpClientUtils.getInstance().get("/config/all", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(res);
                    if (jsonResult.getStatus() == 200) {
                        List<ConfigSectionDto> dtos = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), ConfigSectionDto.class);

                        // Same pattern as the house list: the menu adapter's own list is updated
                        // from the parsed result, then the adapter is notified.
                        ListUtil.reconvertList(configSectionMenu, dtos);
                        houseCompareConfigMenuQKAdapter.notifyDataSetChanged();
                        // The section adapter is built on the house list, so it receives the
                        // section list separately, since it needs both to draw its cells.
                        houseCompareConfigSectionsQKAdapter.setConfigSectionDtos(configSectionMenu);
                        houseCompareConfigSectionsQKAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "获取表头失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after every onSuccess outcome, including error statuses, so the menu also
                // refreshes when nothing changed.
                houseCompareConfigMenuQKAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "获取表头失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Launches the screen with the given house ids. A null list produces an empty extra, which the
     * activity sends as "[]".
     */
    public static void actionStart(Context context, List<Long> ids) {
        Intent intent = new Intent(context, CompareHouseActivity.class);
        // the activity reads the ids as strings under "houseIds"
        ArrayList<String> houseIds = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                houseIds.add(String.valueOf(id));
            }
        }
        intent.putStringArrayListExtra("houseIds", houseIds);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be showing if a request is pending when the screen is destroyed, so
        // it is dismissed before the activity goes away.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
