/*
 * Shows the configs of one section as tags with a selected and an unselected logo, and records the
 * choices in a list of NewHouseConfigVo shared with the caller. getView preloads both logos,
 * decides from the list whether a config counts as selected and stores that position in
 * mySelectedList. The click listener toggles a tag, swapping the tapped view's logo and adding,
 * flagging or removing the matching record. Records are matched by config id, and logos are looked
 * up in datas by tag position.
 */
package com.garvodor.myhome.adapter.house.edit.config;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseConfigVo;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigTagEditAdapter extends TagAdapter<Config> {

    private TagFlowLayout tagFlowLayout;
    //数据
    private List<Config> datas;
    //选中的位置
    private Set<Integer> mySelectedList;
    //选中集合
    private List<NewHouseConfigVo> newHouseConfigVos;
    //用于缓存image
    private Context context;

    /**
     * context must be an Activity, since every bindCacheImage call casts it. newHouseConfigVos is
     * kept by reference, so several adapters and the caller can share one list.
     */
    public ConfigTagEditAdapter(List<Config> datas, Context context, TagFlowLayout tagFlowLayout, List<NewHouseConfigVo> newHouseConfigVos) {
        super(datas);
        this.tagFlowLayout = tagFlowLayout;
        this.datas = datas;
        this.context = context;
        this.newHouseConfigVos = newHouseConfigVos;
        this.mySelectedList = new HashSet<>();
        this.tagFlowLayout.setOnTagClickListener(new TagListener());
    }

    @Override
    public View getView(FlowLayout parent, int position, Config config) {

        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl_config = (RelativeLayout) mInflater.inflate(R.layout.config, tagFlowLayout, false);
        View view = rl_config.getRootView();
        TextView tv_config = view.findViewById(R.id.tv_config);
        ImageView iv_config = view.findViewById(R.id.iv_config);
        tv_config.setText(config.getName());

        //先取缓存内去取对象，实现秒加载,如果没有才会下载至缓存
        OSSImageUtil.getInstance().putCacheImage(null, config.getLogoUrlUnSelected() );
        OSSImageUtil.getInstance().putCacheImage(null, config.getLogoUrlSelected() );
        boolean isSelected = false;
        for(NewHouseConfigVo newHouseConfigVo: newHouseConfigVos){
            // Entries flagged as deleted do not count as selected.
            if( newHouseConfigVo.getConfigId().equals(config.getId()) && !Byte.valueOf((byte) 1).equals(newHouseConfigVo.getIsDel())){
                isSelected = true;
                mySelectedList.add(position);
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, config.getLogoUrlSelected(), iv_config );
                break;
            }
        }
        // Each tag gets exactly one of the two logos: the selected one from the loop above, or the
        // unselected one here.
        if(!isSelected){
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, config.getLogoUrlUnSelected(), iv_config );
        }

        return rl_config;
    }

    public List<NewHouseConfigVo> getNewHouseConfigVos() {
        return newHouseConfigVos;
    }

    public Set<Integer> getMySelectedList() {
        return mySelectedList;
    }

    /**
     * 标签监听
     */
    private class TagListener implements TagFlowLayout.OnTagClickListener{
        @Override
        public boolean onTagClick(View view, int positions,  FlowLayout parent) {
            boolean isSlected = false;
            for(Integer index : mySelectedList){
                if(index.equals(positions)) {
                    isSlected = true;
                    // Removing and then breaking at once keeps the for-each loop from reading the
                    // set after it changed.
                    mySelectedList.remove(positions);
                    ImageView iv_config = view.findViewById(R.id.iv_config);
                    // The tapped position indexes datas directly, so tag positions must match the
                    // order of datas.
                    OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, datas.get(positions).getLogoUrlUnSelected(), iv_config );
                    //遍历NewHouseconfigVos,判断是否存在，如果存在，获取存在的对象
                    for(int i = 0 ; i< newHouseConfigVos.size(); i++){
                        if( newHouseConfigVos.get(i).getConfigId().equals(datas.get(positions).getId()) ){
                            //说明数据库不存在，表示新增的，直接移除即可
                            if(newHouseConfigVos.get(i).getId() ==  null){
                                newHouseConfigVos.remove(i);
                            }else {
                                // A record with an id is kept with isDel 1, which getView treats
                                // as not selected, so a later redraw shows the same state.
                                newHouseConfigVos.get(i).setIsDel((byte) 1);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // Selecting swaps in the selected logo on the tapped view only; no redraw is
            // requested.
            if( !isSlected){
                mySelectedList.add(positions);
                ImageView iv_config = view.findViewById(R.id.iv_config);
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, datas.get(positions).getLogoUrlSelected(), iv_config );
                //如果在集合中有，说明曾经修改过选中了，不需要再次添加，直接修改选中状态
                boolean isHave = false;
                for(NewHouseConfigVo newHouseConfigVo : newHouseConfigVos){
                    if(newHouseConfigVo.getConfigId().equals(datas.get(positions).getId())){
                        isHave = true;
                        //修改选中状态
                        newHouseConfigVo.setIsDel((byte) 0);
                        break;
                    }
                }
                if(!isHave){
                    // A new record carries only the config id. Its id stays null, so unticking it
                    // again removes it from the list instead of flagging it.
                    NewHouseConfigVo newHouseConfigVo = new NewHouseConfigVo();
                    newHouseConfigVo.setConfigId(datas.get(positions).getId());
                    newHouseConfigVos.add(newHouseConfigVo);
                }
                return true;
            }
            return true;
        }
    }
}
