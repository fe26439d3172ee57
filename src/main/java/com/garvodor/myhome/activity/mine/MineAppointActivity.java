/*
 * Shows the user's appointments as a two-page pager, with page 0 for renter appointments and page
 * 1 for owner appointments, plus tab headers that carry a selected background and an unread dot.
 * On creation it registers a push receiver, builds the pager, asks "/read" whether owner
 * appointments are unread and marks renter appointments as read. The static ReadController.current
 * records which category is on screen, so the receiver only raises the dot of the tab not being
 * viewed. Tab taps restyle the tabs, switch the page, update ReadController.current and post
 * "/read/set"; swipes only restyle the tabs. onDestroy unregisters the receiver and clears the
 * shared state.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.appoint.AppointPagerAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.Read;
import com.garvodor.myhome.fragment.appoint.OwnerAppointFragment;
import com.garvodor.myhome.fragment.appoint.RenterAppointFragment;
import com.garvodor.myhome.fragment.main.MineTestFragment;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ReadController;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_appoint)
public class MineAppointActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.iv_point_renter)
    private ImageView iv_point_renter;

    @ViewInject(R.id.pager_mine_appoint)
    private ViewPager pager_mine;

    @ViewInject(R.id.rl_tab_0)
    private RelativeLayout rl_tab_0;

    @ViewInject(R.id.rl_tab_1)
    private RelativeLayout rl_tab_1;

    @ViewInject(R.id.iv_point_owner)
    private ImageView iv_point_owner;

    /**
     * Registered in onCreate and unregistered in onDestroy; a second registration without the
     * matching unregister would leave a receiver attached to a finished activity.
     */
    private ReadReceiver readReceiver;

    /**
     * Number of pager pages: renter and owner.
     */
    public static final int fg_count = 2;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // When the activity is recreated from saved state, AppManager.AppExit is called, and the
        // rest of onCreate still runs afterwards.
        if(savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }

        // Listens for the push SDK's receive broadcast so that "read" messages can light the tab
        // dots while this screen is open.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.sdk.android.push.RECEIVE");
        readReceiver = new ReadReceiver();
        this.registerReceiver(readReceiver, intentFilter);

        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        pager_mine.setAdapter(new AppointPagerAdapter(getSupportFragmentManager()));
        pager_mine.addOnPageChangeListener(this);

        // The pager opens on page 0, so renter appointments count as being viewed and the receiver
        // will not raise the renter dot.
        ReadController.current = "renter_appoint";

        // Only getOwnerAppoint is inspected: 1 shows the owner dot here, 0 hides the appointment
        // dot on MineTestFragment, and any other value changes neither.
        AsyncHttpClientUtils.getInstance().get("/read", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if(statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(response);
                    if(jsonResult.getStatus() == 200) {
                        Read read = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), Read.class);
                        if(read.getOwnerAppoint() == 1) {
                            iv_point_owner.setVisibility(View.VISIBLE);
                        }
                        if(read.getOwnerAppoint() == 0) {
                            MineTestFragment.getInstance().getIv_point_appoint().setVisibility(View.GONE);
                        }
                        // Marks renter appointments as read on the server, because page 0 is
                        // visible on entry; the null handler means the reply is ignored.
                        RequestParams params = new RequestParams();
                        params.put("read", "renter_appoint");
                        AsyncHttpClientUtils.getInstance().post("/read/set", params, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

        // Sizes the spacer view to the status bar height, since fullScreen lets content draw under
        // it; the cast requires the spacer's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        tv_title.setText("我的预约");
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
    }

    /**
     * Handles the back button and both tab headers; a tab tap resets both backgrounds before
     * highlighting its own, so exactly one tab ever appears selected.
     */
    @Event(value = {R.id.rl_title_back, R.id.rl_tab_0, R.id.rl_tab_1})
    private void getEvent(View v) {
        RequestParams params = new RequestParams();
        switch(v.getId()) {
            case R.id.rl_tab_0:
                reset();
                rl_tab_0.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_my_tab_left_1));
                pager_mine.setCurrentItem(0);
                ReadController.current = "renter_appoint";
                iv_point_renter.setVisibility(View.GONE);
                params.put("read", "renter_appoint");
                AsyncHttpClientUtils.getInstance().post("/read/set", params, null);
                break;
            case R.id.rl_tab_1:
                reset();
                rl_tab_1.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_my_tab_right_1));
                pager_mine.setCurrentItem(1);
                ReadController.current = "owner_appoint";
                // The owner tab also clears the appointment dot on the MineTestFragment instance,
                // as it does when "/read" reports ownerAppoint 0.
                MineTestFragment.getInstance().getIv_point_appoint().setVisibility(View.GONE);
                iv_point_owner.setVisibility(View.GONE);
                params.put("read", "owner_appoint");
                AsyncHttpClientUtils.getInstance().post("/read/set", params, null);
                break;
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    private void reset() {
        rl_tab_0.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_my_tab_left_0));
        rl_tab_1.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_my_tab_right_0));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Reads the position back from the pager instead of using the argument; after a selection the
     * two are equal. Swiping only changes the backgrounds, leaving ReadController.current and the
     * dots as they were.
     */
    @Override
    public void onPageSelected(int position) {
        reset();
        switch (pager_mine.getCurrentItem()) {
            case 0:
                rl_tab_0.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_my_tab_left_1));
                break;
            case 1:
                rl_tab_1.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_my_tab_right_1));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles pushes titled "read" whose content names a category. Example: content
     * "owner_appoint" while current is "renter_appoint" shows the owner dot, while the same push
     * with current "owner_appoint" does nothing. Other titles and contents are ignored.
     */
    private class ReadReceiver extends MessageReceiver {
        @Override
        public void onMessage(Context context, CPushMessage cPushMessage) {
            if(cPushMessage.getTitle().equals("read")) {
                switch (cPushMessage.getContent()) {
                    case "renter_appoint":
                        if(!ReadController.current.equals("renter_appoint")) {
                            iv_point_renter.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "owner_appoint":
                        if(!ReadController.current.equals("owner_appoint")) {
                            iv_point_owner.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineAppointActivity.class);
        context.startActivity(intent);
    }

    /**
     * Besides unregistering the receiver, this releases the two fragment singletons and resets
     * current to "", which matches no category, so nothing counts as being viewed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(readReceiver);
        RenterAppointFragment.recycleInstance();
        OwnerAppointFragment.recycleInstance();
        ReadController.current = "";
    }
}
