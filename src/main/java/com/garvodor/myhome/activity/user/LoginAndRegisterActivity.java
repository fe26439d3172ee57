/*
 * Hosts a two-page login and register pager with a tab strip above it. Once xUtils has injected
 * the views, onCreate colors the status bar and connects the pager to its fragment adapter, with
 * this activity as the page listener. Tab taps only move the pager. Every page change, whether
 * from a tap or a swipe, comes back through onPageSelected, which resets both tabs and then
 * highlights the chosen one.
 */
package com.garvodor.myhome.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.user.UserFragmentAdapter;
import com.garvodor.myhome.fragment.user.LoginFragment;
import com.garvodor.myhome.fragment.user.RegisterFragment;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login_and_register)
public class LoginAndRegisterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Number of pages; throughout this class the login page is index 0 and the register page is
     * index 1.
     */
    public static final int fg_count = 2;
    @ViewInject(R.id.tv_login_tab_title)
    private TextView tv_login_tab_title;
    @ViewInject(R.id.tv_register_tab_title)
    private TextView tv_register_tab_title;
    @ViewInject(R.id.v_login_tab_line)
    private View v_login_tab_line;
    @ViewInject(R.id.v_register_tab_line)
    private View v_register_tab_line;
    @ViewInject(R.id.pager_login_and_register)
    private ViewPager pager_login_and_register;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @Event handler; it must run before initView,
        // which dereferences the pager field.
        x.view().inject(this);

        StatusBarUtil.setColor(this, ResourceManagerUtil.getColor(R.color.white));
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        pager_login_and_register.setAdapter(new UserFragmentAdapter(getSupportFragmentManager()));
        // Registering this listener keeps the tab colors in step with swipes as well as with tab
        // taps.
        pager_login_and_register.addOnPageChangeListener(this);
    }

    @Event({R.id.ll_login_tab,R.id.ll_register_tab,R.id.rl_login_and_register_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.ll_login_tab:
                pager_login_and_register.setCurrentItem(0);
                break;
            case R.id.ll_register_tab:
                pager_login_and_register.setCurrentItem(1);
                break;
            case R.id.rl_login_and_register_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0:
                reset();
                tv_login_tab_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                v_login_tab_line.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                break;
            case 1:
                reset();
                tv_register_tab_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                v_register_tab_line.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                break;
        }
    }

    /**
     * 重置状态
     */
    private void reset() {
        tv_login_tab_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
        tv_register_tab_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
        v_login_tab_line.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        v_register_tab_line.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static void actionStart(Context context){
        context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the static recycleInstance on both fragment classes once this screen is destroyed,
        // after the superclass teardown has run.
        LoginFragment.recycleInstance();
        RegisterFragment.recycleInstance();
    }
}
