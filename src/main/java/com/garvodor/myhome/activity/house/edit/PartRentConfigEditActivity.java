/*
 * Lets the user choose configuration items for each room section of a house and returns the
 * choices to the calling screen. On start it fetches the sections from "/config" using the room,
 * hall and toilet counts passed in the launch intent. When the reply arrives, it turns the
 * passed-in house configs and rooms into editable value objects for the adapter. On confirm it
 * builds one result entry per section that has selections, and checks area, rent and orientation
 * for sections whose attribute is 1. It marks the rooms of empty sections as deleted and finishes
 * with result code 200 and three serialized lists.
 */
package com.garvodor.myhome.activity.house.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.house.edit.config.HouseConfigPartRentEditRVAdapter;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.HouseConfig;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.MyNewHouseRoomVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseConfigVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseRoomVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_config_rent_part)
public class PartRentConfigEditActivity extends BaseActivity {



    /**
     * Request code that actionStart passes to startActivityForResult; the caller matches it in
     * onActivityResult.
     */
    public static final int PART_RENT_CONFIG_REQUEST=101;


    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.rv_part_config)
    private RecyclerView rv_part_config;

    private HouseConfigPartRentEditRVAdapter houseConfigPartRentEditRVAdapter;

    /**
     * Room whose spaceId is 1, already given isDel 1 while loading; if one was found, confirm
     * appends it to the returned rooms.
     */
    private NewHouseRoomVo defaultAllRentHouseRoomVo;


    private AVLoadingDialog loadingDialog;

    /**
     * Rebuilt on every confirm and returned under "selects".
     */
    private List<PartConfigSectionDto> selectDtos;

    /**
     * This same instance is handed to the adapter and later filled through ListUtil.reconvertList,
     * so it must not be reassigned.
     */
    private List<PartConfigSectionDto> configSectionDtos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because the @ViewInject fields stay null until then.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }


    private void initView(){

        tv_title.setText("选择配置");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        // The cast assumes the status view sits in a LinearLayout; it is sized to the status bar
        // height to make room for the full-screen layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        loadingDialog =new AVLoadingDialog(PartRentConfigEditActivity.this);
        loadingDialog.setTipText("加载中");
        selectDtos = new ArrayList<>();
        configSectionDtos=new ArrayList<>();
        // The adapter starts on an empty list; rows appear only after ConfigSectionCallBack fills
        // it.
        houseConfigPartRentEditRVAdapter = new HouseConfigPartRentEditRVAdapter(this, configSectionDtos);
        rv_part_config.setLayoutManager(new LinearLayoutManager(this));
        rv_part_config.setAdapter(houseConfigPartRentEditRVAdapter);
        // Both onSuccess and onFailure dismiss this dialog.
        loadingDialog.show();
        getConfigSections();
    }




    @Event(value = {R.id.rl_title_back,
            R.id.bt_confirm,
    })
    private void getEvent(View view) {

        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.bt_confirm:
                List<NewHouseRoomVo> newHouseRoomVos=new ArrayList<>();
                // Cleared first, because an earlier confirm may have stopped at validation and
                // left partial entries behind.
                selectDtos.clear();

                // Index i assumes the adapter keeps one tag adapter per section, in the same order
                // as configSectionDtos.
                for(int i=0;i<configSectionDtos.size();i++){

                    Set<Integer> selectSet = houseConfigPartRentEditRVAdapter.getConfigTagEditAdapters().get(i).getMySelectedList();
                    // A section with nothing selected gets no result entry. Its existing room is
                    // found by the spaceId of the section's first config, marked deleted and
                    // returned. Rooms whose isNew() is true are skipped here.
                    if(selectSet.isEmpty()){
                        for (MyNewHouseRoomVo newHouseRoomVo : houseConfigPartRentEditRVAdapter.getNewHouseRoomVos()){
                            if(newHouseRoomVo.getSpaceId().equals(configSectionDtos.get(i).getConfigs().get(0).getSpaceId())&&!newHouseRoomVo.isNew()){
                                newHouseRoomVo.setIsDel((byte) 1);
                                newHouseRoomVos.add(newHouseRoomVo);
                                break;
                            }
                        }
                        continue;
                    }
                    PartConfigSectionDto partConfigSectionDto=new PartConfigSectionDto();
                    partConfigSectionDto.setName(configSectionDtos.get(i).getName());
                    partConfigSectionDto.setAttribute(configSectionDtos.get(i).getAttribute());

                    List<Config> selectConfigs=new ArrayList<>();
                    // The keys are positions in the section's config list. For example, {0, 2}
                    // copies the first and third configs.
                    for(Integer key:  selectSet) {
                        selectConfigs.add(configSectionDtos.get(i).getConfigs().get(key));
                    }
                    partConfigSectionDto.setConfigs(selectConfigs);


                    // Only attribute-1 sections carry rental, area and orientation; sections with
                    // any other attribute return only their selected configs.
                    if(partConfigSectionDto.getAttribute()==1){

                        //判断编辑合租数据是否填完整
                        if(!isPartInfoComplete(configSectionDtos.get(i))){

                            // A single incomplete section cancels the whole confirm. A toast has
                            // already been shown, and no result is set.
                            return;
                        }
                        partConfigSectionDto.setRental(configSectionDtos.get(i).getRental());
                        partConfigSectionDto.setArea(configSectionDtos.get(i).getArea());
                        partConfigSectionDto.setOrientation(configSectionDtos.get(i).getOrientation());
                        // The first room with the section's spaceId is returned, whether it is new
                        // or loaded, with isDel 0 since its section has selections.
                        for (MyNewHouseRoomVo newHouseRoomVo : houseConfigPartRentEditRVAdapter.getNewHouseRoomVos()){
                            if(newHouseRoomVo.getSpaceId().equals(configSectionDtos.get(i).getConfigs().get(0).getSpaceId())){
                                newHouseRoomVo.setIsDel((byte) 0);
                                newHouseRoomVos.add(newHouseRoomVo);
                                break;
                            }
                        }

                    }

                    selectDtos.add(partConfigSectionDto);
                }

                if(defaultAllRentHouseRoomVo!=null){
                    newHouseRoomVos.add(defaultAllRentHouseRoomVo);
                }
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The casts assume the list implementations are Serializable; ArrayList is.
                bundle.putSerializable("selects", (Serializable) selectDtos);
                bundle.putSerializable("NewConfigVos", (Serializable) houseConfigPartRentEditRVAdapter.getNewHouseConfigVos());
                bundle.putSerializable("NewRoomVos", (Serializable)newHouseRoomVos);
                intent.putExtras(bundle);
                // The code is 200, not Activity.RESULT_OK, so the caller has to check for 200.
                setResult(200,intent);
                finish();

                break;


        }
    }

    /**
     * Returns true when the section is complete, despite the name. Checks run in the order area,
     * rent, orientation, and only the first missing field is toasted. Example: area 20 and rent 0
     * shows the rent message and returns false.
     */
    private boolean isPartInfoComplete(PartConfigSectionDto partConfigSectionDto) {
        if(partConfigSectionDto.getArea()==0){
            Toast.makeText(getApplicationContext(),partConfigSectionDto.getName()+"面积未填写",Toast.LENGTH_SHORT).show();
        }else if((partConfigSectionDto.getRental().compareTo(BigDecimal.valueOf(0)))==0) {
            Toast.makeText(getApplicationContext(),partConfigSectionDto.getName()+"租金未填写",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isEmpty(partConfigSectionDto.getOrientation())){
            Toast.makeText(getApplicationContext(),partConfigSectionDto.getName()+"朝向未选择",Toast.LENGTH_SHORT).show();
        }else{
            return true;
        }
        return false;

    }


    private  class ConfigSectionCallBack extends AsyncHttpResponseHandler{


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            loadingDialog.dismiss();
            // Decoded with the platform default charset.
            String result = new String(response);
            // A transport status other than 200 is treated as a network error, separate from the
            // status inside the JSON body.
            if(statusCode==200){
                JsonResult jsonResult = JsonResult.format(result);
                if(jsonResult.getStatus().intValue()==200){
                    // The data field is re-serialized to JSON and parsed again to get typed
                    // PartConfigSectionDto objects.
                    List<PartConfigSectionDto> partConfigSectionDtos = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), PartConfigSectionDto.class);
                    ListUtil.reconvertList(configSectionDtos,partConfigSectionDtos);

                    // Every existing config starts with isDel 0; the adapter then works on these
                    // objects and returns them under "NewConfigVos".
                    List<HouseConfig> houseConfigs =(List<HouseConfig>) getIntent().getSerializableExtra("houseConfigs") ;
                    List<NewHouseConfigVo> newHouseConfigVos=new ArrayList<>();

                    for(HouseConfig houseConfig: houseConfigs){

                        NewHouseConfigVo newHouseConfigVo=new NewHouseConfigVo();
                        newHouseConfigVo.setId(houseConfig.getId());
                        newHouseConfigVo.setConfigId(houseConfig.getConfigId());
                        newHouseConfigVo.setIsDel((byte) 0);
                        newHouseConfigVos.add(newHouseConfigVo);
                    }

                    List<HouseRoom> houseRooms =(List<HouseRoom>) getIntent().getSerializableExtra("houseRooms") ;
                    List<MyNewHouseRoomVo> myNewHouseRoomVos=new ArrayList<>();

                    for(HouseRoom houseRoom: houseRooms){

                        MyNewHouseRoomVo newHouseRoomVo=new MyNewHouseRoomVo();
                        newHouseRoomVo.setId(houseRoom.getId());
                        newHouseRoomVo.setSpaceId(houseRoom.getSpaceId());
                        newHouseRoomVo.setRental(houseRoom.getRental());
                        newHouseRoomVo.setOrientation(houseRoom.getOrientation());
                        newHouseRoomVo.setArea(houseRoom.getArea());
                        // The room with spaceId 1 is kept apart from the section rooms and is
                        // always returned as deleted.
                        if(houseRoom.getSpaceId().equals(1L)){
                            newHouseRoomVo.setIsDel((byte) 1);
                            defaultAllRentHouseRoomVo=newHouseRoomVo;
                        }else {
                            newHouseRoomVo.setIsDel((byte) 0);
                        }
                        // Marked as loaded, so that confirm's empty-section branch can mark it
                        // deleted.
                        newHouseRoomVo.setNew(false);
                        myNewHouseRoomVos.add(newHouseRoomVo);
                    }

                    houseConfigPartRentEditRVAdapter.setNewHouseRoomVos(myNewHouseRoomVos);
                    houseConfigPartRentEditRVAdapter.setNewHouseConfigVos(newHouseConfigVos);
                    // Refreshes the rows after the section list and the value objects have both
                    // been set.
                    houseConfigPartRentEditRVAdapter.notifyDataSetChanged();


                }else{
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            // Any failure only closes the dialog and shows a toast; the list stays empty and
            // confirm returns empty selections.
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }


    private void getConfigSections(){
        RequestParams requestParams=new RequestParams();
        // Expects exactly three entries, ordered rooms, halls, toilets; a shorter array would
        // throw here.
        Integer[] roomLayout= (Integer[]) getIntent().getSerializableExtra("houseType");
        requestParams.put("roomCount",roomLayout[0]);
        requestParams.put("hallCount",roomLayout[1]);
        requestParams.put("toiletCount",roomLayout[2]);
        // The reply is handled in ConfigSectionCallBack, which fills configSectionDtos.
        AsyncHttpClientUtils.getInstance().get("/config",requestParams,new ConfigSectionCallBack());
    }

    /**
     * context must be an Activity, because of the cast to start for a result; the extra keys must
     * match what getConfigSections and ConfigSectionCallBack read.
     */
    public static void actionStart(Context context, List<HouseConfig> houseConfigs, List<HouseRoom> houseRooms,Integer[] roomLayout){
        Intent intent=new Intent(context,PartRentConfigEditActivity.class);
        intent.putExtra("houseConfigs", (Serializable) houseConfigs);
        intent.putExtra("houseRooms", (Serializable) houseRooms);
        intent.putExtra("houseType", roomLayout);
        ((Activity)context).startActivityForResult(intent,PART_RENT_CONFIG_REQUEST);
    }





    /**
     * Only defers to the base class; nothing is released here, and the loading dialog is closed in
     * the callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
