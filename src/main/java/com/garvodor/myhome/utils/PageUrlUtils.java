package com.garvodor.myhome.utils;

import android.content.Context;

import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.appoint.OwnerAppointActivity;
import com.garvodor.myhome.activity.appoint.RenterAppointActivity;
import com.garvodor.myhome.activity.contract.OwnerContractActivity;
import com.garvodor.myhome.activity.contract.RenterContractActivity;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.activity.house.RecomHouseActivity;
import com.garvodor.myhome.activity.mine.hire.MineHireActivity;
import com.garvodor.myhome.activity.mine.house.MineHousePropertyActivity;
import com.garvodor.myhome.activity.mine.wallet.WalletActivity;
import com.garvodor.myhome.model.chatmodel.MyMessage;

public class PageUrlUtils {

    public static final String PAGE_ALL_HOUSE="all_house";
    public static final String PAGE_PART_HOUSE="part_house";
    public static final String PAGE_PUBLISH_HIRE="publish_hire";
    public static final String PAGE_RECOM_HOUSE="recom_house";
    public static final String PAGE_ALL_HIRE="all_hire";
    public static final String PAGE_PART_HIRE="part_hire";
    public static final String PAGE_MINE_TEAM="mine_team";
    public static final String PAGE_MINE_TEAM_APPLY="mine_team_apply";
    public static final String PAGE_AUTH="auth";
    public static final String PAGE_MINE_WALLET="mine_wallet";
    public static final String PAGE_MINE_PROPERTY="mine_property";
    public static final String PAGE_MINE_PUBLISH="mine_publish";
    public static final String PAGE_MINE_HIRE="mine_hire";
    public static final String PAGE_OWNER_APPOINT="owner_appoint";
    public static final String PAGE_RENTER_APPOINT="renter_appoint";
    public static final String PAGE_RENTER_CONTRACT="renter_contract";
    public static final String PAGE_OWNER_CONTRACT="owner_contract";

    /**
     * 获取目标页面标识
     * @param url
     * @return
     */
    public static String getTarget(String url){

        if(StringUtils.isEmpty(url)){

            return "";

        }

        if(url.startsWith("intent://")){

            String[] split = url.split("/");

            String target = split[split.length-1];

            return target;

        }

        return "";

    }

    public static void toTargetPage(Context context, MyMessage message){

        String url=message.getUrl();
        String extra=message.getExtra();

        if(StringUtils.isEmpty(url)){

            return;

        }

        if(url.startsWith("http://")||url.startsWith("https://")){

            X5WebActivity.actionStart(context,message.getText(),url);

        }

        if(url.startsWith("intent://")){

            String[] split = url.split("/");

            String target = split[split.length-1];

            // A target with no matching case leaves the switch without starting any activity.
            switch (target){

                case PageUrlUtils.PAGE_ALL_HOUSE:

                    // extra must be decimal digits for this page and the other pages that take an
                    // id. Long.valueOf throws NumberFormatException for null or text such as
                    // "12a".
                    AllRentHouseActivity.actionStart(context,Long.valueOf(extra));

                    break;

                case PageUrlUtils.PAGE_PART_HOUSE:

                    PartRentHouseActivity.actionStart(context,Long.valueOf(extra));

                    break;

                case PageUrlUtils.PAGE_RECOM_HOUSE:

                    // The recommended-house, publish, wallet, hire, appointment and contract pages
                    // open without an id. Only the house, hire-list and property pages read extra.
                    RecomHouseActivity.actionStart(context);

                    break;

                case PageUrlUtils.PAGE_PUBLISH_HIRE:

                    PublishHireActivity.actionStart(context);

                    break;

                case PageUrlUtils.PAGE_ALL_HIRE:

                    AllRentHireActivity.actionStart(context,Long.valueOf(extra));

                    break;

                case PageUrlUtils.PAGE_PART_HIRE:

                    PartRentHireActivity.actionStart(context,Long.valueOf(extra));

                    break;

                case PageUrlUtils.PAGE_MINE_WALLET:

                    WalletActivity.actionStart(context);

                    break;

                case PageUrlUtils.PAGE_MINE_PROPERTY:

                    MineHousePropertyActivity.actionStart(context,Long.valueOf(extra));

                    break;

                case PageUrlUtils.PAGE_MINE_HIRE:

                    MineHireActivity.actionStart(context);

                    break;

                case PageUrlUtils.PAGE_OWNER_APPOINT:

                    OwnerAppointActivity.actionStart(context);

                    break;

                case PageUrlUtils.PAGE_RENTER_APPOINT:

                    RenterAppointActivity.actionStart(context);

                    break;

                case PageUrlUtils.PAGE_RENTER_CONTRACT:

                    RenterContractActivity.actionStart(context);

                    break;

                case PageUrlUtils.PAGE_OWNER_CONTRACT:

                    OwnerContractActivity.actionStart(context);

                    break;

            }

        }

    }

}
