/*
 * Hosts a two-step house publishing form in a NoScrollViewPager and keeps the draft HouseVo that
 * the steps share. initView restores the draft and the saved step from SharedPreferences. It then
 * attaches the fragment adapter, opens the fast-login popup when no user is present, and moves to
 * the saved step. The pager, the draft and the current keyboard visibility are exposed through
 * public getters. An ActionConst.NOT_FINISH_FAST_LOGIN broadcast closes the activity, and
 * onDestroy unregisters the receiver and calls recycleInstance on both step fragments.
 */
package com.garvodor.myhome.activity.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.publish.PublishHouseFragmentAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.fragment.house.publish.Step1Fragment;
import com.garvodor.myhome.fragment.house.publish.Step2Fragment;
import com.garvodor.myhome.model.housemodel.vo.HouseVo;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.keyboard.listener.SoftKeyBoardListener;
import com.garvodor.myhome.widget.viewpager.NoScrollViewPager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     desc   : 房源发布页面
 * </pre>
 */
@ContentView(R.layout.activity_publish_house)
public class PublishHouseActivity extends BaseActivity {
   //Fragment总数
   public static final int fg_count = 2;
   @ViewInject(R.id.pager_publish_house)
   private NoScrollViewPager pager_publish_house;
   @ViewInject(R.id.rl_tb_title)
   private RelativeLayout rl_tb_title;
   @ViewInject(R.id.tv_tb_title)
   private TextView tv_tb_title;
   //是否显示键盘
   private boolean isShowKeyboard;
   /**
    * Never null once initView has run: a missing or unparsable saved draft is replaced by a new
    * HouseVo.
    */
   private HouseVo houseVo;
   private PubHouseReceiver receiver;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      x.view().inject(this);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ActionConst.NOT_FINISH_FAST_LOGIN);
      intentFilter.addCategory(AppManager.getPackageName());
      receiver = new PubHouseReceiver();
      registerReceiver(receiver, intentFilter);
      ImmersionBar.with(this)
                  .titleBar(rl_tb_title)
                  .init();
      initView();
   }

   private void initView() {
      tv_tb_title.setText("发布房源");
      // When the "isClear" flag is empty, the saved draft and step are wiped and the flag is set
      // to "yes". That makes this clearing run only while the stored flag is absent.
      if (StringUtils.isEmpty(SharedPreferencesUtil.getData("isClear", ""))) {
         SharedPreferencesUtil.putData("houseVo", "");
         SharedPreferencesUtil.putData("publish_step", "");
         SharedPreferencesUtil.putData("isClear", "yes");
      }
      //恢复已保存的houseVo
      if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("houseVo", ""))) {
         // jsonToPojo can return null here, which the check below handles.
         houseVo = JsonUtils.jsonToPojo(SharedPreferencesUtil.getData("houseVo", ""), HouseVo.class);
         if (houseVo == null) {
            houseVo = new HouseVo();
         }
      } else {
         houseVo = new HouseVo();
      }
      //设置键盘监听
      SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
         @Override
         public void keyBoardShow(int height) {
            isShowKeyboard = true;
         }

         @Override
         public void keyBoardHide(int height) {
            isShowKeyboard = false;
         }
      });
      //设置fragment
      pager_publish_house.setOffscreenPageLimit(fg_count - 1);
      pager_publish_house.setAdapter(new PublishHouseFragmentAdapter(getSupportFragmentManager()));
      //跳转登录
      if (UserModel.getUser() == null) {
         // The popup opens over this activity. The receiver closes the activity if
         // ActionConst.NOT_FINISH_FAST_LOGIN is broadcast.
         LoginUtils.toFastLoginPop(this);
      }
      // Called after setAdapter, because setCurrentItem needs the pages to exist.
      setStep();
   }

   @Event({R.id.rl_tb_back})
   private void getEvent(View view) {
      switch (view.getId()) {
         case R.id.rl_tb_back:
            finish();
            break;
         default:
            break;
      }
   }

   /**
    * 跳转到已保存的步骤
    */
   private void setStep() {
      String step = SharedPreferencesUtil.getData("publish_step", "");
      // A saved step of "2" selects pager index 1. Any other value, including the empty default,
      // stays on the first page.
      switch (step) {
         case "2":
            pager_publish_house.setCurrentItem(1);
            break;
         default:
            break;
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The back key on ACTION_DOWN closes the whole activity and consumes the event, so it never
      // goes back to an earlier step.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         finish();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   public NoScrollViewPager getPager() {
      return pager_publish_house;
   }

   public HouseVo getHouseVo() {
      return houseVo;
   }

   public boolean isShowKeyboard() {
      return isShowKeyboard;
   }

   public static void actionStart(Context context) {
      Intent intent = new Intent(context, PublishHouseActivity.class);
      context.startActivity(intent);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      unregisterReceiver(receiver);
      // The static recycleInstance calls on both step fragments run each time this activity is
      // destroyed.
      Step1Fragment.recycleInstance();
      Step2Fragment.recycleInstance();
   }

   private class PubHouseReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A matching broadcast closes the publishing screen.
         if (intent.getAction().equals(ActionConst.NOT_FINISH_FAST_LOGIN)) {
            finish();
         }
      }
   }
}
