/*
 * Lists maintenance shops that serve the car passed in the intent, as an expandable list. Each
 * group is a company with up to three service packages, and its children are the products of that
 * company's current package. The filter popups (credit tags, grade, sort order), pull-to-refresh,
 * load-more and a location change all reset or advance pageIndex and then call getCompanyList.
 * That reply returns through onConnectResult to praseGetCompanyList, which joins each company with
 * its packages and products and appends them to companyList. The adapter reads companyList
 * directly, so each change to it is followed by notifyDataSetChanged. Tapping a package fetches
 * its products and replaces the group's children, and the last child carries the buy button that
 * opens the order screen.
 */
package com.alsanix.chexinbang.ui.activity.paeserve;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.companybean.PreserveComboBean;
import com.alsanix.chexinbang.data.companybean.PreserveProductBean;
import com.alsanix.chexinbang.data.locationbean.LocationBean;
import com.alsanix.chexinbang.data.user.MineBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.location.LocationActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderActivity;
import com.alsanix.chexinbang.ui.view.imageview.RoundImageView;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.ui.view.radiogroup.MyRadioGroup;
import com.alsanix.chexinbang.util.image.PicUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养详情
 */
@ContentView(R.layout.preserve_detials_layout)
public class PreserveDetailsActivity extends BasicActivity implements GeocodeSearch.OnGeocodeSearchListener,PullToRefreshBase.OnRefreshListener{
    // 顶部控件
    @ViewInject(R.id.location_tool_bar_title)
    private TextView location_tool_bar_title;
    /**
     * Custom radio group holding the three filter tabs; every dropdown popup is anchored below it,
     * and its checked change decides which of the three underline views is shown.
     */
    @ViewInject(R.id.company_list_group)
    private MyRadioGroup mygroup;
    /**
     * line_1 to line_3 are the underlines of the three tabs; setClick keeps exactly one of them
     * visible for the checked tab.
     */
    @ViewInject(R.id.company_list_group_line_1)
    private View line_1;
    @ViewInject(R.id.company_list_group_line_2)
    private View line_2;
    @ViewInject(R.id.company_list_group_line_3)
    private View line_3;
    /**
     * Pull-to-refresh wrapper used in BOTH mode: a header pull reloads page 1 and a footer pull
     * loads the next page, both routed through onRefresh and handler.
     */
    @ViewInject(R.id.preserve_details_preserve_list)
    private PullToRefreshExpandableListView listview;
    /**
     * Becomes the list's empty view only after a reply reports a total of 0.
     */
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;
    /**
     * Inner list taken from listview in onCreate; it holds the adapter and is the list whose
     * groups get expanded after each page.
     */
    private ExpandableListView expandableListView;
    /**
     * Each filter popup is built on the first tap of its tab and then kept, so later taps reshow
     * the same instance with its state, including the credit checkboxes of the first popup.
     */
    private PopupWindow popupWindow1,popupWindow2,popupWindow3;
    private LayoutInflater inflater;
    private GeocodeSearch geocoderSearch;
    /**
     * Last place picked in LocationActivity; onGeocodeSearched reads its names, so it is assigned
     * before the geocode query is sent.
     */
    private LocationBean locationBean ;
    /**
     * Credit filter choices from popup 1, indexed by popup row. A checked row i holds the text
     * i+1, an unchecked row holds an empty string, and a slot never touched stays null, which
     * TextUtils.isEmpty treats the same as empty.
     */
    private String[] stringType;
    private Gson gson;
    private WaitingDialog waitingDialog;
    /**
     * Single adapter instance that reads companyList; it is created before the list view is
     * fetched so it can be attached in onCreate.
     */
    private PreserveExpandAdapter preserveExpandAdapter;
    /**
     * Backing data of the adapter: one CompanyListBean per group, appended page by page and
     * cleared on every reset.
     */
    private List<CompanyListBean> companyList;
    /**
     * 1-based page number sent with each company request. Filters, refresh and a location change
     * reset it to 1, load-more raises it, and a failed request lowers it again when it is above 1.
     */
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * PageCount from the last reply; the handler compares it with pageIndex*pageSize to decide
     * whether more rows remain, and 0 means nothing matched.
     */
    private int total =0;
    /**
     * Sort value sent as-is to the server; popup 3 sets it to 1, 4 or 2 for its rows 0, 1 and 2,
     * and it starts at 1.
     */
    private int sort=1;
    /**
     * Grade filter sent as gradeid. It is -1 until a row of popup 2 is picked, then 3, 2 or 1, the
     * same codes getGroupView maps to the company_jin, company_yin and company_tong rank images.
     */
    private int gradeid =-1;
    /**
     * Copied from the car's make id in onCreate; the request itself reads the make id straight
     * from carInfoListBean.
     */
    private long carmakeid=0;
    /**
     * Car chosen before this screen; every company request reads its ID, make id and displacement,
     * and it is passed on to the order screen.
     */
    private CarInfoListBean carInfoListBean;
    /**
     * Intent extra sent as maintain in each request and passed on to the order screen; the first
     * load runs only when it is non-empty.
     */
    private String type;
    /**
     * Reused buffer for the comma-joined credit filter; it is emptied at the start of each request
     * build.
     */
    private StringBuffer creditids;
    /**
     * Company id from the intent, 0 when the extra is absent because Bundle.getLong defaults to 0.
     * It is sent with every request, and when it is nonzero an empty result also shows a toast
     * that the company does not support the chosen car.
     */
    private long companyId;



