/*
 * Daily sign-in screen built from a 30-cell grid of days laid out as a snake path, a wheel icon
 * the user taps to sign in, a rules popup and a prize dialog. onCreate builds 30 placeholder cells
 * and then requests the activity setup. The activity itself is the network listener, and
 * onConnectResult branches on the request path: it either merges the server's prize list into the
 * placeholders or records a sign-in result. A sign-in spins the icon for 3 seconds. A delayed
 * handler message then redraws the grid, moving the car marker to the new day count, and shows the
 * prize dialog when a prize was won.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.PrizeBean;
import com.alsanix.chexinbang.data.user.SignInActivityBean;
import com.alsanix.chexinbang.data.user.SignInBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.sign_in_layout)
public class SignInActivity extends BasicActivity
{
    @ViewInject(R.id.tool_bar_menu)
    private TextView tool_bar_menu;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.sign_in_icon)
    private ImageView sign_in_icon;
    @ViewInject(R.id.sign_in_grid)
    private MyGridView sign_in_grid;
    /**
     * Holds thirty cells, one per day. Server prizes replace cells in place with set, so the list
     * size stays at 30 after setData.
     */
    private List<PrizeBean> prizeBeanList;
    private CommonAdapter<PrizeBean> commonAdapter;
    private SignInBean signInBean;
    private SignInActivityBean signInActivityBean;
    private WaitingDialog waitingDialog;
    /**
     * Fade-in and fade-out instances shared by every cell's car image. fillAfter keeps the end
     * alpha, so a car that has faded out stays hidden.
     */
    private Animation animation0;
    private Animation animation1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的签到");
        tool_bar_menu.setText("中奖纪录");
        prizeBeanList = new ArrayList<>();
        // Shown before the setup request and dismissed in both network callbacks.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        animation0 = new AlphaAnimation(0, 1);
        animation0.setDuration(2000);
        animation0.setFillAfter(true);
        animation1 = new AlphaAnimation(1, 0);
        animation1.setDuration(2000);
        animation1.setFillAfter(true);
        // setData must run before the request, so the placeholders and commonAdapter exist when
        // the reply arrives and calls notifyDataSetChanged.
        setData();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            // Passing this routes the reply to the overridden onConnectResult and onConnectFailed
            // below, which tell requests apart by their path.
            HttpHelper.request(jsonObject.toString(), "api/Activity/Sign/GetSignActivity", this);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.tool_bar_back, R.id.tool_bar_menu, R.id.sign_in_icon, R.id.sign_in_rules})
    public void onViewClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.tool_bar_menu:
                ActivityUtil.goForward(me, SignInSuccessListActivity.class, false);
                break;
            case R.id.sign_in_icon:
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
                    // Tapping the wheel icon sends the sign-in request; the outcome is handled
                    // under the Sign path in onConnectResult.
                    HttpHelper.request(jsonObject.toString(), "api/Activity/Sign/Sign", this);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.sign_in_rules:
                /*
                 * 规则
                 */
                signInPopuwindow(v);
                break;

        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> r, String path, Object... es)
    {
        super.onConnectResult(r, path, es);
        LogUtil.i("sign in activity result = " + PraseUtil.decryptResult(r.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(r.result);
        // The waiting dialog is dismissed for every path before the reply is examined.
        waitingDialog.disMiss();
        switch (path)
        {
            case "api/Activity/Sign/GetSignActivity":
                if (basicRequestBean.code)
                {
                    signInActivityBean = new Gson().fromJson(basicRequestBean.ResultJson, SignInActivityBean.class);
                    // Each server prize gets the overall TotalNum. If its GradeId is at most 30,
                    // it replaces the placeholder with the same GradeId; for example, a prize with
                    // GradeId 7 replaces the cell at index 6. Higher GradeIds are dropped. The
                    // inner loop also stamps TotalNum on every cell, so the grid can mark the
                    // current day count.
                    if (signInActivityBean.getPrizeList() != null)
                    {
                        for (int i = 0; i < signInActivityBean.getPrizeList().size(); i++)
                        {
                            PrizeBean prizeBean = signInActivityBean.getPrizeList().get(i);
                            prizeBean.setTotalNum(signInActivityBean.getTotalNum());
                            if (prizeBean.getGradeId() <= prizeBeanList.size())
                            {
                                for (int j = 0; j < prizeBeanList.size(); j++)
                                {
                                    prizeBeanList.get(j).setTotalNum(signInActivityBean.getTotalNum());
                                    if (prizeBeanList.get(j).getGradeId() == prizeBean.getGradeId())
                                    {
                                        prizeBeanList.set(j, prizeBean);
                                    }
                                }
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case "api/Activity/Sign/Sign":
                if (basicRequestBean.code)
                {
                    // On success the new TotalNum is stamped on every cell, but the grid is not
                    // refreshed here. rotate starts the spin, and the handler refreshes the grid
                    // after it ends, so the car moves only once the wheel stops. A non-success
                    // reply shows the server's Message instead.
                    signInBean = new Gson().fromJson(basicRequestBean.ResultJson, SignInBean.class);
                    for (int i = 0; i < prizeBeanList.size(); i++)
                    {
                        prizeBeanList.get(i).setTotalNum(signInBean.getTotalNum());
                    }
                    rotate(signInBean);
                } else
                {
                    ToastUtil.showGenericToast(me, basicRequestBean.Message);
                }
                break;
        }
    }


    @Override
    public void onConnectFailed(HttpException e, String path, Object... es)
    {
        super.onConnectFailed(e, path, es);
        // A transport failure on either request dismisses the waiting dialog, shows a network
        // error toast and leaves the cell list as it was.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }


    private void setData()
    {
        // GradeIds run from 1 to 30, so cell i has GradeId i+1 until a server prize replaces it.
        for (int i = 1; i <= 30; i++)
        {
            PrizeBean prizeBean = new PrizeBean();
            prizeBean.setGradeId(i);
            prizeBeanList.add(prizeBean);
        }
        commonAdapter = new CommonAdapter<PrizeBean>(me, prizeBeanList, R.layout.sign_in_grid_item)
        {
            @Override
            public void convert(ViewHolder holder, PrizeBean prizeBean, int postion)
            {
                ViewGroup.LayoutParams params = holder.getView(R.id.sign_in_lin).getLayoutParams();
                // Each cell is a square a fifth of the screen width, matching five cells per row;
                // on a 1080-pixel-wide screen that is 216 by 216.
                params.height = DeviceUtil.getScreenWidth(me) / 5;
                params.width = DeviceUtil.getScreenWidth(me) / 5;
                holder.getView(R.id.sign_in_lin).setLayoutParams(params);
                TextView sign_in_text = holder.getView(R.id.sign_in_text);
                // odd rows run right to left (snake layout)
                if ((postion / 5) % 2 == 1)
                {
                    // index is the 1-based day shown in this reversed row, with row = postion / 5
                    // and index = row*5 - (postion - row*5) + 5. For postion 5 (row 1, first
                    // cell), index is 5 - 0 + 5 = 10. For postion 9, index is 5 - 4 + 5 = 6, so
                    // the row reads 10 down to 6. Data for that day is read from prizeBeanList at
                    // index - 1 rather than from the adapter's prizeBean.
                    int index = postion / 5 * 5 - (postion - postion / 5 * 5) + 5;
                    holder.setText(R.id.sign_in_text, prizeBeanList.get(index - 1).getGradeId() + "");
                    // The car marks the cell whose day equals TotalNum, the latest day signed, and
                    // points left in reversed rows. Every other cell gets the fade-out, so a car
                    // left on an earlier day disappears.
                    if (index == prizeBeanList.get(index - 1).getTotalNum())
                    {
                        LogUtil.i(index + "---index---" + prizeBeanList.get(index - 1).getTotalNum());
                        ((ImageView) holder.getView(R.id.sign_in_car)).setImageResource(R.mipmap.car_left);
                        holder.getView(R.id.sign_in_car).setVisibility(View.VISIBLE);
                        holder.getView(R.id.sign_in_car).startAnimation(animation0);
                    } else
                    {
                        holder.getView(R.id.sign_in_car).startAnimation(animation1);
                    }
                    if (!TextUtils.isEmpty(prizeBeanList.get(index - 1).getPrizeImgs()))
                    {
                        holder.getView(R.id.sign_in_prize).setVisibility(View.VISIBLE);
                        ImageView sign_in_prize = holder.getView(R.id.sign_in_prize);
                        Picasso.with(me).load(prizeBeanList.get(index - 1).getPrizeImgs()).into(sign_in_prize);
                    } else
                    {
                        holder.getView(R.id.sign_in_prize).setVisibility(View.GONE);
                    }
                    // Days up to TotalNum get the signed background and hide the prize image,
                    // overriding the visibility just set. Later days get the green style with the
                    // prize image view set visible.
                    if (index <= prizeBean.getTotalNum())
                    {
                        sign_in_text.setBackgroundResource(R.drawable.sign_in_bg);
                        sign_in_text.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.getView(R.id.sign_in_prize).setVisibility(View.GONE);
                    } else
                    {
                        sign_in_text.setBackgroundColor(Color.parseColor("#54B146"));
                        sign_in_text.setTextColor(Color.parseColor("#124B0F"));
                        holder.getView(R.id.sign_in_prize).setVisibility(View.VISIBLE);
                    }
                } else
                {
                    // In left-to-right rows the position maps straight to the data, so the day is
                    // postion + 1, and the car faces right.
                    holder.setText(R.id.sign_in_text, prizeBean.getGradeId() + "");
                    if (postion + 1 == prizeBeanList.get(postion).getTotalNum())
                    {
                        LogUtil.i(postion + "---position---" + prizeBeanList.get(postion).getTotalNum());
                        ((ImageView) holder.getView(R.id.sign_in_car)).setImageResource(R.mipmap.car_right);
                        holder.getView(R.id.sign_in_car).setVisibility(View.VISIBLE);
                        holder.getView(R.id.sign_in_car).startAnimation(animation0);
                    } else
                    {
                        holder.getView(R.id.sign_in_car).startAnimation(animation1);
                    }
                    if (!TextUtils.isEmpty(prizeBean.getPrizeImgs()))
                    {
                        holder.getView(R.id.sign_in_prize).setVisibility(View.VISIBLE);
                        ImageView sign_in_prize = holder.getView(R.id.sign_in_prize);
                        Picasso.with(me).load(prizeBean.getPrizeImgs()).into(sign_in_prize);
                    } else
                    {
                        holder.getView(R.id.sign_in_prize).setVisibility(View.GONE);
                    }
                    // postion < TotalNum is the same test as day <= TotalNum, since day is postion
                    // + 1. For example, with TotalNum 3, positions 0 to 2 are styled as signed.
                    if (postion < prizeBean.getTotalNum())
                    {
                        sign_in_text.setBackgroundResource(R.drawable.sign_in_bg);
                        sign_in_text.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.getView(R.id.sign_in_prize).setVisibility(View.GONE);
                    } else
                    {
                        sign_in_text.setBackgroundColor(Color.parseColor("#54B146"));
                        sign_in_text.setTextColor(Color.parseColor("#124B0F"));
                        holder.getView(R.id.sign_in_prize).setVisibility(View.VISIBLE);
                    }

                }


            }

        };
        sign_in_grid.setAdapter(commonAdapter);
    }

    /**
     * laps holds full turns, and angles holds stop angles in 72-degree steps, a fifth of a turn
     * each. startDegree remembers where the icon last came to rest.
     */
    private int[] laps = new int[]{5, 7, 10, 12};
    private int[] angles = new int[]{0, 72, 144, 216, 288, 360};
    int startDegree = 0;

    private void rotate(SignInBean signInBean)
    {
        // Math.random() * 3 truncates to 0, 1 or 2, picking 5, 7 or 10 laps. The server's Num
        // indexes angles, so Num 2 with 7 laps gives toDegree 7*360 + 144 = 2664.
        int lap = laps[(int) (Math.random() * 3)];
        int angle = angles[signInBean.getNum()];
        int toDegree = (lap * 360) + angle;
        RotateAnimation animation = new RotateAnimation(startDegree, toDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        // fillAfter keeps the icon at toDegree, which looks the same as angle. The next spin
        // therefore starts from angle, so the icon does not jump back.
        startDegree = angle;
        animation.setDuration(3000);
        animation.setFillAfter(true);
        animation.setInterpolator(me, android.R.anim.accelerate_decelerate_interpolator);
        sign_in_icon.startAnimation(animation);
        // The message is delayed by the same 3000 ms as the spin, so the grid refresh and the
        // prize dialog come after the wheel stops.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onDestroy()
    {
        // Pending messages are removed, so the delayed refresh and dialog do not run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    commonAdapter.notifyDataSetChanged();
                    // The grid is refreshed either way; the dialog opens only after a parsed
                    // sign-in reply with a positive PrizeId.
                    if (signInBean != null && signInBean.getPrizeId() > 0)
                    {
                        SuccessDialog dialog = new SuccessDialog(me, R.style.dialog);
                        dialog.show();
                    }
                    break;
            }
        }
    };

    private void signInPopuwindow(View v)
    {
        View contentView = LayoutInflater.from(me).inflate(R.layout.sign_in_popu_layout, null);
        // The popup is as wide as the tapped rules view and a third of the screen high. The
        // transparent background drawable, together with setOutsideTouchable, lets a tap outside
        // close it.
        final PopupWindow popupWindow = new PopupWindow(contentView, v.getWidth(), (DeviceUtil.getScreenHeight(me) / 3), false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        ImageView sign_in_popu_close = (ImageView) contentView.findViewById(R.id.sign_in_popu_close);
        TextView sign_in_popu_content = (TextView) contentView.findViewById(R.id.sign_in_popu_content);
        // The rules text comes from the setup reply as HTML. If that reply has not arrived or has
        // no description, the layout's own text stays.
        if (signInActivityBean != null && !TextUtils.isEmpty(signInActivityBean.getActivityDesc()))
        {
            sign_in_popu_content.setText(Html.fromHtml(signInActivityBean.getActivityDesc()));
        }
        sign_in_popu_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        // Anchored at the bottom of the window and raised by 30 dp, converted to pixels.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, DensityUtil.dip2px(me, 30));
    }

    /**
     * Prize dialog that reads the prize name from the activity's signInBean, so it must be created
     * only after a sign-in reply has been parsed, as the handler does.
     */
    class SuccessDialog extends Dialog
    {
        public SuccessDialog(Context context)
        {
            super(context);
        }

        public SuccessDialog(Context context, int themeResId)
        {
            super(context, themeResId);
        }

        protected SuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
        {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sign_in_success_dialog);
            setCanceledOnTouchOutside(true);
            WindowManager m = ((WindowManager) SignInActivity.this.getSystemService(Context.WINDOW_SERVICE));
            Display d = m.getDefaultDisplay();
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // Width is 70 percent of the display width, for example 756 pixels on a 1080-pixel
            // display; the height is left to the layout.
            p.width = (int) (d.getWidth() * 0.7);
            dialogWindow.setAttributes(p);
            ImageView view = (ImageView) findViewById(R.id.sign_in_success_dialog_image);
            TextView sign_in_success_dialog_content = (TextView) findViewById(R.id.sign_in_success_dialog_content);
            Button sign_in_success_dialog_see = (Button) findViewById(R.id.sign_in_success_dialog_see);
            sign_in_success_dialog_content.setText("恭喜您获得：" + signInBean.getPrizeName());
            sign_in_success_dialog_see.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                    // The view button closes the dialog and opens the prize record list, the same
                    // screen the toolbar menu opens.
                    ActivityUtil.goForward(me, SignInSuccessListActivity.class, false);
                }
            });
        }
    }
}
