/*
 * Drives a TagFlowLayout of day strings in an edit screen and keeps a list of NewTimeVo entries in
 * step with what the user ticks. getView marks a tag as selected when a non-deleted entry has the
 * same time as the tag text with spaces removed, and records that position in mySelectedList. The
 * click listener, installed by the constructor, toggles the position and then edits the shared
 * entry list: it drops or flags entries on deselect and revives or appends them on select. Callers
 * read the edited list back through getNewTimeVos.
 */
package com.garvodor.myhome.adapter.house.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.model.housemodel.vo.newHouse.NewTimeVo;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DayTagEditAdapter extends TagAdapter<String> {

    private TagFlowLayout flowLayout;

    /**
     * This is the same list passed to the superclass; clicks use it to turn a position back into
     * its day text.
     */
    private List<String> datas;

    /**
     * Stored by reference, so the caller's list is the one edited, and getNewTimeVos returns that
     * same object.
     */
    private List<NewTimeVo> newTimeVos;

    /**
     * Holds the positions of currently ticked tags, not indexes into newTimeVos.
     */
    private Set<Integer> mySelectedList;

    public DayTagEditAdapter(List<String> datas, List<NewTimeVo> newTimeVos, TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;

        this.datas = datas;
        this.newTimeVos = newTimeVos;

        mySelectedList = new HashSet<>();
        // Setting the listener here replaces any click listener already on this flow layout.
        this.flowLayout.setOnTagClickListener(new TagListener());
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        LayoutInflater inflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl_day = (RelativeLayout) inflater.inflate(R.layout.day, flowLayout, false);
        View view = rl_day.getRootView();
        TextView tv_day = view.findViewById(R.id.tv_day);
        tv_day.setText(s);

        // A freshly inflated row shows the layout's default icon, so only matching days need the
        // ticked drawable.
        ImageView iv_tick = view.findViewById(R.id.iv_tick);

        for (NewTimeVo newTimeVo : newTimeVos) {
            // Integer.valueOf(1).equals also treats a null isDel as not deleted. Spaces are
            // stripped before comparing, so the tag "a b" matches the time "ab".
            if (!Integer.valueOf(1).equals(newTimeVo.getIsDel()) && newTimeVo.getTime().equals(s.replaceAll(" ", ""))) {
                // Selection is rebuilt each time a view is built. Entries marked deleted do not
                // count as selected here.
                mySelectedList.add(position);
                iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
            }
        }

        return rl_day;
    }

    public List<NewTimeVo> getNewTimeVos() {
        return newTimeVos;
    }

    public Set<Integer> getMySelectedList() {
        return mySelectedList;
    }

    //标签点击监听
    private class TagListener implements TagFlowLayout.OnTagClickListener {

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {

            //判断是否已经包含到已选列表中
            boolean isSelect = false;
            // The set is changed only right before a break, so iteration stops before it could see
            // the change.
            for (Integer index :
                    mySelectedList) {
                if (index.equals(position)) {
                    isSelect = true;
                    //已经选中，此趟操作为去掉选中
                    //1.从已选列表中移除
                    mySelectedList.remove(position);

                    //2.更换标签选中图标
                    ImageView iv_tick = view.findViewById(R.id.iv_tick);
                    iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));

                    //3.从数据集合中删除
                    for (int i = 0; i < newTimeVos.size(); i++) {
                        // Entries are matched by space-free time text; an entry added in this
                        // session (isNew 1) is removed, while one loaded earlier is kept and
                        // flagged isDel 1 so its removal can be saved.
                        if (newTimeVos.get(i).getTime().equals(datas.get(position).replaceAll(" ", ""))) {
                            /*
                            要么之前有的，并且是系统里读取的，
                            要么之前有的，但刚被新加入进来的*/

                            if (newTimeVos.get(i).getIsNew() == 1) {
                                //刚被新加入进来的，要从修改模型列表中移除了
                                newTimeVos.remove(i);
                            } else {
                                //系统读取的，设置其删除状态
                                newTimeVos.get(i).setIsDel(1);
                            }
                            break;
                        }
                    }
                    break;
                }
            }

            // Example: a loaded entry is flagged isDel 1 on the first click and set back to 0 on
            // the second; an entry first added here is appended with isNew 1 and removed again on
            // the next click.
            if (!isSelect) {
                //还没被选中，此趟为选中操作
                mySelectedList.add(position);

                //更换选中图标
                ImageView iv_tick = view.findViewById(R.id.iv_tick);
                iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));

                //增加数据到集合中
                boolean isHave = false;
                for (NewTimeVo newTimeVo :
                        newTimeVos) {
                    // Any existing entry with this time is reused and its isDel cleared, so this
                    // path never adds a second entry for the same time.
                    if (newTimeVo.getTime().equals(datas.get(position).replaceAll(" ", ""))) {
                        //之前就有了
                        isHave = true;
                        //需恢复有效标签
                        newTimeVo.setIsDel(0);
                        break;
                    }
                }

                if (!isHave) {
                    //之前没有
                    NewTimeVo newTimeVo = new NewTimeVo();
                    // Only isNew and time are set; isNew 1 is what lets a later deselect drop the
                    // entry instead of flagging it.
                    newTimeVo.setIsNew(1);
                    newTimeVo.setTime(datas.get(position).replaceAll(" ", ""));
                    newTimeVos.add(newTimeVo);
                }
            }

            return true;
        }
    }

}
