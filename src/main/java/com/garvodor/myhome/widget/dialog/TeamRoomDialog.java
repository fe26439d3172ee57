/*
 * Shows a dialog near the top of the screen for picking a room in the user's team: a pager shows
 * the rooms, and a horizontal row of indicators mirrors the pager's position. Every show() reloads
 * the rooms, rebuilds one indicator index per room and then refreshes the bottom button. The
 * button changes to match the room on screen: choose a free room, leave the room the current user
 * holds, or show who holds it. Paging and indicator clicks both lead to setCurrentChoose(), which
 * reads the indicator's current position. Choosing reloads the rooms whatever the reply, while
 * leaving reloads them only when the status is 200.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.personal.TeamRoomIndicatorRVAdapter;
import com.garvodor.myhome.adapter.personal.TeamRoomPagerAdapter;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.teammodel.dto.TeamRoomDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TeamRoomDialog extends Dialog {

    private Context context;

    private ImageView iv_close;
    private ViewPager pager_team_room;
    private RecyclerView rv_team_room_indicator;
    private LinearLayout ll_team_room_choose;
    private TextView tv_team_room_choose;
    /**
     * Shared with the pager adapter, so it is refilled in place and never replaced.
     */
    private List<TeamRoomDto> teamRoomDtos;
    private TeamRoomPagerAdapter pagerAdapter;
    /**
     * Holds 0 to n-1 for n loaded rooms, one entry per indicator item; it is rebuilt on every
     * reload.
     */
    private List<Integer> indexes;
    private TeamRoomIndicatorRVAdapter indicatorRVAdapter;

    /**
     * Builds the pager and indicator with empty lists; they are filled once show() triggers
     * getTeamRooms().
     */
    public TeamRoomDialog(@NonNull Context context) {
        super(context,R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel turned off, only the close icon can close the dialog.
        this.setCancelable(false);

        // Places the window at the top, 100dp down from the edge.
        Window window=getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.y= DisplayUtils.dpToPx(100f);
        layoutParams.gravity= Gravity.TOP;
        window.setAttributes(layoutParams);

        this.context=context;

        View view=View.inflate(context, R.layout.dialog_choose_room,null);
        iv_close= view.findViewById(R.id.iv_team_room_close);
        pager_team_room= view.findViewById(R.id.pager_team_room);
        rv_team_room_indicator= view.findViewById(R.id.rv_team_room_indicator);
        ll_team_room_choose= view.findViewById(R.id.ll_team_room_choose);
        tv_team_room_choose= view.findViewById(R.id.tv_team_room_choose);
        setContentView(view);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        teamRoomDtos=new ArrayList<>();
        pagerAdapter=new TeamRoomPagerAdapter(context,teamRoomDtos);
        pager_team_room.setAdapter(pagerAdapter);
        // Each page change moves the indicator and refreshes the bottom button through
        // RoomChangeListener.
        pager_team_room.addOnPageChangeListener(new RoomChangeListener());

        indexes=new ArrayList<>();
        indicatorRVAdapter=new TeamRoomIndicatorRVAdapter(context,indexes);
        indicatorRVAdapter.disableEmpty();
        indicatorRVAdapter.setOnItemClickListener(new IndicatorClickListener());
        // A horizontal layout manager lays the indicators out in one row under the pager.
        LinearLayoutManager llm=new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_team_room_indicator.setLayoutManager(llm);
        rv_team_room_indicator.setAdapter(indicatorRVAdapter);
    }

    /**
     * Reloading after super.show() makes every show display the current room state from the
     * server.
     */
    @Override
    public void show() {
        super.show();
        getTeamRooms();
    }

    /**
     * Order matters on success: the rooms are replaced first, then the indexes are rebuilt from
     * the new size, then the button is refreshed. setCurrentChoose() reads both lists.
     */
    private void getTeamRooms(){
        AsyncHttpClientUtils.getInstance().get("/team/rooms", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                JsonResult jsonResult= JsonResult.format(new String(responseBytes));
                if(jsonResult.getStatus()!=200){
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The data object is written back to JSON and parsed as a list of TeamRoomDto.
                List<TeamRoomDto> tempList=JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), TeamRoomDto.class);
                ListUtil.reconvertList(teamRoomDtos,tempList);
                pagerAdapter.notifyDataSetChanged();

                // Rebuilt from teamRoomDtos.size() so the indicator count always matches the rooms
                // just loaded; three rooms give indexes 0, 1 and 2.
                indexes.clear();
                for(int i=0;i<teamRoomDtos.size();i++)
                    indexes.add(i);
                indicatorRVAdapter.notifyDataSetChanged();

                setCurrentChoose();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    // memberId 0 means the room is free; otherwise it is taken by the current user or another member
    private void setCurrentChoose(){
        // Reads the indicator's current position, kept within the loaded room count; with no rooms
        // loaded there is nothing to show.
        if(teamRoomDtos.isEmpty())
            return;
        // For example, if the indicator was at 4 and a reload returns 3 rooms, current becomes
        // min(4, 2) = 2.
        int current=Math.min(indicatorRVAdapter.getCurrent(),teamRoomDtos.size()-1);
        // The indicator is told the new position only when clamping changed it, so it does not
        // point past the last room.
        if(current!=indicatorRVAdapter.getCurrent())
            indicatorRVAdapter.notifyCurrent(current);
        final TeamRoomDto currentDto=teamRoomDtos.get(current);
        // Each branch sets a new click listener on the button, replacing the one set for the
        // previously shown room.
        if(currentDto.getMemberId()==0){
            tv_team_room_choose.setText("选择");
            ll_team_room_choose.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_room_bottom_1));
            ll_team_room_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseRoom(currentDto.getRoomId());
                }
            });
        }else if(UserModel.getUser().getId().equals(currentDto.getMemberId())){
            // The room belongs to the current user, matched by comparing the logged-in user's id
            // with the member id, so the button offers to cancel the choice and calls exitRoom().
            tv_team_room_choose.setText("取消选择");
            ll_team_room_choose.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_room_bottom_2));
            ll_team_room_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitRoom();
                }
            });
        }else{
            // The room is held by someone else, so the button names that member.
            tv_team_room_choose.setText("用户" + currentDto.getMemberName() + "已选择");
            ll_team_room_choose.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_room_bottom_3));
            // An empty listener replaces any earlier choose or exit listener, so tapping does
            // nothing for a room held by someone else.
            ll_team_room_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Posts the room id. On a 200 status it also shows a confirmation toast and asks
     * PersonalFragment to reload its info.
     */
    private void chooseRoom(Long roomId){
        RequestParams requestParams=new RequestParams();
        requestParams.put("roomId",roomId);

        AsyncHttpClientUtils.getInstance().post("/team/room/choose", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                JsonResult jsonResult=JsonResult.format(new String(responseBytes));
                // Reloading before the status check refreshes the rooms even when the server
                // rejects the choice, for example when another member has just taken the room.
                getTeamRooms();
                if(jsonResult.getStatus()!=200){
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_room_selected),Toast.LENGTH_SHORT).show();
                // Reached only on a 200 status, so the personal page is refreshed only after a
                // successful choice.
                PersonalFragment.getInstance().getInfo();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {

            }
        });
    }

    /**
     * Posts with no parameters; which room to leave is not sent.
     */
    private void exitRoom(){
        AsyncHttpClientUtils.getInstance().post("/team/room/exit",null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                JsonResult jsonResult=JsonResult.format(new String(responseBytes));
                if(jsonResult.getStatus()!=200){
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(SampleApplicationLike.getContext(),ResourceManagerUtil.getString(R.string.toast_room_unselected),Toast.LENGTH_SHORT).show();
                // Reached only on a 200 status; after a rejected exit the rooms are not reloaded.
                getTeamRooms();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {

            }
        });
    }

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    private class RoomChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The indicator must be updated first, because setCurrentChoose() reads the position
            // from the indicator, not from the pager.
            indicatorRVAdapter.notifyCurrent(position);
            setCurrentChoose();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Clicking an indicator only moves the pager. The pager's page-change callback then updates
     * the indicator and the button.
     */
    private class IndicatorClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The indicator's item position is used directly as the page index, because both come
            // from the same room list.
            pager_team_room.setCurrentItem(position);
        }
    }

}
