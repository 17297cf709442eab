/*
 * Lets the user edit the stored profile. onCreate fills the form from UserInfo, seeds the avatar
 * URL and sex fields, and preselects the matching sex button. Tapping the avatar row opens the
 * image picker with request code 0. onActivityResult compresses the chosen image into a cache file
 * and records its path in HeadImgPath. Submitting needs a non-empty nickname. If an image was
 * picked, executeUpload first uploads it in the background and replaces HeadImg with the returned
 * URL. modifyUserInfo then posts the whole profile, and on success saves it to UserInfo and
 * finishes with RESULT_OK.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.imageview.CircleImageView;
import com.alsanix.chexinbang.util.image.ImageUtil;
import com.alsanix.chexinbang.util.image.PickImageUtil;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;
import com.oblerio.yugecse.util.io.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 个人中心-我的个人资料
 */
@ContentView(R.layout.user_info_layout)
public class UserInfoActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    /**
     * Relabelled in onCreate and used as the submit button.
     */
    @ViewInject(R.id.tool_bar_menu)
    private Button tool_bar_menu;


    @ViewInject(R.id.user_info_icon)
    private CircleImageView user_info_icon;

    @ViewInject(R.id.user_info_name)
    private EditText user_info_name; //昵称

    @ViewInject(R.id.user_info_phone)
    private TextView user_info_phone; //手机号

    @ViewInject(R.id.user_info_age)
    private EditText user_info_age; //年龄

    @ViewInject(R.id.user_info_email)
    private EditText user_info_email; //邮箱

    @ViewInject(R.id.user_info_address)
    private EditText user_info_address; //居住地

    @ViewInject(R.id.user_info_group)
    private RadioGroup user_info_group; //性别

    private WaitingDialog waitingDialog;

    /**
     * Holds "男" or "女" once a button is chosen, otherwise the stored value. It is sent as Sex and
     * saved on success.
     */
    private String sex = "";

    /**
     * Avatar URL sent to the server. It starts as the stored avatar and is replaced only by a
     * successful upload.
     */
    private String HeadImg = "";

    /**
     * Local path of the compressed picked image. An empty value means no new image was picked, so
     * submitting skips the upload.
     */
    private String HeadImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的个人资料");

        tool_bar_menu.setText("提交");

        // Created here but shown only when a submit passes the nickname check.
        waitingDialog = new WaitingDialog(me, "提交中...");

        UserInfo userInfo = new UserInfo(me);
        // Seeded from storage so that a submit without changes keeps the current avatar and sex.
        HeadImg = userInfo.getAvatar();
        sex = userInfo.getSex();

        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Picasso.with(me).load(userInfo.getAvatar()).error(R.mipmap.shiying_index_retest).placeholder(R.mipmap.shiying_index_retest).into(user_info_icon);
        }

        user_info_name.setText(userInfo.getName());
        user_info_phone.setText(userInfo.getPhone());
        user_info_age.setText(userInfo.getAge());
        user_info_email.setText(userInfo.getEmail());
        user_info_address.setText(userInfo.getAddress());

        LogUtil.i("userInfo.getSex() = " + userInfo.getSex());

        // Child 0 stands for male and child 1 for female. Any other stored value leaves both
        // buttons unchecked.
        if (userInfo.getSex().equals("男")) {
            RadioButton radioButton = (RadioButton) user_info_group.getChildAt(0);
            radioButton.setChecked(true);
        } else if (userInfo.getSex().equals("女")) {
            RadioButton radioButton = (RadioButton) user_info_group.getChildAt(1);
            radioButton.setChecked(true);
        }

        // Attached after the preselection, so that setChecked call does not go through this
        // listener. sex already holds the stored value at that point.
        user_info_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two item ids change sex; other ids leave it as it was.
                switch (checkedId) {
                    case R.id.user_info_group_item_1:
                        sex = "男";
                        break;
                    case R.id.user_info_group_item_2:
                        sex = "女";
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @OnClick({R.id.tool_bar_back, R.id.tool_bar_menu, R.id.user_info_icon_rel})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.tool_bar_menu:

                // Only the nickname is validated. The remaining fields are sent as typed.
                if (!TextUtils.isEmpty(user_info_name.getText().toString())) {
                    waitingDialog.show();
                    // With no picked image the profile is posted directly. Otherwise the post
                    // happens from onPostExecute once the upload succeeds.
                    if (TextUtils.isEmpty(HeadImgPath)) {
                        modifyUserInfo();
                    } else {
                        executeUpload(HeadImgPath);
                    }
                } else {
                    ToastUtil.showGenericToast(me, "昵称不能为空");
                }

                break;
            case R.id.user_info_icon_rel:
                // Request code 0 matches the only case handled in onActivityResult.
                PickImageUtil.pickImage(me, 0, 1, true, 0);
                break;
        }
    }

    private void executeUpload(final String headImgpath) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    List<String> list = new ArrayList<String>();
                    list.add(headImgpath);
                    String result = HttpHelper
                            .syncUploadImage(new UserInfo(me)
                                    .getOpenCode(), list);
                    LogUtil.i("result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // When Status is false HeadImg keeps its old value. Any exception from the
                    // upload or from the JSON parsing also returns false.
                    if (jsonObject.getBoolean("Status")) {
                        HeadImg = jsonObject.getString("URL");
                    }
                    return jsonObject.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // On failure the dialog closes with no message and the profile is not posted.
                if (aBoolean) {
                    modifyUserInfo();
                } else {
                    waitingDialog.disMiss();
                }
            }
        };
        task.execute();
    }


    private void modifyUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // ID, MemberID and AreaId are sent as fixed "0", Source as "3" and TelPhone2 empty.
            // The phone comes from a read-only TextView, so it goes back unchanged.
            jsonObject.put("ID", "0");
            jsonObject.put("MemberID", "0");
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("HeadImg", HeadImg);
            jsonObject.put("Name", user_info_name.getText().toString());
            jsonObject.put("Sex", sex);
            jsonObject.put("Age", user_info_age.getText().toString());
            jsonObject.put("AreaId", "0");
            jsonObject.put("AreaName", user_info_address.getText().toString());
            jsonObject.put("EMail", user_info_email.getText().toString());
            jsonObject.put("TelPhone", user_info_phone.getText().toString());
            jsonObject.put("TelPhone2", "");
            jsonObject.put("Source", "3");


            LogUtil.i("modify user info jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/LoginAndRegist/editInfo", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> response, String function, Object... params) {
                    LogUtil.i("modifyUserInfo result = " + PraseUtil.decryptResult(response.result));
                    // Dismissed before checking the result, so every outcome closes the dialog.
                    waitingDialog.disMiss();
                    BasicRequestBean requestBean = PraseUtil.parseResult(response.result);
                    if (requestBean.code) {

                        // The local profile is updated only after the server accepts the change.
                        // The phone is not written back here.
                        UserInfo userInfo = new UserInfo(me);
                        userInfo.setName(user_info_name.getText().toString());
                        userInfo.setSex(sex);
                        userInfo.setAge(user_info_age.getText().toString());
                        userInfo.setAvatar(HeadImg);
                        userInfo.setAddress(user_info_address.getText().toString());
                        userInfo.setEmail(user_info_email.getText().toString());

                        // RESULT_OK is passed so the opener can tell that the profile changed.
                        ActivityUtil.goBack(me, RESULT_OK);
                    } else {
                        // The screen stays open with its fields intact. Because HeadImgPath is
                        // still set, the next submit uploads the image again.
                        ToastUtil.showGenericToast(me, "修改失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String function, Object... params) {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "修改失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request code 0 is handled; other results are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The picker returns its paths under "select_result", and only the first
                        // one is used.
                        if (data.hasExtra("select_result")) {
                            ArrayList<String> arrayList = data.getStringArrayListExtra("select_result");
                            // The picked image is compressed with 720 and 1080 as the size
                            // arguments. The bytes are written to the cache directory under a name
                            // made from the current time in milliseconds.
                            byte[] imagedata = ImageUtil.finalCompress(arrayList.get(0), 720, 1080);
                            String tmpfilename = HttpConst.cachepath + System.currentTimeMillis() + ".jpg";
                            try {
                                FileUtil.write2file(tmpfilename, new ByteArrayInputStream(imagedata));
                                // Set only after the write succeeds. If the write throws, the
                                // previous path and preview stay as they were.
                                HeadImgPath = tmpfilename;
                                if (!TextUtils.isEmpty(HeadImgPath)) {
                                    Picasso.with(me).load(new File(HeadImgPath)).error(R.mipmap.shiying_index_retest).placeholder(R.mipmap.shiying_index_retest).into(user_info_icon);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }
}
