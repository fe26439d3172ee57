/*
 * Drives a TagFlowLayout of dictionary labels in an edit screen and keeps a list of
 * NewHouseLabelVo entries in step with the user's choices. getView shows each dictionary value and
 * marks it selected when an entry has that dictionary id as its labelId, recording the position in
 * mySelectedList. The click listener set by the constructor toggles the position and edits the
 * shared entry list, and getNewHouseLabelVos hands that same list back to the caller. An entry
 * with a null id is one added during this edit, and this decides whether deselecting removes it or
 * flags it.
 */
package com.garvodor.myhome.adapter.house.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseLabelVo;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LabelTagEditAdapter extends TagAdapter<Dictionary> {

    private TagFlowLayout flowLayout;

    /**
     * This is the same list passed to the superclass; clicks use it to map a position to its
     * dictionary id.
     */
    private List<Dictionary> datas;

    /**
     * Kept by reference, so changes land in the caller's list; each entry needs a non-null labelId
     * for the equals checks.
     */
    private List<NewHouseLabelVo> newHouseLabelVos;

    /**
     * Holds the positions of highlighted tags in datas.
     */
    private Set<Integer> mySelectedList;

    public LabelTagEditAdapter(List<Dictionary> datas, List<NewHouseLabelVo> newHouseLabelVos, TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;

        this.datas = datas;
        this.newHouseLabelVos = newHouseLabelVos;

        mySelectedList = new HashSet<>();
        // Replaces any click listener already set on this flow layout.
        this.flowLayout.setOnTagClickListener(new TagListener());
    }

    @Override
    public View getView(FlowLayout parent, int position, Dictionary dictionary) {
        LayoutInflater inflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl_label = (RelativeLayout) inflater.inflate(R.layout.label, flowLayout, false);
        TextView tv_label = rl_label.getRootView().findViewById(R.id.tv_label);
        // A freshly inflated label keeps its layout's default background unless the loop below
        // finds it selected.
        tv_label.setText(dictionary.getDicValue());

        //显示已选标签
        for (NewHouseLabelVo newHouseLabelVo : newHouseLabelVos) {
            // Selection is rebuilt whenever tag views are built, by matching labelId against the
            // dictionary id.
            if (newHouseLabelVo.getLabelId().equals(dictionary.getId())){
                //该标签已经被选取了
                //1.让其保持选中列表
                mySelectedList.add(position);

                //2.设置其样式为选中样式
                tv_label.setBackground(ResourceManagerUtil.getDrawable(R.drawable.tv_label_2));
            }
        }

        return rl_label;
    }

    //获取已选中的标签数据集合
    public List<NewHouseLabelVo> getNewHouseLabelVos() {
        return newHouseLabelVos;
    }

    //标签点击监听
    private class TagListener implements TagFlowLayout.OnTagClickListener {

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {

            //判断是否已经包含到已选列表中
            boolean isSelect = false;
            for (Integer index :
                    mySelectedList) {
                // The set is removed from only just before the break, so the loop never continues
                // after changing it.
                if (index.equals(position)) {
                    isSelect = true;
                    //已经选中，此趟操作为去掉选中
                    //1.从已选列表中移除，并将其视图设置为去掉选中的状态
                    mySelectedList.remove(position);
                    TextView tv_label = view.findViewById(R.id.tv_label);
                    tv_label.setBackground(ResourceManagerUtil.getDrawable(R.drawable.tv_label_1));

                    //2.将数据移除已选取的集合
                    for (int i = 0; i < newHouseLabelVos.size(); i++) {
                        // Example: deselecting a label that was loaded with the house (id set)
                        // flips isDel to 1, while a label picked in this session (id null) is
                        // removed outright.
                        if (newHouseLabelVos.get(i).getLabelId().equals(datas.get(position).getId())){
                            if (newHouseLabelVos.get(i).getId() == null) {
                                //此标签并不是刚进入页面原来取出的，而是刚被新添加到其中的
                                //故可以安心删除
                                newHouseLabelVos.remove(i);
                            } else {
                                //此标签原来就有对应的数据，不能删除，只能设置删除标识
                                newHouseLabelVos.get(i).setIsDel((byte) 1);
                            }
                            break;
                        }
                    }

                    break;
                }
            }

            if (!isSelect) {
                //还没被选中，此趟为选中操作
                //1.加到已选列表中
                mySelectedList.add(position);
                //2.将其视图设置为选中的状态
                TextView tv_label = view.findViewById(R.id.tv_label);
                tv_label.setBackground(ResourceManagerUtil.getDrawable(R.drawable.tv_label_2));

                //3.增加数据到修改集合中
                boolean isHave = false;
                for (NewHouseLabelVo newHouseLabelVo :
                        newHouseLabelVos) {
                    if (newHouseLabelVo.getLabelId().equals(datas.get(position).getId())) {
                        //之前就有了
                        isHave = true;
                        //需恢复有效标签
                        newHouseLabelVo.setIsDel((byte) 0);

                        break;
                    }
                }

                if (!isHave) {
                    //之前没有
                    NewHouseLabelVo houseLabelVo = new NewHouseLabelVo();
                    // New entries carry only labelId; their null id marks them as added during
                    // this edit.
                    houseLabelVo.setLabelId(datas.get(position).getId());
                    newHouseLabelVos.add(houseLabelVo);
                }
            }

            return true;
        }
    }

}
