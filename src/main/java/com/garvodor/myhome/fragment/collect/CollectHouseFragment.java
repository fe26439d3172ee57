package com.garvodor.myhome.fragment.collect;

import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.mine.collect.MineCollectHouseRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.housemodel.dto.HouseCollectDto;

import java.util.List;

/**
 * 收藏的房源: page 1 of MineCollectActivity. Lists the houses the user collected (GET /house/collect),
 * removes one with POST /house/collect/remove; COLLECT_HOUSE, which the house screens send when a
 * house is collected or removed, reloads the list.
 */
public class CollectHouseFragment extends CollectListFragment<HouseCollectDto> {

    private static CollectHouseFragment fragment;

    public static CollectHouseFragment getInstance() {
        if (fragment == null) {
            fragment = new CollectHouseFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    public CollectHouseFragment() {
        super("/house/collect", "/house/collect/remove", "houseId", ActionConst.COLLECT_HOUSE, "确认要将这套房源从收藏中删除吗？", HouseCollectDto.class);
    }

    @Override
    protected AutoRVAdapter<HouseCollectDto> createAdapter(List<HouseCollectDto> items) {
        return new MineCollectHouseRVAdapter(getActivity(), items);
    }

    @Override
    protected Long idOf(HouseCollectDto item) {
        return item.getHouseId();
    }

    @Override
    protected void open(HouseCollectDto item) {
        // rentWay 1 整套出租, otherwise 按室出租
        if (item.getRentWay() == 1) {
            AllRentHouseActivity.actionStart(getActivity(), item.getHouseId());
        } else {
            PartRentHouseActivity.actionStart(getActivity(), item.getHouseId());
        }
    }
}
