/*
 * Lets the user tick any number of weekdays and mirrors each change into a list of NewHouseTimeVo
 * records, where tag position p stands for day p + 1. getView ticks tags whose day already has a
 * record and stores their positions in mySelectedList. The click listener then toggles a tag,
 * updating the tapped view directly and adding, flagging or removing records in newHouseTimeVos.
 * Callers read the edited list back through getNewHouseTimeVos.
 */
package com.garvodor.myhome.adapter.house.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseTimeVo;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WeekTagEditAdapter extends TagAdapter<String> {

    private TagFlowLayout flowLayout;
    //数据
    private List<String> datas;
    //选中的时间
    private Set<Integer> mySelectedList;
    //选中集合
    private List<NewHouseTimeVo> newHouseTimeVos;

    /**
     * newHouseTimeVos is kept by reference and edited in place, so the caller's list sees every
     * change; each record needs a non-null day, or getView throws.
     */
    public WeekTagEditAdapter(List<String> datas, List<NewHouseTimeVo> newHouseTimeVos, TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;
        this.datas = datas;
        this.newHouseTimeVos = newHouseTimeVos;
        this.mySelectedList = new HashSet<>();
        this.flowLayout.setOnTagClickListener(new TagListener());
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl_week = (RelativeLayout) mInflater.inflate(R.layout.week, flowLayout, false);
        View view = rl_week.getRootView();
        TextView tv_week = view.findViewById(R.id.tv_week);
        tv_week.setText(s);
        ImageView iv_tick = view.findViewById(R.id.iv_tick);
        // Position 0 matches day 1 and position 6 matches day 7; every record for the day is
        // checked, and any match ticks the tag.
        for(NewHouseTimeVo newHouseTimeVo: newHouseTimeVos){
            if( newHouseTimeVo.getDay().equals(position+1)){
                mySelectedList.add(position);
                iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
            }
        }
        return rl_week;
    }

    public List<NewHouseTimeVo> getNewHouseTimeVos() {
        return newHouseTimeVos;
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
                    ImageView iv_tick = view.findViewById(R.id.iv_tick);
                    iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
                    //遍历NewHouseTimeVos,判断是否存在，如果存在，获取存在的对象
                    for(int i = 0 ; i< newHouseTimeVos.size(); i++){
                        if( newHouseTimeVos.get(i).getDay().equals(positions+1) ){
                            //说明数据库不存在，表示新增的，直接移除即可
                            if(newHouseTimeVos.get(i).getId() ==  null){
                                newHouseTimeVos.remove(i);
                            }else {
                                // A record that already has an id is kept but flagged with isDel 1
                                // instead of dropped; only the first record for that day is
                                // touched.
                                newHouseTimeVos.get(i).setIsDel((byte) 1);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // Unlike the month tags, there is no redraw here: only the tapped view's tick changes,
            // along with the set and the record list.
            if( !isSlected){
                mySelectedList.add(positions);
                ImageView iv_tick = view.findViewById(R.id.iv_tick);
                iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                // Re-ticking a day that was unticked earlier, e.g. day 3 after clearing it, finds
                // its record and resets isDel to 0 instead of adding a second record.
                boolean isHave = false;
                for(NewHouseTimeVo newHouseTimeVo : newHouseTimeVos){
                   if(newHouseTimeVo.getDay().equals(positions+1)){
                       isHave = true;
                       newHouseTimeVo.setIsDel((byte) 0);
                       break;
                   }
                }
                if(!isHave){
                    // A new record carries day positions + 1, an empty time and no id, so
                    // unticking it again removes it outright.
                    NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
                    newHouseTimeVo.setDay(positions+1);
                    newHouseTimeVo.setTime("");
                    newHouseTimeVos.add(newHouseTimeVo);
                }
                return true;
            }
            return true;
        }
    }
}
