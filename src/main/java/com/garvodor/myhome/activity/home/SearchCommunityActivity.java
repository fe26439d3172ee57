/*
 * Drives a place-search screen where typing in the search box schedules a delayed request to the
 * search endpoint, and the results fill a popup list of input tips shown under the split view. A
 * tip can be picked by tapping it, by pressing the keyboard's search key (which takes the first
 * tip), or by a local broadcast carrying a serialized entry. Each of these switches the container
 * from the tip fragment to the result fragment and hands that fragment the entry. Tapped and
 * keyboard-chosen entries are also pushed onto a history list stored as JSON in shared
 * preferences. The watcher, the HTTP callbacks and the selection handlers share isLock and
 * searchSeq, which suppress self-triggered searches and drop stale responses.
 */
package com.garvodor.myhome.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.home.search.InputTipRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.fragment.search.SearchResultFragment;
import com.garvodor.myhome.fragment.search.SearchTipFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.searchmodel.SearchResDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.popwindow.backgroundblurpopupwindow.BackgroundBlurPopupWindow;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_community)
public class SearchCommunityActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener{

    @ViewInject(R.id.rl_search_community)
    private RelativeLayout rl_search_community;
    @ViewInject(R.id.et_search_community)
    private EditText et_search_community;
    @ViewInject(R.id.v_search_community_split)
    private View v_search_community_split;

    private Handler handler;
    private Fragment currentFragment;
    private InputTipRVAdapter inputTipRVAdapter;
    private BackgroundBlurPopupWindow blurPopupWindow; // 模糊弹窗
    /**
     * Handed to the adapter once in initView. The HTTP callbacks clear and refill this same
     * instance and then notify the adapter, and the selection handlers read entries from it by
     * position.
     */
    private List<SearchResDto> places;

    /**
     * The pending delayed search, kept so that the next keystroke or onDestroy can remove it from
     * the handler before it runs.
     */
    private Runnable searchTask;
    private SearchTipHistoryReceiver searchTipHistoryReceiver;
    /**
     * Incremented for every request sent and whenever the text goes blank. A callback whose
     * captured number no longer matches drops its response; for example, after typing "ab" then
     * "abc", request 1 arriving after request 2 sees 1 != 2 and is ignored.
     */
    private int searchSeq = 0;

    /**
     * Delay in milliseconds. A change made within 300 ms of the previous one replaces the pending
     * task, so only a pause in typing sends a request.
     */
    private static final int SEARCH_DELAY = 300;

