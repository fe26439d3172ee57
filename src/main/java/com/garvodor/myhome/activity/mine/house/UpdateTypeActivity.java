/*
 * Lets the user pick a new location category for one house album image, or ask for it to be
 * deleted, and hands the edited album back to the launching fragment. actionStart sends a
 * HouseAlbumDto in a "bundle" extra, and initView reads it back and shows its image. initView then
 * fills two three-column grids from the "require" and "extra" lists supplied by Step1Fragment. A
 * tap in either grid writes that entry's value and id onto the same DTO and clears the highlight
 * in the other grid. Completing returns the DTO with result -1; confirming the trash dialog
 * returns it with result 3.
 */
package com.garvodor.myhome.activity.mine.house;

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
import com.garvodor.myhome.fragment.house.edit.Step1Fragment;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumDto;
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

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.iv_tb_option)
    private ImageView iv_tb_option;

    @ViewInject(R.id.iv_update_type_album)
    private ImageView iv_update_type_album;
    @ViewInject(R.id.tv_update_type)
    private TextView tv_update_type;

    @ViewInject(R.id.rv_update_type_require)
    private RecyclerView rv_update_type_require;
    @ViewInject(R.id.rv_update_type_extra)
    private RecyclerView rv_update_type_extra;

    /**
     * Album being edited, read from the launch intent; the type listeners change it in place, and
     * the same object is put into the result bundle.
     */
    private HouseAlbumDto currentAlbumDto;
    /**
     * Grid data keyed "require" and "extra"; both keys are read with no null check, so the map
     * must hold both lists.
     */
    private Map<String, List<Dictionary>> allAlbumTypes;
    private ChooseTypeRVAdapter requireTypeRVAdapter;
    private ChooseTypeRVAdapter extraTypeRVAdapter;
    private PromptDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        // Throws if the activity is started without the "bundle" extra holding "houseAlbumDto",
        // which actionStart always supplies.
        currentAlbumDto = (HouseAlbumDto) getIntent().getBundleExtra("bundle").getSerializable("houseAlbumDto");
        OSSImageUtil.getInstance().bindCacheImage(this, null, currentAlbumDto.getHouseAlbum().getUrl(), iv_update_type_album);

        // Adapter positions index straight into these lists in the listeners, so the lists must
        // not change while the screen is open.
        allAlbumTypes = Step1Fragment.getInstance().generateTargetTypes();
        requireTypeRVAdapter = new ChooseTypeRVAdapter(this, allAlbumTypes.get("require"));
        requireTypeRVAdapter.setOnItemClickListener(new RequireTypeListener());
        rv_update_type_require.setLayoutManager(new GridLayoutManager(this, 3));
        rv_update_type_require.setAdapter(requireTypeRVAdapter);

        extraTypeRVAdapter = new ChooseTypeRVAdapter(this, allAlbumTypes.get("extra"));
        extraTypeRVAdapter.setOnItemClickListener(new ExtraTypeListener());
        rv_update_type_extra.setLayoutManager(new GridLayoutManager(this, 3));
        rv_update_type_extra.setAdapter(extraTypeRVAdapter);


        // No confirm listener is set here; getEvent sets a new one on each trash tap so it uses
        // that tap's bundle and intent.
        deleteDialog = new PromptDialog(this);
        deleteDialog.setMode(2);
        deleteDialog.setTitleText("");
        deleteDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_edit_house_delete_img));
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // Must run after both adapters exist, because it calls notifySelect on each.
        setIndicator();

    }

    /**
     * Back finishes without calling setResult, so the fragment gets RESULT_CANCELED and no album
     * data.
     */
    @Event({R.id.rl_tb_back, R.id.rl_tb_option, R.id.ll_update_type_complete})
    private void getEvent(View view){
        final Bundle bundle = new Bundle();
        final Intent intent = new Intent();
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_option:
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        bundle.putSerializable("houseAlbumDto",currentAlbumDto);
                        intent.putExtra("bundle",bundle);
                        // Result code 3 marks the delete path, apart from the -1 (RESULT_OK) sent
                        // on completion; both carry the album in the same bundle key.
                        setResult(3,intent);
                        finish();
                    }
                });
                deleteDialog.show();
                break;
            case R.id.ll_update_type_complete:
                bundle.putSerializable("houseAlbumDto",currentAlbumDto);
                intent.putExtra("bundle",bundle);
                setResult(-1,intent);
                finish();
                break;

        }
    }

    /**
     * Sets the title again, then highlights the album's current type, searching "require" before
     * "extra". For example, if the typeId matches the third "extra" entry, the first loop finds
     * nothing, so extra position 2 is selected and require is cleared. If neither list matches,
     * neither adapter is notified.
     */
    private void setIndicator(){
        tv_tb_title.setText("选择位置(1/1)");
        tv_update_type.setText(currentAlbumDto.getType());
        List<Dictionary> requireType = allAlbumTypes.get("require");
        for (int i = 0;i < requireType.size();i++){
            if (requireType.get(i).getId().equals(currentAlbumDto.getHouseAlbum().getTypeId())){
                requireTypeRVAdapter.notifySelect(i);
                extraTypeRVAdapter.notifySelect(-1);
                return;
            }
        }
        List<Dictionary> extraType = allAlbumTypes.get("extra");
        for (int i = 0;i < extraType.size();i++){
            if (extraType.get(i).getId().equals(currentAlbumDto.getHouseAlbum().getTypeId())){
                extraTypeRVAdapter.notifySelect(i);
                requireTypeRVAdapter.notifySelect(-1);
                return;
            }
        }

    }

    /**
     * The fragment, not the context, starts the activity, so the result reaches the fragment's
     * onActivityResult under requestCode.
     */
    public static void actionStart(Context context, int requestCode, HouseAlbumDto houseAlbumDto, Fragment fragment) {
        Intent intent = new Intent(context, UpdateTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("houseAlbumDto", houseAlbumDto);
        intent.putExtra("bundle", bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes both the display value and the id, so the label and the saved typeId stay in step.
     * The extra grid is cleared before this grid selects, so only one grid shows a choice.
     */
    private class RequireTypeListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Dictionary type = allAlbumTypes.get("require").get(position);
            currentAlbumDto.setType(type.getDicValue());
            currentAlbumDto.getHouseAlbum().setTypeId(type.getId());
            tv_update_type.setText(currentAlbumDto.getType());

            extraTypeRVAdapter.notifySelect(-1);
            requireTypeRVAdapter.notifySelect(position);
        }
    }


    /**
     * Mirror of RequireTypeListener for the "extra" list; the position indexes that list only.
     */
    private class ExtraTypeListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dictionary type = allAlbumTypes.get("extra").get(position);
            currentAlbumDto.setType(type.getDicValue());
            currentAlbumDto.getHouseAlbum().setTypeId(type.getId());
            tv_update_type.setText(currentAlbumDto.getType());

            requireTypeRVAdapter.notifySelect(-1);
            extraTypeRVAdapter.notifySelect(position);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
