/*
 * Shows city groups fetched from "/city/groups" and returns the city the user taps to the caller
 * as an activity result. initView shows the saved current city, attaches an empty sectioned
 * adapter and starts the request; ProvinceCallBack then puts the returned groups into both
 * cityGroupDtos and the adapter. Typing in the search field replaces the grouped list with a flat
 * list of matches that ProvinceMatchUtil builds from cityGroupDtos, and clearing the field brings
 * the grouped list back. Both lists report taps to OnClick, which returns the City under "city"
 * with RESULT_OK and finishes. Callers start this screen through one of the two actionStart
 * overloads so that a result can come back.
 */
package com.garvodor.myhome.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.home.province.ProvinceRVAdapter;
import com.garvodor.myhome.adapter.home.province.ProvinceSectionAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.city.City;
import com.garvodor.myhome.model.city.dto.CityGroupDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.province.ProvinceMatchUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.recyclerview.RecycleViewDivider;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择城市界面
 */
@ContentView(R.layout.activity_province_select)
public class ProvinceSelectActivity extends BaseActivity implements AdapterClickListener<City>, TextWatcher {
    /**
     * These views are bound by x.view().inject and are null before that call in onCreate.
     */
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.et_province_search)
    private EditText et_province_search;
    @ViewInject(R.id.rv_city)
    private RecyclerView rv_city;
    @ViewInject(R.id.rv_match_city)
    private RecyclerView rv_match_city;
    @ViewInject(R.id.tv_province_current)
    private TextView tv_province_current;

    private AVLoadingDialog dialog;
    /**
     * Groups from the last successful response. The list is empty until then, which also turns
     * searching off in onTextChanged.
     */
    private List<CityGroupDto> cityGroupDtos;
    private ProvinceSectionAdapter sectionAdapter;

    /**
     * Value stored under the "cityName" preference and shown as the current city; it is an empty
     * string when nothing was saved.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ImmersionBar and initView use the injected views.
        x.view().inject(this);
        // A non-null bundle means the activity is being recreated from saved state. In that case
        // AppManager's AppExit is called, and the setup below still runs.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .statusBarDarkFont(true)
                .init();

        initView();
    }

    private void initView() {
        tv_tb_title.setText("城市选择");
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        dialog = new AVLoadingDialog(this);
        dialog.setTipText("获取城市中");
        city = SharedPreferencesUtil.getData("cityName", "");
        cityGroupDtos = new ArrayList<>();
        et_province_search.addTextChangedListener(this);
        tv_province_current.setText("当前：" + city);
        //获取城市
        cityGroupDtos = new ArrayList<>();
        sectionAdapter = new ProvinceSectionAdapter(this);
        // The adapter starts with an empty list so it can be attached before the response arrives;
        // ProvinceCallBack later gives it the real groups.
        sectionAdapter.setData(new ArrayList<>());
        sectionAdapter.setItemClickListener(this);
        rv_city.setLayoutManager(new LinearLayoutManager(this));
        rv_city.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, ResourceManagerUtil.getColor(R.color.app_base)));
        rv_city.setAdapter(sectionAdapter);
        // The dialog is shown just before the request, and both callbacks dismiss it.
        dialog.show();
        // A GET with no query parameters.
        AsyncHttpClientUtils.getInstance().get("/city/groups", null, new ProvinceCallBack());
    }


    @Event(R.id.rl_tb_back)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                this.finish();
                break;
        }
    }

    private class ProvinceCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Dismissing first means every branch below closes the dialog.
            dialog.dismiss();
            String response = new String(bytes);
            if (i == 200) {
                JsonResult result = JsonResult.format(response);
                // As elsewhere, both the HTTP code and the envelope status must be 200 before the
                // data is used.
                if (result.getStatus() == 200) {
                    String data = JsonUtils.objectToJson(result.getData());
                    // The parsed list is stored in cityGroupDtos and given to the adapter, so the
                    // grouped view and the search work from the same groups.
                    cityGroupDtos = JsonUtils.jsonToList(data, CityGroupDto.class);
                    sectionAdapter.setData(cityGroupDtos);
                } else {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onDestroy to close a soft keyboard left open by the search field.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden while the search field is the active input target.
        if (inputMethodManager.isActive(et_province_search)) {
            inputMethodManager.hideSoftInputFromWindow(et_province_search.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Before the groups arrive, or when the response held none, typing changes nothing and the
        // grouped list stays visible.
        if (cityGroupDtos.isEmpty()) {
            return;
        }
        // Clearing the field, for example by deleting its last character, hides the match list and
        // shows the grouped list again.
        if (StringUtils.isEmpty(s.toString())) {
            rv_match_city.setVisibility(View.GONE);
            rv_city.setVisibility(View.VISIBLE);
        } else {
            // Each non-empty change rebuilds the match list from scratch. Typing three characters
            // creates three adapters in turn, each from a fresh ProvinceMatchUtil search over all
            // the groups.
            List<City> matchCities = ProvinceMatchUtil.matchCities(s.toString(), cityGroupDtos);
            ProvinceRVAdapter rvAdapter = new ProvinceRVAdapter(this, matchCities);
            // The match adapter reports taps to the same OnClick as the grouped list, so a city
            // picked from either list is returned the same way.
            rvAdapter.setItemClickListener(this);
            rv_match_city.setLayoutManager(new LinearLayoutManager(this));
            rv_match_city.setAdapter(rvAdapter);
            rv_match_city.setVisibility(View.VISIBLE);
            rv_city.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void OnClick(City city) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The City goes into the extras as a Serializable under "city", where the caller reads it
        // when the result is RESULT_OK.
        bundle.putSerializable("city", city);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * In this overload the result is delivered to the fragment's onActivityResult; content only
     * supplies the intent's context.
     */
    public static void actionStart(Context content, int requestCode, Fragment fragment) {
        Intent intent = new Intent(content, ProvinceSelectActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * In this overload the result is delivered to the given activity's onActivityResult.
     */
    public static void actionStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProvinceSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }
}
