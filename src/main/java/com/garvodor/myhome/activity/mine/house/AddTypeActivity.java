/*
 * Lets the user pick a location type for each selected photo, then uploads the photos and returns
 * the labelled albums to the calling fragment. Incoming paths are compressed with Luban into the
 * cache directory. Each HouseAlbumDto is given a random ".png" name up front. The pager shows the
 * compressed paths, and its page changes drive setIndicator, which sets currentAlbumDto and
 * highlights its type in one of two grids ("require" or "extra"). Clicks in either grid write the
 * chosen Dictionary into currentAlbumDto. Completion checks that every album has a type, uploads
 * the compressed files under the generated names, and returns the DTO list as the activity result.
 */
package com.garvodor.myhome.activity.mine.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.addtype.ChooseTypeAlbumPagerAdapter;
import com.garvodor.myhome.adapter.house.addtype.ChooseTypeRVAdapter;
import com.garvodor.myhome.fragment.house.edit.Step1Fragment;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumDto;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.StorageUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_add_type)
public class AddTypeActivity extends BaseActivity {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.iv_tb_option)
    private ImageView iv_tb_option;
    @ViewInject(R.id.tv_add_type)
    private TextView tv_add_type;
    @ViewInject(R.id.pager_add_type_album)
    private ViewPager pager_add_type_album;
    @ViewInject(R.id.rv_add_type_require)
    private RecyclerView rv_add_type_require;
    @ViewInject(R.id.rv_add_type_extra)
    private RecyclerView rv_add_type_extra;

    private AVLoadingDialog loadingDialog;
    private PromptDialog deleteDialog;

    /**
     * Raw image paths from the "imageList" extra put there by actionStart; read once in initView.
     */
    private String[] imageList;
    /**
     * Compressed file paths, appended as each Luban compression succeeds; the pager adapter is
     * built from this list, and deletion removes the same index here as in houseAlbumDtos.
     */
    private List<String> compressImageList;
    /**
     * One DTO per incoming image, each holding a HouseAlbum whose url is the generated upload name
     * and whose typeId stays null until a grid item is chosen.
     */
    private List<HouseAlbumDto> houseAlbumDtos;

    private Map<String,List<Dictionary>> allAlbumTypes;
    private ChooseTypeRVAdapter requireTypeRVAdapter;
    private ChooseTypeRVAdapter extraTypeRVAdapter;
    private ChooseTypeAlbumPagerAdapter chooseTypeAlbumPagerAdapter;

    /**
     * The album for the page currently shown. It is set by setIndicator, written by both grid
     * listeners, and used by the delete confirm to find which entry to remove.
     */
    private HouseAlbumDto currentAlbumDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ImmersionBar
                .with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    private void initView(){
        tv_tb_title.setText("选择位置");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.transparent));
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_arrow_white));
        iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_trash));

        imageList = getIntent().getStringArrayExtra("imageList");
        compressImageList = new ArrayList<>();
        houseAlbumDtos = new ArrayList<>();
        for (String original : imageList) {
            HouseAlbumDto houseAlbumDto = new HouseAlbumDto();
            // A UUID string is 36 characters with 4 dashes, so removing them leaves a 32-character
            // hex name. Adding ".png" gives the object name used for the upload and for matching
            // albums on delete.
            String url = UUID.randomUUID().toString().replaceAll("-","") + ".png";
            houseAlbumDto.setHouseAlbum(new HouseAlbum());
            houseAlbumDto.getHouseAlbum().setUrl(url);
            houseAlbumDtos.add(houseAlbumDto);
        }

        // Map with the keys "require" and "extra", read here for the two grids and again in
        // setIndicator and the listeners.
        allAlbumTypes = Step1Fragment.getInstance().generateTargetTypes();

        requireTypeRVAdapter = new ChooseTypeRVAdapter(this,allAlbumTypes.get("require"));
        requireTypeRVAdapter.setOnItemClickListener(new RequireTypeListener());
        // Both type grids use three columns.
        rv_add_type_require.setLayoutManager(new GridLayoutManager(this,3));
        rv_add_type_require.setAdapter(requireTypeRVAdapter);

        extraTypeRVAdapter = new ChooseTypeRVAdapter(this,allAlbumTypes.get("extra"));
        extraTypeRVAdapter.setOnItemClickListener(new ExtraTypeListener());
        rv_add_type_extra.setLayoutManager(new GridLayoutManager(this,3));
        rv_add_type_extra.setAdapter(extraTypeRVAdapter);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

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
        // Shows "(1/N)" and the first album's type before the pager has an adapter; houseAlbumDtos
        // must be non-empty here because index 0 is read.
        setIndicator(0);
        generateImages();
    }

    @Event({R.id.rl_tb_back,R.id.rl_tb_option,R.id.ll_add_type_complete})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_option:
                // The confirm listener is rebuilt on each trash tap so it acts on whichever album
                // is current at that moment, found by comparing generated urls.
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        int index = -1;
                        for (int i=0;i<houseAlbumDtos.size();i++) {
                            if (houseAlbumDtos.get(i).getHouseAlbum().getUrl().equals(currentAlbumDto.getHouseAlbum().getUrl())){
                                index = i;
                                break;
                            }
                        }
                        // The same index is removed from both lists. When none remain the screen
                        // finishes without a result. Otherwise the pager gets a fresh adapter and
                        // the indicator resets to the first image, e.g. deleting one of four leads
                        // to "(1/3)".
                        houseAlbumDtos.remove(index);
                        compressImageList.remove(index);
                        if (houseAlbumDtos.size() == 0) {
                            finish();
                        }else {
                            chooseTypeAlbumPagerAdapter = new ChooseTypeAlbumPagerAdapter(AddTypeActivity.this,compressImageList);
                            pager_add_type_album.setAdapter(chooseTypeAlbumPagerAdapter);
                            setIndicator(0);
                        }
                    }
                });
                deleteDialog.show();
                break;
            case R.id.ll_add_type_complete:
                // Upload runs only when every album has a type.
                if (isValid()) uploadImage();
                break;
                default:
                    break;
        }
    }

    /**
     * 验证是否有未选取的位置
     */
    private boolean isValid(){
        // The first album without a typeId triggers the toast and returns false; an empty list
        // passes.
        for (HouseAlbumDto houseAlbumDto:houseAlbumDtos){
            if (houseAlbumDto.getHouseAlbum().getTypeId() == null) {
                Toast.makeText(SampleApplicationLike.getContext(), "还有图片未选择位置", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 设置指示器
     */
    private void setIndicator(int index){
        // Title shows index plus one over the album count, e.g. index 2 of 5 gives "(3/5)".
        currentAlbumDto = houseAlbumDtos.get(index);
        int size = houseAlbumDtos.size();
        tv_tb_title.setText("选择位置" + "(" + (index+1) + "/" + size + ")");
        if (currentAlbumDto.getHouseAlbum().getTypeId() != null) {
            tv_add_type.setText(currentAlbumDto.getType());
        }else {
            tv_add_type.setText("请在下方选择位置");
        }
        // Searches "require" first, then "extra", for the dictionary whose id matches the album's
        // typeId. It highlights that item and clears the other grid, returning at the first match.
        // If the id is in neither list, both grids keep their previous selection.
        if (currentAlbumDto.getHouseAlbum().getTypeId() != null) {
            List<Dictionary> requires = allAlbumTypes.get("require");
            for (int i=0;i<requires.size();i++) {
                if (requires.get(i).getId().equals(currentAlbumDto.getHouseAlbum().getTypeId())) {
                    requireTypeRVAdapter.notifySelect(i);
                    extraTypeRVAdapter.notifySelect(-1);
                    return;
                }
            }
            List<Dictionary> extras = allAlbumTypes.get("extra");
            for (int i=0;i<extras.size();i++) {
                if (extras.get(i).getId().equals(currentAlbumDto.getHouseAlbum().getTypeId())) {
                    extraTypeRVAdapter.notifySelect(i);
                    requireTypeRVAdapter.notifySelect(-1);
                    return;
                }
            }
        }else {
            // An album with no type clears the selection in both grids.
            requireTypeRVAdapter.notifySelect(-1);
            extraTypeRVAdapter.notifySelect(-1);
        }
    }

    /**
     * 生成压缩文件
     */
    private void generateImages() {
        loadingDialog.show();
        // Luban leaves files under 100 KB uncompressed. The pager is built only after every image
        // has reported success, so no partial list is shown.
        Luban.with(this)
                .load(Arrays.asList(imageList))
                .ignoreBy(100)
                .setFocusAlpha(false)
                .setTargetDir(StorageUtils.getCacheDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        compressImageList.add(file.getPath());
                        // With four input paths, the adapter and page listener are attached on the
                        // fourth onSuccess; the listener is added only here, so it is added once.
                        if (compressImageList.size() == imageList.length) {
                            loadingDialog.dismiss();
                            chooseTypeAlbumPagerAdapter = new ChooseTypeAlbumPagerAdapter(AddTypeActivity.this,compressImageList);
                            pager_add_type_album.addOnPageChangeListener(new AlbumChangeListener());
                            pager_add_type_album.setAdapter(chooseTypeAlbumPagerAdapter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A single failed compression closes the screen without a result.
                        loadingDialog.dismiss();
                        Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }).launch();
    }
    private class AlbumChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentAlbumDto and both grid highlights in step with the visible page.
            setIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 上传图片到aliyun
     */
    private void uploadImage() {
        loadingDialog.show();
        // Object names are collected in houseAlbumDtos order and passed together with
        // compressImageList, whose positions the delete path keeps matched to the DTO list.
        List<String> urls = new ArrayList<>();
        for (HouseAlbumDto houseAlbumDto:houseAlbumDtos){
            urls.add(houseAlbumDto.getHouseAlbum().getUrl());
        }
        OSSImageUtil.getInstance().uploadMultiImage(urls, compressImageList, new AliMultiFileCallBack() {
            @Override
            public void multiFileCompleteCallBack(boolean isSuccess, ClientException clientException, ServiceException serviceException) {
                // The dialog, result and finish calls are posted to the main thread, whatever
                // thread the upload callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (isSuccess) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The caller reads the list from the "bundle" extra under
                            // "houseAlbumDtos"; each DTO's url now names the uploaded object and
                            // its typeId holds the chosen type.
                            bundle.putSerializable("houseAlbumDtos", (Serializable) houseAlbumDtos);
                            intent.putExtra("bundle", bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else {
                            Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    private class RequireTypeListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The label and id of the clicked "require" entry are stored on the current album; the
            // "extra" grid is cleared so an album shows exactly one selected type.
            Dictionary dictionary = allAlbumTypes.get("require").get(position);
            currentAlbumDto.setType(dictionary.getDicValue());
            currentAlbumDto.getHouseAlbum().setTypeId(dictionary.getId());
            tv_add_type.setText(currentAlbumDto.getType());
            extraTypeRVAdapter.notifySelect(-1);
            requireTypeRVAdapter.notifySelect(position);
        }
    }
    private class ExtraTypeListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Mirror of the "require" listener: stores the "extra" entry and clears the "require"
            // grid.
            Dictionary dictionary = allAlbumTypes.get("extra").get(position);
            currentAlbumDto.setType(dictionary.getDicValue());
            currentAlbumDto.getHouseAlbum().setTypeId(dictionary.getId());
            tv_add_type.setText(currentAlbumDto.getType());
            requireTypeRVAdapter.notifySelect(-1);
            extraTypeRVAdapter.notifySelect(position);
        }
    }

    /**
     * Started through the fragment, so the result arrives in that fragment's onActivityResult with
     * requestCode; context is used only to build the intent.
     */
    public static void actionStart(Context context,int requestCode,String[] imageList,Fragment fragment){
        Intent intent = new Intent(context,AddTypeActivity.class);
        intent.putExtra("imageList",imageList);
        fragment.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
