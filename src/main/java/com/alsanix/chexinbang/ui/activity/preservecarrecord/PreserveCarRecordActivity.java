/*
 * Shows the user's maintenance records as a paged pull-to-refresh list, which can be filtered by a
 * start and an end date picked from one shared DatePickerDialog. getPreserveCarRecord posts the
 * current pageIndex, pageSize and date texts, then appends the returned page to commonAdapter.
 * Pull-down, search and a RESULT_OK return from the add or detail screen reset to page 1 and clear
 * the adapter first, while pull-up asks for the next page. The state flag tells onDateSet which
 * date field the dialog is filling. Tapping a row opens that record's detail screen.
 */
package com.alsanix.chexinbang.ui.activity.preservecarrecord;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.preservecarrecordbean.PreserveCarRecordBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：养车档案列表
 */
@ContentView(R.layout.preserve_car_record_list_layout)
public class PreserveCarRecordActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2, DatePickerDialog.OnDateSetListener {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.tool_bar_menu)
    private TextView tool_bar_menu;

    @ViewInject(R.id.preserve_car_record_start)
    private TextView preserve_car_record_start;
    @ViewInject(R.id.preserve_car_record_end)
    private TextView preserve_car_record_end;
    @ViewInject(R.id.preserve_car_record_listview)
    private PullToRefreshListView preserve_car_record_listview;
    @ViewInject(R.id.preserve_car_record_no)
    private TextView preserve_car_record_no;

    private CommonAdapter<PreserveCarRecordBean> commonAdapter;
    private WaitingDialog waitingDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * pageIndex starts at 1 and is set back to 1 before every fresh load; pageSize stays 10 for
     * every request.
     */
    private int pageIndex = 1, pageSize = 10;
    private boolean state = false;//false:开始时间  true:结束时间


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("养车档案列表");
        tool_bar_menu.setText("添加");

        // Shown for the first load; the response callbacks dismiss it.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();

        Calendar calendar = Calendar.getInstance();
        // One dialog serves both date fields, and it opens on today's date.
        datePickerDialog = new DatePickerDialog(me, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // BOTH enables pull-down to reload and pull-up to fetch the next page, which are handled
        // by the OnRefreshListener2 methods below.
        preserve_car_record_listview.setMode(PullToRefreshBase.Mode.BOTH);
        preserve_car_record_listview.setOnRefreshListener(this);

        setData();

        getPreserveCarRecord();
    }

    /**
     * 按钮点击事件
     */
    @OnClick({R.id.tool_bar_back, R.id.tool_bar_menu, R.id.preserve_car_record_start, R.id.preserve_car_record_end,
            R.id.preserve_car_record_search, R.id.preserve_car_record_no})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                this.finish();
                break;
            case R.id.tool_bar_menu:
            // The add button and the empty-list placeholder both open the add screen under request
            // code 0.
            case R.id.preserve_car_record_no:
                ActivityUtil.goForward(me, AddPreserveCarRecordActivity.class, 0);
                break;
            case R.id.preserve_car_record_start://开始时间
                // state is set before the dialog is shown, so onDateSet writes into the field that
                // was tapped.
                state = false;
                datePickerDialog.show();
                break;
            case R.id.preserve_car_record_end://结束时间
                state = true;
                datePickerDialog.show();
                break;
            case R.id.preserve_car_record_search://搜索档案
                // A search needs both dates. When both are set, the list restarts at page 1 with
                // the adapter cleared.
                if (!TextUtils.isEmpty(preserve_car_record_start.getText().toString())) {
                    if (!TextUtils.isEmpty(preserve_car_record_end.getText().toString())) {
                        pageIndex = 1;
                        commonAdapter.removeAll();
                        getPreserveCarRecord();
                    } else {
                        ToastUtil.showGenericToast(me, "请选择结束时间");
                    }
                } else {
                    ToastUtil.showGenericToast(me, "请选择开始时间");
                }
                break;
        }
    }

    /**
     * 设置adapter
     */
    private void setData() {
        commonAdapter = new CommonAdapter<PreserveCarRecordBean>(me, new ArrayList<PreserveCarRecordBean>(), R.layout.preserve_car_record_list_item) {
            @Override
            public void convert(ViewHolder holder, PreserveCarRecordBean preserveCarRecordBean, int position) {
                // Only the row at position 0 shows the car_record_list_item_zuixin view; every
                // other position hides it.
                if (position == 0) {
                    holder.getView(R.id.car_record_list_item_zuixin).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.car_record_list_item_zuixin).setVisibility(View.GONE);
                }

                holder.setText(R.id.car_record_list_item_company, preserveCarRecordBean.getServicesCompany());
                holder.setText(R.id.car_record_list_item_make, preserveCarRecordBean.getMakeName());
                holder.setText(R.id.car_record_list_item_plate, preserveCarRecordBean.getPlateNumber());
                holder.setText(R.id.car_record_list_item_type, preserveCarRecordBean.getServicesType());
                if (!TextUtils.isEmpty(preserveCarRecordBean.getFinishTime())) {
                    // Keeps the first ten characters of the finish time, so a value in the form
                    // yyyy-MM-dd HH:mm:ss shows only its yyyy-MM-dd part. A null or empty time
                    // shows an empty string.
                    holder.setText(R.id.car_record_list_item_time, preserveCarRecordBean.getFinishTime().substring(0, 10));
                } else {
                    holder.setText(R.id.car_record_list_item_time, "");
                }
            }
        };

        preserve_car_record_listview.setAdapter(commonAdapter);
        preserve_car_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the parent list view and not by indexing the
                // adapter directly; this accounts for any header rows the pull-to-refresh list
                // adds.
                PreserveCarRecordBean preserveCarRecordBean = (PreserveCarRecordBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("preserveCarRecordBean", preserveCarRecordBean);
                // The detail screen opens under request code 1, and a RESULT_OK return from it
                // reloads the list.
                ActivityUtil.goForward(me, PreserveCarRecordDetailActivity.class, 1, bundle);
            }
        });
    }

    /**
     * 获取养车档案
     */
    private void getPreserveCarRecord() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("MemberCarID", "-1");
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            // Both dates are sent exactly as the fields show them: yyyy-MM-dd once onDateSet has
            // filled them, or empty if no date has been picked yet.
            jsonObject.put("StartTime", preserve_car_record_start.getText().toString());
            jsonObject.put("EndTime", preserve_car_record_end.getText().toString());
            LogUtil.i("getPreserveCarRecord jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Archives/ArchivesManage/GetArchivesList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    LogUtil.i("getPreserveCarRecord result = " + PraseUtil.decryptResult(responseInfo.result));
                    // The waiting dialog and the pull-to-refresh spinner are both stopped before
                    // parsing, whatever the response holds.
                    waitingDialog.disMiss();
                    preserve_car_record_listview.onRefreshComplete();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        BasePageResultBean<List<PreserveCarRecordBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<PreserveCarRecordBean>>>() {
                        }.getType());
                        // A total of 0 sets the placeholder view as the list's empty view; that
                        // view is also clickable to add a record.
                        if (basePageResultBean.total == 0) {
                            preserve_car_record_listview.setEmptyView(preserve_car_record_no);
                        }

                        // An empty page while rows are already shown means pull-up went past the
                        // last page, so the user is told there is nothing more.
                        if (basePageResultBean.data.size() == 0 && commonAdapter.getCount() != 0) {
                            ToastUtil.showGenericToast(me, "没有更多了");
                        }

                        // The new page is appended after the existing rows; callers that want a
                        // fresh list clear the adapter before calling.
                        commonAdapter.addItems(basePageResultBean.data);

                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {
                    waitingDialog.disMiss();
                    preserve_car_record_listview.onRefreshComplete();
                    // Undoes the pull-up increment so the next pull-up retries the same page, and
                    // never goes below page 1. For example, a failure on page 3 leaves pageIndex
                    // at 2.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK return from the add screen (code 0) or the detail screen (code
                    // 1) shows the dialog and reloads from page 1.
                    waitingDialog.show();
                    pageIndex = 1;
                    commonAdapter.removeAll();
                    getPreserveCarRecord();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        commonAdapter.removeAll();
        getPreserveCarRecord();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page. The result is appended, and a failure rolls pageIndex back.
        pageIndex++;
        getPreserveCarRecord();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (state) {//结束时间
            // monthOfYear counts from 0, hence the +1, and both parts are zero-padded, so month
            // index 0 and day 5 become "-01-05" after the year.
            preserve_car_record_end.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
        } else {//开始时间
            preserve_car_record_start.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
        }
    }
}
