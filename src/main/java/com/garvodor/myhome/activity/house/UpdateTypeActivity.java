/*
 * Lets the user re-label one house photo by picking a type tag from two grids, required and extra,
 * and then hand the edited photo back to the screen that opened it. actionStart packs the photo
 * into a "bundle" extra and starts this screen for a result, and initView reads it back. The two
 * item listeners and setIndicator share currentAlbumVo and both adapters, so only one grid shows a
 * selection at a time. Finishing returns RESULT_OK with the edited photo, and deleting returns
 * result code 3 with the same photo.
 */
package com.garvodor.myhome.activity.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.addtype.ChooseTypeRVAdapter;
import com.garvodor.myhome.fragment.house.publish.Step1Fragment;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.vo.HouseAlbumVo;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_update_type)
public class UpdateTypeActivity extends BaseActivity {

    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.iv_tb_option)
    private ImageView iv_tb_option;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.iv_update_type_album)
    private ImageView iv_update_type_album;
    @ViewInject(R.id.tv_update_type)
    private TextView tv_update_type;
    @ViewInject(R.id.rv_update_type_require)
    private RecyclerView rv_update_type_require;
    @ViewInject(R.id.rv_update_type_extra)
    private RecyclerView rv_update_type_extra;

    /**
     * The photo being edited, written in place by the type listeners and sent back unchanged
     * otherwise.
     */
    private HouseAlbumVo currentAlbumVo;

    /**
     * Keyed by "require" and "extra"; the listeners and setIndicator look up positions in these
     * same lists, so they must match what each adapter was built from.
     */
    private Map<String, List<Dictionary>> allAlbumTypes;

    private ChooseTypeRVAdapter requireTypeRVAdapter;
    private ChooseTypeRVAdapter extraTypeRVAdapter;

    private PromptDialog deleteDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because every view field read there is filled by it.
        x.view().inject(this);

        ImmersionBar.with(this).titleBar(rl_tb_title).init();

        initView();
    }

    private void initView() {
        tv_tb_title.setText("选择位置");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.transparent));
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_arrow_white));
        iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_trash));

        // Requires the launch to go through actionStart; if the "bundle" extra is absent,
        // getBundleExtra returns null and this line throws.
        currentAlbumVo = (HouseAlbumVo) getIntent().getBundleExtra("bundle").getSerializable("houseAlbumVo");
        OSSImageUtil.getInstance().bindCacheImage(this,null,currentAlbumVo.getKey(),iv_update_type_album);

        // Fetched once, so both grids and the position lookups in the listeners use this single
        // map instance.
        allAlbumTypes = Step1Fragment.getInstance().generateTargetTypes();

        // 初始化必选标签
        requireTypeRVAdapter = new ChooseTypeRVAdapter(this, allAlbumTypes.get("require"));
        requireTypeRVAdapter.setOnItemClickListener(new RequireTypeListener());
        // Three columns per row, so for example seven tags fill three rows with one tag in the
        // last row.
        rv_update_type_require.setLayoutManager(new GridLayoutManager(this, 3));
        rv_update_type_require.setAdapter(requireTypeRVAdapter);

        // 初始化可选标签
        extraTypeRVAdapter = new ChooseTypeRVAdapter(this, allAlbumTypes.get("extra"));
        extraTypeRVAdapter.setOnItemClickListener(new ExtraTypeListener());
        rv_update_type_extra.setLayoutManager(new GridLayoutManager(this, 3));
        rv_update_type_extra.setAdapter(extraTypeRVAdapter);

        // Built once and reused; only its confirm action is set later, when the trash option is
        // tapped.
        deleteDialog = new PromptDialog(this);
        deleteDialog.setMode(2);
        deleteDialog.setTitleText("");
        deleteDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_house_delete_img));
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // Runs last because it calls notifySelect on both adapters and overwrites the title set
        // above.
        setIndicator();
    }

    @Event({R.id.rl_tb_back, R.id.rl_tb_option, R.id.ll_update_type_complete})
    private void getEvent(View view) {
        // Created on every click, but only the complete and delete branches put anything in them;
        // the delete branch captures them in its confirm listener.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.ll_update_type_complete:
                // 返回修改后的图片信息
                bundle.putSerializable("houseAlbumVo", currentAlbumVo);
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_tb_option:
                // The confirm listener is replaced on each tap, so the dialog always returns the
                // current photo.
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // 返回要删除的图片信息
                        bundle.putSerializable("houseAlbumVo", currentAlbumVo);
                        intent.putExtra("bundle", bundle);
                        // Code 3 is a custom result distinct from RESULT_OK, so the caller can
                        // tell a delete from an edit using the same "bundle" payload.
                        setResult(3, intent);
                        finish();
                    }
                });
                deleteDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the tapped required tag's value and id into the photo, so both fields always come
     * from the same Dictionary entry.
     */
    private class RequireTypeListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dictionary dictionary = allAlbumTypes.get("require").get(position);
            currentAlbumVo.setType(dictionary.getDicValue());
            currentAlbumVo.setTypeId(dictionary.getId());
            tv_update_type.setText(currentAlbumVo.getType());

            // The other grid is cleared first with -1, which is not a list position, so it has no
            // selected index; then this grid marks the tap.
            extraTypeRVAdapter.notifySelect(-1);
            requireTypeRVAdapter.notifySelect(position);
        }
    }

    /**
     * Mirror of RequireTypeListener for the extra grid, with the roles of the two adapters
     * swapped.
     */
    private class ExtraTypeListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dictionary dictionary = allAlbumTypes.get("extra").get(position);
            currentAlbumVo.setType(dictionary.getDicValue());
            currentAlbumVo.setTypeId(dictionary.getId());
            tv_update_type.setText(currentAlbumVo.getType());

            requireTypeRVAdapter.notifySelect(-1);
            extraTypeRVAdapter.notifySelect(position);
        }

    }

    /**
     * Restores the saved selection by matching currentAlbumVo's type id against each list in
     * order, required first.
     */
    private void setIndicator() {
        tv_tb_title.setText("选择位置(1/1)");
        tv_update_type.setText(currentAlbumVo.getType());

        List<Dictionary> requireTypes = allAlbumTypes.get("require");
        for (int index = 0; index < requireTypes.size(); index++) {
            // The match uses equals on Dictionary ids; if the photo's type id is null or not
            // found, neither loop matches and both grids keep their initial state.
            if (requireTypes.get(index).getId().equals(currentAlbumVo.getTypeId())) {
                requireTypeRVAdapter.notifySelect(index);
                extraTypeRVAdapter.notifySelect(-1);
                // Returning here means a type id found in both lists is shown only in the required
                // grid.
                return;
            }
        }

        List<Dictionary> extraTypes = allAlbumTypes.get("extra");
        for (int index = 0; index < extraTypes.size(); index++) {
            if (extraTypes.get(index).getId().equals(currentAlbumVo.getTypeId())) {
                extraTypeRVAdapter.notifySelect(index);
                requireTypeRVAdapter.notifySelect(-1);
                return;
            }
        }
    }

    /**
     * operateCode becomes the request code, and the result goes to the given fragment rather than
     * to context.
     */
    public static void actionStart(Context context, int operateCode, HouseAlbumVo houseAlbumVo, Fragment fragment) {
        Intent intent = new Intent(context, UpdateTypeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("houseAlbumVo", houseAlbumVo);
        intent.putExtra("bundle", bundle);
        fragment.startActivityForResult(intent, operateCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
