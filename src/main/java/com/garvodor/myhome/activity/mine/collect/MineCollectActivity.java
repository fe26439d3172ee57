/*
 * Shows the user's saved items in a ViewPager whose pages come from CollectFragmentAdapter, under
 * a title bar with two tab headers that each have an underline view. Page 0 goes with the hire
 * underline and page 1 with the house underline. Both swiping (TabListener) and tapping a header
 * (getEvent, which also moves the pager) call reset to hide both underlines and then show the one
 * for the chosen page. On destroy, the static recycleInstance of both fragment classes is called.
 */
package com.garvodor.myhome.activity.mine.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.mine.collect.CollectFragmentAdapter;
import com.garvodor.myhome.fragment.collect.CollectHireFragment;
import com.garvodor.myhome.fragment.collect.CollectHouseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_collect)
public class MineCollectActivity extends BaseActivity {
    public static final int fg_count = 2;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.pager_mine_collect)
    private ViewPager pager_mine_collect;
    @ViewInject(R.id.v_mine_collect_house)
    private View v_mine_collect_house;//房源收藏
    @ViewInject(R.id.v_mine_collect_hire)
    private View v_mine_collect_hire;//招人收藏







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields stay null until this runs, so it must come before the
        // ImmersionBar call and initView, which both use them.
        x.view().inject(this);
        // The status bar is laid out around the injected title bar, so this needs the injection
        // above.
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView(){
        tv_tb_title.setText("我的收藏");
        pager_mine_collect.setAdapter(new CollectFragmentAdapter(getSupportFragmentManager()));
        // Asks the pager to keep one page on each side of the current one created; with pages 0
        // and 1 that covers both.
        pager_mine_collect.setOffscreenPageLimit(1);//这个方法是要预加载多少页
        pager_mine_collect.addOnPageChangeListener(new TabListener());

        // The pager starts on page 0 and onPageSelected is not called for that first page, so page
        // 0's underline is shown here by hand.
        v_mine_collect_hire.setVisibility(View.VISIBLE);
    }

    private class TabListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only indices 0 and 1 are handled; any other index leaves the underlines unchanged.
            switch (i) {
                case 0:
                    reset();
                    v_mine_collect_hire.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    reset();
                    v_mine_collect_house.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Event(value = {R.id.rl_tb_back,R.id.ll_mine_collect_hire,R.id.ll_mine_collect_house})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                this.finish();
                break;
            case R.id.ll_mine_collect_hire:
                // The underline is switched at once on tap; moving to another page also triggers
                // onPageSelected, which sets the same underline again.
                reset();
                v_mine_collect_hire.setVisibility(View.VISIBLE);
                pager_mine_collect.setCurrentItem(0);
                break;
            case R.id.ll_mine_collect_house:
                reset();
                v_mine_collect_house.setVisibility(View.VISIBLE);
                pager_mine_collect.setCurrentItem(1);
                break;
        }
    }


    /**
     * Hides both underlines so that the caller can show just one; every tab switch goes through
     * here first.
     */
    private void reset(){
        v_mine_collect_hire.setVisibility(View.GONE);
        v_mine_collect_house.setVisibility(View.GONE);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineCollectActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Run after super.onDestroy so both fragment classes release their static instances once
        // the screen is gone.
        CollectHireFragment.recycleInstance();
        CollectHouseFragment.recycleInstance();
    }

}
