/*
 * Full-screen gallery of house album photos grouped into sections, with a horizontal strip of
 * section titles above a pager of every photo. actionStart serialises the sections to JSON in the
 * Intent. initView parses them back, builds one header title and one size per section, and
 * flattens all photo URLs in section order into a single pager list. The sizes list links the two
 * views: reset turns a flat pager index into a section and a position within it, and HeaderClick
 * turns a section index into the flat index of that section's first photo.
 */
package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.gallery.GalleryContentPagerAdapter;
import com.garvodor.myhome.adapter.gallery.GalleryHeaderRVAdapter;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumSection;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：画廊activity
 */

@ContentView(R.layout.activity_gallery)
public class GalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.rv_gallery_header)
    private RecyclerView rv_gallery_header;
    @ViewInject(R.id.pager_gallery_content)
    private ViewPager pager_gallery_content;
    private GalleryHeaderRVAdapter headerRVAdapter;
    private GalleryContentPagerAdapter contentPagerAdapter;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    private List<HouseAlbumSection> houseAlbumSections;
    private List<String> headers;
    /**
     * Photo count per section, in the same order as headers and as the flattened contents list;
     * both index conversions depend on that shared order.
     */
    private List<Integer> sectionSizes;
    private List<String> contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        //设置状态栏颜色
        StatusBarUtil.setColorNoTranslucent(this, ResourceManagerUtil.getColor(R.color.black_3));
        initView();
    }

    private void initView() {
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.black_3));
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_arrow_white));
        String json = getIntent().getStringExtra("sections");
        houseAlbumSections = JsonUtils.jsonToList(json, HouseAlbumSection.class);
        sectionSizes = new ArrayList<>();
        headers = new ArrayList<>();
        for (HouseAlbumSection section : houseAlbumSections) {
            int size = section.getHouseAlbums().size();
            // For example, a section with 3 albums becomes its type name followed by (3).
            String title = section.getTypeName() + "(" + String.valueOf(size) + ")";
            headers.add(title);
            sectionSizes.add(size);
        }
        headerRVAdapter = new GalleryHeaderRVAdapter(this, headers);
        headerRVAdapter.setOnItemClickListener(new HeaderClick());
        LinearLayoutManager headerManager = new LinearLayoutManager(this);
        headerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_gallery_header.setLayoutManager(headerManager);
        rv_gallery_header.setAdapter(headerRVAdapter);
        contents = new ArrayList<>();
        for (HouseAlbumSection section : houseAlbumSections) {
            List<HouseAlbum> list = section.getHouseAlbums();
            for (HouseAlbum album : list) {
                contents.add(album.getUrl());
            }
        }
        contentPagerAdapter = new GalleryContentPagerAdapter(this, contents);
        pager_gallery_content.addOnPageChangeListener(this);
        pager_gallery_content.setAdapter(contentPagerAdapter);
        // The flat index across all sections, as given to actionStart; it defaults to the first
        // photo.
        int position = getIntent().getIntExtra("position", 0);
        pager_gallery_content.setCurrentItem(position);
        // Also called directly, so the title and header selection are set even if setting the
        // current item raises no page-selected event.
        reset(position);
    }

    @Event({R.id.rl_tb_back})
    private void getEvent(View v) {
        if (v.getId() == R.id.rl_tb_back) {
            finish();
        }
    }

    //跳转时重置偏移量
    private void reset(int position) {
        // Subtracts each section's size from the flat index until the index falls inside a
        // section. For sizes [3, 2, 4] and position 4, the first step leaves 1, which is below 2,
        // so the title reads 2/2 and header 1 is selected.
        for (int i = 0; i < sectionSizes.size(); i++) {
            int c = sectionSizes.get(i);
            // Empty sections subtract nothing and are passed over; an index at or past the total
            // photo count leaves the title and selection unchanged.
            if (position - c >= 0) {
                position = position - c;
            } else {
                // Converts to a 1-based number for the title.
                int x = position + 1;
                String value = String.valueOf(x) + "/" + String.valueOf(sectionSizes.get(i));
                tv_tb_title.setText(value);
                headerRVAdapter.notifySelect(i);
                break;
            }
        }
    }

    //点击头部跳转主体
    private class HeaderClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            headerRVAdapter.notifySelect(position);
            int offSet = 0;
            // Sums the sizes of all earlier sections; with sizes [3, 2, 4], tapping header 2 jumps
            // to flat index 5, that section's first photo.
            for (int i = 0; i < position; i++) {
                offSet += sectionSizes.get(i);
            }
            pager_gallery_content.setCurrentItem(offSet);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title and highlighted header in step with swipes, including swipes that cross
        // into another section.
        reset(position);
    }

    public static void actionStart(Context context, List<HouseAlbumSection> houseAlbumSections, int position) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // Passed as a JSON string rather than as objects; initView parses it back with
        // JsonUtils.jsonToList.
        String sections = JsonUtils.objectToJson(houseAlbumSections);
        intent.putExtra("sections", sections);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
