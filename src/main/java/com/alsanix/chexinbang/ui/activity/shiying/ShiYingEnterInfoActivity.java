/*
 * Runs an online sign-up form that either creates a new registration or shows, and may edit, an
 * existing one passed in through the intent. Each certificate category keeps a list of local image
 * file paths. These come from the picker, from the image viewer screen and, for an existing
 * record, from downloading the server's images. Submitting validates the text fields, uploads each
 * category's images on background tasks and gathers one URL string per category in listImage, then
 * posts the record. Server answers arrive in onConnectResult, which chains Add to AddImg and
 * EditSign to EditSigImg. When chooseType equals "汽车维修等级证" only three categories are shown,
 * required and uploaded; otherwise all six are.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.shiyingbean.GetImageBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiYingEnterTypeBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiyingEnterInfoBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.MyTipsDialog;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.util.image.ImageUtil;
import com.alsanix.chexinbang.util.image.PickImageUtil;
import com.alsanix.chexinbang.util.image.SaveImageToSDcard;
import com.alsanix.chexinbang.util.judge.IdCard;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;
import com.oblerio.yugecse.util.io.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the ContentView annotation, and onCreate uses the ViewInject fields
 * straight after super.onCreate returns, so they must be bound by then.
 */
@ContentView(R.layout.shiying_enter_info_layout)
public class ShiYingEnterInfoActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.tool_bar_menu)
    private Button tool_bar_menu;

    @ViewInject(R.id.shiying_enter_info_name)
    private EditText shiying_enter_info_name;

    @ViewInject(R.id.shiying_enter_info_age)
    private EditText shiying_enter_info_age;

    @ViewInject(R.id.shiying_enter_info_education)
    private EditText shiying_enter_info_education;

    @ViewInject(R.id.shiying_enter_info_address)
    private EditText shiying_enter_info_address;

    @ViewInject(R.id.shiying_enter_info_phone)
    private EditText shiying_enter_info_phone;

    @ViewInject(R.id.shiying_enter_info_id_number)
    private EditText shiying_enter_info_id_number;

    @ViewInject(R.id.shiying_enter_info_company_name)
    private EditText shiying_enter_info_company_name;

    @ViewInject(R.id.shiying_enter_info_company_phone)
    private EditText shiying_enter_info_company_phone;

    @ViewInject(R.id.shiying_enter_info_company_county)
    private TextView shiying_enter_info_company_county;

    @ViewInject(R.id.shiying_enter_info_test_type)
    private TextView shiying_enter_info_test_type;

    @ViewInject(R.id.shiying_enter_info_arrow)
    private ImageView shiying_enter_info_arrow;

    @ViewInject(R.id.shiying_enter_info_zp_add)
    private ImageView shiying_enter_info_zp_add;

    @ViewInject(R.id.shiying_enter_info_zp_lin)
    private LinearLayout shiying_enter_info_zp_lin;

    @ViewInject(R.id.shiying_enter_info_sfz_add)
    private ImageView shiying_enter_info_sfz_add;

    @ViewInject(R.id.shiying_enter_info_sfz_lin)
    private LinearLayout shiying_enter_info_sfz_lin;

    @ViewInject(R.id.shiying_enter_info_xlzm_add)
    private ImageView shiying_enter_info_xlzm_add;

    @ViewInject(R.id.shiying_enter_info_xlzm_lin)
    private LinearLayout shiying_enter_info_xlzm_lin;

    @ViewInject(R.id.shiying_enter_info_jsz_add)
    private ImageView shiying_enter_info_jsz_add;

    @ViewInject(R.id.shiying_enter_info_jsz_lin)
    private LinearLayout shiying_enter_info_jsz_lin;

    @ViewInject(R.id.shiying_enter_info_gzzm_add)
    private ImageView shiying_enter_info_gzzm_add;

    @ViewInject(R.id.shiying_enter_info_gzzm_lin)
    private LinearLayout shiying_enter_info_gzzm_lin;

    @ViewInject(R.id.shiying_enter_info_jszc_add)
    private ImageView shiying_enter_info_jszc_add;

    @ViewInject(R.id.shiying_enter_info_jszc_lin)
    private LinearLayout shiying_enter_info_jszc_lin;

    /**
     * These three outer containers wrap the sections that are hidden when chooseType is "汽车维修等级证",
     * leaving only the zp, sfz and xlzm sections visible.
     */
    @ViewInject(R.id.shiying_enter_info_jsz_lin_o)
    private LinearLayout shiying_enter_info_jsz_lin_o;

    @ViewInject(R.id.shiying_enter_info_gzzm_lin_o)
    private LinearLayout shiying_enter_info_gzzm_lin_o;

    @ViewInject(R.id.shiying_enter_info_jszc_lin_o)
    private LinearLayout shiying_enter_info_jszc_lin_o;

    /**
     * Each of these six lists holds local file paths for one certificate category. They drive the
     * thumbnails, are passed to the viewer screen and are uploaded on submit. The picker opens
     * only while a list holds fewer than four entries, but downloaded images are added without
     * that check.
     */
    private List<String> listsfz;
    private List<String> listjsz;
    private List<String> listgzzm;
    private List<String> listjszc;
    private List<String> listxlzm;
    private List<String> listzp;
    /**
     * One comma-joined URL string per uploaded certificate. It is cleared at each submit before
     * the uploads start.
     */
    private List<String> listImage;
    private WaitingDialog waitingDialog;
    /**
     * These fields snapshot the form when the submit button is pressed. doSYSignUpAdd and
     * doSYSignUpEdit read them later, after the uploads finish, so typing done during the upload
     * is not sent.
     */
    private String name;
    private String age;
    private String education;
    private String address;
    private String phone;
    private String id_number;
    private String company_name;
    private String company_phone;
    /**
     * type is the displayed test type label, sent as TestType, while chooseType is the category
     * sent as Type that decides between the three-image and six-image paths.
     */
    private String type;
    private String coun;
    private String price;
    /**
     * Comes from the "state" extra. With enterInfoBean present, any non-null value makes a submit
     * go through EditSign instead of Add, and "1" also makes the form read-only.
     */
    private String state;
    private String chooseType;
    /**
     * Holds the record being viewed or edited; after a successful Add it is replaced by the
     * server's record so its ID can be used.
     */
    private ShiyingEnterInfoBean enterInfoBean;
    /**
     * Server row IDs of the existing image rows, filled by praseGetImageData. ID1 is "免冠照", ID2
     * "身份证", ID3 "学历证", ID4 "驾驶证", ID5 "工作证明" and ID6 "技术职称". editImagesUrl sends them back, so an
     * edit needs GetSigImg to have answered first.
     */
    private int ID1;
    private int ID2;
    private int ID3;
    private int ID4;
    private int ID5;
    private int ID6;
    private BitmapUtils bitmapUtils;

    /**
     * The choices offered by the single-choice dialog for the company county field; the chosen
     * text is sent as YunGuanSuo.
     */
    private String[] county = {"渝中区","南岸区","巴南区","渝北区","江北区","九龙坡区","大渡口区","合川区","铜梁区","璧山区","沙坪坝区","江津区",
            "潼南县","大足区","荣昌区","北碚新区","綦江区","北碚区","永川区","城口县","巫溪县","巫山县","开县","云阳县","奉节县","万州区","梁平县",
            "垫江县","忠县","石柱县","长寿区","丰都县","黔江区","酉阳土家族苗族自治区","秀山土家族苗族自治区","彭水苗族土家族自治区","涪陵区",
            "武隆县","南川区","万盛区"};
    /**
     * Starts at 0 and changes only when the user picks, so for an existing record the dialog
     * preselects the first entry, not the saved county.
     */
    private int checkedItem = 0;

    /**
     * setSeeData runs after setAddNewData, so when a record is passed in, its price and type
     * overwrite the values taken from the "type" and "chooseType" extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("在线报名");
        tool_bar_menu.setText("提交");
        init();
        setAddNewData();
        setSeeData();
    }

    /**
     * The lists must exist before setSeeData, because the image download it starts adds paths to
     * them.
     */
    private void init() {
        waitingDialog = new WaitingDialog(this, "提交中...");
        bitmapUtils = new BitmapUtils(me);
        listsfz = new ArrayList<>();
        listjsz = new ArrayList<>();
        listgzzm = new ArrayList<>();
        listjszc = new ArrayList<>();
        listxlzm = new ArrayList<>();
        listzp = new ArrayList<>();
        listImage = new ArrayList<>();
    }

    /**
     * getExtras() is dereferenced directly, so the activity must be started with at least one
     * extra. The "type" bean is read only when "chooseType" is present.
     */
    private void setAddNewData () {
        ShiYingEnterTypeBean enterTypeBean = (ShiYingEnterTypeBean) getIntent().getExtras().getSerializable("type");
        chooseType = getIntent().getExtras().getString("chooseType");
        if (chooseType != null) {
            if (chooseType.equals("汽车维修等级证")) {
                shiying_enter_info_jszc_lin_o.setVisibility(View.GONE);
                shiying_enter_info_jsz_lin_o.setVisibility(View.GONE);
                shiying_enter_info_gzzm_lin_o.setVisibility(View.GONE);
            }
            if (enterTypeBean != null) {
                price = enterTypeBean.getPrice();
                shiying_enter_info_test_type.setText(enterTypeBean.getName());
            }
        }
    }

    /**
     * Shows an existing record taken from the "t" extra. Nothing happens when it is absent, which
     * leaves the form empty for a new sign-up.
     */
    private void setSeeData() {
        enterInfoBean = (ShiyingEnterInfoBean) getIntent().getSerializableExtra("t");
        state = getIntent().getStringExtra("state");
        if (enterInfoBean != null) {
            // The image fetch runs asynchronously and shows the waiting dialog; praseGetImageData
            // closes it and fills the image sections after the text fields below are already set.
            getImage("" + enterInfoBean.getID());

            price = enterInfoBean.getPrice();
            chooseType = enterInfoBean.getType();
            if (chooseType != null && chooseType.equals("汽车维修等级证")) {
                shiying_enter_info_jszc_lin_o.setVisibility(View.GONE);
                shiying_enter_info_jsz_lin_o.setVisibility(View.GONE);
                shiying_enter_info_gzzm_lin_o.setVisibility(View.GONE);
            }

            shiying_enter_info_test_type.setText(enterInfoBean.getTestType());
            shiying_enter_info_name.setText(enterInfoBean.getName());
            shiying_enter_info_age.setText(enterInfoBean.getBirthday());
            shiying_enter_info_education.setText(enterInfoBean.getEducation());
            shiying_enter_info_address.setText(enterInfoBean.getAddress());
            shiying_enter_info_phone.setText(enterInfoBean.getTelephone());
            shiying_enter_info_id_number.setText(enterInfoBean.getIDCard());
            shiying_enter_info_company_name.setText(enterInfoBean.getCompany());
            shiying_enter_info_company_phone.setText(enterInfoBean.getCompanyTel());
            shiying_enter_info_company_county.setText(enterInfoBean.getYunGuanSuo());
            // Only "1" is handled. Any other non-null state leaves the form editable, and
            // submitting then updates the record.
            if (state != null) {
                switch (state) {
                    case "1":
                        // TYPE_NULL blocks the soft keyboard on these fields. The _lin containers
                        // stay clickable, so images can still be opened in the viewer, which
                        // receives the same state.
                        shiying_enter_info_name.setInputType(InputType.TYPE_NULL);
                        shiying_enter_info_age.setInputType(InputType.TYPE_NULL);
                        shiying_enter_info_education.setInputType(InputType.TYPE_NULL);
                        shiying_enter_info_address.setInputType(InputType.TYPE_NULL);
                        shiying_enter_info_phone.setInputType(InputType.TYPE_NULL);
                        shiying_enter_info_id_number.setInputType(InputType.TYPE_NULL);
                        shiying_enter_info_company_name.setInputType(InputType.TYPE_NULL);
                        shiying_enter_info_company_phone.setInputType(InputType.TYPE_NULL);
                        tool_bar_menu.setVisibility(View.INVISIBLE);
                        shiying_enter_info_company_county.setClickable(false);
                        shiying_enter_info_arrow.setClickable(false);
                        tool_bar_menu.setClickable(false);
                        shiying_enter_info_sfz_add.setClickable(false);
                        shiying_enter_info_jsz_add.setClickable(false);
                        shiying_enter_info_gzzm_add.setClickable(false);
                        shiying_enter_info_jszc_add.setClickable(false);
                        shiying_enter_info_xlzm_add.setClickable(false);
                        shiying_enter_info_zp_add.setClickable(false);
                        break;
                }
            }
        }
    }


    @OnClick({R.id.tool_bar_back,R.id.tool_bar_menu,R.id.shiying_enter_info_zp_lin,R.id.shiying_enter_info_zp_add,
            R.id.shiying_enter_info_sfz_add,R.id.shiying_enter_info_sfz_lin,R.id.shiying_enter_info_xlzm_add,R.id.shiying_enter_info_xlzm_lin,
            R.id.shiying_enter_info_jsz_add,R.id.shiying_enter_info_jsz_lin,R.id.shiying_enter_info_gzzm_add,R.id.shiying_enter_info_gzzm_lin,
            R.id.shiying_enter_info_jszc_add,R.id.shiying_enter_info_jszc_lin,R.id.shiying_enter_info_company_county,R.id.shiying_enter_info_arrow})
    public void onViewClick(View v) {
        // Each image section has two targets. Tapping the _lin container opens the viewer with
        // request codes 6 to 11, and tapping the _add icon opens the picker with request codes 0
        // to 5. onActivityResult maps both back to the same list.
        switch (v.getId()) {
            case R.id.shiying_enter_info_company_county:
            case R.id.shiying_enter_info_arrow:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Picking an entry stores its index so the next opening preselects it, writes the
                // name into the county field and closes the dialog.
                builder.setSingleChoiceItems(county, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkedItem = which;
                        shiying_enter_info_company_county.setText(county[which]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.shiying_enter_info_zp_lin:
                intentData(listzp, 11);
                break;
            case R.id.shiying_enter_info_zp_add:
                getImages(listzp, 5);
                break;
            case R.id.shiying_enter_info_sfz_lin:
                intentData(listsfz, 6);
                break;
            case R.id.shiying_enter_info_sfz_add:
                getImages(listsfz, 0);
                break;
            case R.id.shiying_enter_info_xlzm_lin:
                intentData(listxlzm, 10);
                break;
            case R.id.shiying_enter_info_xlzm_add:
                getImages(listxlzm, 4);
                break;
            case R.id.shiying_enter_info_jsz_lin:
                intentData(listjsz, 7);
                break;
            case R.id.shiying_enter_info_jsz_add:
                getImages(listjsz, 1);
                break;
            case R.id.shiying_enter_info_gzzm_lin:
                intentData(listgzzm, 8);
                break;
            case R.id.shiying_enter_info_gzzm_add:
                getImages(listgzzm, 2);
                break;
            case R.id.shiying_enter_info_jszc_lin:
                intentData(listjszc, 9);
                break;
            case R.id.shiying_enter_info_jszc_add:
                getImages(listjszc, 3);
                break;
            case R.id.tool_bar_back:
                this.finish();
                break;
            case R.id.tool_bar_menu:
                name = shiying_enter_info_name.getText().toString();
                age = shiying_enter_info_age.getText().toString();
                education = shiying_enter_info_education.getText().toString();
                address = shiying_enter_info_address.getText().toString();
                phone = shiying_enter_info_phone.getText().toString();
                id_number = shiying_enter_info_id_number.getText().toString();
                company_name = shiying_enter_info_company_name.getText().toString();
                company_phone = shiying_enter_info_company_phone.getText().toString();
                // The test type and county are read from TextViews that the user cannot type into,
                // so they are empty until set from the intent, the record or the county dialog.
                type = shiying_enter_info_test_type.getText().toString();
                coun = shiying_enter_info_company_county.getText().toString();
                // A single empty field stops the submit with one generic message. Whitespace-only
                // input passes this check.
                if (name.equals("") || age.equals("") || education.equals("") || address.equals("") || phone.equals("") ||
                        id_number.equals("") || company_name.equals("") || company_phone.equals("") || type.equals("") || coun.equals("")){
                    ToastUtil.showGenericToast(me,"请完善所有报名信息！");
                } else {
                    if (!Phone.isMobileNO(phone)){
                        ToastUtil.showGenericToast(me,"请输入正确的手机号码！");
                    } else {
                        IdCard idCard = new IdCard(id_number);
                        if (idCard.isCorrect()) {
                            // chooseType must be non-null here. It comes from the "chooseType"
                            // extra or the record's type.
                            if (chooseType.equals("汽车维修等级证")){
                                if (listsfz.size() > 0 && listzp.size() > 0 && listxlzm.size() > 0) {
                                    waitingDialog.show();
                                    // listImage is cleared first because each finished upload
                                    // appends to it. Its size is what triggers the next step, and
                                    // stale entries from an earlier try would shift the indices.
                                    listImage.clear();
                                    // The call order sets the listImage indices read by
                                    // uploadImagesUrl and editImagesUrl: 0 is sfz, 1 is zp and 2
                                    // is xlzm.
                                    executeUpload(listsfz);
                                    executeUpload(listzp);
                                    executeUpload(listxlzm);
                                } else {
                                    ToastUtil.showGenericToast(me,"图片信息不完整,请先完善图片信息！");
                                }
                            } else {
                                if (listsfz.size() > 0 && listzp.size() > 0 && listxlzm.size() > 0 && listjsz.size() > 0 && listgzzm.size() > 0
                                        && listjszc.size() > 0) {
                                    waitingDialog.show();
                                    listImage.clear();
                                    // Here the order gives 0 sfz, 1 jsz, 2 gzzm, 3 jszc, 4 xlzm
                                    // and 5 zp, which matches the index note inside
                                    // uploadImagesUrl.
                                    executeUpload(listsfz);
                                    executeUpload(listjsz);
                                    executeUpload(listgzzm);
                                    executeUpload(listjszc);
                                    executeUpload(listxlzm);
                                    executeUpload(listzp);
                                } else {
                                    ToastUtil.showGenericToast(me,"图片信息不完整,请先完善图片信息！");
                                }
                            }
                        } else {
                            ToastUtil.showGenericToast(me, "请输入正确的身份证号码！");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Uploads one category's files and appends the returned URL string to listImage. The index
     * mapping relies on the tasks finishing in call order, as AsyncTask.execute runs tasks one at
     * a time on its default serial executor.
     */
    private void executeUpload (final List<String> list) {
        new AsyncTask<Void,Void,Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void[] params) {
                // Any exception, such as a non-JSON reply or a missing key, leaves the result
                // false, and onPostExecute treats that as a failed submit.
                Boolean b = false;
                try {
                    String result = HttpHelper.syncUploadImage (new UserInfo(me).getOpenCode(), list);
                    LogUtil.i("result = " + result);
                    JSONObject object = new JSONObject(result);
                    LogUtil.i("urls = " + object.getString("URL").replace("|", ","));
                    // The server separates URLs with "|", and they are stored comma-joined. For
                    // example, "a.jpg|b.jpg" becomes "a.jpg,b.jpg". The URL is appended before
                    // Status is read, so a reply with a URL and a false status still adds an
                    // entry.
                    listImage.add(object.getString("URL").replace("|", ","));
                    b = object.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Only the task that brings listImage to exactly 3, or to exactly 6 in the
                // six-category case, goes on. Earlier successful tasks do nothing, so under serial
                // execution the last upload starts the record request.
                if (aBoolean) {
                    if (chooseType.equals("汽车维修等级证")) {
                        if (listImage.size() == 3) {
                            // Edit mode needs both a state and a record. A new sign-up has
                            // neither, so it goes through Add.
                            if (state != null && enterInfoBean != null) {
                                doSYSignUpEdit();
                            } else {
                                doSYSignUpAdd();
                            }
                        }
                    } else {
                        if (listImage.size() == 6) {
                            if (state != null && enterInfoBean != null) {
                                doSYSignUpEdit();
                            } else {
                                doSYSignUpAdd();
                            }
                        }
                    }
                } else {
                    // A failing task closes the dialog and shows the failure toast. Tasks already
                    // queued still run.
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me,"报名信息提交失败！");
                }
            }
        }.execute();
    }

    /**
     * Downloads one remote image to a local file and appends the returned path to the given list
     * on the main thread. Paths therefore arrive in download completion order, not in the order of
     * the URLs.
     */
    private void executeSaveImage(final String url, final List<String> list) {
        new AsyncTask<Void,Void,String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void[] params) {
                try {
                    return SaveImageToSDcard.getImageToSDCard(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed download returns null and nothing is added.
                return null;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                if (path != null) {
                    list.add(path);
                    LogUtil.i("enter info list = " + list);
                }
            }
        }.execute();
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... ext) {
        super.onConnectResult(responseInfo, url);
        final int FLAG_ADD_DATA = 0;
        final int FLAG_ADD_IMAGE = 1;
        final int FLAG_GET_IMAGE = 2;
        final int FLAG_EDIT_SIGN_UP = 3;
        final int FLAG_EDIT_IMAGE = 4;
        int flag = -1;
        switch (url) {
            case "api/SYRegistration/SYSignUp/Add":
                flag = FLAG_ADD_DATA;
                break;
            case "api/SYRegistration/SYSignUpImg/AddImg":
                flag = FLAG_ADD_IMAGE;
                break;
            case "api/SYRegistration/SYSignUpImg/GetSigImg":
                flag = FLAG_GET_IMAGE;
                break;
            case "api/SYRegistration/SYSignUp/EditSign":
                flag = FLAG_EDIT_SIGN_UP;
                break;
            case "api/SYRegistration/SYSignUpImg/EditSigImg":
                flag = FLAG_EDIT_IMAGE;
                break;
        }
        switch (flag) {
            case FLAG_ADD_DATA:
                praseAddData(responseInfo);
                break;
            case FLAG_ADD_IMAGE:
                praseAddImageData(responseInfo);
                break;
            case FLAG_GET_IMAGE:
                praseGetImageData(responseInfo);
                break;
            case FLAG_EDIT_SIGN_UP:
                praseEditSignUpData(responseInfo);
                break;
            case FLAG_EDIT_IMAGE:
                praseEditImageData(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException exception, String url, Object... ext) {
        super.onConnectFailed(exception, url);
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me,"网络访问失败");
    }

    private void praseAddData(ResponseInfo<String> responseInfo) {
        LogUtil.i("praseAddData result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // On success the server's record replaces enterInfoBean, so its new ID is used for the
        // image rows and handed to the payment screen. The waiting dialog stays open until AddImg
        // answers, Add reports failure or a request fails.
        if (basicRequestBean.code) {
            enterInfoBean = new Gson().fromJson(basicRequestBean.ResultJson, ShiyingEnterInfoBean.class);
            uploadImagesUrl("" + enterInfoBean.getID());
        } else {
            waitingDialog.disMiss();
            ToastUtil.showGenericToast(me,"报名信息提交失败！");
        }
    }

    /**
     * Last step of a new sign-up. The dialog closes either way, and on success the record returned
     * by Add is handed to ShiYingOnlinePayActivity under "t".
     */
    private void praseAddImageData(ResponseInfo<String> responseInfo) {
        waitingDialog.disMiss();
        LogUtil.i("praseAddImageData result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("t",enterInfoBean);
            ActivityUtil.goForward(me,ShiYingOnlinePayActivity.class,bundle,true);
        } else {
            ToastUtil.showGenericToast(me,"报名信息提交失败！");
        }
    }

    /**
     * Answer to getImage. It closes the dialog opened there, then parses ResultJson as a list of
     * image rows, one per certificate.
     */
    private void praseGetImageData(ResponseInfo<String> responseInfo) {
        waitingDialog.disMiss();
        LogUtil.i("praseGetImageData result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        Type type = new TypeToken<List<GetImageBean>>() {
        }.getType();
        List<GetImageBean> listGetImage = new Gson().fromJson(basicRequestBean.ResultJson,type);
        for (int i = 0; i < listGetImage.size(); i++) {
            GetImageBean getImageBean = listGetImage.get(i);
            // Each known certificate name stores its row ID for editImagesUrl and fills the
            // matching section and list. Any other name is skipped, and its section stays empty.
            switch (getImageBean.getCertificate()) {
                case "免冠照":
                    ID1 = getImageBean.getID();
                    setImageData(getImageBean,shiying_enter_info_zp_lin,listzp);
                    break;
                case "身份证":
                    ID2 = getImageBean.getID();
                    setImageData(getImageBean,shiying_enter_info_sfz_lin,listsfz);
                    break;
                case "学历证":
                    ID3 = getImageBean.getID();
                    setImageData(getImageBean,shiying_enter_info_xlzm_lin,listxlzm);
                    break;
                case "驾驶证":
                    ID4 = getImageBean.getID();
                    setImageData(getImageBean,shiying_enter_info_jsz_lin,listjsz);
                    break;
                case "工作证明":
                    ID5 = getImageBean.getID();
                    setImageData(getImageBean,shiying_enter_info_gzzm_lin,listgzzm);
                    break;
                case "技术职称":
                    ID6 = getImageBean.getID();
                    setImageData(getImageBean,shiying_enter_info_jszc_lin,listjszc);
                    break;
            }
        }
    }

    /**
     * Splits the row's comma-joined URL string. For each URL it adds a thumbnail loaded by
     * BitmapUtils and starts a download whose local path is appended to the list. This makes the
     * existing images count for validation and go into the next upload.
     */
    private void setImageData(GetImageBean getImageBean, LinearLayout linearLayout, List<String> list) {
        String[] strs = getImageBean.getImgs().split(",");
        for (int j = 0; j < strs.length; j++) {
            View v = LayoutInflater.from(this).inflate(R.layout.show_image_layout, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.show_image);
            executeSaveImage(strs[j], list);
            bitmapUtils.display(imageView, strs[j]);
            // Adding at index 0 puts each new thumbnail in front, so "a,b" is shown as b then a.
            linearLayout.addView(v, 0);
        }
    }

    /**
     * Middle step of an edit. On success the image rows are updated with the URLs already held in
     * listImage; on failure the chain stops here.
     */
    private void praseEditSignUpData(ResponseInfo<String> responseInfo) {
        LogUtil.i("praseEditSignUpData result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            editImagesUrl(listImage);
        } else {
            waitingDialog.disMiss();
            ToastUtil.showGenericToast(me,"报名信息提交失败！");
        }
    }

    /**
     * Last step of an edit. The dialog closes either way, and on success a tip dialog offers to go
     * to the list of the user's sign-ups.
     */
    private void praseEditImageData(ResponseInfo<String> responseInfo) {
        waitingDialog.disMiss();
        LogUtil.i("praseEditSignUpData result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            MyTipsDialog tipsDialog = new MyTipsDialog(me,R.style.dialog,"提示","报名信息修改成功","去查看",R.mipmap.sign_up_success);
            tipsDialog.show();
            tipsDialog.setOnClickListener(new MyTipsDialog.ClickListener() {
                @Override
                public void onViewClick(View view) {
                    ActivityUtil.goForward(me,MyShiYingEnterInfoAcyivity.class,true);
                }
            });
        } else {
            ToastUtil.showGenericToast(me,"报名信息提交失败！");
        }
    }

    /**
     * Posts a new registration. Img is sent empty because the image URLs go in separate AddImg
     * rows once Add returns the record ID. Birthday carries the text of the age field.
     */
    private void doSYSignUpAdd () {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode",new UserInfo(this).getOpenCode());
            jsonObject.put("Name",name);
            jsonObject.put("Birthday",age);
            jsonObject.put("IDCard",id_number);
            jsonObject.put("Education",education);
            jsonObject.put("Address",address);
            jsonObject.put("Telephone",phone);
            jsonObject.put("Type",chooseType);
            jsonObject.put("Img","");
            jsonObject.put("Company",company_name);
            jsonObject.put("TestType",type);
            jsonObject.put("Price",price);
            jsonObject.put("CompanyTel",company_phone);
            jsonObject.put("YunGuanSuo",coun);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("doSYSignUpAdd jsonObject = " + jsonObject.toString());
        HttpHelper.request(jsonObject.toString(),"api/SYRegistration/SYSignUp/Add",this);
    }

    /**
     * Same body as doSYSignUpAdd plus the ID of the record being changed, posted to EditSign.
     */
    private void doSYSignUpEdit() {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID",enterInfoBean.getID());
            jsonObject.put("OpenCode",new UserInfo(this).getOpenCode());
            jsonObject.put("Name",name);
            jsonObject.put("Birthday",age);
            jsonObject.put("IDCard",id_number);
            jsonObject.put("Education",education);
            jsonObject.put("Address",address);
            jsonObject.put("Telephone",phone);
            jsonObject.put("Type",chooseType);
            jsonObject.put("Img","");
            jsonObject.put("Company",company_name);
            jsonObject.put("TestType",type);
            jsonObject.put("Price",price);
            jsonObject.put("CompanyTel",company_phone);
            jsonObject.put("YunGuanSuo",coun);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("doSYSignUpEdit jsonObject = " + jsonObject.toString());
        HttpHelper.request(jsonObject.toString(), "api/SYRegistration/SYSignUp/EditSign", this);
    }

    /**
     * Builds one row per certificate that links the new record ID to that category's comma-joined
     * URLs, then posts them all to AddImg. It must run only after listImage holds 3 or 6 entries.
     */
    private void uploadImagesUrl(String SYSignUpID) {
        JSONArray array = new JSONArray();
        // More than five entries means the six-category path, indexed by the upload order in
        // onViewClick. For example, "免冠照" takes index 5, which was filled by the listzp upload.
        if (listImage.size() > 5) {
            try {
                //listImage[0]为身份证,listImage[1]为驾驶证,listImage[2]为工作证明,listImage[3]为技术职称,listImage[4]为学历证,listImage[5]为免冠照
                JSONObject jsonObject0 = new JSONObject();
                jsonObject0.put("SYSignUpID",SYSignUpID);
                jsonObject0.put("Certificate","免冠照");
                jsonObject0.put("Imgs",listImage.get(5));
                array.put(jsonObject0);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("SYSignUpID",SYSignUpID);
                jsonObject1.put("Certificate","身份证");
                jsonObject1.put("Imgs",listImage.get(0));
                array.put(jsonObject1);

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("SYSignUpID",SYSignUpID);
                jsonObject2.put("Certificate","学历证");
                jsonObject2.put("Imgs",listImage.get(4));
                array.put(jsonObject2);

                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("SYSignUpID",SYSignUpID);
                jsonObject3.put("Certificate","驾驶证");
                jsonObject3.put("Imgs",listImage.get(1));
                array.put(jsonObject3);

                JSONObject jsonObject4 = new JSONObject();
                jsonObject4.put("SYSignUpID",SYSignUpID);
                jsonObject4.put("Certificate","工作证明");
                jsonObject4.put("Imgs",listImage.get(2));
                array.put(jsonObject4);

                JSONObject jsonObject5 = new JSONObject();
                jsonObject5.put("SYSignUpID",SYSignUpID);
                jsonObject5.put("Certificate","技术职称");
                jsonObject5.put("Imgs",listImage.get(3));
                array.put(jsonObject5);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Three-entry path, where the upload order was sfz, zp, xlzm, so "免冠照" takes index 1
            // and "学历证" index 2.
            try {
                JSONObject jsonObject0 = new JSONObject();
                jsonObject0.put("SYSignUpID",SYSignUpID);
                jsonObject0.put("Certificate","免冠照");
                jsonObject0.put("Imgs",listImage.get(1));
                array.put(jsonObject0);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("SYSignUpID",SYSignUpID);
                jsonObject1.put("Certificate","身份证");
                jsonObject1.put("Imgs",listImage.get(0));
                array.put(jsonObject1);

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("SYSignUpID",SYSignUpID);
                jsonObject2.put("Certificate","学历证");
                jsonObject2.put("Imgs",listImage.get(2));
                array.put(jsonObject2);
                LogUtil.i("uploadImagesUrl array = " + array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpHelper.request(array.toString(), "api/SYRegistration/SYSignUpImg/AddImg", this);
    }

    /**
     * Like uploadImagesUrl, but each row carries the existing image row ID (ID1 to ID6) instead of
     * a record ID and certificate name. The listImage indices are the same. An ID still 0 means
     * GetSigImg returned no row for that certificate.
     */
    private void editImagesUrl (List<String> listImage) {
        JSONArray array = new JSONArray();
        LogUtil.i("listImage.size() = " + listImage.size());
        if (listImage.size() > 5) {
            try {
                JSONObject jsonObject0 = new JSONObject();
                jsonObject0.put("ID",ID1);
                jsonObject0.put("Imgs",listImage.get(5));
                array.put(jsonObject0);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("ID",ID2);
                jsonObject1.put("Imgs",listImage.get(0));
                array.put(jsonObject1);

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("ID",ID3);
                jsonObject2.put("Imgs",listImage.get(4));
                array.put(jsonObject2);

                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("ID",ID4);
                jsonObject3.put("Imgs",listImage.get(1));
                array.put(jsonObject3);

                JSONObject jsonObject4 = new JSONObject();
                jsonObject4.put("ID",ID5);
                jsonObject4.put("Imgs",listImage.get(2));
                array.put(jsonObject4);

                JSONObject jsonObject5 = new JSONObject();
                jsonObject5.put("ID",ID6);
                jsonObject5.put("Imgs",listImage.get(3));
                array.put(jsonObject5);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject0 = new JSONObject();
                jsonObject0.put("ID",ID1);
                jsonObject0.put("Imgs",listImage.get(1));
                array.put(jsonObject0);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("ID",ID2);
                jsonObject1.put("Imgs",listImage.get(0));
                array.put(jsonObject1);

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("ID",ID3);
                jsonObject2.put("Imgs",listImage.get(2));
                array.put(jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpHelper.request(array.toString(), "api/SYRegistration/SYSignUpImg/EditSigImg", this);
    }

    /**
     * Requests the image rows of an existing record and shows the waiting dialog until
     * praseGetImageData or onConnectFailed closes it.
     */
    private void getImage (String SYSignUpID) {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SYSignUpID",SYSignUpID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.request(jsonObject.toString(), "api/SYRegistration/SYSignUpImg/GetSigImg", this);
    }

    /**
     * flag becomes the request code, 0 to 5, that onActivityResult uses to pick the category. With
     * four images already in a list, only a toast is shown.
     */
    private void getImages(List<String> list, int flag) {
        if (list.size() < 4) {
            PickImageUtil.pickImage(this, 0, 1, true, flag);
        } else {
            ToastUtil.showGenericToast(this,"已达到最大选取图片数");
        }
    }

    /**
     * Handles the first selected image only. It compresses the image, writes it to a new cache
     * file, shows it as a thumbnail in front and appends the path to the category list.
     */
    private void receiveImages(int requestCode, int resultCode, Intent data, List<String> list, LinearLayout layout) {
        if (resultCode == RESULT_OK && data != null && data.hasExtra("select_result")) {
            View view = LayoutInflater.from(this).inflate(R.layout.show_image_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.show_image);
            // finalCompress turns the chosen path into a byte array, which is then written to disk
            // so the list can hold a plain file path like the other sources.
            byte[] bytes = ImageUtil.finalCompress(data.getStringArrayListExtra("select_result").get(0), 720, 1080);
            // The millisecond timestamp keeps names distinct. For example, a pick at 1500000000000
            // ms becomes cachepath + "1500000000000.jpg".
            String tmpfilename = HttpConst.cachepath + System.currentTimeMillis() + ".jpg";
            try {
                FileUtil.write2file(tmpfilename, new ByteArrayInputStream(bytes));
                imageView.setImageBitmap(BitmapFactory.decodeFile(tmpfilename));
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(tmpfilename);
            layout.addView(view, 0);
        }
    }

    /**
     * Opens the viewer with the category's paths and the state. flag, 6 to 11, tells
     * onActivityResult which list and section the returned list replaces.
     */
    private void intentData(List<String> list, int flag) {
        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("list", (Serializable) list);
        startActivityForResult(intent, flag);
    }

    /**
     * Replaces the category with the viewer's returned list, for example after deletions, and
     * rebuilds every thumbnail from the local files.
     */
    private void onResultData(int resultCode, Intent data, List<String> list, LinearLayout layout) {
        if (resultCode == RESULT_OK && data != null) {
            // The list is emptied and refilled in place rather than swapped, because onViewClick
            // and the upload code hold these same list fields.
            list.removeAll(list);
            list.addAll((List<String>) data.getSerializableExtra("list"));
            layout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.show_image_layout, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.show_image);
                imageView.setImageBitmap(BitmapFactory.decodeFile(list.get(i)));
                // Views are inserted at index 0, so the thumbnails end up in reverse list order.
                layout.addView(view, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                receiveImages(requestCode,resultCode,data,listsfz,shiying_enter_info_sfz_lin);
                break;
            case 1:
                receiveImages(requestCode,resultCode,data,listjsz,shiying_enter_info_jsz_lin);
                break;
            case 2:
                receiveImages(requestCode,resultCode,data,listgzzm,shiying_enter_info_gzzm_lin);
                break;
            case 3:
                receiveImages(requestCode,resultCode,data,listjszc,shiying_enter_info_jszc_lin);
                break;
            case 4:
                receiveImages(requestCode,resultCode,data,listxlzm,shiying_enter_info_xlzm_lin);
                break;
            case 5:
                receiveImages(requestCode,resultCode,data,listzp,shiying_enter_info_zp_lin);
                break;
            case 6:
                onResultData(resultCode,data,listsfz,shiying_enter_info_sfz_lin);
                break;
            case 7:
                onResultData(resultCode,data,listjsz,shiying_enter_info_jsz_lin);
                break;
            case 8:
                onResultData(resultCode,data,listgzzm,shiying_enter_info_gzzm_lin);
                break;
            case 9:
                onResultData(resultCode,data,listjszc,shiying_enter_info_jszc_lin);
                break;
            case 10:
                onResultData(resultCode,data,listxlzm,shiying_enter_info_xlzm_lin);
                break;
            case 11:
                onResultData(resultCode,data,listzp,shiying_enter_info_zp_lin);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtil.deleteFolderFile(HttpConst.sy_cachepath,false);
    }
}
