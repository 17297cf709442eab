/*
 * Collects a rights complaint about one order, with a title, contact name, phone, optional
 * description and up to three images, and posts it to the server. The order comes in through the
 * intent extras. Picked images are compressed into a cache folder and shown in a grid. On submit,
 * any images are first uploaded in a background task that fills imageUrls, and addRight runs only
 * if that upload reports success. The waiting dialog is shown before either path and dismissed by
 * whichever callback ends it, and the cache folder is handed to FileUtil.deleteFolderFile when the
 * activity is destroyed.
 */
package com.alsanix.chexinbang.ui.activity.rights;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.ImageGridViewAdapter;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.util.image.ImageUtil;
import com.alsanix.chexinbang.util.image.PickImageUtil;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;
import com.oblerio.yugecse.util.io.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.add_right_layout)
public class AddRightActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.add_right_title)
    private EditText add_right_title;
    @ViewInject(R.id.add_right_orderNo)
    private TextView add_right_orderNo;
    @ViewInject(R.id.add_right_desc)
    private EditText add_right_desc;
    @ViewInject(R.id.add_right_name)
    private EditText add_right_name;
    @ViewInject(R.id.add_right_phone)
    private EditText add_right_phone;
    @ViewInject(R.id.add_right_add)
    private ImageView add_right_add;
    @ViewInject(R.id.add_right_grid)
    private MyGridView add_right_grid;

    /**
     * Grid adapter built over listImages; each change to that list is followed by
     * notifyDataSetChanged so the grid redraws.
     */
    private ImageGridViewAdapter imageGridViewAdapter;
    /**
     * Order the complaint is filed against; stays null if the extra is missing, and then the
     * commit button does nothing.
     */
    private OrderListBean orderListBean;

    private WaitingDialog waitingDialog;
    /**
     * Local paths of the compressed images in grid order; added to after each pick and replaced
     * wholesale on return from the preview.
     */
    private List<String> listImages;

    /**
     * Comma-joined image URLs from the upload, or null when there are no images; addRight sends it
     * as "Imgs". It is written in doInBackground and read later on the main thread in addRight.
     */
    private String imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的维权新增");

        waitingDialog = new WaitingDialog(me, "提交中...");
        listImages = new ArrayList<>();

        // The caller puts the chosen order under the key "orderListBean"; its number is shown
        // read-only.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");
            if (orderListBean != null) {
                add_right_orderNo.setText(orderListBean.getOrderNO());
            }
        }

        imageGridViewAdapter = new ImageGridViewAdapter(me, listImages);
        add_right_grid.setAdapter(imageGridViewAdapter);

    }


    @OnClick({R.id.add_right_add, R.id.add_right_commit, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.add_right_add:
                // The picked image comes back through onActivityResult under request code 0.
                PickImageUtil.pickImage(me, 0, 1, true, 0);
                break;
            case R.id.add_right_commit:
                // Checks run in order title, contact name, phone; the first failing one shows a
                // toast and stops, and the description is never checked.
                if (orderListBean != null) {

                    if (TextUtils.isEmpty(add_right_title.getText().toString())) {
                        ToastUtil.showGenericToast(me, "请为维权添加标题");
                        return;
                    }

                    if (TextUtils.isEmpty(add_right_name.getText().toString())) {
                        ToastUtil.showGenericToast(me, "请填写联系人");
                        return;
                    }

                    if (!Phone.isMobileNO(add_right_phone.getText().toString())) {
                        ToastUtil.showGenericToast(me, "请填写正确的手机号码");
                        return;
                    }

                    // With no images, imageUrls is set to null. Android's JSONObject.put drops a
                    // null value, so "Imgs" is left out of the payload.
                    if (listImages.size() == 0) {
                        imageUrls = null;
                        waitingDialog.show();
                        addRight();
                    } else {
                        // The upload path shows the waiting dialog itself in onPreExecute.
                        executeUpload(listImages);
                    }

                }

                break;
        }
    }

    /**
     * Uploads the images off the main thread and, only when the server's "Status" is true, chains
     * into addRight on the main thread.
     */
    private void executeUpload(final List<String> list) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitingDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    // All files go up in one synchronous call, tagged with the logged-in user's
                    // open code.
                    String result = HttpHelper.syncUploadImage(new UserInfo(me).getOpenCode(), list);
                    LogUtil.i("result = " + result);

                    JSONObject object = new JSONObject(result);
                    // The server joins URLs with "|"; for example "a.jpg|b.jpg" becomes
                    // "a.jpg,b.jpg", the comma form that RightDetailsActivity later splits on.
                    imageUrls = object.getString("URL").replace("|", ",");
                    // Network errors, bad JSON or a missing "URL" or "Status" key all land in the
                    // catch below and count as failure.
                    return object.getBoolean("Status");

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // On failure only the dialog is closed, with no toast; listImages is kept, so
                // pressing commit again retries the whole upload.
                if (aBoolean) {
                    addRight();
                } else {
                    waitingDialog.disMiss();
                }
            }
        }.execute();
    }

    /**
     * Builds the complaint JSON from the form fields, the order and imageUrls, and posts it. The
     * caller has already shown the waiting dialog, and both network callbacks dismiss it.
     */
    private void addRight() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Name", add_right_name.getText().toString());
            jsonObject.put("Phone", add_right_phone.getText().toString());
            jsonObject.put("CompanyId", orderListBean.getCompanyID());
            jsonObject.put("CompanyName", orderListBean.getCompanyName());
            jsonObject.put("Title", add_right_title.getText().toString());
            jsonObject.put("OrderNo", orderListBean.getOrderNO());
            jsonObject.put("Imgs", imageUrls);
            jsonObject.put("Summary", add_right_desc.getText().toString());
            // Every complaint sent from here uses rights type "0".
            jsonObject.put("RightsType", "0");
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("FunType", orderListBean.getFunType());


            LogUtil.i("addRight jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/Rights/Rights/AddRights", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... param) {

                    // Dismissed first, so the dialog closes whatever the parsed result turns out
                    // to be.
                    waitingDialog.disMiss();

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    LogUtil.i("message = " + basicRequestBean.Message);

                    if (basicRequestBean.code) {
                        // Success ends this screen with RESULT_OK for the caller; failure keeps
                        // the form filled so the user can resubmit.
                        ActivityUtil.goBack(me, RESULT_OK);
                    } else {
                        ToastUtil.showGenericToast(me, "提交失败");
                    }

                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... param) {

                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "提交失败");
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
            // image picked: compress it into the cache folder and add it to the grid
            case 0:

                // Only the first selected path is used; it is compressed with the 720 and 1080
                // limits and written as a new JPEG.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> temp = data.getStringArrayListExtra("select_result");

                    byte[] d = ImageUtil.finalCompress(temp.get(0), 720, 1080);
                    // The millisecond timestamp keeps file names apart across separate picks.
                    String tmpfilename = HttpConst.sy_cachepath + System.currentTimeMillis() + ".jpg";

                    try {
                        FileUtil.write2file(tmpfilename, new ByteArrayInputStream(d));
                        listImages.add(tmpfilename);
                        imageGridViewAdapter.notifyDataSetChanged();

                        // Re-set after each add; the preview opens with state "" and request code
                        // 1, so edits made there come back through case 1.
                        add_right_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(me, ShowImageActivity.class);
                                intent.putExtra("state", "");
                                intent.putExtra("position", position);
                                intent.putExtra("list", (Serializable) listImages);
                                startActivityForResult(intent, 1);
                            }
                        });

                        // Hides the add button at three images; for example 2 images leave it
                        // visible, the third hides it.
                        if (listImages.size() > 2) {
                            add_right_add.setVisibility(View.GONE);
                        } else {
                            add_right_add.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;

            // back from the image preview: take over the possibly edited list
            case 1:

                if (resultCode == RESULT_OK && data != null) {

                    // Emptied in place rather than reassigned, so the list object given to the
                    // adapter and the preview listener is the one that changes.
                    listImages.removeAll(listImages);
                    listImages.addAll((List<String>) data.getSerializableExtra("list"));

                    if (listImages.size() > 2) {
                        add_right_add.setVisibility(View.GONE);
                    } else {
                        add_right_add.setVisibility(View.VISIBLE);
                    }

                    imageGridViewAdapter.notifyDataSetChanged();

                }

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The compressed copies are only needed until submit, so the cache folder is cleaned when
        // the screen goes away.
        FileUtil.deleteFolderFile(HttpConst.sy_cachepath, false);
    }
}
