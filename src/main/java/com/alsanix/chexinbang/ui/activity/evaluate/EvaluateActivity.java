package com.alsanix.chexinbang.ui.activity.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
 * 订单评价页面
 */
@ContentView(R.layout.evaluate_layout)
public class EvaluateActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.eval_content)
    private EditText eval_content;

    @ViewInject(R.id.envir_eval_ratingbar)
    private RatingBar envir_eval_ratingbar;
    @ViewInject(R.id.atti_eval_ratingbar)
    private RatingBar atti_eval_ratingbar;
    @ViewInject(R.id.tech_eval_ratingbar)
    private RatingBar tech_eval_ratingbar;

    @ViewInject(R.id.eval_grid)
    private MyGridView eval_grid;

    @ViewInject(R.id.eval_add)
    private ImageView eval_add;

    private OrderListBean orderListBean;
    private WaitingDialog waitingDialog;

    private List<String> listImages;
    private ImageGridViewAdapter imageGridViewAdapter;

    /**
     * Stays null until an upload succeeds. A text-only evaluation passes null to EvaluateImg, and
     * org.json removes the key instead of sending it.
     */
    private String imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化页面
        tool_bar_title.setText("订单评价");
        waitingDialog = new WaitingDialog(me,"提交中...");
        listImages = new ArrayList<>();

        // The order comes from the "orderListBean" extra. Without it the field stays null and the
        // commit button does nothing.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // 订单
            orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");
        }

        imageGridViewAdapter = new ImageGridViewAdapter(me,listImages);
        eval_grid.setAdapter(imageGridViewAdapter);
    }

    @OnClick({R.id.tool_bar_back,R.id.eval_commit,R.id.eval_add})
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.eval_add:
                // 添加图片
                PickImageUtil.pickImage(me, 0,1,true,0);
                break;
            case R.id.eval_commit:
                // 提交评价
                if(orderListBean!=null) {
                    // Only the text is required. Ratings left at zero are submitted as they are.
                    if (!TextUtils.isEmpty(eval_content.getText().toString())) {
                        // Images must be uploaded first so that their URLs exist when publishEval
                        // builds EvaluateImg.
                        if (listImages.size() == 0) {
                            imageUrls = null;
                            publishEval();
                        } else {
                            executeUpload(listImages);
                        }
                    } else {
                        ToastUtil.showGenericToast(me, "请输入评价内容哦！");
                    }
                }
                break;
        }
    }

    /**
     * Uploads every picked image on a background thread and submits the evaluation only if the
     * upload reports success. The waiting dialog stays up from here until publishEval's callbacks
     * dismiss it.
     */
    private void executeUpload(final List<String> listImages) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitingDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // 上传图片
                    UserInfo userInfo = new UserInfo(me);
                    String result = HttpHelper.syncUploadImage(userInfo.getOpenCode(),listImages);
                    LogUtil.i("result = "+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The server joins URLs with "|", but EvaluateImg takes commas: "a.jpg|b.jpg"
                    // becomes "a.jpg,b.jpg". This is assigned before Status is read, so it can
                    // change even when the upload is rejected.
                    imageUrls = jsonObject.getString("URL").replace("|",",");
                    return jsonObject.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                if(aBoolean){
                    // 提交评价
                    publishEval();
                }else{
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me,"提交失败");
                }

            }
        }.execute();
    }

    /**
     * 提交评价
     */
    private void publishEval(){
        // Also called after an upload, when the dialog is already showing. Either network callback
        // dismisses it.
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(me);
            jsonObject.put("CompanyID",orderListBean.getCompanyID());
            jsonObject.put("CRNO",orderListBean.getCRNO());
            jsonObject.put("OrderNO",orderListBean.getOrderNO());
            jsonObject.put("FunType",orderListBean.getFunType());
            jsonObject.put("OpenCode",userInfo.getOpenCode());
            jsonObject.put("Platform","1");
            jsonObject.put("MemberID","0");
            jsonObject.put("ModelSeries","");//车系
            jsonObject.put("VehicleClass","");//车型等级
            jsonObject.put("PlateNumber",userInfo.getPlateNumber());//车牌号
            jsonObject.put("TargetID","0");//评价目标ID
            jsonObject.put("TargetName","");
            jsonObject.put("OrderInfo","");
            jsonObject.put("EvaluateImg",imageUrls);//图片逗号分隔
            jsonObject.put("EvaluateContent",eval_content.getText().toString());//评价内容
            jsonObject.put("Environment",envir_eval_ratingbar.getRating());//环境分数
            jsonObject.put("Attitude",atti_eval_ratingbar.getRating());//态度分数
            jsonObject.put("Technology",tech_eval_ratingbar.getRating());//服务技术分数
            jsonObject.put("HeadImg",userInfo.getAvatar());//用户头像
            jsonObject.put("ShowName",userInfo.getPhone());
            jsonObject.put("BrandLogo",userInfo.getMakeLogo());//品牌Logo
            LogUtil.i("publishEval jsonObject = "+jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/Evaluate/EvaluateManage/CreateEvaluate", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String tag, Object... params) {
                    // Decrypted only for the log. The parse below works on the raw result.
                    LogUtil.i("publishEval result = "+PraseUtil.decryptResult(result.result));
                    waitingDialog.disMiss();

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);
                    if (basicRequestBean.code) {
                        // 评价成功
                        ToastUtil.showGenericToast(me,"评价成功");
                        // Leaves the page with RESULT_OK only when the server reports success. A
                        // failure keeps the page open so the user can retry.
                        ActivityUtil.goBack(me,Activity.RESULT_OK);
                    }else{
                        ToastUtil.showGenericToast(me,"提交失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me,"提交失败");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                if(resultCode==Activity.RESULT_OK && data!=null){
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used. It is compressed with 720 and 1080 as
                    // bounds and written to a cache file named by the current milliseconds.
                    byte[] finalBytes = ImageUtil.finalCompress(list.get(0),720,1080);
                    String tmpfilename = HttpConst.sy_cachepath+System.currentTimeMillis()+".jpg";

                    try {
                        FileUtil.write2file(tmpfilename,new ByteArrayInputStream(finalBytes));

                        listImages.add(tmpfilename);
                        imageGridViewAdapter.notifyDataSetChanged();

                        // Replaced on every add. Tapping a thumbnail opens the viewer with request
                        // code 1, and its returned list replaces listImages.
                        eval_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(me,ShowImageActivity.class);
                                intent.putExtra("state","");
                                intent.putExtra("position",position);
                                intent.putExtra("list", (Serializable) listImages);
                                startActivityForResult(intent,1);
                            }
                        });

                        // The add button hides once three images exist, so this screen collects at
                        // most three. Sizes 0 to 2 keep it visible.
                        if(listImages.size()>2){
                            eval_add.setVisibility(View.GONE);
                        }else{
                            eval_add.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            break;
            case 1:
                if(resultCode==Activity.RESULT_OK && data!=null){
                    // Clears and refills instead of reassigning, so the list given to the adapter
                    // in onCreate is the one that changes.
                    listImages.removeAll(listImages);
                    listImages.addAll((List<String>) data.getSerializableExtra("list"));
                    if(listImages.size()>2){
                        eval_add.setVisibility(View.GONE);
                    }else{
                        eval_add.setVisibility(View.VISIBLE);
                    }
                    imageGridViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除缓存图片
        FileUtil.deleteFolderFile(HttpConst.sy_cachepath,false);
    }
}