    /**
     * Raised around each programmatic setText so that PoiWatcher ignores the change. Without it,
     * writing the chosen name into the box would schedule a new search and reopen the popup.
     */
    private boolean isLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout named by @ContentView and fills the @ViewInject fields; it must precede
        // initView, which dereferences those fields.
        x.view().inject(this);

        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConst.SEARCH_TIP);
        intentFilter.addCategory(AppManager.getPackageName());
        searchTipHistoryReceiver = new SearchTipHistoryReceiver();
        // Registered in-process only, so no other app can send it a search.
        LocalBroadcastManager.getInstance(this).registerReceiver(searchTipHistoryReceiver, intentFilter);

        ImmersionBar.with(this).titleBar(rl_search_community).statusBarDarkFont(true).init();
        initView();
    }

    /**********
     * 功能
     * 初始化view
     * 参数
     * void
     * 结果
     **********/
    private void initView(){
        et_search_community.addTextChangedListener(new PoiWatcher());
        // 设置输入键盘的确定键的监听
        et_search_community.setOnEditorActionListener(this);
        places = new ArrayList<>();
        // 适配器
        inputTipRVAdapter = new InputTipRVAdapter(SearchCommunityActivity.this, places);
        inputTipRVAdapter.setOnItemClickListener(this);
        // 设置pop
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwindow_input_tip, null, false);
        RecyclerView rv_content = popupWindow_view.findViewById(R.id.rv_content);
        RelativeLayout rl_content = popupWindow_view.findViewById(R.id.rl_content);
        // Content is at least screen height minus 55 dp, so a tap on the empty area below the list
        // lands on rl_content and dismisses the popup. For example, a 1920 px screen at density 3
        // gives 1920 - 165 = 1755 px.
        rl_content.setMinimumHeight(UIUtils.getScreenHeight() - DisplayUtils.dpToPx(55));
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_content.setAdapter(inputTipRVAdapter);
        rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurPopupWindow.dismiss();
            }
        });
        blurPopupWindow = new BackgroundBlurPopupWindow(popupWindow_view, UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the soft keyboard usable while the popup is up, so the user can keep typing and
        // refine the tips.
        blurPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        blurPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        blurPopupWindow.darkBelow(v_search_community_split);
        blurPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Runs searchTask on the thread that created it, here the UI thread, so the popup can be
        // shown from the task.
        handler = new Handler();

        // 显示搜索记录
        showFragment(SearchTipFragment.getInstance());
    }

    @Event({R.id.rl_search_community_cancel})
    private void getEvent(View view){
        if(view.getId() == R.id.rl_search_community_cancel) finish();
    }

    /**********
     * 功能
     * 显示fragment
     * 参数
     * ①要显示的fragment
     * 结果
     **********/
    private void showFragment(Fragment fragment){
        // The first fragment is added without hiding anything. Later fragments hide the current
        // one and are then added, or shown if already added, so each fragment's state survives
        // switching. Fragments are tagged by class name.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(!fragment.isAdded()){
            if(currentFragment == null) {
                transaction.add(R.id.fl_search_community_container,  fragment, fragment.getClass().getName());
            } else {
                transaction.hide(currentFragment).add(R.id.fl_search_community_container, fragment, fragment.getClass().getName());
            }
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        currentFragment = fragment;
        transaction.commit();
    }

    /**********
     * 功能
     * 添加历史搜索记录
     * 参数
     * ①要添加的SearchResDTO
     * 结果
     **********/
    private void addHistory(SearchResDto searchResDTO){
        // History lives under "searchHistory" as a JSON list, newest first and capped at 10. Only
        // the most recent entry is compared, by name: adding B to [B, A] changes nothing, but
        // adding B to [A, B] gives [B, A, B].
        String jsonStr = SharedPreferencesUtil.getData("searchHistory", "");
        if(StringUtils.isEmpty(jsonStr)){
            List<SearchResDto> list = new ArrayList<>();
            list.add(searchResDTO);
            SharedPreferencesUtil.putData("searchHistory", JsonUtils.objectToJson(list));
        } else {
            List<SearchResDto> list = JsonUtils.jsonToList(jsonStr, SearchResDto.class);
            if(!(list.get(0).getName().equals(searchResDTO.getName()))){
                // At exactly 10 entries the last one is dropped before inserting, so the size
                // stays at 10.
                if(list.size() == 10){ // 最新的放在最前，超过10条就删除，尾部的
                    list.remove(9);
                    list.add(0, searchResDTO);
                    SharedPreferencesUtil.putData("searchHistory", JsonUtils.objectToJson(list));
                } else {
                    list.add(0, searchResDTO);
                    SharedPreferencesUtil.putData("searchHistory", JsonUtils.objectToJson(list));
                }
            }
            // 相同的返回list，改变顺序无意义，因顺序相同
        }
    }

    /**********
     * 功能
     * 根据搜索关键字搜索
     * 参数
     * ①搜索关键字
     * 结果
     **********/
    private void searchPoi(String searchContext) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword", searchContext);
        requestParams.put("city", SharedPreferencesUtil.getData("cityName", ""));
        // Captures this request's number for the callbacks to compare against searchSeq.
        final int seq = ++searchSeq;
        AsyncHttpClientUtils.getInstance().get("/search/home", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if(seq != searchSeq) return;
                JsonResult jsonResult = JsonResult.format(new String(bytes));
                List<SearchResDto> places_;
                // Converts whatever getData holds back to JSON and parses it as a list of
                // SearchResDto.
                places_ = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), SearchResDto.class);
                places.clear();
                places.addAll(places_);
                inputTipRVAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed current request empties the tips so that results for older text do not
                // linger.
                if(seq != searchSeq) return;
                places.clear();
                inputTipRVAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Closes the popup, records the entry, writes its name into the box under the lock with
        // the cursor at the end, and then passes the entry to the result fragment after showing
        // it.
        blurPopupWindow.dismiss();
        addHistory(places.get(position));
        isLock = true;
        et_search_community.setText(places.get(position).getName());
        et_search_community.setSelection(places.get(position).getName().length());
        isLock = false;
        showFragment(SearchResultFragment.getInstance());
        SearchResultFragment.getInstance().reSearch(places.get(position));
    }

    private class PoiWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, int before, int count) {
            if(isLock) return;
            // Cancels the search still waiting from the previous keystroke, which is the debounce.
            if(searchTask != null) { handler.removeCallbacks(searchTask); }
            if (StringUtils.isBlank(s.toString())) {
                // Bumping the counter makes any in-flight response stale, so blank input leaves
                // the list empty and the popup closed.
                searchSeq++;
                places.clear();
                inputTipRVAdapter.notifyDataSetChanged();
                blurPopupWindow.dismiss();
            } else {
                searchTask = new Runnable() {
                    @Override
                    public void run() {
                        searchPoi(s.toString());
                        // Below API 24 the popup drops down under the edit box. From API 24 it is
                        // placed at an absolute y equal to the split view's screen top plus its
                        // height; a split at y = 200 with height 1 puts the popup at 201.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            blurPopupWindow.showAsDropDown(et_search_community);
                        } else {
                            int[] location = new int[2];
                            v_search_community_split.getLocationOnScreen(location);
                            blurPopupWindow.showAtLocation(v_search_community_split, Gravity.NO_GRAVITY, 0, location[1] + v_search_community_split.getHeight());
                        }
                    }
                };
                handler.postDelayed(searchTask, SEARCH_DELAY);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class SearchTipHistoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike a tapped tip, this path adds nothing to the history and does not dismiss the
            // popup. It reads the entry from the "searchRes" extra as JSON.
            showFragment(SearchResultFragment.getInstance());
            SearchResDto searchResDTO = JsonUtils.jsonToPojo(intent.getStringExtra("searchRes"), SearchResDto.class);
            isLock = true;
            et_search_community.setText(searchResDTO.getName());
            et_search_community.setSelection(searchResDTO.getName().length());
            isLock = false;
            SearchResultFragment.getInstance().reSearch(searchResDTO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the task keeps searchPoi and the popup from running after the activity is
        // destroyed.
        if(searchTask != null) handler.removeCallbacks(searchTask);
        // 注销广播接受器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchTipHistoryReceiver);
        // 回收实例
        SearchTipFragment.recycleInstance();
        SearchResultFragment.recycleInstance();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires for the IME search action or an Enter key event and uses the first tip as the
        // choice, following the same steps as onItemClick. Returning true marks every editor
        // action as handled, including ones that are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // 点击搜索按钮
            if(!places.isEmpty()) {
                blurPopupWindow.dismiss();
                addHistory(places.get(0));
                isLock = true;
                et_search_community.setText(places.get(0).getName());
                et_search_community.setSelection(places.get(0).getName().length());
                isLock = false;
                showFragment(SearchResultFragment.getInstance());
                SearchResultFragment.getInstance().reSearch(places.get(0));
            } else {
                // Shown when there are no tips, either because no request has returned yet or
                // because the last one returned nothing or failed.
                Toast.makeText(getApplicationContext(), "没有搜索到地点信息，请您更换其它地点搜索", Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    /**
     * Starts this screen with no extras; it begins with an empty box and the tip fragment shown.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, SearchCommunityActivity.class);
        context.startActivity(intent);
    }
}
