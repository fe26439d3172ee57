/*
 * Shows a tip dialog placed 150dp below the top of the window, with shortcuts to publish a
 * rental-wanted post or a house listing, plus a skip row. Each shortcut checks for a logged-in
 * user: if there is one, it opens the matching publish screen and dismisses. Otherwise it opens
 * the quick login popup and leaves the tip open, so the user can tap again after logging in.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.login.LoginUtils;

public class HomeTipDialog extends Dialog {
    private ImageView iv_home_to_pub_hire;
    private ImageView iv_home_to_pub_house;

    private RelativeLayout rl_home_skip_tip;

    /**
     * The context is final because the click handlers use it to start activities and the login
     * popup.
     */
    public HomeTipDialog(final Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.dialog_home_tip, null);

        iv_home_to_pub_hire = view.findViewById(R.id.iv_home_to_pub_hire);
        iv_home_to_pub_house = view.findViewById(R.id.iv_home_to_pub_house);

        rl_home_skip_tip = view.findViewById(R.id.rl_home_skip_tip);

        setContentView(view);

        iv_home_to_pub_hire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null current user counts as logged in; without one, the dialog stays open
                // behind the login popup.
                if (UserModel.getUser() != null) {
                    PublishHireActivity.actionStart(context);
                    dismiss();
                } else {
                    LoginUtils.toFastLoginPop(context);
                }
            }
        });

        iv_home_to_pub_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserModel.getUser() != null) {
                    // Dismisses only after starting the publish screen, so a failed login check
                    // never closes the tip.
                    PublishHouseActivity.actionStart(context);
                    dismiss();
                } else {
                    LoginUtils.toFastLoginPop(context);
                }
            }
        });

        // The skip row only closes the dialog; it does not navigate anywhere.
        rl_home_skip_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP gravity, y is an offset from the top edge, so the dialog sits 150dp down.
        lp.y = DisplayUtils.dpToPx(150);
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);
    }
}
