package com.garvodor.myhome.fragment.collect;

import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.adapter.hire.common.HireCommonRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.hiremodel.dto.HireCommonDto;

import java.util.List;

/**
 * 收藏的求租: page 0 of MineCollectActivity. Lists the hires the user collected (GET /hire/collect),
 * removes one with POST /hire/collect/remove; COLLECT_HIRE, which the hire screens send when a hire
 * is collected or removed, reloads the list.
 */
public class CollectHireFragment extends CollectListFragment<HireCommonDto> {

    private static CollectHireFragment fragment;

    public static CollectHireFragment getInstance() {
        if (fragment == null) {
            fragment = new CollectHireFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    public CollectHireFragment() {
        super("/hire/collect", "/hire/collect/remove", "hireId", ActionConst.COLLECT_HIRE, "确认要将这条求租从收藏中删除吗？", HireCommonDto.class);
    }

    @Override
    protected AutoRVAdapter<HireCommonDto> createAdapter(List<HireCommonDto> items) {
        return new HireCommonRVAdapter(getActivity(), items);
    }

    @Override
    protected Long idOf(HireCommonDto item) {
        return item.getHireId();
    }

    @Override
    protected void open(HireCommonDto item) {
        // rentWay 1 整租, otherwise 合租
        if (item.getRentWay() == 1) {
            AllRentHireActivity.actionStart(getActivity(), item.getHireId());
        } else {
            PartRentHireActivity.actionStart(getActivity(), item.getHireId());
        }
    }
}
