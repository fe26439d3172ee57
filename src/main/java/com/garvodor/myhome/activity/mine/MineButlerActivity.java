/*
 * Shows a list of User records fetched from the /user/butlers endpoint in a pull-to-refresh
 * RecyclerView. onCreate injects the views, then initView hands the shared butlers list to the
 * adapter and makes the first request; each pull-to-refresh repeats it. MineButlerCallBack refills
 * that same list in place and notifies the adapter, so the activity and the adapter must keep
 * sharing one list object. Tapping a row opens ChatActivity with that user's id, and the title
 * bar's back area finishes the activity.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.adapter.mine.MineButlerRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.ReadController;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_butler)
public class MineButlerActivity extends BaseActivity implements OnRefreshListener,AdapterView.OnItemClickListener{


    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.view_status)
    private View view_status;

    @ViewInject(R.id.sf_mine_butler)
    private SmartRefreshLayout sf_mine_butler;
    @ViewInject(R.id.rv_mine_butler)
    private RecyclerView rv_mine_butler;
    private MineButlerRVAdapter mineButlerRVAdapter;
    /**
     * Handed to the adapter in initView and never reassigned, so filling it in place is what the
     * adapter sees.
     */
    private List<User> butlers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event method; it must run before initView, which
        // dereferences those fields.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        tv_title.setText("我的管家");
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_arrow_left));

        // The cast requires view_status to sit inside a LinearLayout in the layout. The view is
        // sized to the status bar height so the title bar stays clear of it once fullScreen has
        // run.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) view_status.getLayoutParams();
        linearParams.height = UIUtils.getStatusBarHeight(this);
        view_status.setLayoutParams(linearParams);

        // The list must exist before the adapter is built, because the adapter is constructed with
        // this exact instance.
        butlers = new ArrayList<>();
        mineButlerRVAdapter = new MineButlerRVAdapter(this,butlers);
        mineButlerRVAdapter.setOnItemClickListener(this);
        rv_mine_butler.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_butler.setAdapter(mineButlerRVAdapter);
        sf_mine_butler.setOnRefreshListener(this);
        getMineButlers();
    }

    private void getMineButlers(){
        // No query parameters are sent; the reply is handled by MineButlerCallBack on both the
        // first load and each refresh.
        AsyncHttpClientUtils.getInstance().get("/user/butlers", null , new MineButlerCallBack());
    }


    private class MineButlerCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decoded with the platform default charset.
            String result = new String(bytes);
            // Called before any status check, so the refresh indicator stops on every outcome of
            // the reply.
            sf_mine_butler.finishRefresh();
            // Two checks apply: the HTTP code, then the status field inside JsonResult. HTTP 200
            // with an inner status of 500 shows the server's msg, while any other HTTP code shows
            // the generic toast.
            if(i == 200){
                JsonResult jsonResult = JsonResult.format(result);
                if(jsonResult.getStatus().intValue() == 200){
                    // getData returns an untyped object, so it is serialized back to JSON and
                    // parsed again as a List of User.
                    List<User> users = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), User.class);
                    // butlers is passed in rather than replaced, so the adapter's reference stays
                    // valid before notifyDataSetChanged redraws it.
                    ListUtil.reconvertList(butlers,users);
                    mineButlerRVAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            sf_mine_butler.finishRefresh();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound by xUtils to clicks on rl_title_back; the id check only matters if more ids are added
     * to the annotation.
     */
    @Event(value = R.id.rl_title_back)
    private void getEvent(View v){
        if(v.getId() == R.id.rl_title_back){
            finish();
        }
    }


    /**
     * position indexes butlers directly, so the adapter's row order must match the list. The
     * numeric id is converted to a String for ChatActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       //点击了列表上的管家
        ChatActivity.actionStart(this,String.valueOf(butlers.get(position).getId()));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getMineButlers();
    }

    /**
     * Starts the screen with no extras; everything it shows is fetched after creation.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,MineButlerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ReadController.current is reset when this screen is destroyed.
        ReadController.current = "";
    }
}
