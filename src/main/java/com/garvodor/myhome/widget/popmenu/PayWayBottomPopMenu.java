/*
 * Builds a bottom popup offering two payment choices and a cancel entry, passing the Integer from
 * the constructor on to the base class. generateCustomView inflates the layout, keeps both choice
 * labels in fields and makes cancel dismiss the popup. Callers then attach their own click
 * handlers through the two setters.
 */
package com.garvodor.myhome.widget.popmenu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class PayWayBottomPopMenu extends BottomPushPopupWindow<Integer> {

    private TextView cancel;
    private TextView tv_ali_pay;
    private TextView tv_balance_pay;

    public PayWayBottomPopMenu(Context context, Integer integer) {
        super(context, integer);
    }

    @Override
    protected View generateCustomView(Context context, Integer position) {
        View view = View.inflate(context, R.layout.pop_pay_way, null);
        cancel = view.findViewById(R.id.cancel);
        tv_ali_pay = view.findViewById(R.id.pop_alipay);
        tv_balance_pay = view.findViewById(R.id.pop_balance);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }


    /**
     * tv_ali_pay is null until generateCustomView has run, so this and setBalanceListener must
     * only be called after that.
     */
    public void setAliPayListener(View.OnClickListener onClickListener){
        tv_ali_pay.setOnClickListener(onClickListener);
    }

    public void setBalanceListener(View.OnClickListener onClickListener){
        tv_balance_pay.setOnClickListener(onClickListener);
    }
}
