/*
 * Lets the user build a car-maintenance record by choosing a car, entering a name and phone
 * number, attaching compressed photos and submitting. onCreate preselects the first car from the
 * user's car list. The car list, image picker and image preview screens send their choices back
 * through onActivityResult. Submitting first uploads the local image files on a background
 * AsyncTask and stores the returned URLs in imageUrls. Only if that upload succeeds does it post
 * the record JSON built from carInfoListBean and the form fields. The compressed temporary images
 * live in a shared cache folder, which onDestroy empties.
 */
package com.alsanix.chexinbang.ui.activity.preservecarrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.ImageGridViewAdapter;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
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

/**
 * 类描述：添加养车档案页面
 */
@ContentView(R.layout.add_preserve_car_record_layout)
public class AddPreserveCarRecordActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.add_preserve_car_record_icon)
    private ImageView add_preserve_car_record_icon;
    @ViewInject(R.id.add_preserve_car_record_info)
    private TextView add_preserve_car_record_info;
    @ViewInject(R.id.add_preserve_car_record_name)
    private EditText add_preserve_car_record_name;
    @ViewInject(R.id.add_preserve_car_record_phone)
    private EditText add_preserve_car_record_phone;
    @ViewInject(R.id.add_preserve_car_record_add)
    private ImageView add_preserve_car_record_add;
    @ViewInject(R.id.add_preserve_car_record_grid)
    private MyGridView add_preserve_car_record_grid;
    @ViewInject(R.id.add_preserve_car_record_desc)
    private EditText add_preserve_car_record_desc;

    /**
     * Selected car. It stays null until onCreate's request returns a car or the car list screen
     * sends one back, and commit refuses to go on while it is null.
     */
    private CarInfoListBean carInfoListBean;
    private ImageGridViewAdapter imageGridViewAdapter;
    /**
     * Local file paths of the compressed images, in display order; the grid adapter is built on
     * this list and the upload is given it too.
     */
    private List<String> listImages;
    private WaitingDialog waitingDialog;
    /**
     * Comma-separated image URLs from the upload. doInBackground writes it and
     * uploadPreserveCarRecord reads it; AsyncTask runs onPostExecute only after the background
     * step has finished.
     */
    private String imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("添加养车档案");

        waitingDialog = new WaitingDialog(me, "提交中...");

        listImages = new ArrayList<>();
        imageGridViewAdapter = new ImageGridViewAdapter(me, listImages);
        add_preserve_car_record_grid.setAdapter(imageGridViewAdapter);

        // Fetches the user's cars to preselect a default, and only the first entry is used. If the
        // request fails or the list is empty nothing is set, so the user has to pick a car by
        // tapping the info area.
        RequestConfigs.getMyCarList(-1L, new UserInfo(me).getOpenCode(), "one", new NetHttpInterface() {
            @Override
            public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                if (basicRequestBean.code) {
                    List<CarInfoListBean> carInfoListBeanList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CarInfoListBean>>() {
                    }.getType());
                    if (carInfoListBeanList != null && carInfoListBeanList.size() > 0) {
                        carInfoListBean = carInfoListBeanList.get(0);
                        add_preserve_car_record_info.setText(carInfoListBean.getMakeName() + "\n" + carInfoListBean.getModelName());
                        if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                            // Picasso shows the bundled car icon while loading and also if the
                            // logo URL fails; with no logo URL the icon itself is loaded.
                            Picasso.with(me).load(carInfoListBean.getMakeLogo()).error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon).into(add_preserve_car_record_icon);
                        } else {
                            Picasso.with(me).load(R.mipmap.car_icon).error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon).into(add_preserve_car_record_icon);
                        }
                    }
                }
            }

            @Override
            public void onConnectFailed(HttpException e, String s, Object... objects) {

            }
        });

    }

    @OnClick({R.id.tool_bar_back, R.id.add_preserve_car_record_info, R.id.add_preserve_car_record_add, R.id.add_preserve_car_record_commit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                this.finish();
                break;
            case R.id.add_preserve_car_record_info:
                Bundle bundle = new Bundle();
                bundle.putString("state", "preserve");
                // Opens the car list with state "preserve" under request code 2; the chosen car
                // comes back in onActivityResult.
                ActivityUtil.goForward(me, MyCarListActivity.class, 2, bundle);
                break;
            case R.id.add_preserve_car_record_add:
                // The picked image path comes back in onActivityResult under request code 0.
                PickImageUtil.pickImage(me, 0, 1, true, 0);
                break;
            case R.id.add_preserve_car_record_commit:
                // Checks run in the order car, name, phone, images; the first one that fails shows
                // its toast and nothing is sent.
                if (carInfoListBean != null) {
                    if (!TextUtils.isEmpty(add_preserve_car_record_name.getText().toString())) {
                        // The phone must pass Phone.isMobileNO, while the name only has to be
                        // non-empty.
                        if (Phone.isMobileNO(add_preserve_car_record_phone.getText().toString())) {
                            if (add_preserve_car_record_grid.getCount() > 0) {
                                executeUpload(listImages);
                            } else {
                                ToastUtil.showGenericToast(me, "请选择维修档案信息图片");
                            }
                        } else {
                            ToastUtil.showGenericToast(me, "输入正确的手机号码");
                        }
                    } else {
                        ToastUtil.showGenericToast(me, "输入您的姓名");
                    }
                } else {
                    ToastUtil.showGenericToast(me, "请选择您的车辆信息");
                }
                break;
        }
    }

    /**
     * 异步上传图片，成功后提交档案
     */
    private void executeUpload(final List<String> list) {
        // Runs the blocking image upload off the main thread. The dialog stays up through both the
        // upload and the record submission that follows it.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitingDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String result = HttpHelper.syncUploadImage(new UserInfo(me).getOpenCode(), list);
                    LogUtil.i("result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // For example, a URL value "a.jpg|b.jpg" becomes "a.jpg,b.jpg". Any exception,
                    // including a missing key or a reply that is not JSON, makes the task return
                    // false.
                    imageUrls = jsonObject.getString("URL").replace("|", ",");
                    return jsonObject.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // On success the dialog is left open for uploadPreserveCarRecord, whose callbacks
                // dismiss it; on failure it is dismissed here with no message.
                if (aBoolean) {
                    uploadPreserveCarRecord();
                } else {
                    waitingDialog.disMiss();
                }
            }
        }.execute();
    }

    /**
     * 上传养车档案
     */
    private void uploadPreserveCarRecord() {
        // Builds the record from the selected car, the form fields and the URLs uploaded just
        // before. It must run only after executeUpload succeeds, otherwise ArchivesImg would be
        // null or left over from an earlier upload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MemberCarID", carInfoListBean.getID());
            jsonObject.put("MakeLogo", carInfoListBean.getMakeLogo());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("Name", add_preserve_car_record_name.getText().toString());
            jsonObject.put("Phone", add_preserve_car_record_phone.getText().toString());
            jsonObject.put("ArchivesImg", imageUrls);
            jsonObject.put("Describe", add_preserve_car_record_desc.getText().toString());
            LogUtil.i("uploadPreserveCarRecord jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Archives/ArchivesManage/UpArchives", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    LogUtil.i("uploadPreserveCarRecord result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        ToastUtil.showGenericToast(me, "提交成功，档案将在1-2个工作日审核完毕");
                        // Passes RESULT_OK back. The list screen opens this page with request code
                        // 0 and reloads its list when RESULT_OK comes back.
                        ActivityUtil.goBack(me, Activity.RESULT_OK);
                    } else {
                        ToastUtil.showGenericToast(me, basicRequestBean.Message);
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {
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
        // Request code 0 is the image picker, 1 is the image preview and 2 is the car list.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        // Only the first selected path is used. It is compressed to bytes with the
                        // given bounds and then written as a new JPEG in the cache folder, so the
                        // upload reads this file and not the original.
                        byte[] bytes = ImageUtil.finalCompress(pathList.get(0), 720, 1080);
                        // The millisecond timestamp gives each pick its own file name.
                        String tmpfilename = HttpConst.sy_cachepath + System.currentTimeMillis() + ".jpg";
                        try {
                            FileUtil.write2file(tmpfilename, new ByteArrayInputStream(bytes));
                            listImages.add(tmpfilename);
                            imageGridViewAdapter.notifyDataSetChanged();
                            // Registered again on each add. Tapping a thumbnail opens the preview
                            // with the current list and position under request code 1.
                            add_preserve_car_record_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(me, ShowImageActivity.class);
                                    intent.putExtra("state", "");
                                    intent.putExtra("position", position);
                                    intent.putExtra("list", (Serializable) listImages);
                                    startActivityForResult(intent, 1);
                                }
                            });

                            // Hides the add button once there are three images. With two images
                            // the size is 2 and the button stays visible; the third add makes it 3
                            // and the button hides.
                            if (listImages.size() > 2) {
                                add_preserve_car_record_add.setVisibility(View.GONE);
                            } else {
                                add_preserve_car_record_add.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showGenericToast(me, "图片保存失败");
                        }
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The list is emptied and refilled in place, so listImages stays the same
                        // instance handed to the adapter in onCreate, and notifyDataSetChanged
                        // shows the preview's edits, such as deletions.
                        listImages.removeAll(listImages);
                        listImages.addAll((List<String>) data.getSerializableExtra("list"));

                        // Deleting in the preview can bring the count back to two or fewer, which
                        // shows the add button again.
                        if (listImages.size() > 2) {
                            add_preserve_car_record_add.setVisibility(View.GONE);
                        } else {
                            add_preserve_car_record_add.setVisibility(View.VISIBLE);
                        }

                        imageGridViewAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Overrides the default car loaded in onCreate. Both the text and the
                        // logo are updated here.
                        carInfoListBean = (CarInfoListBean) data.getSerializableExtra("carInfoListBean");
                        add_preserve_car_record_info.setText(carInfoListBean.getMakeName() + "\n" + carInfoListBean.getModelName());
                        if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                            Picasso.with(me).load(carInfoListBean.getMakeLogo()).error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon).into(add_preserve_car_record_icon);
                        } else {
                            Picasso.with(me).load(R.mipmap.car_icon).error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon).into(add_preserve_car_record_icon);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the cache folder that holds the compressed temporary images when the page is
        // destroyed.
        FileUtil.deleteFolderFile(HttpConst.sy_cachepath, false);
    }

}
