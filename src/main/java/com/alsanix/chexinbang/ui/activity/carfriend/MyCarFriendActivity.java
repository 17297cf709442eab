/*
 * Shows the user's car-friend posts in a pull-to-refresh expandable list, with one group row per
 * post and its comments as child rows. onCreate wires the adapter and calls getList. HttpHelper
 * hands replies back through onConnectResult, keyed by endpoint path. praseGetList then appends
 * each page to carFriendList, which the adapter reads directly. The toolbar menu button switches a
 * shared `state` flag into manage mode, which shows checkboxes; a later press deletes the checked
 * posts after a confirmation and reloads from page 1. Comment paging and likes use their own
 * anonymous callbacks and update the same list in place.
 */
package com.alsanix.chexinbang.ui.activity.carfriend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.alsanix.chexinbang.data.adapter.ImageGridViewAdapter;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carfriendbean.CarFriendCommentBean;
import com.alsanix.chexinbang.data.carfriendbean.CarFriendListBean;
import com.alsanix.chexinbang.data.carfriendbean.CarFriendUserInfoBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.ui.view.imageview.CircleImageView;
import com.alsanix.chexinbang.util.TimeUtil;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车友圈
 */
@ContentView(R.layout.my_car_friend_layout)
public class MyCarFriendActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.tool_bar_menu)
    private Button tool_bar_menu;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.car_friend_list)
    private PullToRefreshExpandableListView car_friend_list;
    /**
     * Inner list obtained from the pull-to-refresh wrapper; the adapter is set on it and the
     * expandGroup loops act on it.
     */
    private ExpandableListView expandableListView;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;
    /**
     * 1-based page of posts that getList asks for. It is reset to 1 on pull-down and after a
     * delete, incremented on pull-up, and stepped back when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Used as the page size for both post pages and comment pages.
     */
    private int pageSize = 10;
    /**
     * The adapter's only data source, holding groups in arrival order. Loaded pages are appended;
     * a reload empties it with removeAll first.
     */
    private List<CarFriendListBean> carFriendList;
    /**
     * Reused to parse the JSON strings nested inside each post: its comment list and each author's
     * basic info.
     */
    private Gson gson;
    private MyExpandableAadpter myExpandableAadpter;
    private LayoutInflater inflater;
    private WaitingDialog waitingDialog;
    /**
     * True means manage mode: checkboxes are shown and the menu button deletes. Any list response
     * and the back key set it false again.
     */
    private boolean state = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的车友圈");
        tool_bar_menu.setText("管理");
        company_list_no_data.setImageResource(R.mipmap.cheyouquan);
        inflater = LayoutInflater.from(me);
        // The waiting dialog stays up until the first list response or any network failure
        // dismisses it.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        carFriendList = new ArrayList<CarFriendListBean>();
        gson = new Gson();
        // BOTH enables pull-down, which reloads page 1 through onPullDownToRefresh, and pull-up,
        // which fetches the next page through onPullUpToRefresh.
        car_friend_list.setMode(PullToRefreshBase.Mode.BOTH);
        car_friend_list.setOnRefreshListener(this);
        expandableListView = car_friend_list.getRefreshableView();
        myExpandableAadpter = new MyExpandableAadpter();
        expandableListView.setAdapter(myExpandableAadpter);
        // The expand arrow is removed because every group is expanded in code after each load, so
        // comments are always visible.
        expandableListView.setGroupIndicator(null);
        // Requests page 1; the reply arrives in onConnectResult under the GetDiffList tag.
        getList();
    }

    @OnClick({R.id.tool_bar_back, R.id.tool_bar_menu})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.tool_bar_menu:
                // In manage mode, the IDs of the checked posts are joined with commas. Example:
                // checked IDs 12 and 40 give "12,40," in the buffer, then "12,40" once the
                // trailing comma is cut.
                if (state) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < carFriendList.size(); i++) {
                        if (carFriendList.get(i).isChecked()) {
                            stringBuffer.append(carFriendList.get(i).getID() + ",");
                        }
                    }
                    String string;
                    // A comma means at least one ID was appended, so the last character is a
                    // trailing comma. With no comma the buffer is empty.
                    if (stringBuffer.indexOf(",") != -1) {
                        string = (String) stringBuffer.subSequence(0, stringBuffer.length() - 1);
                    } else {
                        string = stringBuffer.toString();
                    }
                    // An empty string means no post is checked, so no delete is offered.
                    if (!TextUtils.isEmpty(string)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(me);
                        builder.setMessage("确定要删除？");
                        // A final copy is needed so the anonymous dialog listener can read the
                        // string.
                        final String finalString = string;
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                delCarFriend(finalString);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    } else {
                        ToastUtil.showGenericToast(me, "没有选择需要删除的车友圈信息");
                    }
                }
                // This runs after the manage-mode branch, so the first press only enters manage
                // mode. A press in manage mode leaves state true. Manage mode ends only when a
                // list reply arrives or the back key is pressed.
                if (!state) {
                    state = true;
                    tool_bar_menu.setText("删除");
                    // Redraws the rows so getGroupView shows the checkboxes.
                    myExpandableAadpter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
        super.onConnectResult(info, tag, params);
        switch (tag) {
            case "api/Circle/Diffusion/GetDiffList":
                praseGetList(info);
                break;
            case "api/Circle/Diffusion/Praises":
                LogUtil.i("Praises result = " + PraseUtil.decryptResult(info.result));
                break;
            case "api/Circle/Diffusion/DelDiff":
                LogUtil.i("del result = " + PraseUtil.decryptResult(info.result));
                BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                // After a successful delete the list is cleared and redrawn before page 1 is
                // fetched again, so deleted posts disappear at once rather than when the reload
                // arrives.
                if (basicRequestBean.code) {
                    pageIndex = 1;
                    carFriendList.removeAll(carFriendList);
                    myExpandableAadpter.notifyDataSetChanged();
                    getList();
                }
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        if ("api/Circle/Diffusion/GetDiffList".equals(tag) && pageIndex > 1) {
            pageIndex--;
        }
        // The refresh spinner and the waiting dialog are closed for a failure on any tag.
        car_friend_list.onRefreshComplete();
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        carFriendList.removeAll(carFriendList);
        myExpandableAadpter.notifyDataSetChanged();
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getList();
    }

    /**
     * Sends the comma-joined IDs under StrDiffID with the user's OpenCode. The reply is handled in
     * onConnectResult under the DelDiff tag.
     */
    private void delCarFriend(String StrDiffID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("StrDiffID", StrDiffID.toString());
            LogUtil.i("delCarFriend jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/DelDiff", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the post-list request. Sort and IsAll are fixed at "0", and paging comes from the
     * pageIndex and pageSize fields.
     */
    private void getList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Sort", "0");
            jsonObject.put("IsAll", "0");
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/GetDiffList", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing happens in two levels: ResultJson from the outer BasicRequestBean becomes a page of
     * posts, and then each post's ListCommentary JSON string becomes its comment list.
     */
    private void praseGetList(ResponseInfo<String> info) {
        LogUtil.i("GetList result = " + PraseUtil.decryptResult(info.result));
        car_friend_list.onRefreshComplete();
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        // Every list reply leaves manage mode; the checkboxes are hidden on the next redraw.
        state = false;
        tool_bar_menu.setText("管理");
        BasePageResultBean<List<CarFriendListBean>> basePageResultBean;
        basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<CarFriendListBean>>>() {
        }.getType());
        // On a null page result the spinner and dialog are already closed, and the list is left
        // unchanged.
        if (basePageResultBean == null) {
            return;
        }
        // A total of 0 shows the empty-state image in place of the list.
        if (basePageResultBean.total == 0) {
            company_list_no_data.setVisibility(View.VISIBLE);
        } else {
            company_list_no_data.setVisibility(View.GONE);
        }
        if (basePageResultBean.data != null) {
            for (int i = 0; i < basePageResultBean.data.size(); i++) {
                List<CarFriendCommentBean> list = gson.fromJson(basePageResultBean.data.get(i).getListCommentary(), new TypeToken<List<CarFriendCommentBean>>() {
                }.getType());
                // Each new post starts comment paging at 1. The first "see more" then requests
                // page 1, and praseGetComments replaces the inline comments with it instead of
                // appending.
                basePageResultBean.data.get(i).setPageIndex(1);
                basePageResultBean.data.get(i).setList(list);
            }
            // "没有更多了" is shown only when an empty page is appended to a list that already has
            // groups. A fresh empty load, which follows a clear so the group count is 0, shows
            // only the empty-state image.
            if (myExpandableAadpter.getGroupCount() > 0 && basePageResultBean.data.size() == 0) {
                ToastUtil.showGenericToast(me, "没有更多了");
            }
            carFriendList.addAll(basePageResultBean.data);
            myExpandableAadpter.notifyDataSetChanged();
            // Re-expands every group, including new ones, so their comments show without an
            // indicator.
            for (int i = 0; i < myExpandableAadpter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * A type of 1 continues paging from the post's stored pageIndex; any other type requests page
     * 1. The reply goes to a private listener, not to onConnectResult.
     */
    private void getComments(long diffusionID, final int position, final int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("diffusionID", diffusionID);
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            if (type == 1) {
                jsonObject.put("pageIndex", carFriendList.get(position).getPageIndex());
            } else {
                jsonObject.put("pageIndex", 1);
            }
            jsonObject.put("pageSize", pageSize);
            // A final copy is needed so the callback can find the post by ID, not by the position
            // captured here.
            final long id = diffusionID;
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/GetCommentaryList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    // The post is looked up again by ID, since the list may have been reloaded meanwhile.
                    for (int i = 0; i < carFriendList.size(); i++) {
                        if (carFriendList.get(i).getID() == id) {
                            // The index passed on is the post's current one, so the reply updates
                            // the right group even if positions have shifted.
                            praseGetComments(info, i, type);
                            return;
                        }
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praseGetComments(ResponseInfo<String> info, int position, int type) {
        // Merges one page of comments into the post at the given position and redraws.
        LogUtil.i("GetComments result = " + PraseUtil.decryptResult(info.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        BasePageResultBean<List<CarFriendCommentBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<CarFriendCommentBean>>>() {
        }.getType());
        // Returns without any change when the outer result or its data is missing.
        if (basePageResultBean == null || basePageResultBean.data == null) {
            return;
        }
        // While the post's comment page is still 1, the comments that came inline with the post
        // are dropped, so the first server page replaces them.
        if (carFriendList.get(position).getPageIndex() == 1) {
            carFriendList.get(position).getList().removeAll(carFriendList.get(position).getList());
        }
        // Only paging requests advance the post's comment page, so the next "see more" asks for
        // the following page. Example: 1 becomes 2 here, and the next click sends 2, which is
        // appended.
        if (type == 1) {
            carFriendList.get(position).setPageIndex(carFriendList.get(position).getPageIndex() + 1);
        }
        // An empty page only shows "已加载全部评论"; the merge below still runs, with nothing to add.
        if (basePageResultBean != null && basePageResultBean.data != null && basePageResultBean.data.size() == 0) {
            ToastUtil.showGenericToast(me, "已加载全部评论");
        }
        // An empty list is replaced by the reply list; otherwise the new comments are appended
        // after the existing ones.
        if (carFriendList.get(position).getList().size() == 0) {
            carFriendList.get(position).setList(basePageResultBean.data);
        } else {
            carFriendList.get(position).getList().addAll(basePageResultBean.data);
        }
        LogUtil.i("carFriendList.get(position).getList().size() = " + carFriendList.get(position).getList().size());
        myExpandableAadpter.notifyDataSetChanged();
        // Groups are re-expanded after the data change so the new comments are visible.
        for (int i = 0; i < myExpandableAadpter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void praises(long diffusionID, long commentaryID, TextView textView) {
        // Sends a like for the post with CommentaryID 0. The user's profile goes under
        // JsonBasicInfo as a JSON string nested in the body. The reply is only logged; the caller
        // updates the count on screen at once.
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(me);
            JSONObject jsonBasicInfo = new JSONObject();
            jsonBasicInfo.put("HeadImg", userInfo.getAvatar());
            jsonBasicInfo.put("ShowName", userInfo.getName());
            jsonBasicInfo.put("MakeName", userInfo.getMakeName());
            jsonBasicInfo.put("ModelName", userInfo.getModelName());
            jsonBasicInfo.put("PlateNumber", userInfo.getPlateNumber());
            jsonBasicInfo.put("Remark", "");

            jsonObject.put("DiffusionID", diffusionID);
            jsonObject.put("CommentaryID", commentaryID);
            jsonObject.put("MemberID", "0");
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            jsonObject.put("JsonBasicInfo", jsonBasicInfo.toString());
            LogUtil.i("praises jsonObject" + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/Praises", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    LogUtil.i("Praises result = " + PraseUtil.decryptResult(info.result));
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 车友圈列表外层适配器
     */
    class MyExpandableAadpter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Both branches return the list size, so the count is 0 for an empty list.
            return carFriendList.size() == 0 ? 0 : carFriendList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A post whose comment list is null has 0 children.
            return carFriendList.get(groupPosition).getList() != null ? carFriendList.get(groupPosition).getList().size() == 0 ? 0 : carFriendList.get(groupPosition).getList().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return carFriendList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the post has no comment list.
            return carFriendList.get(groupPosition).getList() != null ? carFriendList.get(groupPosition).getList().get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are all 0 and not stable, so expansion is restored by the
            // expandGroup loops after each data change, not by id.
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

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder;
            // Inflates and looks up the child views only when no recycled view is given; either
            // way the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.car_friend_list_item, null);
                viewHolder.car_friend_check = (CheckBox) convertView.findViewById(R.id.car_friend_check);
                viewHolder.car_friend_icon = (CircleImageView) convertView.findViewById(R.id.car_friend_icon);
                viewHolder.car_friend_name = (TextView) convertView.findViewById(R.id.car_friend_name);
                viewHolder.car_friend_brand = (TextView) convertView.findViewById(R.id.car_friend_brand);
                viewHolder.car_friend_time = (TextView) convertView.findViewById(R.id.car_friend_time);
                viewHolder.car_friend_location = (TextView) convertView.findViewById(R.id.car_friend_location);
                viewHolder.car_friend_content = (TextView) convertView.findViewById(R.id.car_friend_content);
                viewHolder.car_friend_image_grid = (MyGridView) convertView.findViewById(R.id.car_friend_image_grid);
                viewHolder.car_friend_comment = (ImageView) convertView.findViewById(R.id.car_friend_comment);
                viewHolder.car_friend_comment_num = (TextView) convertView.findViewById(R.id.car_friend_comment_num);
                viewHolder.car_friend_zan = (ImageView) convertView.findViewById(R.id.car_friend_zan);
                viewHolder.car_friend_zan_num = (TextView) convertView.findViewById(R.id.car_friend_zan_num);
                viewHolder.see_more_dev = convertView.findViewById(R.id.see_more_dev);
                convertView.setTag(viewHolder);
            }
            viewHolder = (GroupViewHolder) convertView.getTag();
            viewHolder.see_more_dev.setVisibility(View.VISIBLE);
            // In manage mode the checkbox writes its state into the post bean. The check survives
            // view recycling because the next line restores the box from that bean on every bind.
            if (state) {
                viewHolder.car_friend_check.setVisibility(View.VISIBLE);
                final GroupViewHolder finalGroupHolder = viewHolder;
                viewHolder.car_friend_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalGroupHolder.car_friend_check.isChecked()) {
                            carFriendList.get(groupPosition).setIsChecked(true);
                        } else {
                            carFriendList.get(groupPosition).setIsChecked(false);
                        }
                    }
                });
            } else {
                viewHolder.car_friend_check.setVisibility(View.GONE);
            }
            // setChecked does not trigger an OnClickListener, so restoring the box does not write
            // back into the bean.
            viewHolder.car_friend_check.setChecked(carFriendList.get(groupPosition).isChecked());
            final CarFriendListBean carFriendListBean = carFriendList.get(groupPosition);
            // The author's basic info is a JSON string parsed on every bind. When it parses to
            // null, the author fields are not set in this bind.
            CarFriendUserInfoBean carFriendUserInfoBean = gson.fromJson(carFriendListBean.getJsonBasicInfo(), CarFriendUserInfoBean.class);
            if (carFriendUserInfoBean != null) {
                if (!TextUtils.isEmpty(carFriendUserInfoBean.getHeadImg())) {
                    // The same drawable serves as placeholder and error image. An empty avatar URL
                    // loads that drawable directly.
                    Picasso.with(me).load(carFriendUserInfoBean.getHeadImg()).error(R.mipmap.shiying_index_retest).placeholder(R.mipmap.shiying_index_retest).into(viewHolder.car_friend_icon);
                } else {
                    Picasso.with(me).load(R.mipmap.shiying_index_retest).error(R.mipmap.shiying_index_retest).placeholder(R.mipmap.shiying_index_retest).into(viewHolder.car_friend_icon);
                }
                if (!TextUtils.isEmpty(carFriendUserInfoBean.getMakeName())) {
                    viewHolder.car_friend_brand.setText(carFriendUserInfoBean.getMakeName());
                    viewHolder.car_friend_brand.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the brand's space, so the row layout does not shift when the
                    // brand is missing.
                    viewHolder.car_friend_brand.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(carFriendUserInfoBean.getShowName())) {
                    viewHolder.car_friend_name.setText(Phone.getPhoneName(carFriendUserInfoBean.getShowName()));
                } else {
                    viewHolder.car_friend_name.setText("");
                }
            }
            // The creation time is shown as formatted by TimeUtil.timeUtil.
            viewHolder.car_friend_time.setText(TimeUtil.timeUtil(carFriendListBean.getCreationTime()));
            viewHolder.car_friend_location.setText(carFriendListBean.getAddress());
            if (!TextUtils.isEmpty(carFriendListBean.getContent())) {
                viewHolder.car_friend_content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.car_friend_content.setVisibility(View.GONE);
            }
            viewHolder.car_friend_content.setText(carFriendListBean.getContent());
            viewHolder.car_friend_content.setText(carFriendListBean.getContent());
            viewHolder.car_friend_comment_num.setText("" + carFriendListBean.getComNum());
            viewHolder.car_friend_zan_num.setText("" + carFriendListBean.getPraNum());
            if (carFriendListBean.getMyPraises()) {
                viewHolder.car_friend_zan.setImageResource(R.mipmap.zan2);
            } else {
                viewHolder.car_friend_zan.setImageResource(R.mipmap.zan);
            }
            // A final copy of the holder is needed so the like listener can read it.
            final GroupViewHolder finalViewHolder = viewHolder;
            viewHolder.car_friend_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like request is sent, then the flag and count are flipped locally
                    // without waiting for the reply. Example: 5 likes, not liked, gives liked with
                    // 6; a second tap gives not liked with 5. carFriendListBean is the same
                    // element that carFriendList.get(groupPosition) returned at bind time.
                    praises(carFriendListBean.getID(), 0, finalViewHolder.car_friend_zan_num);
                    if (carFriendListBean.getMyPraises()) {
                        carFriendList.get(groupPosition).setMyPraises(!carFriendListBean.getMyPraises());
                        carFriendList.get(groupPosition).setPraNum(carFriendListBean.getPraNum() - 1);
                    } else {
                        carFriendList.get(groupPosition).setMyPraises(carFriendListBean.getMyPraises() ? false : true);
                        carFriendList.get(groupPosition).setPraNum(carFriendListBean.getPraNum() + 1);
                    }

                    notifyDataSetChanged();
                }
            });
            // Image URLs are comma-separated. An empty string still splits into one empty element,
            // so the grid is hidden by the isEmpty check below rather than by the list size.
            String[] images = carFriendListBean.getImgs().split(",");
            final List<String> listimages = new ArrayList<String>();
            for (int i = 0; i < images.length; i++) {
                listimages.add(images[i]);
            }
            // A transparent selector stops the grid drawing a highlight when an image is tapped.
            viewHolder.car_friend_image_grid.setSelector(new ColorDrawable(0));
            if (TextUtils.isEmpty(carFriendListBean.getImgs())) {
                viewHolder.car_friend_image_grid.setVisibility(View.GONE);
            } else {
                viewHolder.car_friend_image_grid.setVisibility(View.VISIBLE);
            }
            viewHolder.car_friend_image_grid.setAdapter(new ImageGridViewAdapter(me, listimages));
            viewHolder.car_friend_image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the image viewer with the tapped index and the full URL list.
                    // ArrayList is Serializable, which is why the cast works.
                    Intent intent = new Intent(me, ShowImageActivity.class);
                    intent.putExtra("state", "1");
                    intent.putExtra("position", position);
                    intent.putExtra("list", (Serializable) listimages);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.car_friend_list_item_comment, null);
                viewHolder.car_friend_name = (TextView) convertView.findViewById(R.id.car_friend_name);
                viewHolder.car_friend_brand = (TextView) convertView.findViewById(R.id.car_friend_brand);
                viewHolder.car_friend_time = (TextView) convertView.findViewById(R.id.car_friend_time);
                viewHolder.car_friend_list_item_comment = (TextView) convertView.findViewById(R.id.car_friend_list_item_comment);
                viewHolder.see_more_lin = (LinearLayout) convertView.findViewById(R.id.see_more_lin);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ChildViewHolder) convertView.getTag();
            // With no comment list there is nothing to bind, and the row keeps its recycled
            // content.
            if (carFriendList.get(groupPosition).getList() != null) {
                CarFriendCommentBean carFriendCommentBean = carFriendList.get(groupPosition).getList().get(childPosition);
                CarFriendUserInfoBean carFriendUserInfoBean = gson.fromJson(carFriendCommentBean.getJsonBasicInfo(), CarFriendUserInfoBean.class);
                if (carFriendUserInfoBean != null) {
                    if (!TextUtils.isEmpty(carFriendUserInfoBean.getShowName())) {
                        viewHolder.car_friend_name.setText(Phone.getPhoneName(carFriendUserInfoBean.getShowName()));
                    } else {
                        viewHolder.car_friend_name.setText("");
                    }
                    if (!TextUtils.isEmpty(carFriendUserInfoBean.getMakeName())) {
                        viewHolder.car_friend_brand.setText(carFriendUserInfoBean.getMakeName());
                        viewHolder.car_friend_brand.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.car_friend_brand.setVisibility(View.INVISIBLE);
                    }
                }
                viewHolder.car_friend_list_item_comment.setText(carFriendCommentBean.getEditorialContent());
                // The link shows only on the last comment, and only when the post has more than
                // one loaded comment. Example: ComNum 8 with 3 loaded shows it on the third row; a
                // post with a single comment never shows it.
                if (childPosition == carFriendList.get(groupPosition).getList().size() - 1) {
                    if (carFriendList.get(groupPosition).getList().size() > 1) {
                        viewHolder.see_more_lin.setVisibility(View.VISIBLE);
                        viewHolder.see_more_lin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Paging mode (type 1) fetches the post's next comment page.
                                getComments(carFriendList.get(groupPosition).getID(), groupPosition, 1);
                            }
                        });
                    } else {
                        viewHolder.see_more_lin.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.see_more_lin.setVisibility(View.GONE);
                }
                // Once the loaded count equals the post's comment count, the link is hidden even
                // on the last row. Example: 8 of 8 loaded hides it.
                if (carFriendList.get(groupPosition).getList().size() == carFriendList.get(groupPosition).getComNum()) {
                    viewHolder.see_more_lin.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Comment rows cannot be selected.
            return false;
        }
    }

    /**
     * 组视图的缓存
     */
    class GroupViewHolder {
        /**
         * Group-row views found once when a row is inflated and kept in the row's tag.
         */
        private CheckBox car_friend_check;
        private CircleImageView car_friend_icon;
        private TextView car_friend_name, car_friend_brand, car_friend_time, car_friend_location, car_friend_content, car_friend_comment_num, car_friend_zan_num;
        private MyGridView car_friend_image_grid;
        private ImageView car_friend_comment, car_friend_zan;
        private View see_more_dev;
    }

    /**
     * 子视图的缓存
     */
    class ChildViewHolder {
        /**
         * Comment-row views found once when a row is inflated and kept in the row's tag.
         */
        private TextView car_friend_name, car_friend_brand, car_friend_time, car_friend_list_item_comment;
        private LinearLayout see_more_lin;
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In manage mode, back only leaves manage mode and hides the checkboxes. super.onKeyDown
        // is skipped, so the activity stays open; a second back press is handled by super as
        // usual.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (state) {
                    state = false;
                    tool_bar_menu.setText("管理");
                    myExpandableAadpter.notifyDataSetChanged();
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
