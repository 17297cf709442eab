/*
 * Shows one saved complaint passed in the extras as "righsBean": title, order number, date,
 * description, contact, audit status and any images. Tapping an image opens the preview at that
 * position. The delete button asks for confirmation, then posts the complaint's ID, MemberId and
 * the user's open code, and on success ends the screen with RESULT_OK so the caller can refresh.
 */
package com.alsanix.chexinbang.ui.activity.rights;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.ImageGridViewAdapter;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.rights.RighsBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.util.OrderUtil;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.right_details_layout)
public class RightDetailsActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.right_details_title)
    private TextView right_details_title;
    @ViewInject(R.id.right_details_orderNo)
    private TextView right_details_orderNo;
    @ViewInject(R.id.right_details_time)
    private TextView right_details_time;
    @ViewInject(R.id.right_details_desc)
    private TextView right_details_desc;
    @ViewInject(R.id.right_details_name)
    private TextView right_details_name;
    @ViewInject(R.id.right_details_phone)
    private TextView right_details_phone;
    @ViewInject(R.id.right_details_grid)
    private MyGridView right_details_grid;
    @ViewInject(R.id.right_details_status)
    private TextView right_details_status;

    /**
     * Set in setData from the extras; while it is null the delete button does nothing.
     */
    private RighsBean righsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的维权详情");

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            setData(bundle);
        }

    }

    @OnClick({R.id.tool_bar_back, R.id.right_details_del})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.right_details_del:
                if (righsBean != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(me);
                    builder.setMessage("确认删除该维权信息？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is passed on so it can be dismissed once the server
                            // confirms the delete.
                            delRights(righsBean, dialog);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
                break;
        }
    }

    private void setData(Bundle bundle) {
        this.righsBean = (RighsBean) bundle.getSerializable("righsBean");
        right_details_title.setText(righsBean.getTitle());
        right_details_orderNo.setText(righsBean.getOrderNo());

        if (!TextUtils.isEmpty(righsBean.getAddTime())) {
            // Keeps the first ten characters, the date part of a timestamp such as "YYYY-MM-DD
            // hh:mm:ss".
            right_details_time.setText(righsBean.getAddTime().substring(0, 10));
        }

        right_details_desc.setText(righsBean.getSummary());

        right_details_name.setText(righsBean.getName());
        right_details_phone.setText(righsBean.getPhone());

        // The raw audit status is turned into display text by OrderUtil.getAuditStatus.
        right_details_status.setText(OrderUtil.getAuditStatus(righsBean.getAuditStatus()));

        // With no "Imgs" value the grid gets no adapter and stays empty.
        if (!TextUtils.isEmpty(righsBean.getImgs())) {
            final List<String> list = new ArrayList<>();
            // Splits the stored comma-joined URLs; for example "a.jpg,b.jpg" gives two grid
            // entries in that order.
            for (int i = 0; i < righsBean.getImgs().split(",").length; i++) {
                list.add(righsBean.getImgs().split(",")[i]);
            }

            right_details_grid.setAdapter(new ImageGridViewAdapter(me, list));

            right_details_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(me, ShowImageActivity.class);
                    // State "1" differs from the "" used when adding; this activity does not
                    // override onActivityResult, so the preview's result is not read here.
                    intent.putExtra("state", "1");
                    intent.putExtra("position", position);
                    intent.putExtra("list", (Serializable) list);
                    startActivityForResult(intent, 1);
                }
            });
        }

    }


    /**
     * Sends the delete request; on success it returns RESULT_OK and dismisses the dialog, and on a
     * server refusal or network failure it only shows a toast.
     */
    private void delRights(final RighsBean righsBean, final DialogInterface dialog) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ID", righsBean.getID());
            jsonObject.put("MemberId", righsBean.getMemberId());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());

            HttpHelper.request(jsonObject.toString(), "api/Rights/Rights/DelRightsInfo", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... param) {
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    if (basicRequestBean.code) {
                        // The screen is finished with RESULT_OK before the confirmation dialog is
                        // dismissed.
                        ActivityUtil.goBack(me, RESULT_OK);
                        dialog.dismiss();
                    } else {
                        ToastUtil.showGenericToast(me, "删除失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... param) {
                    ToastUtil.showGenericToast(me, "删除失败");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