    /**
     * Creates the shared helpers, reads the intent, starts the first company load, then wires the
     * toolbar title, the geocoder, the list mode and the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the view fields annotated for injection are read right after it, so they
        // have to be populated by then.
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(me);
        companyList = new ArrayList<>();
        creditids = new StringBuffer();
        // Three slots, one per row of the credit popup; all start as null.
        stringType =new String[3];   // 保养用户选取赋值
        gson = new Gson();
        waitingDialog = new WaitingDialog(me,"加载中...");
        // The dialog is closed when a company result arrives or the company request fails.
        waitingDialog.show();
        preserveExpandAdapter = new PreserveExpandAdapter();
        // The extras carry the car bean, the type string and an optional company id.
        Bundle bundle = getIntent().getExtras();   //接受到的值  包含车型id
        if(bundle!=null){
            carInfoListBean = (CarInfoListBean)bundle.getSerializable("carInfoListBean");
            type=bundle.getString("type");
            companyId= bundle.getLong("companyId");
            // Only a car together with a non-empty type starts the first load; otherwise no
            // request is sent from here.
            if(carInfoListBean!=null){
                carmakeid =carInfoListBean.getMakeId();
                if(!TextUtils.isEmpty(type)){
                    getCompanyList();
                }
            }
        }
        // The toolbar shows the address stored in UserInfo; a location picked later replaces this
        // text in onActivityResult.
        UserInfo info = new UserInfo(me);
        location_tool_bar_title.setText(info.getAddress());
        geocoderSearch = new GeocodeSearch(me);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // BOTH turns on both header and footer pulls; onRefresh tells them apart.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(this);
        expandableListView= listview.getRefreshableView();
        // A null indicator hides the default expand arrow; groups are kept expanded anyway.
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(preserveExpandAdapter);   // 给listview适配器
        // The group click listener needs expandableListView, so this has to run after the inner
        // list is fetched above.
        setClick();  // 设置点击事件
    }
    /**
     * Handles taps on the three filter tabs, the back button and the location bar. Each tab builds
     * its popup on first use and reshows the kept one afterwards, anchored under the radio group.
     */
    @OnClick({R.id.company_list_group_item_1,R.id.company_list_group_item_2, R.id. company_list_group_item_3,R.id.location_tool_bar_back,R.id.location_tool_bar_location_lin})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.company_list_group_item_1 :
                if(popupWindow1==null){
                    showPopuWindowType1(mygroup);
                }else {
                    // Reuses the kept popup; its rows and any checkbox states stay as the user
                    // left them.
                    popupWindow1.showAsDropDown(mygroup);
                }
                break;
            case R.id.company_list_group_item_2 :
                if(popupWindow2==null){
                    showPopuWindowType2(mygroup);
                }else {
                    popupWindow2.showAsDropDown(mygroup);
                }
                break;
            case R.id.company_list_group_item_3 :
                if(popupWindow3==null){
                    showPopuWindowType3(mygroup);
                }else {
                    popupWindow3.showAsDropDown(mygroup);
                }
                break;
            case R.id.location_tool_bar_back:
                finish();
                break;
            case R.id.location_tool_bar_location_lin:  // 进入定位界面
                // Request code 0 is the code onActivityResult matches to read the picked location.
                ActivityUtil.goForward(me, LocationActivity.class,0);
                break;
        }
    }
    /**
     * Keeps the underline under the checked tab and stops group clicks from collapsing groups.
     */
    private void setClick(){  // 给单选组设置点击事件
        mygroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // After each change exactly one underline is visible; any other id leaves them as
                // they were.
                switch (checkedId){
                    case R.id.company_list_group_item_1:
                        line_1.setVisibility(View.VISIBLE);
                        line_2.setVisibility(View.GONE);
                        line_3.setVisibility(View.GONE);
                        break;
                    case R.id.company_list_group_item_2:
                        line_1.setVisibility(View.GONE);
                        line_2.setVisibility(View.VISIBLE);
                        line_3.setVisibility(View.GONE);
                        break;
                    case R.id.company_list_group_item_3:
                        line_1.setVisibility(View.GONE);
                        line_2.setVisibility(View.GONE);
                        line_3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {   // 拦截分组点击，分组不会被收起
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the groups expanded in
                // praseGetCompanyList cannot be collapsed by tapping.
                return true;
            }
        });
    }
    /**
     * Builds the credit filter popup: three rows with checkboxes, multi-select, and it stays open
     * while rows are toggled. Every toggle updates stringType and reloads the list from page 1.
     */
    private void showPopuWindowType1(View view){
        View contentView=LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        // Created non-focusable and then made focusable and outside-touchable below; setting a
        // background drawable together with setOutsideTouchable is the usual way to let a touch
        // outside the popup close it.
        popupWindow1 = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow1.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setFocusable(true);
        // update applies the focusable and touch flags that were changed after construction.
        popupWindow1.update();
        // Row order defines the filter codes: rows 0, 1 and 2 become 1, 2 and 3 in stringType.
        List<MineBean> mineBeanList = new ArrayList<>();   //用来装载所有的list实体类
        MineBean  mineBean = new MineBean();
        mineBean.setType("诚信企业");
        mineBean.setId(R.mipmap.chengxin);   //设置图标
        mineBeanList.add(mineBean);
        mineBean = new MineBean();

        mineBean.setType("消费保障企业");
        mineBean.setId(R.mipmap.baozhang);
        mineBeanList.add(mineBean);
        mineBean = new MineBean();
        mineBean.setType("优质企业");
        mineBean.setId(R.mipmap.youzhi);
        mineBeanList.add(mineBean);
        MyListview listview = (MyListview)contentView.findViewById(R.id.popu_listview);   //PopuList适配器
        listview.setAdapter(new CommonAdapter<MineBean>(me,mineBeanList,R.layout.popu_list_left_item) {  //适配器与数据传递
            @Override
            public void convert(ViewHolder helpers, MineBean t,int position) {
                // This popup makes the checkbox visible; the grade and sort popups use the same
                // row layout without touching it.
                CheckBox checkBox =(CheckBox) helpers.getView(R.id.popu_list_left_box);
                checkBox.setVisibility(View.VISIBLE);
                helpers.setText(R.id.popu_list_left_type,t.getType());
                helpers.setImageResource(R.id.popu_list_left_icon,t.getId());
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap lands on the row, so the row's own checkbox is toggled by hand and its
                // new state decides the slot value.
                CheckBox checkBox =(CheckBox) (view.findViewById(R.id.popu_list_left_box));
                checkBox.setChecked(!checkBox.isChecked());
                if(checkBox.isChecked()){    // 可以将position进行保存
                    // Example: checking the second row (position 1) stores 2 in stringType[1];
                    // with the first and third rows also checked, the next request sends creditids
                    // 1,2,3.
                    stringType[position]=(position+1)+"";
                }else {  // 清空
                    stringType[position]="";
                }
                // Every toggle reloads from scratch: reset the page, clear companyList and notify
                // the adapter before the request, so stale rows are not shown while waiting.
                pageIndex=1;
                companyList.removeAll(companyList);
                preserveExpandAdapter.notifyDataSetChanged();
                getCompanyList();
            }
        });
        // On its first show the popup is offset 3dp to the right of the anchor.
        popupWindow1.showAsDropDown(view, DensityUtil.dip2px(me,3),0);
    }

    /**
     * Builds the grade popup: single choice, it closes on pick and reloads from page 1 with the
     * chosen gradeid.
     */
    private void showPopuWindowType2(View view){
        View contentView=LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow2 = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow2.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.update();
        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean  mineBean = new MineBean();
        mineBean.setType("金牌企业");
        mineBean.setId(R.mipmap.jin);
        mineBeanList.add(mineBean);
        mineBean = new MineBean();
        mineBean.setType("银牌企业");
        mineBean.setId(R.mipmap.yin);
        mineBeanList.add(mineBean);
        mineBean = new MineBean();
        mineBean.setType("铜牌企业");
        mineBean.setId(R.mipmap.tong);
        mineBeanList.add(mineBean);
        MyListview listview = (MyListview)contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me,mineBeanList,R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder helpers, MineBean t,int position) {
                helpers.setText(R.id.popu_list_left_type,t.getType());
                helpers.setImageResource(R.id.popu_list_left_icon,t.getId());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //item被点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow2.dismiss();
                // Row 0, the one with the jin icon, maps to 3; rows 1 and 2 map to 2 and 1, the
                // codes getGroupView shows with the company_yin and company_tong rank images.
                switch (position){
                    case 0 :
                        gradeid=3;
                        break;
                    case 1 :
                        gradeid=2;
                        break;
                    case 2 :
                        gradeid=1;
                        break;
                }
                // Same reset as the other filters; gradeid stays at the picked value until another
                // row is picked.
                pageIndex=1;
                companyList.removeAll(companyList);
                preserveExpandAdapter.notifyDataSetChanged();
                getCompanyList();
            }
        });
        popupWindow2.showAsDropDown(view, DensityUtil.dip2px(me,3),0);
    }
    /**
     * Builds the sort popup; picking a row closes it, sets sort and reloads from page 1.
     */
    private void showPopuWindowType3(View view){
        View contentView=LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow3 = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow3.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setFocusable(true);
        popupWindow3.update();
        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean  mineBean = new MineBean();
        mineBean.setType("距离");
        mineBean.setId(R.mipmap.juli);
        mineBeanList.add(mineBean);
        mineBean = new MineBean();
        mineBean.setType("评分");
        mineBean.setId(R.mipmap.pingfen);
        mineBeanList.add(mineBean);
        mineBean = new MineBean();
        mineBean.setType("成交量");
        mineBean.setId(R.mipmap.chengjiaoliang);
        mineBeanList.add(mineBean);
        MyListview listview = (MyListview)contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me,mineBeanList,R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder helpers, MineBean t,int position) {
                helpers.setText(R.id.popu_list_left_type,t.getType());
                helpers.setImageResource(R.id.popu_list_left_icon,t.getId());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow3.dismiss();
                // Rows 0, 1 and 2 map to sort 1, 4 and 2, which are sent unchanged to the server.
                switch (position){
                    case 0 :
                        sort=1;
                        break;
                    case 1 :
                        sort=4;
                        break;
                    case 2 :
                        sort=2;
                        break;
                }
                pageIndex=1;
                companyList.removeAll(companyList);
                preserveExpandAdapter.notifyDataSetChanged();
                getCompanyList();
            }
        });
        popupWindow3.showAsDropDown(view,DensityUtil.dip2px(me,3),0);
    }

    /**
     * Builds the company query from UserInfo (opencode, lng, lat), the car, the paging state and
     * the three filters, then posts it with this activity as listener. A reply is routed by its
     * tag to praseGetCompanyList, and a failure goes to onConnectFailed.
     */
    private void getCompanyList(){
        // 获取openCode   获取lon   获取lat   车型Id
        JSONObject jsonObject = new JSONObject();
        try {
            // Coordinates come from UserInfo, so onGeocodeSearched has to store new ones before it
            // calls here.
            UserInfo userInfo = new UserInfo(me);
            jsonObject.put("opencode", userInfo.getOpenCode());  // token
            // Reads carInfoListBean, which must already have been set from the intent extras.
            jsonObject.put("carmakeId",carInfoListBean.getID());
            jsonObject.put("maintain",type);  // 一级菜单 是否参与保养
            jsonObject.put("lng",userInfo.getLon());     // 经度
            jsonObject.put("lat", userInfo.getLat());
            jsonObject.put("pageIndex",pageIndex);
            jsonObject.put("pageSize",pageSize);
            // The buffer is reused between calls, so it is cleared to keep earlier filters from
            // piling up.
            creditids.delete(0,creditids.length());  // 清空
            // Joins only non-empty slots, each followed by a comma.
            for (int i=0;i<stringType.length;i++){
                if(!TextUtils.isEmpty(stringType[i])){
                    creditids.append(stringType[i]+",");
                }
            }
            // Drops the trailing comma: slots 1, empty and 3 build 1,3, with a comma at the end
            // and 1,3 is sent. With nothing checked the buffer has no comma at all and is sent
            // unchanged.
            jsonObject.put("creditids",creditids.toString().contains(",") ? creditids.toString().substring(0,creditids.toString().length()-1) : creditids.toString());
            jsonObject.put("gradeid",gradeid);
            jsonObject.put("sort",sort);
            jsonObject.put("makeId",carInfoListBean.getMakeId());   // 车品牌
            jsonObject.put("displacement",carInfoListBean.getDisplacement());   // 车排量
            jsonObject.put("companyId",companyId); // 公司id
            LogUtil.i("preserve details jsonObject = "+jsonObject.toString());
            // onConnectResult handles a reply whose tag equals this same path string, so the two
            // have to stay in step.
            HttpHelper.request(jsonObject.toString(),"api/UpKeep/Maintenance/QueryMaint",this);    // 发送请求
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取公司商品列表
    private void getCommanyProductList(long companyid,long upkeepid,  final int position){   // 公司id,参与保养id,positon新增最后一次点击的position
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyid",companyid);
            jsonObject.put("upkeepid",upkeepid);
            LogUtil.i("preserve getCommanyProductList jsonObject = "+jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/UpKeep/Maintenance/QueryProduct", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... args) {
                    // Logs the decrypted body; the parsing below is done separately by
                    // parseResult.
                    LogUtil.i("CommanyProductList result = " + PraseUtil.decryptResult(responseInfo.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // With a false code nothing changes and no message is shown.
                    if (basicRequestBean.code) {
                        final List<PreserveProductBean> preserveProductBeanList = new ArrayList<>();
                        // ResultJson is decoded as a JSON array of products for the chosen
                        // package.
                        List<PreserveProductBean> preserveProductBeanList1 = gson.fromJson(basicRequestBean.ResultJson,new TypeToken<List<PreserveProductBean>>(){}.getType());    // list 与返回的json字符串解析
                        // position is the group index captured when the slot was tapped; the reply
                        // writes into whatever group sits at that index when it arrives.
                        companyList.get(position).setProductBeanList(preserveProductBeanList1);  // 为位置position 赋值
                        preserveExpandAdapter.notifyDataSetChanged();  // 刷新
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... args) {
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one page of companies. ResultJson holds CompanyJson, PackageJson and ProductJson as
     * JSON array strings plus PageCount. Each company receives the packages and products whose
     * CompanyID equals its ID. The page is then appended to companyList and every group is
     * expanded.
     */
    private void praseGetCompanyList(ResponseInfo<String> responseInfo){
        LogUtil.i("preserve GetCompanyList result = "+PraseUtil.decryptResult(responseInfo.result));
        // Dialog and refresh indicator are closed before any parsing, so they end even when the
        // code is false or the JSON throws.
        waitingDialog.disMiss();
        listview.onRefreshComplete();
        BasicRequestBean basicRequestBean =PraseUtil.parseResult(responseInfo.result);
        if(basicRequestBean.code){
            // A JSONException, for example from a missing key, stops parsing before addAll, so
            // companyList stays as it was.
            try {
                JSONObject jsonObject = new JSONObject(basicRequestBean.ResultJson);
                List<CompanyListBean> companyListBeanList = new ArrayList<>();
                // The company array is parsed twice: once whole here for the beans that get
                // appended, and once per entry below for the id used in matching; both read the
                // same array index.
                companyListBeanList=gson.fromJson(jsonObject.getString("CompanyJson"),new TypeToken<List<CompanyListBean>>(){}.getType());  // 集合
                total = jsonObject.getInt("PageCount");
                // Empty result: the no-data image becomes the list's empty view, and parsing still
                // goes on over the empty arrays.
                if(total==0){
                    if(companyId!=0){
                        ToastUtil.showGenericToast(me,"该企业不支持您选择的车型");
                    }
                    expandableListView.setEmptyView(company_list_no_data);
                }
                // Each of the three string fields is turned into a JSONArray; a missing field
                // throws JSONException.
                JSONArray jsonArraycompaylist = new JSONArray(jsonObject.getString("CompanyJson"));   //根据它解析公司
                JSONArray jsonArraycombolist = new JSONArray(jsonObject.getString("PackageJson"));  //根据它解析公司套餐
                JSONArray jsonArraycommanyproductlist = new JSONArray(jsonObject.getString("ProductJson"));  //根据它解析公司商品
                // Work grows with companies times (packages plus product entries), because every
                // package and product is decoded again for each company.
                for (int i=0;i<jsonArraycompaylist.length();i++){
                    List<PreserveComboBean> preserveComboBeanList = new ArrayList<>();  // 当前公司对应的套餐集合
                    CompanyListBean companyListBean =gson.fromJson(jsonArraycompaylist.get(i).toString(),CompanyListBean.class); // 当前公司
                    for (int j=0;j<jsonArraycombolist.length();j++){
                        PreserveComboBean preserveComboBean =gson.fromJson(jsonArraycombolist.get(j).toString(),PreserveComboBean.class);
                        if(companyListBean.getID()==preserveComboBean.getCompanyID()){
                            preserveComboBeanList.add(preserveComboBean);
                        }
                    }
                    List<PreserveProductBean> preserveProductBeanList = new ArrayList<>();  // 该公司可保养的商品集合
                    // ProductJson is a list of objects that each hold a pro_list array; every
                    // product of every entry is checked, not only the entry that belongs to this
                    // company.
                    for (int z=0;z<jsonArraycommanyproductlist.length();z++){  // 循环对应公司商品
                        JSONObject jsonObjectCommanyProduct = new JSONObject(jsonArraycommanyproductlist.get(z).toString());
                        // pro_list holds the product objects themselves; each is decoded to
                        // PreserveProductBean so that its CompanyID can be compared.
                        JSONArray jsonArrayCommanyProduct  = new JSONArray((jsonObjectCommanyProduct.getString("pro_list")));  // 把对应公司的商品列表拿出来 以及对应的ID
                        for (int z2 =0;z2<jsonArrayCommanyProduct.length();z2++){  // 对应的商品列表
                            PreserveProductBean preserveProductBean = gson.fromJson(jsonArrayCommanyProduct.get(z2).toString(),PreserveProductBean.class);
                            if(companyListBean.getID()==preserveProductBean.getCompanyID()){
                                preserveProductBeanList.add(preserveProductBean);
                            }
                        }
                    }
                    companyListBeanList.get(i).setList(preserveComboBeanList);
                    // The shown price starts as the first package's repair cost and original
                    // price, the same values a tap on the first slot sets; with no packages the
                    // price stays as parsed.
                    if(preserveComboBeanList.size()>0){
                        companyListBeanList.get(i).setPrice(preserveComboBeanList.get(0).getRepairCost());
                        companyListBeanList.get(i).setOriginalPrice(preserveComboBeanList.get(0).getOriginalPrice());
                    }
                    // Children start as all matched products; tapping a package slot replaces them
                    // through getCommanyProductList.
                    companyListBeanList.get(i).setProductBeanList(preserveProductBeanList);
                }
                // Appended rather than replaced: resets clear companyList before sending the
                // request, so a load-more page adds to the end.
                companyList.addAll(companyListBeanList);
                preserveExpandAdapter.notifyDataSetChanged();    //刷新
                // Expands every group, including those of earlier pages; setClick prevents
                // collapsing them.
                for(int i = 0; i < preserveExpandAdapter.getGroupCount(); i++){  // 一级展开
                    expandableListView.expandGroup(i);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Routes replies by tag; only the company query uses this activity as listener, while product
     * queries have their own.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... args) {
        super.onConnectResult(responseInfo, tag, args);
        switch (tag){
            case "api/UpKeep/Maintenance/QueryMaint" :
                praseGetCompanyList(responseInfo);
                break;
        }
    }

    /**
     * Handles a failed company request: steps pageIndex back so the next load-more asks for the
     * same page again, closes the dialog and the refresh indicator, and shows a toast.
     */
    @Override
    public void onConnectFailed(HttpException e, String tag, Object... args) {
        super.onConnectFailed(e, tag, args);
        // Example: load-more raised pageIndex from 2 to 3 and failed; it returns to 2, so the next
        // footer pull tests 2*pageSize again and retries page 3. At 1 it stays, since pages start
        // at 1.
        if(pageIndex>1){
            pageIndex--;
        }
        waitingDialog.disMiss();
        listview.onRefreshComplete();
        ToastUtil.showGenericToast(me,"网络访问失败");
    }

    /**
     * Only request code 0, the location bar, is handled; a cancelled pick or missing data leaves
     * everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0 :
                if(resultCode==RESULT_OK){
                    if(data!=null){
                        // Kept in the field because onGeocodeSearched reads its names later.
                        locationBean = (LocationBean) data.getSerializableExtra("locationBean");
                        location_tool_bar_title.setText(locationBean.getEnterName()+locationBean.getName());
                        // Geocodes the picked name within its adcode; the answer arrives in
                        // onGeocodeSearched, which triggers the reload.
                        GeocodeQuery geocodeQuery =new GeocodeQuery(locationBean.getName(),locationBean.getAdcode());
                        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);//地理编码查询
                    }
                }
                break;
        }
    }



    /**
     * Required by OnGeocodeSearchListener; this screen only sends forward geocode queries.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * Stores the first geocode hit in UserInfo and reloads page 1 with the new coordinates. If the
     * result code is not 0, or the result or its list is null or empty, nothing changes.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        if (i == 0) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                UserInfo userInfo=new UserInfo(me);
                // The toolbar text set in onActivityResult becomes the saved address, which
                // onCreate shows the next time the screen opens.
                userInfo.setAddress(location_tool_bar_title.getText().toString());
                userInfo.setLocation(geocodeAddress.getFormatAddress());
                // Longitude and latitude are saved as strings before getCompanyList, which reads
                // them back from UserInfo.
                userInfo.setLon(geocodeAddress.getLatLonPoint().getLongitude()+"");
                userInfo.setLat(geocodeAddress.getLatLonPoint().getLatitude()+"");
                // Reset like the filters so that page 1 is fetched for the new place.
                pageIndex=1;
                companyList.removeAll(companyList);
                preserveExpandAdapter.notifyDataSetChanged();
                getCompanyList();
                // 重新定位赋值
                RequestConfigs.addLocation(me,locationBean.getEnterName(),locationBean.getName(),geocodeAddress.getLatLonPoint().getLatitude()+"",geocodeAddress.getLatLonPoint().getLongitude()+"");}
        }
    }

    /**
     * Tells a header pull from a footer pull and posts the matching message to handler, which does
     * the work.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {   // 下拉刷新 / 上拉加载更多
        if(listview.isHeaderShown()){
            // Work is posted as a message rather than run inside the refresh callback.
            handler.sendEmptyMessage(0);
        }else if(listview.isFooterShown()){
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Message 0 reloads from page 1. Message 1 loads the next page while rows remain; otherwise it
     * ends the footer pull and, when anything was found, shows that there is no more.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0 :
                    pageIndex=1;
                    companyList.removeAll(companyList);   // 清空
                    preserveExpandAdapter.notifyDataSetChanged();  // 刷新适配器
                    getCompanyList();
                    break;
                case 1 :
                    // When total does not exceed one page, everything is already loaded.
                    if(pageSize<total){  // 分页
                        // Worked example with pageSize 10 and total 25: at pageIndex 1 and 2 the
                        // loaded 10 and 20 rows are below 25, so pageIndex steps to 2 and then 3.
                        // At pageIndex 3 the check fails and "no more" is shown, so three pages
                        // are fetched in all.
                        if(pageIndex*pageSize<total){
                            // The page is raised before the request; onConnectFailed lowers it
                            // again if the request fails.
                            pageIndex++;
                            getCompanyList();
                        }else{
                            // No toast when total is 0, since the empty view already shows.
                            if(total!=0){
                                ToastUtil.showGenericToast(me,"没有更多了");
                            }
                            // The footer pull is ended here because no request, and so no reply,
                            // follows.
                            listview.onRefreshComplete();
                        }
                    }else {
                        if(total!=0){
                            ToastUtil.showGenericToast(me,"没有更多了");
                        }
                        listview.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * Groups are companies and children are their products, both read live from companyList.
     */
    class PreserveExpandAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return companyList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null product list counts as zero children.
            return (companyList.get(groupPosition).getProductBeanList()==null ? 0 : companyList.get(groupPosition).getProductBeanList().size());
        }

        @Override
        public Object getGroup(int groupPosition) {
            return companyList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return companyList.get(groupPosition).getProductBeanList()==null? "" : companyList.get(groupPosition).getProductBeanList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0, so hasStableIds returns false.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Fills one company row from a recycled or new view: logo, rank badge, credit icons,
         * score, order count, address, distance and up to three package slots, then attaches the
         * click handlers on each bind.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // A view is inflated only when none is recycled; the holder caches its child views in
            // the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.preserve_details_list_item, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.company_list_item_icon = (RoundImageView) convertView.findViewById(R.id.company_list_item_icon);
                groupViewHolder.company_list_item_rank = (ImageView) convertView.findViewById(R.id.company_list_item_rank);
                groupViewHolder.company_list_item_name = (TextView) convertView.findViewById(R.id.company_list_item_name);
                groupViewHolder.company_list_item_type_lin = (LinearLayout) convertView.findViewById(R.id.company_list_item_type_lin);
                groupViewHolder.company_list_item_score = (RatingBar) convertView.findViewById(R.id.company_list_item_score);
                groupViewHolder.company_list_item_order_num = (TextView) convertView.findViewById(R.id.company_list_item_order_num);
                groupViewHolder.company_list_item_address = (TextView) convertView.findViewById(R.id.company_list_item_address);
                groupViewHolder.company_list_item_location = (ImageView) convertView.findViewById(R.id.company_list_item_location);
                groupViewHolder.company_list_item_distance = (TextView) convertView.findViewById(R.id.company_list_item_distance);
                groupViewHolder.preserve_detials_classfy_lin = (LinearLayout) convertView.findViewById(R.id.preserve_detials_classfy_lin);
                groupViewHolder.preserve_detials_classfy_lin1 = (LinearLayout) convertView.findViewById(R.id.preserve_detials_classfy_lin1);
                groupViewHolder.preserve_detials_classfy1 = (TextView) convertView.findViewById(R.id.preserve_detials_classfy1);
                groupViewHolder.preserve_detials_classfy1_price = (TextView) convertView.findViewById(R.id.preserve_detials_classfy1_price);
                groupViewHolder.preserve_detials_classfy_lin2 = (LinearLayout) convertView.findViewById(R.id.preserve_detials_classfy_lin2);
                groupViewHolder.preserve_detials_classfy2 = (TextView) convertView.findViewById(R.id.preserve_detials_classfy2);
                groupViewHolder.preserve_detials_classfy2_price = (TextView) convertView.findViewById(R.id.preserve_detials_classfy2_price);
                groupViewHolder.preserve_detials_classfy_lin3 = (LinearLayout) convertView.findViewById(R.id.preserve_detials_classfy_lin3);
                groupViewHolder.preserve_detials_classfy3 = (TextView) convertView.findViewById(R.id.preserve_detials_classfy3);
                groupViewHolder.preserve_detials_classfy3_price = (TextView) convertView.findViewById(R.id.preserve_detials_classfy3_price);
                groupViewHolder.preserve_blue_arrow_lin=(LinearLayout) convertView.findViewById(R.id.preserve_blue_arrow_lin);
                groupViewHolder.preserve_blue_arrow1 =(ImageView) convertView.findViewById(R.id.preserve_blue_arrow1);
                groupViewHolder.preserve_blue_arrow2 =(ImageView) convertView.findViewById(R.id.preserve_blue_arrow2);
                groupViewHolder.preserve_blue_arrow3 =(ImageView) convertView.findViewById(R.id.preserve_blue_arrow3);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            final CompanyListBean companyListBean = companyList.get(groupPosition);
            // Without an image path the placeholder icon is loaded, so a recycled view does not
            // keep another company's logo.
            if(!TextUtils.isEmpty(companyListBean.getImg())){
                Picasso.with(me).load(PicUtil.replacePic(companyListBean.getImg(),me,90,90)).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(groupViewHolder.company_list_item_icon);
            }else {
                Picasso.with(me).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(groupViewHolder.company_list_item_icon);
            }
            // Made visible first and hidden for an unknown grade, because a recycled row may have
            // been hidden before.
            groupViewHolder.company_list_item_rank.setVisibility(View.VISIBLE);
            if(companyListBean.getGradeId().equals("1")){
                groupViewHolder.company_list_item_rank.setImageResource(R.mipmap.company_tong);
            }else if(companyListBean.getGradeId().equals("2")){
                groupViewHolder.company_list_item_rank.setImageResource(R.mipmap.company_yin);
            }else if(companyListBean.getGradeId().equals("3")){
                groupViewHolder.company_list_item_rank.setImageResource(R.mipmap.company_jin);
            }else {
                groupViewHolder.company_list_item_rank.setVisibility(View.GONE);
            }
            groupViewHolder.company_list_item_name.setText(companyListBean.getName());
            // Recycled rows keep the icons of their previous company, so the container is emptied
            // first.
            groupViewHolder.company_list_item_type_lin.removeAllViews();//清除
            if(!TextUtils.isEmpty(companyListBean.getCreditName())) {
                // CreditName is a comma list of image paths; each gets an 18dp square with a 5dp
                // right margin, and an empty piece still adds a blank slot.
                String[] images = companyListBean.getCreditName().split(",");
                for (int i = 0; i < images.length; i++) {
                    ImageView imageView = new ImageView(me);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(me, 18), DensityUtil.dip2px(me, 18));
                    layoutParams.setMargins(0, 0, DensityUtil.dip2px(me, 5), 0);
                    if (!TextUtils.isEmpty(images[i])) {
                        Picasso.with(me).load(images[i]).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);
                    }
                    groupViewHolder.company_list_item_type_lin.addView(imageView, layoutParams);
                }
            }
            // TotalScore is a string that is parsed to a float for the RatingBar.
            groupViewHolder.company_list_item_score.setRating(Float.parseFloat(companyListBean.getTotalScore()));
            groupViewHolder.company_list_item_order_num.setText("完成"+companyListBean.getOrderNum()+"单");
            groupViewHolder.company_list_item_address.setText(companyListBean.getAddress());
            // Range is divided by 1000.0 and formatted with the pattern #0.00; for example 1534
            // gives 1.534 before formatting, and the unit is shown on a second line.
            groupViewHolder.company_list_item_distance.setText(NumberFormatUtil.format(companyListBean.getRange()/1000.0,"#0.00")+"\nKM");

            // Slot visibility follows the package count: 1 shows slot 1, 2 shows slots 1 and 2,
            // and 3 shows all three, with unused slots INVISIBLE so the spacing is kept; 0 hides
            // the whole strip. A null list or a count above 3 sets nothing here, so the row keeps
            // what it had.
            if(companyListBean.getList()!=null){
                switch (companyListBean.getList().size()){
                    case 0:
                        groupViewHolder.preserve_detials_classfy_lin.setVisibility(View.GONE);
                        groupViewHolder.preserve_blue_arrow_lin.setVisibility(View.GONE);
                        break;
                    case 1:
                        groupViewHolder.preserve_detials_classfy_lin.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_blue_arrow_lin.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin1.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin2.setVisibility(View.INVISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin3.setVisibility(View.INVISIBLE);
                        groupViewHolder.preserve_detials_classfy1.setText(companyListBean.getList().get(0).getMaintainTypeName());
                        groupViewHolder.preserve_detials_classfy1_price.setText("￥"+companyListBean.getList().get(0).getRepairCost());
                        break;
                    case 2:
                        groupViewHolder.preserve_detials_classfy_lin.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_blue_arrow_lin.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin1.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin2.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin3.setVisibility(View.INVISIBLE);
                        groupViewHolder.preserve_detials_classfy1.setText(companyListBean.getList().get(0).getMaintainTypeName());
                        groupViewHolder.preserve_detials_classfy1_price.setText("￥"+companyListBean.getList().get(0).getRepairCost());
                        groupViewHolder.preserve_detials_classfy2.setText(companyListBean.getList().get(1).getMaintainTypeName());
                        groupViewHolder.preserve_detials_classfy2_price.setText("￥"+companyListBean.getList().get(1).getRepairCost());
                        break;
                    case 3:
                        groupViewHolder.preserve_detials_classfy_lin.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_blue_arrow_lin.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin1.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin2.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy_lin3.setVisibility(View.VISIBLE);
                        groupViewHolder.preserve_detials_classfy1.setText(companyListBean.getList().get(0).getMaintainTypeName());
                        groupViewHolder.preserve_detials_classfy1_price.setText("￥"+companyListBean.getList().get(0).getRepairCost());
                        groupViewHolder.preserve_detials_classfy2.setText(companyListBean.getList().get(1).getMaintainTypeName());
                        groupViewHolder.preserve_detials_classfy2_price.setText("￥"+companyListBean.getList().get(1).getRepairCost());
                        groupViewHolder.preserve_detials_classfy3.setText(companyListBean.getList().get(2).getMaintainTypeName());
                        groupViewHolder.preserve_detials_classfy3_price.setText("￥"+companyListBean.getList().get(2).getRepairCost());
                        break;
                }
            }
            // Final copy so the slot click listeners can reach this row's views.
            final GroupViewHolder finalGroupViewHolder = groupViewHolder;
            groupViewHolder.preserve_detials_classfy_lin1.setOnClickListener(new View.OnClickListener() {  // 点击选中套餐 将价格更新  适配器中动态改变。
                @Override
                public void onClick(View v) {
                    // Highlights slot 1 and resets slots 2 and 3, then records the pick on the
                    // company so the last child's price labels follow it, and fetches the
                    // package's products, which refresh the list.
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin1,R.color.blue,finalGroupViewHolder.preserve_detials_classfy1,R.color.white,finalGroupViewHolder.preserve_detials_classfy1_price,R.color.preserve_detail_checked_text_color,finalGroupViewHolder.preserve_blue_arrow1,true);
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin2,R.color.white,finalGroupViewHolder.preserve_detials_classfy2,R.color.black,finalGroupViewHolder.preserve_detials_classfy2_price,R.color.red,finalGroupViewHolder.preserve_blue_arrow2,false);
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin3,R.color.white,finalGroupViewHolder.preserve_detials_classfy3,R.color.black,finalGroupViewHolder.preserve_detials_classfy3_price,R.color.red,finalGroupViewHolder.preserve_blue_arrow3,false);
                    // Writes into the bean held in companyList, which is what getChildView reads
                    // for the buy bar prices.
                    companyList.get(groupPosition).setPrice(companyListBean.getList().get(0).getRepairCost());
                    companyList.get(groupPosition).setOriginalPrice(companyListBean.getList().get(0).getOriginalPrice());  // 原价
                    companyList.get(groupPosition).setPosition(0);
                    getCommanyProductList(companyListBean.getID(),companyListBean.getList().get(0).getID(),groupPosition);
                }
            });
            // Same steps as slot 1, for package index 1.
            groupViewHolder.preserve_detials_classfy_lin2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin2,R.color.blue,finalGroupViewHolder.preserve_detials_classfy2,R.color.white,finalGroupViewHolder.preserve_detials_classfy2_price,R.color.preserve_detail_checked_text_color,finalGroupViewHolder.preserve_blue_arrow2,true);
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin1,R.color.white,finalGroupViewHolder.preserve_detials_classfy1,R.color.black,finalGroupViewHolder.preserve_detials_classfy1_price,R.color.red,finalGroupViewHolder.preserve_blue_arrow1,false);
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin3,R.color.white,finalGroupViewHolder.preserve_detials_classfy3,R.color.black,finalGroupViewHolder.preserve_detials_classfy3_price,R.color.red,finalGroupViewHolder.preserve_blue_arrow3,false);
                    companyList.get(groupPosition).setPrice(companyListBean.getList().get(1).getRepairCost());
                    companyList.get(groupPosition).setOriginalPrice(companyListBean.getList().get(1).getOriginalPrice());  // 原价
                    companyList.get(groupPosition).setPosition(1);
                    getCommanyProductList(companyListBean.getID(),companyListBean.getList().get(1).getID(),groupPosition);
                }
            });
            // Same steps as slot 1, for package index 2.
            groupViewHolder.preserve_detials_classfy_lin3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin3,R.color.blue,finalGroupViewHolder.preserve_detials_classfy3,R.color.white,finalGroupViewHolder.preserve_detials_classfy3_price,R.color.preserve_detail_checked_text_color,finalGroupViewHolder.preserve_blue_arrow3,true);
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin2,R.color.white,finalGroupViewHolder.preserve_detials_classfy2,R.color.black,finalGroupViewHolder.preserve_detials_classfy2_price,R.color.red,finalGroupViewHolder.preserve_blue_arrow2,false);
                    setColor(finalGroupViewHolder.preserve_detials_classfy_lin1,R.color.white,finalGroupViewHolder.preserve_detials_classfy1,R.color.black,finalGroupViewHolder.preserve_detials_classfy1_price,R.color.red,finalGroupViewHolder.preserve_blue_arrow1,false);
                    companyList.get(groupPosition).setPrice(companyListBean.getList().get(2).getRepairCost());
                    companyList.get(groupPosition).setOriginalPrice(companyListBean.getList().get(2).getOriginalPrice());  // 原价
                    companyList.get(groupPosition).setPosition(2);
                    getCommanyProductList(companyListBean.getID(),companyListBean.getList().get(2).getID(),groupPosition);
                }
            });
            // Tapping the row body opens the company's details with the whole bean.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("companyListBean",companyListBean);
                    ActivityUtil.goForward(me,CompanyDetailsActivity.class,bundle,false);
                }
            });
            groupViewHolder.company_list_item_location.setOnClickListener(new View.OnClickListener() {  // 进入导航界面
                @Override  // 路线规划。
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("companyListBean",companyListBean);
                    ActivityUtil.goForward(me, RouteActivity.class,bundle,false);
                }
            });
            return convertView;
        }


        /**
         * Fills one product row of a company; only the last child shows the buy bar with the
         * company's current package price and original price.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if(convertView ==null){
                convertView = inflater.inflate(R.layout.preserve_details_list_item_son,null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.preserve_details_goods_name =(TextView)convertView.findViewById(R.id.preserve_details_goods_name);
                childViewHolder.preserve_details_goods_icon = (ImageView) convertView.findViewById(R.id.preserve_details_goods_icon);
                childViewHolder.preserve_details_goods_title = (TextView)convertView.findViewById(R.id.preserve_details_goods_title);
                childViewHolder.preserve_details_goods_type =(TextView)convertView.findViewById(R.id.preserve_details_goods_type);
                childViewHolder.preserve_details_goods_describe =(TextView)convertView.findViewById(R.id.preserve_details_goods_describe);
                childViewHolder.preserve_details_goods_standard =(TextView)convertView.findViewById(R.id.preserve_details_goods_standard);
                childViewHolder.preserve_details_account_rel =(RelativeLayout)convertView.findViewById(R.id.preserve_details_account_rel);
                childViewHolder.preserve_details_account =(TextView)convertView.findViewById(R.id.preserve_details_account);
                childViewHolder.preserve_details_total =(TextView)convertView.findViewById(R.id.preserve_details_total);
                convertView.setTag(childViewHolder);
            }else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
           // Without a product list the view is returned as it was, unbound.
           if(companyList.get(groupPosition).getProductBeanList()!=null){
                // The product shown is picked by childPosition within the group's current list.
                final PreserveProductBean preserveProductBean = companyList.get(groupPosition).getProductBeanList().get(childPosition);
                childViewHolder.preserve_details_goods_name.setText(preserveProductBean.getChangeProjectName());
                if (!TextUtils.isEmpty(preserveProductBean.getProImage())) {
                    Picasso.with(me).load(PicUtil.replacePic(preserveProductBean.getProImage(),me,110,110)).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(childViewHolder.preserve_details_goods_icon);
                } else {
                    Picasso.with(me).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(childViewHolder.preserve_details_goods_icon);
                }
                childViewHolder.preserve_details_goods_title.setText(preserveProductBean.getProTitle());
                childViewHolder.preserve_details_goods_type.setText(preserveProductBean.getCapacityQuantity());
                childViewHolder.preserve_details_goods_describe.setText(preserveProductBean.getSummary());
                childViewHolder.preserve_details_goods_standard.setText(preserveProductBean.getStandardModel());
                // Last-child check: with 4 products only childPosition 3 shows the buy bar.
                if (companyList.get(groupPosition).getProductBeanList().size() - 1 == childPosition) {
                    childViewHolder.preserve_details_account_rel.setVisibility(View.VISIBLE);
                    // Example: price 200 and original 260 show the buy label with 200 and ￥260
                    // struck through; an equal or lower original is shown plain.
                    childViewHolder.preserve_details_account.setText("购买保养(" + companyList.get(groupPosition).getPrice() + ")");
                    childViewHolder.preserve_details_total.setText("￥"+companyList.get(groupPosition).getOriginalPrice());  // 原价
                    if(companyList.get(groupPosition).getOriginalPrice()>companyList.get(groupPosition).getPrice() ){
                        childViewHolder.preserve_details_total.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  // 中间线
                    }else {
                        // Flags are reset because a recycled TextView keeps its Paint, and with it
                        // any earlier strike-through.
                        childViewHolder.preserve_details_total.getPaint().setFlags(0);
                    }
                }else {
                    childViewHolder.preserve_details_account_rel.setVisibility(View.GONE);
                }
                // The listener is set on every child, but the button is visible only on the last;
                // it passes the order screen the car, type, the whole company bean with its chosen
                // price, and this product.
                childViewHolder.preserve_details_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ordertype","preserve");
                        bundle.putString("type",type);   // 一级参与保养id
                        bundle.putString("serviceType","保养");
                        bundle.putSerializable("carInfoListBean",carInfoListBean);
                        bundle.putSerializable("companyListBean",companyList.get(groupPosition));  // 整个公司bean类
                        bundle.putSerializable("preserveProductBean",preserveProductBean);  //商品id  img 类型 价格 数量（保养）标准型号。
                        ActivityUtil.goForward(me, OrderActivity.class,bundle,false);
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; the only action in a child row is the buy button.
            return false;
        }
    }

    /**
     * Cached views of one company row, stored in the row's tag.
     */
    class GroupViewHolder{
        private RoundImageView company_list_item_icon;
        private ImageView company_list_item_rank;
        private TextView company_list_item_name;
        private LinearLayout company_list_item_type_lin;
        private RatingBar company_list_item_score;
        private TextView company_list_item_order_num;
        private TextView company_list_item_address;
        private TextView company_list_item_distance;
        private ImageView company_list_item_location;
        /**
         * The package strip container, its three slots and the row holding the arrows beneath
         * them; slot n pairs with arrow n.
         */
        private LinearLayout preserve_detials_classfy_lin ,preserve_detials_classfy_lin1 ,preserve_detials_classfy_lin2,preserve_detials_classfy_lin3,preserve_blue_arrow_lin;
        private ImageView  preserve_blue_arrow1,preserve_blue_arrow2,preserve_blue_arrow3;
        private TextView preserve_detials_classfy1,preserve_detials_classfy1_price,preserve_detials_classfy2,preserve_detials_classfy2_price,preserve_detials_classfy3,preserve_detials_classfy3_price;
    }
    /**
     * Cached views of one product row, stored in the row's tag.
     */
    class ChildViewHolder{
        private TextView preserve_details_goods_name;
        private ImageView preserve_details_goods_icon;
        private TextView preserve_details_goods_title;
        private TextView preserve_details_goods_type;
        private TextView preserve_details_goods_describe;
        private TextView preserve_details_goods_standard;
        private TextView preserve_details_account;
        /**
         * Buy bar container; visible only on a company's last child.
         */
        private RelativeLayout preserve_details_account_rel;
        private TextView preserve_details_total;
    }

    /**
     * Styles one package slot: the background resource, the name and price text colours, and the
     * arrow, shown when checked and INVISIBLE otherwise so the layout width is kept. Each slot
     * click calls it three times, once checked for the tapped slot and twice unchecked for the
     * others.
     */
    private void setColor(LinearLayout linearLayout, int idBack,TextView textView1,int idTextView,TextView textView2,int idTextView2,ImageView imageView,boolean checked){
        linearLayout.setBackgroundResource(idBack);  // id背景
        // getColor turns the colour resource id into a colour value, while setBackgroundResource
        // above takes the id directly.
        textView1.setTextColor(getResources().getColor(idTextView));  // textView1的颜色
        textView2.setTextColor(getResources().getColor(idTextView2));
        if (checked){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.INVISIBLE);//设置不可见
        }

    }

}
