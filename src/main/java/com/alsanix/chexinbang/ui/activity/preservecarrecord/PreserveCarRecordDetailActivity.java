/*
 * Shows one vehicle maintenance record passed in the launching intent and, when that record has no
 * archive images yet, lets the user attach some and submit them. onCreate reads the serialized
 * record and hands it to setData. setData fills the text views, binds the project and parts lists
 * parsed from JSON, and picks read-only or editable mode from whether archive images exist. Images
 * come from the picker (request 0) as compressed local files, or from the preview screen (request
 * 1) as an edited list. The menu button runs executeUpload, which uploads the files off the main
 * thread and then calls addImage to post the record with the returned URLs; onDestroy clears the
 * local image cache.
 */
package com.alsanix.chexinbang.ui.activity.preservecarrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.alsanix.chexinbang.data.adapter.ImageGridViewAdapter;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.preservecarrecordbean.PartsJsonModel;
import com.alsanix.chexinbang.data.preservecarrecordbean.PreserveCarRecordBean;
import com.alsanix.chexinbang.data.preservecarrecordbean.ProjectJsonModel;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.util.image.ImageUtil;
import com.alsanix.chexinbang.util.image.PickImageUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;
import com.oblerio.yugecse.util.io.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养车档案详情
 */
@ContentView(R.layout.preserve_car_record_detail_layout)
public class PreserveCarRecordDetailActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.my_car_list_item_makename)
    private TextView my_car_list_item_makename;

    @ViewInject(R.id.my_car_list_item_modelname)
    private TextView my_car_list_item_modelname;

    @ViewInject(R.id.preserve_car_record_detail_company)
    private TextView preserve_car_record_detail_company;

    @ViewInject(R.id.preserve_car_record_detail_type)
    private TextView preserve_car_record_detail_type;

    @ViewInject(R.id.preserve_car_record_detail_name)
    private TextView preserve_car_record_detail_name;

    @ViewInject(R.id.preserve_car_record_detail_mile)
    private TextView preserve_car_record_detail_mile;

    @ViewInject(R.id.preserve_car_record_detail_engine)
    private TextView preserve_car_record_detail_engine;

    @ViewInject(R.id.preserve_car_record_detail_frame)
    private TextView preserve_car_record_detail_frame;

    @ViewInject(R.id.preserve_car_record_detail_guwen)
    private TextView preserve_car_record_detail_guwen;

    @ViewInject(R.id.preserve_car_record_detail_f_time)
    private TextView preserve_car_record_detail_f_time;

    @ViewInject(R.id.preserve_car_record_detail_all_price)
    private TextView preserve_car_record_detail_all_price;

    @ViewInject(R.id.project_json_model_list)
    private MyListview project_json_model_list;

    @ViewInject(R.id.parts_json_model_list)
    private MyListview parts_json_model_list;

    @ViewInject(R.id.preserve_car_record_detail_grid)
    private MyGridView preserve_car_record_detail_grid;

    @ViewInject(R.id.preserve_car_record_detail_add)
    private ImageView preserve_car_record_detail_add;

    @ViewInject(R.id.tool_bar_menu)
    private TextView tool_bar_menu;

    /**
     * Shown when the upload starts and dismissed only on a failure or once the record request
     * answers, so on success it stays up through both network steps.
     */
    private WaitingDialog waitingDialog;

    /**
     * Stays null when the intent carries no "preserveCarRecordBean" extra, in which case setData
     * is never called and the screen keeps its layout defaults.
     */
    private PreserveCarRecordBean preserveCarRecordBean;

    private List<ProjectJsonModel> projectJsonModelList;

    private List<PartsJsonModel> partsJsonModelList;

    /**
     * Holds either remote image values split from the record or local cache file paths; the grid
     * adapter, the preview screen and the upload all read this same list.
     */
    private List<String> listImages;
    private ImageGridViewAdapter imageGridViewAdapter;
    /**
     * Written on the AsyncTask worker thread by doInBackground and read by addImage on the main
     * thread after onPostExecute.
     */
    private String imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("养车档案详情");
        waitingDialog = new WaitingDialog(me, "提交中...");
        projectJsonModelList = new ArrayList<>();
        partsJsonModelList = new ArrayList<>();
        listImages = new ArrayList();
        // The adapter keeps this very list instance, so every change to listImages must be
        // followed by notifyDataSetChanged.
        imageGridViewAdapter = new ImageGridViewAdapter(me, listImages);
        preserve_car_record_detail_grid.setAdapter(imageGridViewAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            preserveCarRecordBean = ((PreserveCarRecordBean) bundle.getSerializable("preserveCarRecordBean"));
            if (preserveCarRecordBean != null) {
                setData(preserveCarRecordBean);
            }
        }

    }

    /**
     * One handler serves the back button, the menu ("完成") button and the add-image button.
     */
    @OnClick({R.id.tool_bar_back, R.id.tool_bar_menu, R.id.preserve_car_record_detail_add})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.preserve_car_record_detail_add:
                // Request code 0 is handled in onActivityResult, where the chosen image is
                // compressed and cached.
                PickImageUtil.pickImage(me, 0, 1, true, 0);
                break;
            case R.id.tool_bar_menu:
                // Upload needs at least one image; in read-only mode the menu is invisible, so
                // this path is reached only in editable mode.
                if (listImages.size() > 0) {
                    executeUpload(listImages);
                } else {
                    ToastUtil.showGenericToast(me, "请选择维修档案信息图片");
                }

                break;
        }
    }

    private void setData(final PreserveCarRecordBean preserveCarRecordBean) {
        my_car_list_item_makename.setText(preserveCarRecordBean.getMakeName());
        // The model-name view is filled with the plate number.
        my_car_list_item_modelname.setText(preserveCarRecordBean.getPlateNumber());

        preserve_car_record_detail_company.setText(preserveCarRecordBean.getServicesCompany());
        preserve_car_record_detail_type.setText(preserveCarRecordBean.getServicesType());
        preserve_car_record_detail_name.setText(preserveCarRecordBean.getName());
        // Appending "" turns the mileage into text, so setText treats it as a string rather than a
        // resource id.
        preserve_car_record_detail_mile.setText(preserveCarRecordBean.getMileage() + "");
        preserve_car_record_detail_engine.setText(preserveCarRecordBean.getEngineNum());
        preserve_car_record_detail_frame.setText(preserveCarRecordBean.getVehicleFrameNum());
        preserve_car_record_detail_guwen.setText(preserveCarRecordBean.getRepairConsultant());
        if (!TextUtils.isEmpty(preserveCarRecordBean.getFinishTime())) {
            // Keeps only the first ten characters, e.g. "YYYY-MM-DDThh:mm:ss" becomes
            // "YYYY-MM-DD"; the value is expected to be at least that long.
            preserve_car_record_detail_f_time.setText(preserveCarRecordBean.getFinishTime().substring(0, 10));
        }

        preserve_car_record_detail_all_price.setText(preserveCarRecordBean.getOrderMoney() + "元");
        // Existing archive images make the screen read-only: the menu is hidden, the add button is
        // removed and the comma-separated values fill the grid, e.g. "a,b" gives two entries.
        if (!TextUtils.isEmpty(preserveCarRecordBean.getArchivesImg())) {
            tool_bar_menu.setVisibility(View.INVISIBLE);
            for (int i = 0; i < preserveCarRecordBean.getArchivesImg().split(",").length; i++) {
                listImages.add(preserveCarRecordBean.getArchivesImg().split(",")[i]);
            }
            preserve_car_record_detail_add.setVisibility(View.GONE);
            imageGridViewAdapter.notifyDataSetChanged();
        } else {
            // With no archive images the screen is editable: the menu reads "完成" and the add
            // button is shown.
            tool_bar_menu.setText("完成");
            preserve_car_record_detail_add.setVisibility(View.VISIBLE);
        }
        // Tapping an image opens ShowImageActivity at that position with the whole list; "state"
        // is "1" when the record already has images and "0" otherwise, and its result arrives as
        // request 1.
        preserve_car_record_detail_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(me, ShowImageActivity.class);
                if (!TextUtils.isEmpty(preserveCarRecordBean.getArchivesImg())) {
                    intent.putExtra("state", "1");
                } else {
                    intent.putExtra("state", "0");
                }
                intent.putExtra("position", position);
                intent.putExtra("list", (Serializable) listImages);
                startActivityForResult(intent, 1);
            }
        });


        // Gson returns null for null or empty JSON text, which the checks below use to leave the
        // matching list without an adapter.
        projectJsonModelList = new Gson().fromJson(preserveCarRecordBean.getProjectJsonModel(), new TypeToken<List<ProjectJsonModel>>() {
        }.getType());
        partsJsonModelList = new Gson().fromJson(preserveCarRecordBean.getPartsJsonModel(), new TypeToken<List<PartsJsonModel>>() {
        }.getType());
        if (projectJsonModelList != null) {
            project_json_model_list.setAdapter(new CommonAdapter<ProjectJsonModel>(me, projectJsonModelList, R.layout.project_json_model_item) {
                @Override
                public void convert(ViewHolder holder, ProjectJsonModel projectJsonModel, int position) {
                    holder.setText(R.id.preserve_car_record_detail_project, projectJsonModel.getProjectName());
                    // Hourly rate is shown with the "元" suffix, hours as plain text.
                    holder.setText(R.id.preserve_car_record_detail_time_price, projectJsonModel.getHourlyRates() + "元");
                    holder.setText(R.id.preserve_car_record_detail_work_time, projectJsonModel.getHourly() + "");
                }
            });

        }
        if (partsJsonModelList != null) {
            parts_json_model_list.setAdapter(new CommonAdapter<PartsJsonModel>(me, partsJsonModelList, R.layout.parts_json_model_item) {
                @Override
                public void convert(ViewHolder holder, PartsJsonModel partsJsonModel, int position) {
                    holder.setText(R.id.preserve_car_record_detail_work_parets_name, partsJsonModel.getPartName());
                    holder.setText(R.id.preserve_car_record_detail_num, partsJsonModel.getNumber() + "");
                    holder.setText(R.id.preserve_car_record_detail_per_price, partsJsonModel.getPrice());
                    holder.setText(R.id.preserve_car_record_detail_price, partsJsonModel.getMoney() + "元");

                }
            });

        }
    }

    private void executeUpload(final List<String> list) {
        // onPreExecute and onPostExecute run on the main thread, so the dialog and toasts are
        // touched there, while the blocking upload runs in doInBackground.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitingDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Any failure (upload, JSON parsing, a missing "URL" or "Status" key) leaves this
                // false, so the dialog is dismissed and a failure message is shown.
                Boolean boo = false;
                try {
                    UserInfo user = new UserInfo(me);
                    String result = HttpHelper.syncUploadImage(user.getOpenCode(), list);
                    LogUtil.i("result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The server joins URLs with "|"; they are rewritten to commas, e.g. "a|b"
                    // becomes "a,b", the same format setData splits ArchivesImg on.
                    imageUrls = jsonObject.getString("URL").replace("|", ",");
                    boo = jsonObject.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return boo;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // On success the dialog stays visible and addImage sends the record; it is
                // dismissed in that request's callbacks.
                if (aBoolean) {
                    addImage();
                } else {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "图片上传失败");
                }

            }
        }.execute();
    }

    /**
     * Builds the record update body from the loaded record, the user's OpenCode and the uploaded
     * imageUrls; it relies on executeUpload having set imageUrls first.
     */
    private void addImage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MemberCarID", preserveCarRecordBean.getMemberCarID());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("Name", preserveCarRecordBean.getName());
            jsonObject.put("Phone", preserveCarRecordBean.getPhone());
            jsonObject.put("ArchivesImg", imageUrls);
            jsonObject.put("Describe", "");
            jsonObject.put("RecordID", preserveCarRecordBean.getID());
            LogUtil.i("addImage jsonObject = " + jsonObject.toString());
            // The request is asynchronous; each callback dismisses the waiting dialog before
            // reporting.
            HttpHelper.request(jsonObject.toString(), "api/Archives/ArchivesManage/UpArchivesRecord", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> stringResponseInfo, String s, Object... objects) {
                    // A true code returns RESULT_OK to the launching activity; otherwise the user
                    // stays here with a "提交失败" toast.
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(stringResponseInfo.result);
                    waitingDialog.disMiss();
                    if (basicRequestBean.code) {
                        ActivityUtil.goBack(me, Activity.RESULT_OK);
                    } else {
                        ToastUtil.showGenericToast(me, "提交失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... objects) {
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
            case 0:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used; the compressed bytes go to a
                    // timestamped jpg in the cache folder, so the list holds local paths that
                    // onDestroy later deletes.
                    byte[] d = ImageUtil.finalCompress(list.get(0), 720, 1080);
                    String tmpfilename = HttpConst.sy_cachepath + System.currentTimeMillis() + ".jpg";
                    try {
                        InputStream inputStream = new ByteArrayInputStream(d);
                        FileUtil.write2file(tmpfilename, inputStream);
                        listImages.add(tmpfilename);
                        imageGridViewAdapter.notifyDataSetChanged();
                        // The add button hides once three or more images are held, e.g. size 3
                        // gives GONE and size 2 gives VISIBLE.
                        if (listImages.size() > 2) {
                            preserve_car_record_detail_add.setVisibility(View.GONE);
                        } else {
                            preserve_car_record_detail_add.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Empties the list in place instead of assigning a new list, so the adapter
                    // keeps pointing at the same instance that is then refilled from the preview
                    // result.
                    listImages.removeAll(listImages);
                    listImages.addAll((List<String>) data.getSerializableExtra("list"));
                    // Uses the same three-image rule as the picker branch, since the preview may
                    // have removed images.
                    if (listImages.size() > 2) {
                        preserve_car_record_detail_add.setVisibility(View.GONE);
                    } else {
                        preserve_car_record_detail_add.setVisibility(View.VISIBLE);
                    }
                    imageGridViewAdapter.notifyDataSetChanged();
                }
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the compressed images written during this screen's life, including any that were
        // never uploaded.
        FileUtil.deleteFolderFile(HttpConst.sy_cachepath, false);
    }
}
