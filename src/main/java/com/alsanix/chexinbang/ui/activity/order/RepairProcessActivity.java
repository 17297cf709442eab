/*
 * Shows the repair progress of one order as a fixed, alternating timeline of eight steps. onCreate
 * shows a loading dialog and builds the steps, each with its id and default icon, binding them to
 * the list. It then reads the OrderListBean extra, fills in the booking date and plate, and
 * requests the current progress and repair info. When the progress reply arrives, each step whose
 * id appears in the reply gets a progress icon, a divider and the highlight color. The header
 * takes the name and vehicle of the last reported step, and the adapter is refreshed. Every reply
 * or failure dismisses the dialog.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.orderbean.JsonModelBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.orderbean.RepairProcessBean;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.util.OrderUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 维修进度
 *
 */
@ContentView(R.layout.repair_process_layout)
public class RepairProcessActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;//头部标题

    @ViewInject(R.id.repair_process)
    private TextView repair_process;//维修进度

    @ViewInject(R.id.repair_process_you)
    private ImageView repair_process_you;//进度图片

    @ViewInject(R.id.repair_process_time)
    private TextView repair_process_time;//时间

    @ViewInject(R.id.repair_process_car_info)
    private TextView repair_process_car_info;//车辆信息

    @ViewInject(R.id.repair_process_plate)
    private TextView repair_process_plate;//车牌

    @ViewInject(R.id.repair_process_list)
    private MyListview repair_process_list;//流程清单

    private OrderListBean orderListBean;

    /**
     * The fixed step list built by setData. The adapter is built over this same list, so progress
     * updates change these beans in place and then notify the adapter.
     */
    private List<RepairProcessBean> repairProcessBeanList;

    private CommonAdapter<RepairProcessBean> commonAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("查看流程");


        // The dialog is created before any request so the callbacks can dismiss it; if no bundle
        // or bean was passed, no request is sent and the dialog stays up.
        waitingDialog = new WaitingDialog(me,"加载中...");
        waitingDialog.show();
        repairProcessBeanList = new ArrayList<>();

        // Steps and adapter are in place before the requests go out, so the progress reply always
        // has steps to match against.
        setData();

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null){
            orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");

            if (orderListBean != null){
                //预约时间
                try {
                    JSONArray jsonArray = new JSONArray(orderListBean.getJsonModel());

                    // An empty JsonModel array leaves the date and plate fields empty.
                    if (jsonArray != null && jsonArray.length() > 0){
                        JsonModelBean jsonModelBean = new Gson().fromJson(jsonArray.get(0).toString(),JsonModelBean.class);
                        // The plate is set only when a booking time exists; the date shown is the
                        // first ten characters of that time.
                        if (!TextUtils.isEmpty(jsonModelBean.getBespeakTime())){
                            repair_process_time.setText(jsonModelBean.getBespeakTime().substring(0,10));
                            repair_process_plate.setText(orderListBean.getPlateNumber());
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both requests are keyed by the bare order number, and their replies are told
                // apart by path in onConnectResult.
                HttpHelper.request(orderListBean.getOrderNO(), "api/Repair/RepairManage/GetProcessReate",this);

                HttpHelper.request(orderListBean.getOrderNO(), "api/Repair/RepairManage/GetRepairInfo",this);
            }
        }

    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /**
     * Builds the steps in display order. Their process ids (1, 4, 5, 6, 8, 9, 12, 999) are the
     * values matched against the server's progress list. Each step starts with its default icon
     * and the same divider image.
     */
    private void setData(){
        //用户下单
        RepairProcessBean repairProcessBean = new RepairProcessBean();
        repairProcessBean.setProcessID(1);
        repairProcessBean.setImageicon(R.mipmap.yhxd);
        repairProcessBean.setImagedevide(R.mipmap.xian);
        repairProcessBean.setProcessName("用户下单");
        repairProcessBeanList.add(repairProcessBean);

        //企业收车
        RepairProcessBean repairProcessBean1 = new RepairProcessBean();
        repairProcessBean1.setProcessID(4);
        repairProcessBean1.setImageicon(R.mipmap.qrsc);
        repairProcessBean1.setImagedevide(R.mipmap.xian);
        repairProcessBean1.setProcessName("企业收车");
        repairProcessBeanList.add(repairProcessBean1);

        //上传服务清单
        RepairProcessBean repairProcessBean2 = new RepairProcessBean();
        repairProcessBean2.setProcessID(5);
        repairProcessBean2.setImageicon(R.mipmap.sctp);
        repairProcessBean2.setImagedevide(R.mipmap.xian);
        repairProcessBean2.setProcessName("上传服务清单");
        repairProcessBeanList.add(repairProcessBean2);

        //用户已同意
        RepairProcessBean repairProcessBean3 = new RepairProcessBean();
        repairProcessBean3.setProcessID(6);
        repairProcessBean3.setImageicon(R.mipmap.yhty);
        repairProcessBean3.setImagedevide(R.mipmap.xian);
        repairProcessBean3.setProcessName("用户已同意");
        repairProcessBeanList.add(repairProcessBean3);


        //开始服务
        RepairProcessBean repairProcessBean4 = new RepairProcessBean();
        repairProcessBean4.setProcessID(8);
        repairProcessBean4.setImageicon(R.mipmap.ksfw);
        repairProcessBean4.setImagedevide(R.mipmap.xian);
        repairProcessBean4.setProcessName("开始服务");
        repairProcessBeanList.add(repairProcessBean4);

        //通知车主
        RepairProcessBean repairProcessBean5 = new RepairProcessBean();
        repairProcessBean5.setProcessID(9);
        repairProcessBean5.setImageicon(R.mipmap.tzcz);
        repairProcessBean5.setImagedevide(R.mipmap.xian);
        repairProcessBean5.setProcessName("通知车主");
        repairProcessBeanList.add(repairProcessBean5);


        //车主确认收车
        RepairProcessBean repairProcessBean6 = new RepairProcessBean();
        repairProcessBean6.setProcessID(12);
        repairProcessBean6.setImageicon(R.mipmap.yhqrsc);
        repairProcessBean6.setImagedevide(R.mipmap.xian);
        repairProcessBean6.setProcessName("车主确认收车");
        repairProcessBeanList.add(repairProcessBean6);

        //用户评价
        RepairProcessBean repairProcessBean7 = new RepairProcessBean();
        repairProcessBean7.setProcessID(999);
        repairProcessBean7.setImageicon(R.mipmap.pj);
        repairProcessBean7.setImagedevide(R.mipmap.xian);
        repairProcessBean7.setProcessName("用户评价");
        repairProcessBeanList.add(repairProcessBean7);


        // Rows alternate sides: even positions show the left half and hide the right, odd
        // positions do the reverse. For example, position 0 (用户下单) is on the left and position 1
        // (企业收车) on the right. INVISIBLE rather than GONE keeps the hidden half's space.
        commonAdapter = new CommonAdapter<RepairProcessBean>(me,repairProcessBeanList,R.layout.repair_process_item) {
            @Override
            public void convert(ViewHolder holder, RepairProcessBean _bean, int posation) {

                holder.setImageResource(R.id.repair_process_item_left_xian,_bean.getImagedevide());//虚线

                TextView textViewLeft = holder.getView(R.id.repair_process_item_left_type);
                TextView textViewRight = holder.getView(R.id.repair_process_item_right_type);

                // Only the presence of a text color matters; any non-empty value marks the step as
                // reached and colors both labels with the highlight color.
                if (!TextUtils.isEmpty(_bean.getTextColor())){
                    textViewLeft.setTextColor(Color.parseColor("#1886C5"));
                    textViewRight.setTextColor(Color.parseColor("#1886C5"));
                }else {
                    textViewLeft.setTextColor(Color.parseColor("#6B6B6B"));
                    textViewRight.setTextColor(Color.parseColor("#6B6B6B"));
                }
                // List positions are non-negative, so posation % 2 is always 0 or 1 and one branch
                // always runs.
                if (posation % 2 == 0){
                    holder.getView(R.id.repair_process_item_left_rel).setVisibility(View.VISIBLE);
                    holder.getView(R.id.repair_process_item_right_rel).setVisibility(View.INVISIBLE);
                    holder.setImageResource(R.id.repair_process_item_left_icon,_bean.getImageicon());//左图标
                    holder.setText(R.id.repair_process_item_left_type,_bean.getProcessName());//名称
                }else if (posation % 2 == 1){
                    holder.getView(R.id.repair_process_item_right_rel).setVisibility(View.VISIBLE);
                    holder.getView(R.id.repair_process_item_left_rel).setVisibility(View.INVISIBLE);
                    holder.setImageResource(R.id.repair_process_item_right_icon,_bean.getImageicon());//右图标
                    holder.setText(R.id.repair_process_item_right_type,_bean.getProcessName());//名称

                }
            }
        };

        repair_process_list.setAdapter(commonAdapter);
    }
    private WaitingDialog waitingDialog;
    @Override
    public void onConnectResult(ResponseInfo<String> info, String result, Object... obj) {
        super.onConnectResult(info, result, obj);
        LogUtil.i("process activity result = " + PraseUtil.decryptResult(info.result));
        // The dialog is dismissed on each reply, so it closes with whichever of the two requests
        // returns first.
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        // Replies whose code is false change nothing apart from closing the dialog.
        if (basicRequestBean.code) {
            switch (result){
                case "api/Repair/RepairManage/GetProcessReate"://获取当前进度
                    List<RepairProcessBean> repairProcessBeanList1 = new Gson().fromJson(basicRequestBean.ResultJson,new TypeToken<List<RepairProcessBean>>(){}.getType());
                    if (repairProcessBeanList1 != null && !repairProcessBeanList1.isEmpty()){

                        // The last entry of the reply is taken as the current step, both for the
                        // header text and for the make, model and plate line.
                        repair_process.setText(repairProcessBeanList1.get(repairProcessBeanList1.size() - 1).getProcessName());
                        repair_process_car_info.setText(repairProcessBeanList1.get(repairProcessBeanList1.size() - 1).getMakeName() + " | " + repairProcessBeanList1.get(repairProcessBeanList1.size() - 1).getModelName() + " | " + repairProcessBeanList1.get(repairProcessBeanList1.size() - 1).getPlateNumber());

                        // The header progress icon is reset for every entry, so only the last
                        // entry decides it: js_01 if its id is 999, js otherwise.
                        for (int i =0;i<repairProcessBeanList1.size();i++){
                            if (repairProcessBeanList1.get(i).getProcessID() == 999){
                                repair_process_you.setImageResource(R.mipmap.js_01);
                            }else {
                                repair_process_you.setImageResource(R.mipmap.js);
                            }
                            // Each reply id is compared with every fixed step. A match gets the
                            // icon and divider that OrderUtil picks for that id, plus the
                            // highlight color. Ids not among the eight steps highlight nothing;
                            // for example, an id of 7 matches no step.
                            for (int j = 0;j<repairProcessBeanList.size();j++){
                                if (repairProcessBeanList1.get(i).getProcessID() == repairProcessBeanList.get(j).getProcessID()){
                                    repairProcessBeanList.get(j).setProcessID(repairProcessBeanList1.get(i).getProcessID());
                                    repairProcessBeanList.get(j).setImageicon(OrderUtil.getProcess(repairProcessBeanList1.get(i).getProcessID()));
                                    repairProcessBeanList.get(j).setImagedevide(OrderUtil.getProcessDevide(repairProcessBeanList1.get(i).getProcessID()));
                                    repairProcessBeanList.get(j).setTextColor("#1886C5");
                                }
                            }
                        }
                        // The list is refreshed once, after all matches, so the adapter redraws
                        // the updated beans.
                        commonAdapter.notifyDataSetChanged();
                    }
                    break;
                case "api/Repair/RepairManage/GetRepairInfo"://获取维修信息

                    break;
            }
        }

    }

    @Override
    public void onConnectFailed(HttpException e, String result, Object... obj) {
        super.onConnectFailed(e, result, obj);
        // On failure the dialog closes and a network error toast appears; the fixed steps keep
        // their default look.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me,"网络访问失败");
    }
}
