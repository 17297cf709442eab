/*
 * Shows a paged feed of posts as an expandable list, where each post is a group row and its
 * comments are the child rows under it. The first page loads over HTTP the first time the fragment
 * becomes visible. After that, pull-down resets to page 1 and pull-up fetches the next page while
 * the server total allows it. List and like responses return through this fragment's own
 * onConnectResult, keyed by the request path. Comment fetches and comment creation use their own
 * callbacks that edit carFriendList in place. The adapter reads carFriendList directly, so every
 * change to it is followed by notifyDataSetChanged and re-expanding all groups. A post published
 * from the toolbar comes back through onActivityResult with request code 0, which triggers a full
 * reload.
 */
package com.alsanix.chexinbang.ui.fragment.index;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.carfriend.PublishCarFriendActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.ui.view.imageview.CircleImageView;
import com.alsanix.chexinbang.util.TimeUtil;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView reads publish_tool_bar_title and car_friend_list directly, so the view injection for
 * this layout must already have filled them before initView is called.
 */
@FragmentInject(R.layout.car_friend_list_layout)
public class CarFriendFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.publish_tool_bar_title)
    private TextView publish_tool_bar_title;
    @ViewInject(R.id.car_friend_list)
    private PullToRefreshExpandableListView car_friend_list;
    /**
     * This is the inner list inside the pull-to-refresh wrapper; groups are expanded and the
     * adapter is set on it, not on the wrapper.
     */
    private ExpandableListView expandableListView;
    private LayoutInflater inflater;
    /**
     * Holds one bean per post, in load order, shared by the network callbacks and the adapter.
     * Each bean also carries its own comment list and the comment page index for its "see more"
     * paging.
     */
    private List<CarFriendListBean> carFriendList;
    private Gson gson;
    /**
     * pageIndex is 1-based and is sent with every list request; pageSize stays at 10 for the whole
     * life of the fragment.
     */
    private int pageIndex = 1, pageSize = 10;

    /**
     * This is the post count reported by the last list response. It stays 0 until a response
     * arrives, and while it is 0 the end-of-list toast is not shown.
     */
    private int total = 0;
    /**
     * Page size used for every comment request, separate from the post page size.
     */
    private int pageSize_c = 10;

    private MyExpandableAadpter myExpandableAadpter;

    /**
     * Created only on the first visible pass in setUserVisibleHint; praseGetList, onConnectFailed
     * and onActivityResult reuse this one instance.
     */
    private WaitingDialog waitingDialog;


    /**
     * Ensures the first page is requested only once, no matter how often the visibility hint
     * changes.
     */
    private boolean isFirst = true;

    /**
     * Mode BOTH turns on both pull directions, and onRefresh tells them apart by which indicator
     * is showing. The group indicator is removed because the code keeps every group expanded, so
     * an arrow would have no meaning.
     */
    @Override
    public void initView() {
        super.initView();
        inflater = LayoutInflater.from(context);
        publish_tool_bar_title.setText("车友圈");
        carFriendList = new ArrayList<>();
        gson = new Gson();
        car_friend_list.setMode(PullToRefreshBase.Mode.BOTH);
        car_friend_list.setOnRefreshListener(this);
        expandableListView = car_friend_list.getRefreshableView();
        myExpandableAadpter = new MyExpandableAadpter();
        expandableListView.setAdapter(myExpandableAadpter);
        expandableListView.setGroupIndicator(null);
    }

    /**
     * Loads only when the fragment first turns visible, so switching back to this tab does not
     * reload it. isFirst is cleared before the request goes out, so a second hint that arrives
     * while the request is in flight cannot start another load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            waitingDialog = new WaitingDialog(context, "加载中...");
            waitingDialog.show();
            isFirst = false;
            RequestConfigs.getDefaultCar(context);
            getList();
        }
    }

    /**
     * The back button finishes the host activity. The menu button opens the publish screen for a
     * result with request code 0, which onActivityResult matches; a user who is not logged in is
     * sent to the login screen instead.
     */
    @OnClick({R.id.publish_tool_bar_back, R.id.publish_tool_bar_menu})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.publish_tool_bar_back:
                context.finish();
                break;
            case R.id.publish_tool_bar_menu:
                if (new UserInfo(context).getIsLogin()) {
                    Intent intent = new Intent(context, PublishCarFriendActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ActivityUtil.goForward(context, LoginActivity.class, false);
                }
                break;
        }
    }

    /**
     * Both pull gestures go through this handler, so list requests start from the message loop
     * rather than from inside the refresh callback. Message 0 resets to page 1 and empties
     * carFriendList. It calls notifyDataSetChanged before the new request so that stale rows
     * vanish right away, not only when the response arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pageIndex = 1;
                    // Removing the list from itself empties it, while the adapter keeps using the
                    // same list object.
                    carFriendList.removeAll(carFriendList);
                    myExpandableAadpter.notifyDataSetChanged();
                    getList();
                    break;
                case 1:
                    // Loads another page only while the server total promises more. With total 25
                    // and pageSize 10: page 1 holds 10 < 25, so page 2 loads; page 2 gives 20 <
                    // 25, so page 3 loads; at page 3, 30 rows cover 25, so it stops. A total of 10
                    // or less never pages.
                    if (pageSize < total && pageIndex * pageSize < total) {
                        pageIndex++;
                        getList();
                    } else {
                        // When no request is made, nothing else would end the footer animation, so
                        // onRefreshComplete is called here. The end-of-list toast is skipped when
                        // total is 0, that is, when the feed is empty or no response has set total
                        // yet.
                        if (total != 0) {
                            ToastUtil.showGenericToast(context, "没有更多了");
                        }
                        car_friend_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * The pull direction is read from which indicator is currently shown. If neither is shown, no
     * message is sent and the refresh indicator is not completed here.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (car_friend_list.isHeaderShown()) { //下拉刷新
            handler.sendEmptyMessage(0);
        } else if (car_friend_list.isFooterShown()) { //上拉加载
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Always requests with Sort "0" and IsAll "1" and the current pageIndex. The response arrives
     * in onConnectResult under a tag equal to the request path, and praseGetList appends it to
     * carFriendList, so callers must clear the list first when they want a fresh page 1. If
     * building the JSON fails, the error is only printed and no request is sent.
     */
    private void getList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Sort", "0"); //排序
            jsonObject.put("IsAll", "1"); //筛选
            jsonObject.put("OpenCode", new UserInfo(context).getOpenCode()); //用户标识
            jsonObject.put("pageIndex", pageIndex); //页索引，页索引从1开始
            jsonObject.put("pageSize", pageSize); //页条数
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/GetDiffList", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 is the "see more" path: it asks for the page stored on the post bean. Any other type,
     * such as 0 after a new comment, always asks for page 1. position is used only to read that
     * stored page index; the response is routed by post ID, so it is dropped if the post is no
     * longer in the list. A failed request changes nothing.
     */
    private void getComments(long diffusionID, final int position, final int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("diffusionID", diffusionID); //车友圈Id diffusionID
            jsonObject.put("OpenCode", new UserInfo(context).getOpenCode()); //用户标识
            if (type == 1) {
                jsonObject.put("pageIndex", carFriendList.get(position).getPageIndex()); //页索引，页索引从1开始
            } else {
                jsonObject.put("pageIndex", 1); //页索引，页索引从1开始
            }
            jsonObject.put("pageSize", pageSize_c); //页条数
            // Copied into a final local so the anonymous callback can match the response to its
            // post by ID.
            final long id = diffusionID;
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/GetCommentaryList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
                    // The post is looked up again by ID, since the list may have been reloaded meanwhile.
                    for (int i = 0; i < carFriendList.size(); i++) {
                        if (carFriendList.get(i).getID() == id) {
                            praseGetComments(responseInfo, i, type);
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

    /**
     * The same request is sent for a like and for taking one back. The click handler flips the
     * local liked state itself, and prasePraises only logs the reply. Per the field comments,
     * commentaryID 0 targets the post itself.
     */
    private void praises(long diffusionID, long commentaryID) {
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(context);
            JSONObject jsonBasicInfo = new JSONObject();
            jsonBasicInfo.put("HeadImg", userInfo.getAvatar()); //用户头像
            jsonBasicInfo.put("ShowName", userInfo.getName()); //用户名称
            jsonBasicInfo.put("MakeName", userInfo.getMakeName()); //车辆品牌
            jsonBasicInfo.put("ModelName", userInfo.getModelName()); //车辆型号
            jsonBasicInfo.put("PlateNumber", userInfo.getPlateNumber()); //车牌
            jsonBasicInfo.put("Remark", ""); //备注
            jsonObject.put("DiffusionID", diffusionID); //车友圈Id DiffusionID
            jsonObject.put("CommentaryID", commentaryID); //评论Id(点赞为0) CommentaryID
            jsonObject.put("MemberID", "0"); //接受方标识 默认0
            jsonObject.put("OpenCode", userInfo.getOpenCode()); //用户标识
            // The user info is added as a serialized JSON string, not as a nested object, so the
            // server receives it as an escaped string field.
            jsonObject.put("JsonBasicInfo", jsonBasicInfo.toString());
            LogUtil.i("praises jsonObject" + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/Praises", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the comment text with the same user info block as a like, plus the address. On a
     * reply, praseCreateComment updates the post at the position captured when Send was tapped.
     * Unlike getComments, this path does not look the post up again by ID. A failed request is not
     * reported.
     */
    private void careateComment(final long diffusionID, String editorialContent, final int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(context);
            JSONObject jsonBasicInfo = new JSONObject();
            jsonBasicInfo.put("HeadImg", userInfo.getAvatar()); //用户头像
            jsonBasicInfo.put("ShowName", userInfo.getName()); //用户名称
            jsonBasicInfo.put("MakeName", userInfo.getMakeName()); //车辆品牌
            jsonBasicInfo.put("ModelName", userInfo.getModelName()); //车辆型号
            jsonBasicInfo.put("PlateNumber", userInfo.getPlateNumber()); //车牌
            jsonBasicInfo.put("Address", userInfo.getLocation()); //地址
            jsonBasicInfo.put("Remark", ""); //备注
            jsonObject.put("JsonBasicInfo", jsonBasicInfo.toString());
            jsonObject.put("DiffusionID", diffusionID); //车友圈Id DiffusionID
            jsonObject.put("MemberID", "0"); //接受方标识 默认0
            jsonObject.put("OpenCode", userInfo.getOpenCode()); //用户标识
            jsonObject.put("EditorialContent", editorialContent); //评论内容
            LogUtil.i("careateComment jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Circle/Diffusion/CareateComm", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
                    praseCreateComment(responseInfo, diffusionID, position);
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
     * The refresh indicator and the dialog are closed before any parsing, so they close even when
     * the page turns out empty or null. The reply is unwrapped in two steps: PraseUtil turns the
     * raw result into an envelope, then Gson reads its ResultJson as a page. A null page returns
     * without touching total or the list.
     */
    private void praseGetList(ResponseInfo<String> responseInfo) {
        LogUtil.i("GetList result = " + PraseUtil.decryptResult(responseInfo.result));
        car_friend_list.onRefreshComplete();
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        BasePageResultBean<List<CarFriendListBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<CarFriendListBean>>>() {
        }.getType());
        if (basePageResultBean == null) {
            return;
        }
        total = basePageResultBean.total;
        if (basePageResultBean.data != null) {
            for (int i = 0; i < basePageResultBean.data.size(); i++) {
                // Each post carries its embedded comments as a JSON string. A missing or
                // unparsable string becomes an empty list, so the adapter's size checks never meet
                // null on freshly loaded posts.
                List<CarFriendCommentBean> list = gson.fromJson(basePageResultBean.data.get(i).getListCommentary(), new TypeToken<List<CarFriendCommentBean>>() {
                }.getType());
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Because comment paging starts at 1, the first "see more" asks for page 1, and
                // praseGetComments then replaces this preview instead of adding to it.
                basePageResultBean.data.get(i).setPageIndex(1);
                basePageResultBean.data.get(i).setList(list);
            }
            // New posts are appended, never merged: page 2 adds its 10 beans after the 10 from
            // page 1. Every group is then expanded, because ExpandableListView shows new groups
            // collapsed.
            carFriendList.addAll(basePageResultBean.data);
            myExpandableAadpter.notifyDataSetChanged();
            for (int i = 0; i < myExpandableAadpter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * Example for a post at comment page index 1 after a tap on "see more" (type 1): page 1 is
     * requested, the check below clears the preview, the index becomes 2, and the empty list is
     * replaced by the 10 fetched comments. The next tap requests page 2, the list is not cleared,
     * the index becomes 3, and the comments are appended to make 20. With type 0, the index is
     * left unchanged and the list is always replaced by page 1.
     */
    private void praseGetComments(ResponseInfo<String> responseInfo, int position, int type) {
        LogUtil.i("GetComments result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        BasePageResultBean<List<CarFriendCommentBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<CarFriendCommentBean>>>() {
        }.getType());
        if (basePageResultBean == null || basePageResultBean.data == null) {
            return;
        }

        // A first-page fetch (a refresh, or a group whose comment pageIndex is still 1) has its
        // current list dropped, so the first comment page replaces the comments shown instead of
        // being added after them.
        if (type != 1 || carFriendList.get(position).getPageIndex() == 1) {
            carFriendList.get(position).getList().removeAll(carFriendList.get(position).getList());
        }
        // The clearing check above reads the page index before it is advanced here, so these two
        // steps must keep their order.
        if (type == 1) {
            carFriendList.get(position).setPageIndex(carFriendList.get(position).getPageIndex() + 1);
        }

        // An empty page means every comment has already been fetched. The toast is shown, but the
        // code below still runs, so a first-page fetch that comes back empty leaves the post with
        // no comments.
        if (basePageResultBean != null && basePageResultBean.data != null && basePageResultBean.data.size() == 0) {
            ToastUtil.showGenericToast(context, "已加载全部评论");
        }

        // An empty list is swapped for the response's own list object; otherwise the new comments
        // are appended to the existing list.
        if (carFriendList.get(position).getList().size() == 0) {
            carFriendList.get(position).setList(basePageResultBean.data);
        } else {
            carFriendList.get(position).getList().addAll(basePageResultBean.data);
        }
        LogUtil.i("carFriendList.get(position).getList().size() = " + carFriendList.get(position).getList().size());
        myExpandableAadpter.notifyDataSetChanged();
        for (int i = 0; i < myExpandableAadpter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * When the server reports success, the local comment count goes up by one. This keeps the
     * displayed number in step and keeps the rule that hides "see more" when the loaded count
     * equals ComNum. Page 1 is then fetched with type 0, which replaces the shown comments and
     * leaves the post's paging index as it was. On failure, the server's message is shown as a
     * toast.
     */
    private void praseCreateComment(ResponseInfo<String> responseInfo, final long diffusionID, final int position) {
        LogUtil.i("CreateComment result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            carFriendList.get(position).setComNum(carFriendList.get(position).getComNum() + 1);
            getComments(diffusionID, position, 0);
        } else {
            ToastUtil.showGenericToast(context, basicRequestBean.Message);
        }
    }

    /**
     * The reply is only logged. The liked flag and the count were already changed locally when the
     * icon was tapped, and they are not reverted here.
     */
    private void prasePraises(ResponseInfo<String> responseInfo) {
        LogUtil.i("Praises result = " + PraseUtil.decryptResult(responseInfo.result));
    }

    /**
     * Only the list and like requests use this fragment as their callback, so only their tags are
     * handled here. Comment requests carry their own callbacks, and any other tag is ignored.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
        super.onConnectResult(responseInfo, tag, params);
        switch (tag) {
            case "api/Circle/Diffusion/GetDiffList":
                praseGetList(responseInfo);
                break;
            case "api/Circle/Diffusion/Praises":
                prasePraises(responseInfo);
                break;
        }
    }

    /**
     * This receives failures for both list and like requests. A failed list page beyond the first
     * is stepped back so the next pull-up asks for the same page again: with pageIndex 3 failing,
     * it becomes 2, and the next pull-up checks 2*10 against total and requests page 3 again.
     */
    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        if ("api/Circle/Diffusion/GetDiffList".equals(tag) && pageIndex > 1) {
            pageIndex--;
        }
        // A failed call closes the loading dialog and ends any refresh in progress.
        car_friend_list.onRefreshComplete();
        waitingDialog.disMiss();
    }

    /**
     * Caches the views of one post row in the row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    class GroupViewHolder {

        private CircleImageView car_friend_icon;
        private TextView car_friend_name, car_friend_brand, car_friend_time, car_friend_location, car_friend_content, car_friend_comment_num, car_friend_zan_num;
        private MyGridView car_friend_image_grid;
        private ImageView car_friend_comment, car_friend_zan;

        /**
         * The input box on a post row is used only when the post has no comments; otherwise the
         * input box on its last comment row is used.
         */
        private LinearLayout input_lin;
        private EditText et_input_content;
        private Button btn_input_send;

    }

    /**
     * Caches the views of one comment row. The "see more" and input areas exist on every comment
     * row but are shown only on the last one.
     */
    class ChildViewHolder {
        private TextView car_friend_name, car_friend_brand, car_friend_time, car_friend_list_item_comment;
        private LinearLayout see_more_lin;

        private LinearLayout input_lin;
        private EditText et_input_content;
        private Button btn_input_send;

    }


    /**
     * Reads carFriendList live rather than from a copy, so any change to that list must be
     * followed by notifyDataSetChanged before the list view next asks for rows.
     */
    class MyExpandableAadpter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return carFriendList.size() == 0 ? 0 : carFriendList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A post whose comment list is null counts as having no children; otherwise the child
            // count is the size of that list.
            return carFriendList.get(groupPosition).getList() != null ? (carFriendList.get(groupPosition).getList().size() == 0 ? 0 : carFriendList.get(groupPosition).getList().size()) : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return carFriendList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for a post whose comment list is null.
            return carFriendList.get(groupPosition).getList() != null ? carFriendList.get(groupPosition).getList().get(childPosition) : null;
        }

        /**
         * Every group and child ID is 0, and hasStableIds returns false, which tells the list view
         * not to rely on these IDs across data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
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
         * A row is inflated only when no recycled view is given. After that, every field and
         * listener is bound again on each call, because a recycled view may have shown a different
         * post. The listeners capture groupPosition from this call.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final GroupViewHolder groupHolder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.car_friend_list_item, null);
                groupHolder.car_friend_icon = (CircleImageView) convertView.findViewById(R.id.car_friend_icon);
                groupHolder.car_friend_name = (TextView) convertView.findViewById(R.id.car_friend_name);
                groupHolder.car_friend_brand = (TextView) convertView.findViewById(R.id.car_friend_brand);
                groupHolder.car_friend_time = (TextView) convertView.findViewById(R.id.car_friend_time);
                groupHolder.car_friend_location = (TextView) convertView.findViewById(R.id.car_friend_location);
                groupHolder.car_friend_content = (TextView) convertView.findViewById(R.id.car_friend_content);
                groupHolder.car_friend_image_grid = (MyGridView) convertView.findViewById(R.id.car_friend_image_grid);
                groupHolder.car_friend_comment = (ImageView) convertView.findViewById(R.id.car_friend_comment);
                groupHolder.car_friend_comment_num = (TextView) convertView.findViewById(R.id.car_friend_comment_num);
                groupHolder.car_friend_zan = (ImageView) convertView.findViewById(R.id.car_friend_zan);
                groupHolder.car_friend_zan_num = (TextView) convertView.findViewById(R.id.car_friend_zan_num);
                groupHolder.input_lin = (LinearLayout) convertView.findViewById(R.id.input_lin);
                groupHolder.et_input_content = (EditText) convertView.findViewById(R.id.et_input_content);
                groupHolder.btn_input_send = (Button) convertView.findViewById(R.id.btn_input_send);
                convertView.setTag(groupHolder);
            }

            final GroupViewHolder groupHolder = (GroupViewHolder) convertView.getTag();
            final CarFriendListBean carFriendListBean = carFriendList.get(groupPosition);
            // The author details are stored as a JSON string on the post and parsed on every bind.
            // Avatar, brand and name are set only when this parses to a bean.
            CarFriendUserInfoBean carFriendUserInfoBean = gson.fromJson(carFriendListBean.getJsonBasicInfo(), CarFriendUserInfoBean.class);
            if (carFriendUserInfoBean != null) {
                if (!TextUtils.isEmpty(carFriendUserInfoBean.getHeadImg())) {
                    // The same default image is used as placeholder and error image, and is also
                    // loaded directly when the post has no avatar.
                    Picasso.with(context).load(carFriendUserInfoBean.getHeadImg()).error(R.mipmap.shiying_index_retest).placeholder(R.mipmap.shiying_index_retest).into(groupHolder.car_friend_icon);
                } else {
                    Picasso.with(context).load(R.mipmap.shiying_index_retest).error(R.mipmap.shiying_index_retest).placeholder(R.mipmap.shiying_index_retest).into(groupHolder.car_friend_icon);
                }
                if (!TextUtils.isEmpty(carFriendUserInfoBean.getMakeName())) {
                    groupHolder.car_friend_brand.setText(carFriendUserInfoBean.getMakeName());
                    groupHolder.car_friend_brand.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the brand's space in the layout, so the name does not shift
                    // on posts without a brand.
                    groupHolder.car_friend_brand.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(carFriendUserInfoBean.getShowName())) {
                    groupHolder.car_friend_name.setText(Phone.getPhoneName(carFriendUserInfoBean.getShowName()));
                } else {
                    groupHolder.car_friend_name.setText("");
                }
            }
            groupHolder.car_friend_time.setText(TimeUtil.timeUtil(carFriendListBean.getCreationTime()));
            groupHolder.car_friend_location.setText(carFriendListBean.getAddress());
            if (!TextUtils.isEmpty(carFriendListBean.getContent())) {
                groupHolder.car_friend_content.setVisibility(View.VISIBLE);
            } else {
                groupHolder.car_friend_content.setVisibility(View.GONE);
            }
            groupHolder.car_friend_content.setText(carFriendListBean.getContent());
            groupHolder.car_friend_comment_num.setText("" + carFriendListBean.getComNum());
            groupHolder.car_friend_zan_num.setText("" + carFriendListBean.getPraNum());
            // The icon reflects the local liked flag, which the click handler below changes
            // without waiting for the server.
            if (carFriendListBean.getMyPraises()) {
                groupHolder.car_friend_zan.setImageResource(R.mipmap.zan2);
            } else {
                groupHolder.car_friend_zan.setImageResource(R.mipmap.zan);
            }
            // Sends the like request, then flips the liked flag and moves the count by one at
            // once. For example, 5 likes and not liked becomes liked with 6, and a second tap goes
            // back to 5. Both branches set the flag to its opposite; they differ only in the
            // direction of the count change.
            groupHolder.car_friend_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praises(carFriendListBean.getID(), 0);
                    if (carFriendListBean.getMyPraises()) {
                        carFriendList.get(groupPosition).setMyPraises(carFriendListBean.getMyPraises() ? false : true);
                        carFriendList.get(groupPosition).setPraNum(carFriendListBean.getPraNum() - 1);
                    } else {
                        carFriendList.get(groupPosition).setMyPraises(carFriendListBean.getMyPraises() ? false : true);
                        carFriendList.get(groupPosition).setPraNum(carFriendListBean.getPraNum() + 1);
                    }
                    myExpandableAadpter.notifyDataSetChanged();
                }
            });

            // Splitting an empty string gives one empty element, so the grid is hidden by the
            // emptiness check below, not by the size of this list.
            String[] images = carFriendListBean.getImgs().split(",");
            final List<String> listimages = new ArrayList<>();
            for (int i = 0; i < images.length; i++) {
                listimages.add(images[i]);
            }
            // A transparent selector stops the grid from drawing a pressed highlight over a tapped
            // image.
            groupHolder.car_friend_image_grid.setSelector(new ColorDrawable(0));
            if (TextUtils.isEmpty(carFriendListBean.getImgs())) {
                groupHolder.car_friend_image_grid.setVisibility(View.GONE);
            } else {
                groupHolder.car_friend_image_grid.setVisibility(View.VISIBLE);
            }
            groupHolder.car_friend_image_grid.setAdapter(new ImageGridViewAdapter(context, listimages));
            // Opens the image viewer with the post's whole image list and the tapped index, so the
            // viewer starts on that image.
            groupHolder.car_friend_image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("state", "1");
                    intent.putExtra("position", position);
                    intent.putExtra("list", (Serializable) listimages);
                    context.startActivity(intent);
                }
            });
            // Without comments the input box is shown on the group row instead of the last child
            if (carFriendList.get(groupPosition).getList().size() == 0) {
                groupHolder.input_lin.setVisibility(View.VISIBLE);
                // Sending requires login and ignores empty text. The field is cleared right after
                // the request is sent, before any reply arrives.
                groupHolder.btn_input_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (new UserInfo(context).getIsLogin()) {
                            if (!TextUtils.isEmpty(groupHolder.et_input_content.getText().toString())) {
                                careateComment(carFriendList.get(groupPosition).getID(), groupHolder.et_input_content.getText().toString(), groupPosition);
                                groupHolder.et_input_content.setText("");
                            }
                        } else {
                            ActivityUtil.goForward(context, LoginActivity.class, false);
                        }
                    }
                });
            } else {
                groupHolder.input_lin.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Binds one comment row. Only the last comment of a post shows the input box and, when
         * allowed, "see more", so each post has a single input area below its comments.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final ChildViewHolder childViewHolder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.car_friend_list_item_comment, null);
                childViewHolder.car_friend_name = (TextView) convertView.findViewById(R.id.car_friend_name);
                childViewHolder.car_friend_brand = (TextView) convertView.findViewById(R.id.car_friend_brand);
                childViewHolder.car_friend_time = (TextView) convertView.findViewById(R.id.car_friend_time);
                childViewHolder.car_friend_list_item_comment = (TextView) convertView.findViewById(R.id.car_friend_list_item_comment);
                childViewHolder.see_more_lin = (LinearLayout) convertView.findViewById(R.id.see_more_lin);
                childViewHolder.input_lin = (LinearLayout) convertView.findViewById(R.id.input_lin);
                childViewHolder.et_input_content = (EditText) convertView.findViewById(R.id.et_input_content);
                childViewHolder.btn_input_send = (Button) convertView.findViewById(R.id.btn_input_send);
                convertView.setTag(childViewHolder);
            }
            final ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();
            // With a null comment list nothing is bound, and the recycled row keeps whatever it
            // showed before.
            if (carFriendList.get(groupPosition).getList() != null) {
                CarFriendCommentBean carFriendCommentBean = carFriendList.get(groupPosition).getList().get(childPosition);
                CarFriendUserInfoBean carFriendUserInfoBean = gson.fromJson(carFriendCommentBean.getJsonBasicInfo(), CarFriendUserInfoBean.class);
                if (carFriendUserInfoBean != null) {
                    if (!TextUtils.isEmpty(carFriendUserInfoBean.getShowName())) {
                        childViewHolder.car_friend_name.setText(Phone.getPhoneName(carFriendUserInfoBean.getShowName()));
                    } else {
                        childViewHolder.car_friend_name.setText("");
                    }
                    if (!TextUtils.isEmpty(carFriendUserInfoBean.getMakeName())) {
                        childViewHolder.car_friend_brand.setText(carFriendUserInfoBean.getMakeName());
                        childViewHolder.car_friend_brand.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.car_friend_brand.setVisibility(View.INVISIBLE);
                    }
                }
                childViewHolder.car_friend_list_item_comment.setText(carFriendCommentBean.getEditorialContent());
                // Works like the Send button on a post row; after the server accepts the comment,
                // praseCreateComment replaces this post's comments with page 1.
                childViewHolder.btn_input_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (new UserInfo(context).getIsLogin()) {
                            if (!TextUtils.isEmpty(childViewHolder.et_input_content.getText().toString())) {
                                careateComment(carFriendList.get(groupPosition).getID(), childViewHolder.et_input_content.getText().toString(), groupPosition);
                                childViewHolder.et_input_content.setText("");
                            }
                        } else {
                            ActivityUtil.goForward(context, LoginActivity.class, false);
                        }
                    }
                });

                // Example: with ComNum 5 and 3 comments loaded, the third row shows the input box
                // and "see more". A post with a single loaded comment never shows "see more".
                if (childPosition == carFriendList.get(groupPosition).getList().size() - 1) {
                    childViewHolder.input_lin.setVisibility(View.VISIBLE);
                    if (carFriendList.get(groupPosition).getList().size() > 1) {
                        childViewHolder.see_more_lin.setVisibility(View.VISIBLE);
                        childViewHolder.see_more_lin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 1 fetches the post's next comment page, using the page
                                // index stored on its bean.
                                getComments(carFriendList.get(groupPosition).getID(), groupPosition, 1);

                            }
                        });
                    } else {
                        childViewHolder.see_more_lin.setVisibility(View.GONE);
                    }
                } else {
                    childViewHolder.see_more_lin.setVisibility(View.GONE);
                    childViewHolder.input_lin.setVisibility(View.GONE);
                }
                // This check runs after the last-row branch and overrides it: once the loaded
                // count equals ComNum, for example 5 of 5, "see more" is hidden.
                if (carFriendList.get(groupPosition).getList().size() == carFriendList.get(groupPosition).getComNum()) {
                    childViewHolder.see_more_lin.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Comment rows are not selectable; taps are handled only by the buttons inside them.
            return false;
        }
    }

    /**
     * Request code 0 comes from the publish screen opened in onViewClick. On RESULT_OK, the list
     * is cleared and page 1 is reloaded with the dialog shown, so the new post appears; any other
     * result leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == context.RESULT_OK) {
                    pageIndex = 1;
                    carFriendList.removeAll(carFriendList);
                    myExpandableAadpter.notifyDataSetChanged();
                    waitingDialog.show();
                    getList();
                }
                break;
        }
    }

}
