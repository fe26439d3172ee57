/*
 * Runs a live house search as the user types. Each edit clears the shared result list. When the
 * text is not blank, it sends a GET to "/house/search" with the text as "keyword". SearchCallBack
 * writes the parsed results into that same list, which the adapter was built with, and refreshes
 * the adapter. Tapping a row opens a whole-rent or part-rent detail screen, chosen by the row's
 * rent way and given the row's house id.
 */
package com.garvodor.myhome.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.home.HouseSearchRVAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseSearchDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_house_search)
public class HouseSearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    @ViewInject(R.id.et_house_search)
    private EditText et_house_search;

    @ViewInject(R.id.rv_house)
    private RecyclerView rv_house;

    /**
     * The single list instance handed to the adapter in initView; it is cleared and refilled in
     * place and never reassigned, so the adapter always reads current data.
     */
    private List<HouseSearchDto> houseSearchDtos;
    private HouseSearchRVAdapter houseSearchRVAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView dereferences the @ViewInject fields, so it has to run after injection fills
        // them.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        et_house_search.addTextChangedListener(this);

        houseSearchDtos = new ArrayList<>();
        houseSearchRVAdapter = new HouseSearchRVAdapter(this,houseSearchDtos);
        houseSearchRVAdapter.setOnItemClickListener(this);
        rv_house.setLayoutManager(new LinearLayoutManager(this));
        rv_house.setAdapter(houseSearchRVAdapter);
    }

    /**
     * 搜索
     */
    private void searchHouse(String keyWord){
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword",keyWord);
        AsyncHttpClientUtils.getInstance().get("/house/search",requestParams,new SearchCallBack(keyWord));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The blank branch refreshes at once so the list empties on screen. Any non-blank change
        // requests the whole current text: typing "a" then "ab" sends two requests.
        if (StringUtils.isBlank(s.toString())){
            houseSearchDtos.clear();
            houseSearchRVAdapter.notifyDataSetChanged();
        }else{
            houseSearchDtos.clear();
            houseSearchRVAdapter.notifyDataSetChanged();
            searchHouse(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes houseSearchDtos directly, which matches the adapter's rows because
        // both use the same list object.
        HouseSearchDto houseSearchDto = houseSearchDtos.get(i);
        // 1 为整租，其余为合租
        if (houseSearchDto.getRentWay().byteValue() == 1){
            AllRentHouseActivity.actionStart(this, houseSearchDto.getHouseId());
            return ;
        }
        PartRentHouseActivity.actionStart(this, houseSearchDto.getHouseId());
    }

    /**
     * Plain start with no extras; the screen needs no input to begin.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, HouseSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Non-200 HTTP statuses reported through onSuccess and real failures both end in the same
     * "网络异常" toast.
     */
    private class SearchCallBack extends AsyncHttpResponseHandler {
        private final String keyWord;

        SearchCallBack(String keyWord) {
            this.keyWord = keyWord;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (!keyWord.equals(et_house_search.getText().toString())) {
                return;
            }
            // new String(byte[]) decodes the body with the platform default charset.
            String content=new String(responseBody);
            if (statusCode==200){
                // There are two status levels: the HTTP code checked above, and the status field
                // inside the JSON envelope checked here.
                JsonResult jr=JsonResult.format(content);
                if (jr.getStatus().intValue()==200){
                    // The envelope's data is serialised back to JSON and parsed again as a list of
                    // HouseSearchDto.
                    List<HouseSearchDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jr.getData()), HouseSearchDto.class);
                    if (!info.isEmpty()){
                        // The results go into houseSearchDtos through ListUtil.reconvertList
                        // rather than by assignment, since the adapter keeps the original list
                        // reference.
                        ListUtil.reconvertList(houseSearchDtos,info);
                        houseSearchRVAdapter.notifyDataSetChanged();
                    }else{
                        // On an empty result only a toast is shown; the adapter is not notified
                        // here.
                        Toast.makeText(SampleApplicationLike.getContext(),"未搜索到相关房源",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(HouseSearchActivity.this.getApplicationContext(), jr.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(HouseSearchActivity.this.getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(HouseSearchActivity.this.getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
