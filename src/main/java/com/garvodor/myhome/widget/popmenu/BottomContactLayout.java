/*
 * Offers chat, phone or cancel as a bottom pop-up for a house. generateCustomView reads username,
 * nickName, houseId and phone from the map. Each action first dismisses the window. Chat and phone
 * then open the chat screen or the dialer and report the contact to /call/record, with way 1 for
 * chat or 2 for phone.
 */
package com.garvodor.myhome.widget.popmenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;

import java.util.Map;

public class BottomContactLayout extends BottomPushPopupWindow<Map<String, String>> {

    public BottomContactLayout(Context mContext, Map<String, String> data) {
        super(mContext, data);
    }

    @Override
    protected View generateCustomView(Context mContext, Map<String, String> data) {
        View popView = View.inflate(mContext, R.layout.bottom_house_contact, null);
        LinearLayout ll_house_contact_chat = popView.findViewById(R.id.ll_house_contact_chat);
        LinearLayout ll_house_contact_phone = popView.findViewById(R.id.ll_house_contact_phone);
        LinearLayout ll_house_contact_cancel = popView.findViewById(R.id.ll_house_contact_cancel);

        // Values are read once when the view is built. A missing key yields null, and Long.valueOf
        // on a null or non-numeric houseId throws NumberFormatException when the button is
        // clicked.
        String username = data.get("username");
        String nickName = data.get("nickName");
        String houseId = data.get("houseId");
        String phone = data.get("phone");

        ll_house_contact_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ChatActivity.actionStart(mContext, username, nickName, Long.valueOf(houseId));
                recordChat(Long.valueOf(houseId));
            }
        });
        ll_house_contact_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // ACTION_DIAL only fills the dialer with the number, and the user still starts the
                // call. A null phone gives the URI tel:null.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // NEW_TASK lets the intent start from a Context that may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                recordPhone(Long.valueOf(houseId));
            }
        });
        ll_house_contact_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return popView;
    }

    private void recordChat(Long houseId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("houseId", houseId);
        requestParams.put("way", 1);

        // Posted with a null response handler, so the outcome of the record request is not
        // observed here.
        AsyncHttpClientUtils.getInstance()
                .post("/call/record", requestParams, null);
    }

    private void recordPhone(Long houseId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("houseId", houseId);
        requestParams.put("way", 2);

        AsyncHttpClientUtils.getInstance()
                .post("/call/record", requestParams, null);
    }

}
