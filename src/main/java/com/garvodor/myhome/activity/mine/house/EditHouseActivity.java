/*
 * Hosts the two-step house editing screen: a non-swipeable pager shows the step fragments, which
 * reach back into this activity through its getters for the pager, the shared NewHouseVo, the
 * house id and whether the soft keyboard is open. The house id arrives as an intent extra set by
 * actionStart and is copied into the NewHouseVo during setup, so the fragments also find it on the
 * shared object. Leaving by the title bar back button or the hardware back key goes through a
 * confirm dialog, and only its confirm button finishes the activity.
 */
package com.garvodor.myhome.activity.mine.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.edit.EditHouseFragmentAdapter;
import com.garvodor.myhome.fragment.house.edit.Step1Fragment;
import com.garvodor.myhome.fragment.house.edit.Step2Fragment;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseVo;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.keyboard.listener.SoftKeyBoardListener;
import com.garvodor.myhome.widget.viewpager.NoScrollViewPager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit_house)
public class EditHouseActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.pager_edit_house)
    private NoScrollViewPager pager_edit_house;

    public static final int fg_count = 2;

    private NewHouseVo newHouseVo;

    private long houseId = 0;

    private PromptDialog quitDialog;

    private boolean isShowKeyboard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected before initView runs, because initView and the ImmersionBar call use
        // the injected fields.
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("编辑房源");

        // A new object is created on every onCreate, so values stored on it by an earlier instance
        // of this activity are not carried over.
        newHouseVo = new NewHouseVo();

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

        // With two steps, a limit of 1 keeps the page that is not on screen attached as well.
        pager_edit_house.setOffscreenPageLimit(1);

        EditHouseFragmentAdapter adapter = new EditHouseFragmentAdapter(getSupportFragmentManager());
        pager_edit_house.setAdapter(adapter);

        quitDialog = new PromptDialog(this);
        quitDialog.setMode(2);
        quitDialog.setTitleText("");
        quitDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_edit_house_tip));
        // Confirm closes the dialog and finishes the activity; cancel only closes the dialog and
        // leaves the user on the current step.
        quitDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
                finish();
            }
        });
        quitDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });

        // Without a "houseId" extra this is 0, and that 0 is still written to the shared object as
        // its id.
        houseId = this.getIntent().getLongExtra("houseId", 0);
        newHouseVo.setId(houseId);
    }

    @Event(R.id.rl_tb_back)
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_tb_back:
                quitDialog.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // intercept the back key and ask before quitting
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            quitDialog.show();
            // Returning true consumes the key, so the superclass never starts its default back
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public NoScrollViewPager getPager() {
        return pager_edit_house;
    }

    public NewHouseVo getNewHouseVo() {
        return newHouseVo;
    }

    public long getHouseId() {
        return houseId;
    }

    /**
     * Set by the keyboard listener registered in initView; it stays false until the first show
     * event.
     */
    public boolean isShowKeyboard() {
        return isShowKeyboard;
    }

    public static void actionStart(Context context, Long houseId){
        Intent intent = new Intent( context, EditHouseActivity.class );
        // Stored under the same "houseId" key that initView reads back.
        intent.putExtra("houseId", houseId);
        context.startActivity( intent );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both step fragment classes are told to recycle their instances only when this host
        // activity is destroyed.
        Step1Fragment.recycleInstance();
        Step2Fragment.recycleInstance();
    }
}
