/*
 * Lets the user assign a location type to each picked house photo, then uploads the photos and
 * returns the typed list to the calling fragment. Image paths arrive in the intent, and each one
 * gets a HouseAlbumVo with a random upload key. The images are compressed, shown in a ViewPager,
 * and tagged from two grids of dictionary types. houseAlbumVos and compressImageList are treated
 * as parallel lists by index, and currentAlbumVo always points at the page being shown. The upload
 * sends the keys and compressed files together, and a successful upload returns the list as a
 * Serializable extra with RESULT_OK.
 */
package com.garvodor.myhome.activity.house;

import android.app.Activity;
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
import com.garvodor.myhome.fragment.house.publish.Step1Fragment;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.vo.HouseAlbumVo;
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
    @ViewInject(R.id.rv_add_type_extra)
    private RecyclerView rv_add_type_extra;
    @ViewInject(R.id.rv_add_type_require)
    private RecyclerView rv_add_type_require;

    private AVLoadingDialog loadingDialog;
    private PromptDialog deleteDialog;

    private String[] imageList;
    private List<String> compressImageList;
    private List<HouseAlbumVo> houseAlbumVos;
    private Map<String, List<Dictionary>> allAlbumTypes;
    private HouseAlbumVo currentAlbumVo;

    private ChooseTypeAlbumPagerAdapter chooseTypeAlbumPagerAdapter;
    private ChooseTypeRVAdapter requireTypeRVAdapter;
    private ChooseTypeRVAdapter extraTypeRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers; this must run before ImmersionBar and
        // initView, because both touch the injected views.
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    /**
     * 初始化页面数据
     */
    private void initView() {
        /** 初始化标题栏 **/
        tv_tb_title.setText("选择位置");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.transparent));
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_arrow_white));
        iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_trash));

        /** 初始化图片数据 **/
        imageList = getIntent().getStringArrayExtra("imageList");
        // Compressed paths are filled in asynchronously by generateImages, so this list starts
        // empty and fills up later.
        compressImageList = new ArrayList<>();
        houseAlbumVos = new ArrayList<>();
        for (String item : imageList) {
            HouseAlbumVo houseAlbumVo = new HouseAlbumVo();
            // Each key is 32 hex characters from a UUID with its dashes removed, plus ".png". It
            // becomes the object name in the upload and identifies the image when deleting.
            String key = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
            houseAlbumVo.setKey(key);
            houseAlbumVos.add(houseAlbumVo);
        }

        /** 位置数据 **/
        allAlbumTypes = Step1Fragment.getInstance().generateTargetTypes();

        /** 位置选择要求 **/
        requireTypeRVAdapter = new ChooseTypeRVAdapter(this, allAlbumTypes.get("require"));
        requireTypeRVAdapter.setOnItemClickListener(new RequireTypeListener());
        // Three columns per row; the same layout is used for the extra grid below.
        rv_add_type_require.setLayoutManager(new GridLayoutManager(this, 3));
        rv_add_type_require.setAdapter(requireTypeRVAdapter);

        /** 位置选择额外 **/
        extraTypeRVAdapter = new ChooseTypeRVAdapter(this, allAlbumTypes.get("extra"));
        extraTypeRVAdapter.setOnItemClickListener(new ExtraTypeListener());
        rv_add_type_extra.setLayoutManager(new GridLayoutManager(this, 3));
        rv_add_type_extra.setAdapter(extraTypeRVAdapter);

        /** loading **/
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        /** 删除提示 **/
        deleteDialog = new PromptDialog(this);
        deleteDialog.setMode(2);
        deleteDialog.setTitleText("");
        deleteDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_house_delete_img));
        // Cancel only closes the dialog. The confirm action is attached each time the trash button
        // is pressed.
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        /** 指示器 **/
        setIndicator(0);

        /** 压缩图片 **/
        generateImages();
    }

    @Event({R.id.rl_tb_back, R.id.rl_tb_option, R.id.ll_add_type_complete})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_option:
                // Confirm finds the current image by key rather than by pager position, then
                // removes the same index from both parallel lists. If none are left the screen
                // closes. Otherwise a fresh adapter is set, and the title and grid selection are
                // refreshed for the first image directly.
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        /** 删除当前图片及其位置数据 **/
                        int position = -1;
                        for (int i = 0; i < houseAlbumVos.size(); i++) {
                            if (houseAlbumVos.get(i).getKey().equals(currentAlbumVo.getKey())) {
                                position = i;
                                break;
                            }
                        }
                        houseAlbumVos.remove(position);
                        compressImageList.remove(position);
                        if (houseAlbumVos.size() == 0) {
                            finish();
                        } else {
                            chooseTypeAlbumPagerAdapter = new ChooseTypeAlbumPagerAdapter(
                                    AddTypeActivity.this, compressImageList);
                            pager_add_type_album.setAdapter(chooseTypeAlbumPagerAdapter);
                            setIndicator(0);
                        }
                    }
                });
                deleteDialog.show();
                break;
            case R.id.ll_add_type_complete:
                // Upload only starts once every image has a type; isValid shows its own toast when
                // one is missing.
                if (isValid()) {
                    uploadImage();
                }
                break;
        }
    }

    /**
     * 是否数据合法
     */
    private boolean isValid() {
        // Stops at the first image with no typeId. A single untyped image blocks the whole upload.
        for (HouseAlbumVo houseAlbumVo : houseAlbumVos) {
            if (houseAlbumVo.getTypeId() == null) {
                Toast.makeText(SampleApplicationLike.getContext(), "还有图片未选择位置", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 设置指示器
     */
    private void setIndicator(int indic) {
        // Also moves currentAlbumVo, so later grid taps and deletes act on this page. For example,
        // indic 1 with three images gives the title "选择位置(2/3)".
        currentAlbumVo = houseAlbumVos.get(indic);
        int count = houseAlbumVos.size();
        tv_tb_title.setText("选择位置(" + (indic + 1) + "/" + count + ")");
        if (currentAlbumVo.getTypeId() != null) {
            tv_add_type.setText(currentAlbumVo.getType());
        } else {
            tv_add_type.setText("请在下方选择位置");
        }
        // Looks for the typeId in the require list first, then in the extra list, and highlights
        // it in one grid while clearing the other. If the id is in neither list, both grids keep
        // their earlier highlight.
        if (currentAlbumVo.getTypeId() != null) {
            List<Dictionary> requireTypes = allAlbumTypes.get("require");
            for (int i = 0; i < requireTypes.size(); i++) {
                if (requireTypes.get(i).getId().equals(currentAlbumVo.getTypeId())) {
                    requireTypeRVAdapter.notifySelect(i);
                    extraTypeRVAdapter.notifySelect(-1);
                    return;
                }
            }
            List<Dictionary> extraTypes = allAlbumTypes.get("extra");
            for (int i = 0; i < extraTypes.size(); i++) {
                if (extraTypes.get(i).getId().equals(currentAlbumVo.getTypeId())) {
                    extraTypeRVAdapter.notifySelect(i);
                    requireTypeRVAdapter.notifySelect(-1);
                    return;
                }
            }
        } else {
            // No type yet, so both grids are cleared. Otherwise the highlight from the previous
            // page would stay on screen.
            requireTypeRVAdapter.notifySelect(-1);
            extraTypeRVAdapter.notifySelect(-1);
        }
    }

    /**
     * 压缩图片
     */
    private void generateImages() {
        loadingDialog.show();
        // Luban leaves files under about 100 KB uncompressed, drops alpha, and writes its output
        // into the app cache directory. The loading dialog stays up until every file has reported
        // back.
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
                        // onSuccess is called once per file, and the result is appended in the
                        // order the callbacks arrive. The pager is built only when the count
                        // reaches the input length, so with three images it is built on the third
                        // success.
                        compressImageList.add(file.getPath());
                        if (compressImageList.size() == imageList.length) {
                            loadingDialog.dismiss();
                            chooseTypeAlbumPagerAdapter = new ChooseTypeAlbumPagerAdapter(
                                    AddTypeActivity.this, compressImageList);
                            // The page listener is added only here, once, so page swipes drive
                            // setIndicator from then on.
                            pager_add_type_album.addOnPageChangeListener(new AlbumChangeListener());
                            pager_add_type_album.setAdapter(chooseTypeAlbumPagerAdapter);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Any single compression failure closes the whole screen instead of
                        // skipping that image.
                        loadingDialog.dismiss();
                        Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }).launch();
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        loadingDialog.show();
        // Keys are collected in houseAlbumVos order so they line up by index with
        // compressImageList in the upload call.
        List<String> keyList = new ArrayList<>();
        for (HouseAlbumVo houseAlbumVo : houseAlbumVos) {
            keyList.add(houseAlbumVo.getKey());
        }
        OSSImageUtil.getInstance().uploadMultiImage(keyList, compressImageList, new AliMultiFileCallBack() {
            @Override
            public void multiFileCompleteCallBack(boolean isSuccess, ClientException clientException, ServiceException serviceException) {
                // The upload callback is handed to the UI thread before it touches the dialog,
                // shows toasts or finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (isSuccess) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // On success the typed list, with keys, types and typeIds, goes back
                            // inside a Bundle under "bundle". On failure the screen stays open so
                            // the user can press complete again.
                            bundle.putSerializable("houseAlbumVos", (Serializable) houseAlbumVos);
                            intent.putExtra("bundle", bundle);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 额外监听
     */
    private class ExtraTypeListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Copies the tapped dictionary's value and id onto the current image. It clears the
            // require grid so that only one type is highlighted across both grids.
            Dictionary dictionary = allAlbumTypes.get("extra").get(i);
            currentAlbumVo.setType(dictionary.getDicValue());
            currentAlbumVo.setTypeId(dictionary.getId());
            tv_add_type.setText(currentAlbumVo.getType());
            requireTypeRVAdapter.notifySelect(-1);
            extraTypeRVAdapter.notifySelect(i);
        }
    }

    /**
     * 需要的监听
     */
    private class RequireTypeListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Mirrors ExtraTypeListener but reads the "require" list and clears the extra grid
            // instead.
            Dictionary dictionary = allAlbumTypes.get("require").get(i);
            currentAlbumVo.setType(dictionary.getDicValue());
            currentAlbumVo.setTypeId(dictionary.getId());
            tv_add_type.setText(currentAlbumVo.getType());
            extraTypeRVAdapter.notifySelect(-1);
            requireTypeRVAdapter.notifySelect(i);
        }
    }

    /**
     * 滑动监听
     */
    private class AlbumChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }
        @Override
        public void onPageSelected(int i) {
            // Keeps the title counter, the currentAlbumVo pointer and the grid highlight in step
            // with the visible page.
            setIndicator(i);
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * 启动当前activity
     * @param activity 来源
     * @param requestCode 请求code
     */
    public static void actionStart(Context activity, int requestCode, String[] imageList, Fragment fragment) {
        // The context is used only to build the intent. Starting through the fragment sends the
        // result to that fragment's onActivityResult with the given requestCode.
        Intent intent = new Intent(activity, AddTypeActivity.class);
        intent.putExtra("imageList", imageList);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
