/*
 * Composes and sends a post made of text, up to nine picked images or one recorded video, and the
 * current location text. Picked images are compressed into cache files whose paths go into
 * listCompress, and a recorded video path goes into listVideoPath. Publishing first uploads the
 * image files off the main thread, or the video when there are no images. It stores the URL string
 * the server returns in listImage, then builds a JSON request to the create endpoint, whose reply
 * comes back through onConnectResult. A location listener fills the address label, and onDestroy
 * removes location updates and clears both cache folders.
 */
package com.alsanix.chexinbang.ui.activity.carfriend;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.ImageGridViewAdapter;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.util.image.ImageUtil;
import com.alsanix.chexinbang.util.image.PickImageUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;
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

@ContentView(R.layout.publish_car_friend)
public class PublishCarFriendActivity extends BasicActivity implements AMapLocationListener {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.tool_bar_menu)
    private Button tool_bar_menu;
    @ViewInject(R.id.public_car_friend_content)
    private EditText public_car_friend_content;
    @ViewInject(R.id.public_car_friend_location)
    private TextView public_car_friend_location;
    @ViewInject(R.id.public_car_friend_grid)
    private MyGridView public_car_friend_grid;
    @ViewInject(R.id.public_car_friend_image_add)
    private ImageView public_car_friend_image_add;
    @ViewInject(R.id.public_car_friend_lin)
    private LinearLayout public_car_friend_lin;
    /**
     * Paths of the compressed image files written to the cache folder; the grid adapter is built
     * over this list, and its size drives the nine-image limit.
     */
    private List<String> listCompress;// 压缩后的
    private ImageGridViewAdapter imageGridViewAdapter;
    private WaitingDialog waitingDialog;
    /**
     * Holds the URL string returned by the last successful upload; when it is non-empty the post's
     * Type becomes "Text+IMG".
     */
    private List<String> listImage;
    private List<String> listType;
    /**
     * Receives the path returned by the record screen; it is uploaded only when no images are
     * picked.
     */
    private List<String> listVideoPath;
    private String type = "Text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location();
        // Side of a square cell is a third of the screen width after 26dp is taken off; if
        // dip2px(26) gives 78 on a 1080-pixel-wide screen, the side is (1080-78)/3 = 334.
        int with = (DeviceUtil.getScreenWidth(me) - DensityUtil.dip2px(me, 26)) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, with);
        // Only the left and top margins are set, each 10dp.
        params.setMargins(DensityUtil.dip2px(me, 10), DensityUtil.dip2px(me, 10), 0, 0);
        public_car_friend_image_add.setLayoutParams(params);

        listCompress = new ArrayList<>();
        listImage = new ArrayList<>();
        listType = new ArrayList<>();
        listVideoPath = new ArrayList<>();
        imageGridViewAdapter = new ImageGridViewAdapter(me, listCompress);
        public_car_friend_grid.setAdapter(imageGridViewAdapter);
        listType.add("照片");
        listType.add("小视频");
        waitingDialog = new WaitingDialog(me, "发表中...");

        tool_bar_title.setText("发表车友圈");
        tool_bar_menu.setText("发表");
    }

    @OnClick({R.id.tool_bar_back, R.id.tool_bar_menu, R.id.public_car_friend_image_add, R.id.public_car_friend_lin})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:// 返回
                finish();
                break;
            case R.id.public_car_friend_image_add:// 添加图片
                // Request code 0 matches the first case in onActivityResult; the allowed count is
                // 9 minus the images already picked, e.g. 4 picked leaves 5.
                PickImageUtil.pickImage(PublishCarFriendActivity.this.me, 1, 9 - listCompress.size(), true, 0);
                break;
            case R.id.public_car_friend_lin:// 录制小视频
                // Request code 2 routes the recorded video back to the third case in
                // onActivityResult.
                ActivityUtil.goForward(me, RecordActivity.class, 2);
                break;
            case R.id.tool_bar_menu:// 发表
                // Text is required; an empty box shows a toast and nothing is uploaded or sent.
                if (!TextUtils.isEmpty(public_car_friend_content.getText().toString())) {
                    waitingDialog.show();
                    // Images take precedence over video, and with neither the post goes straight
                    // to publishCarFriend as text only.
                    if (listCompress.size() != 0) {
                        executeUpload(listCompress);
                    } else {
                        if (listVideoPath.size() != 0) {
                            executeUpload(listVideoPath);
                        } else {
                            publishCarFriend();
                        }
                    }
                } else {
                    ToastUtil.showGenericToast(me, "您还没有写任何东西哦");
                }
                break;
        }
    }

    private void location() {
        LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(me);
        mAMapLocationManager.setGpsEnable(false);
        // This activity is the listener, so address updates arrive in
        // onLocationChanged(AMapLocation).
        mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
    }

    /**
     * Uploads the files off the main thread. On success the post is sent. On an exception or a
     * false Status, the dialog is dismissed and a message is shown.
     */
    private void executeUpload(final List<String> list) {
        // onPostExecute runs on the main thread, which is why the dialog and toast calls are made
        // there and not in doInBackground.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result;
                try {
                    // One synchronous call on the background thread sends the user's open code
                    // with every path in the list.
                    String resultStr = HttpHelper.syncUploadImage(new UserInfo(me).getOpenCode(), list);
                    LogUtil.i("result = " + resultStr);
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // The URL is stored before Status is read. listImage is cleared first,
                    // so repeated attempts in this screen replace it.
                    listImage.clear();
                    // The separators in the returned URL string are rewritten, e.g. "a.jpg|b.jpg"
                    // becomes "a.jpg,b.jpg".
                    listImage.add(jsonObject.getString("URL").replace("|", ","));
                    // A reply without URL or Status throws a JSONException, which the catch turns
                    // into false.
                    result = jsonObject.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // On success the dialog stays open through publishCarFriend and is dismissed when
                // its reply or failure arrives.
                if (aBoolean) {
                    publishCarFriend();
                } else {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "上传失败");
                }
            }
        }.execute();
    }

    // 发表车友圈
    private void publishCarFriend() {
        // UserInfo supplies the profile fields, the open code and the stored coordinates used
        // below.
        UserInfo userInfo = new UserInfo(me);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject JsonBasicInfo = new JSONObject();
            JsonBasicInfo.put("HeadImg", userInfo.getAvatar());
            JsonBasicInfo.put("ShowName", userInfo.getName());
            JsonBasicInfo.put("MakeName", userInfo.getMakeName());
            JsonBasicInfo.put("ModelName", userInfo.getModelName());
            JsonBasicInfo.put("PlateNumber", userInfo.getPlateNumber());
            JsonBasicInfo.put("Remark", "");
            jsonObject.put("MemberID", "0");
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            // The profile block is embedded as a JSON string, not as a nested object.
            jsonObject.put("JsonBasicInfo", JsonBasicInfo.toString());
            jsonObject.put("Content", public_car_friend_content.getText().toString());
            StringBuffer stringBuffer = new StringBuffer();
            if (listImage.size() != 0) {
                // Entries are appended with no separator; executeUpload stores a single entry, so
                // Imgs is that comma-joined string.
                for (int i = 0; i < listImage.size(); i++) {
                    stringBuffer.append(listImage.get(i));
                }
            } else {
                stringBuffer.append("");
            }
            jsonObject.put("Imgs", stringBuffer);
            // The type follows listImage alone: empty gives "Text", otherwise "Text+IMG".
            jsonObject.put("Type", listImage.size() == 0 ? "Text" : "Text+IMG");
            jsonObject.put("Platform", 1);
            jsonObject.put("EquipmentName", DeviceUtil.getPhoneBRAND());
            jsonObject.put("Lng", userInfo.getLon());
            jsonObject.put("Lat", userInfo.getLat());
            // Address is whatever the location callback last wrote into the label, or the layout's
            // initial text if no fix has arrived yet.
            jsonObject.put("Address", public_car_friend_location.getText().toString());
            jsonObject.put("IP", "");
            LogUtil.i("publishCarFriend jsonObject = " + jsonObject.toString());
            // The path doubles as the request tag that onConnectResult switches on, and this
            // activity receives the callbacks.
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/CreateDiffInfo", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析发表车友圈
    private void prasePublishCarFriend(ResponseInfo<String> info) {
        // The log shows the decrypted body, while parseResult is given the raw result.
        LogUtil.i("PublishCarFriend result = " + PraseUtil.decryptResult(info.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        // The dialog is dismissed in both cases; only on success does the screen close and return
        // RESULT_OK to its caller, so a failed post can be retried.
        if (basicRequestBean.code) {
            ToastUtil.showGenericToast(me, basicRequestBean.Message);
            ActivityUtil.goBack(me, RESULT_OK);
        } else {
            ToastUtil.showGenericToast(me, basicRequestBean.Message);
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
        super.onConnectResult(info, tag, params);
        // Only the create request's tag is handled here.
        switch (tag) {
            case "api/Circle/Diffusion/CreateDiffInfo":// 发表
                prasePublishCarFriend(info);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        // Any failed request dismisses the dialog and shows a network error; upload failures are
        // reported by onPostExecute instead.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // City, district and street are joined with no separator.
        public_car_friend_location.setText(aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet());
    }

    /**
     * The remaining callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the image picker, 1 is the preview screen that can remove images,
        // and 2 is the video recorder.
        switch (requestCode) {
            case 0://选择图片返回
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("select_result")) {
                        List<String> list = data.getStringArrayListExtra("select_result");
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                try {
                                    // Each compressed image is written to a new .jpg in
                                    // sy_cachepath, named by the current time in milliseconds.
                                    String tmpfilename = HttpConst.sy_cachepath + System.currentTimeMillis() + ".jpg";
                                    // The picked file is compressed with limits of 720 and 1080
                                    // before it is written.
                                    byte[] d = ImageUtil.finalCompress(list.get(i), 720, 1080);
                                    FileUtil.write2file(tmpfilename, new ByteArrayInputStream(d));
                                    listCompress.add(tmpfilename);
                                    imageGridViewAdapter.notifyDataSetChanged();
                                    // The click listener reads listCompress when clicked, so the
                                    // preview always gets the current list and returns its result
                                    // under request code 1.
                                    public_car_friend_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// position是点击图片的位置
                                            Intent intent = new Intent(me, ShowImageActivity.class);
                                            intent.putExtra("state", "");
                                            intent.putExtra("position", position);
                                            intent.putExtra("list", (Serializable) listCompress);
                                            startActivityForResult(intent, 1);
                                        }
                                    });

                                    // More than 8 means 9 images, the same limit used when
                                    // picking, so the add button is hidden at that point.
                                    if (listCompress.size() > 8) {
                                        public_car_friend_image_add.setVisibility(View.GONE);
                                    } else {
                                        public_car_friend_image_add.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
            case 1:// 删除图片返回
                if (resultCode == RESULT_OK && data != null) {
                    // The list is emptied in place, so the adapter built over it keeps the same
                    // object when it is refilled from the returned list.
                    listCompress.removeAll(listCompress);
                    listCompress.addAll((List<String>) data.getSerializableExtra("list"));
                    if (listCompress.size() > 8) {
                        public_car_friend_image_add.setVisibility(View.GONE);
                    } else {
                        public_car_friend_image_add.setVisibility(View.VISIBLE);
                    }
                    imageGridViewAdapter.notifyDataSetChanged();
                }
                break;
            case 2:// 录制小视频返回
                if (resultCode == RESULT_OK && data != null) {
                    String videoPath = data.getStringExtra("videoPath");
                    listVideoPath.add(videoPath);
                    // The record area's children are replaced by a player and it stops being
                    // clickable, so only one video can be added; the image button is hidden as
                    // well.
                    public_car_friend_lin.removeAllViews();
                    public_car_friend_image_add.setVisibility(View.GONE);
                    public_car_friend_lin.setClickable(false);
                    VideoView videoView = new VideoView(me);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) public_car_friend_lin.getLayoutParams();
                    // The player is a square a third of the screen width, with a 10dp margin on
                    // every side.
                    params.setMargins(DensityUtil.dip2px(me, 10), DensityUtil.dip2px(me, 10), DensityUtil.dip2px(me, 10), DensityUtil.dip2px(me, 10));
                    params.width = DeviceUtil.getScreenWidth(me) / 3;
                    params.height = DeviceUtil.getScreenWidth(me) / 3;

                    videoView.setVideoPath(videoPath);
                    // The player is inserted at index 0, using the layout parameters read from the
                    // record area.
                    public_car_friend_lin.addView(videoView, 0, params);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed before the manager is destroyed.
        LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(me);
        mAMapLocationManager.removeUpdates(this);
        mAMapLocationManager.destroy();
        // Both cache folders are cleared when the screen closes, which removes the compressed
        // image files made here.
        FileUtil.deleteFolderFile(HttpConst.sy_cachepath, false);
        FileUtil.deleteFolderFile(HttpConst.cyq_cachepath, false);
    }
}
