/*
 * Robolectric tests for the car-friend feed tab and the member's own post list. Posts are the
 * groups and comments the children of an ExpandableListView inside a pull-to-refresh wrapper. The
 * helpers build group and child views straight from the adapter, so after each change a test reads
 * freshly built rows instead of views the list may have recycled. Tests cover reading the feed,
 * likes, comments and the see-more row, publishing with pictures or a recorded video, and deleting
 * checked posts. They check both the rows shown and the test server's store: the posts, comments
 * and likes tables and the uploaded files.
 */
package com.alsanix.chexinbang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.carfriend.MyCarFriendActivity;
import com.alsanix.chexinbang.ui.activity.carfriend.PublishCarFriendActivity;
import com.alsanix.chexinbang.ui.activity.carfriend.RecordActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.fragment.index.CarFriendFragment;
import com.alsanix.chexinbang.ui.fragment.index.IndexFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Tab 车友圈 (CarFriendFragment) and my posts (MyCarFriendActivity). */
public class CarFriendTabTest extends TabsBase {

    static ExpandableListView posts(View root) {
        // Takes any root view because the tab fragment and MyCarFriendActivity use the same list
        // id, so one helper serves both.
        return ((PullToRefreshExpandableListView) root.findViewById(R.id.car_friend_list)).getRefreshableView();
    }

    /** The feed of tab 车友圈, loaded. */
    static ExpandableListView feed(IndexActivity index) {
        ExpandableListView feed = posts(fragment(index, CarFriendFragment.class).getView());
        // Feed loading is only treated as done once at least one post group exists.
        waitFor("the feed", () -> feed.getExpandableListAdapter().getGroupCount() > 0);
        return feed;
    }

    static View post(ExpandableListView list, int g) {
        // Builds group g as expanded with no view to reuse, so each call returns a new view
        // showing the current adapter data.
        return list.getExpandableListAdapter().getGroupView(g, true, null, list);
    }

    static int comments(ExpandableListView list, int g) {
        return list.getExpandableListAdapter().getChildrenCount(g);
    }

    static View comment(ExpandableListView list, int g, int c) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // isLastChild is true only for the last comment. The see-more row shows on that last
        // child, so tests pass the real flag to see it.
        return adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list);
    }

    static int icon(View post) {
        // Gives the resource id the like icon's drawable was created from, so the liked and
        // unliked states can be compared against mipmap ids.
        return shadowOf(((ImageView) post.findViewById(R.id.car_friend_zan)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedShowsEveryonesPostsNewestFirstWithTheirNewestComments() {
        login();
        IndexActivity index = tab(R.id.index_group_item_3);
        ExpandableListView feed = feed(index);
        // Three posts, newest first. The poster's phone is masked in the middle and the newest
        // post has its comment input visible.
        assertEquals(3, feed.getExpandableListAdapter().getGroupCount());
        View newest = post(feed, 0);
        assertEquals("求推荐江北附近靠谱的补胎店", text(newest, R.id.car_friend_content));
        assertEquals("139****9000", text(newest, R.id.car_friend_name));
        assertEquals("丰田", text(newest, R.id.car_friend_brand));
        assertEquals("重庆市江北区观音桥", text(newest, R.id.car_friend_location));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.input_lin).getVisibility());
        // A post without pictures hides its image grid.
        assertEquals(View.GONE, newest.findViewById(R.id.car_friend_image_grid).getVisibility());

        View oldest = post(feed, 2);
        // The oldest post counts four comments but has only three children, and the last of them
        // carries see-more.
        assertEquals("4", text(oldest, R.id.car_friend_comment_num));
        assertEquals("1", text(oldest, R.id.car_friend_zan_num));
        assertEquals(R.mipmap.zan, icon(oldest));
        assertEquals(3, comments(feed, 2));
        assertEquals("山顶有停车场", text(comment(feed, 2, 0), R.id.car_friend_list_item_comment));
        assertEquals("王先生", text(comment(feed, 2, 1), R.id.car_friend_name));
        assertEquals(View.VISIBLE, comment(feed, 2, 2).findViewById(R.id.see_more_lin).getVisibility());

        GridView images = oldest.findViewById(R.id.car_friend_image_grid);
        assertEquals(2, images.getAdapter().getCount());
        // Tapping the second picture opens the viewer with the whole URL list and state "1".
        tapItem(images, 1);
        Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://img.service.example/carfriend/2_pic.jpg", ((List<?>) viewer.getSerializableExtra("list")).get(1));
        assertEquals("1", viewer.getStringExtra("state"));
    }

    @Test
    public void likeAndUnlikeAPost() {
        login();
        IndexActivity index = tab(R.id.index_group_item_3);
        ExpandableListView feed = feed(index);
        post(feed, 2).findViewById(R.id.car_friend_zan).performClick();
        // Liking updates the count and icon at once, before the server write that the wait then
        // checks.
        assertEquals("2", text(post(feed, 2), R.id.car_friend_zan_num));
        assertEquals(R.mipmap.zan2, icon(post(feed, 2)));
        waitFor("the like", () -> server.store.where("likes", l -> l.get("MemberID").getAsInt() == 1).size() == 1);
        // The like row links member 1 to post 1.
        assertEquals(1, server.store.find("likes", "MemberID", 1).get("DiffusionID").getAsInt());

        // A second tap undoes both locally, and the like row is then removed from the store.
        post(feed, 2).findViewById(R.id.car_friend_zan).performClick();
        assertEquals("1", text(post(feed, 2), R.id.car_friend_zan_num));
        assertEquals(R.mipmap.zan, icon(post(feed, 2)));
        waitFor("the unlike", () -> server.store.find("likes", "MemberID", 1) == null);
    }

    @Test
    public void commentOnAPostShowsTheComment() {
        login();
        IndexActivity index = tab(R.id.index_group_item_3);
        ExpandableListView feed = feed(index);
        View post = post(feed, 0);
        ((TextView) post.findViewById(R.id.et_input_content)).setText("观音桥北城天街后面有一家");
        post.findViewById(R.id.btn_input_send).performClick();
        waitFor("the comment", () -> comments(feed, 0) == 1);
        assertEquals("观音桥北城天街后面有一家", text(comment(feed, 0, 0), R.id.car_friend_list_item_comment));
        assertEquals("王先生", text(comment(feed, 0, 0), R.id.car_friend_name));
        assertEquals("1", text(post(feed, 0), R.id.car_friend_comment_num));
        JsonObject saved = row("comments", "EditorialContent", "观音桥北城天街后面有一家");
        assertEquals(3, saved.get("DiffusionID").getAsInt());
        assertEquals(1, saved.get("MemberID").getAsInt());
    }

    @Test
    public void commentNeedsLoginAndTextAndTheSecondCommentComesFirst() {
        IndexActivity index = tab(R.id.index_group_item_3);
        ExpandableListView feed = feed(index);
        View post = post(feed, 0);
        TextView input = post.findViewById(R.id.et_input_content);
        input.setText("有人知道吗");
        post.findViewById(R.id.btn_input_send).performClick();
        // Without login, sending starts LoginActivity and the typed text is kept.
        assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals("the text is kept", "有人知道吗", input.getText().toString());

        login();
        input.setText("");
        post.findViewById(R.id.btn_input_send).performClick();
        // Empty text sends nothing: after settling, the comments table still holds its five rows.
        settle();
        assertEquals(5, server.store.table("comments").size());

        input.setText("有人知道吗");
        post.findViewById(R.id.btn_input_send).performClick();
        waitFor("the comment", () -> comments(feed, 0) == 1);
        View last = comment(feed, 0, 0);
        ((TextView) last.findViewById(R.id.et_input_content)).setText("我也想知道");
        last.findViewById(R.id.btn_input_send).performClick();
        waitFor("the second comment", () -> comments(feed, 0) == 2);
        assertEquals("我也想知道", text(comment(feed, 0, 0), R.id.car_friend_list_item_comment));
        assertEquals("有人知道吗", text(comment(feed, 0, 1), R.id.car_friend_list_item_comment));
        // With only two comments, all are shown and the last has no see-more.
        assertEquals(View.GONE, comment(feed, 0, 1).findViewById(R.id.see_more_lin).getVisibility());
    }

    @Test
    public void seeMoreLoadsAllCommentsOfAPost() {
        IndexActivity index = tab(R.id.index_group_item_3);
        ExpandableListView feed = feed(index);
        // see-more on the last shown comment of the oldest post loads its fourth comment, after
        // which the new last child has no see-more.
        comment(feed, 2, 2).findViewById(R.id.see_more_lin).performClick();
        waitFor("more comments", () -> comments(feed, 2) == 4);
        assertEquals("拍得真好", text(comment(feed, 2, 3), R.id.car_friend_list_item_comment));
        assertEquals("all shown", View.GONE, comment(feed, 2, 3).findViewById(R.id.see_more_lin).getVisibility());
    }

    static File picture(String name) throws Exception {
        // mkdirs runs first because the public DCIM folder may not exist yet. A blank 16 by 12 PNG
        // gives the image picker a file to list.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File file = new File(dcim, name);
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void publishAPostWithPictures() throws Exception {
        picture("a.png");
        picture("b.png");
        // The amap.location property holds comma-separated coordinates and address parts that the
        // test expects as the publish screen's address.
        System.setProperty("amap.location", "29.56,106.58,重庆市渝中区解放碑,重庆市,渝中区,解放碑步行街");
        login();
        IndexActivity index = tab(R.id.index_group_item_3);
        feed(index);
        fragment(index, CarFriendFragment.class).getView().findViewById(R.id.publish_tool_bar_menu).performClick();
        // Publishing is started for a result, so the intent is taken and started by hand. The same
        // intent later carries the result back to the index.
        ShadowActivity.IntentForResult publishing = shadowOf(index).getNextStartedActivityForResult();
        PublishCarFriendActivity publish = start(PublishCarFriendActivity.class, publishing.intent);
        waitFor("the location", () -> text(publish, R.id.public_car_friend_location).length() > 0);
        assertEquals("重庆市渝中区解放碑步行街", text(publish, R.id.public_car_friend_location));

        click(publish, R.id.public_car_friend_image_add);
        Intent picking = shadowOf(publish).getNextStartedActivity();
        // The picker is asked for at most nine images.
        assertEquals(9, picking.getIntExtra("max_select_count", 0));
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, picking);
        // The picker's views are reached by position. Under the content root's first child, the
        // second child is the picture list and the first child is clicked to finish picking.
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup pickerRoot = (ViewGroup) root.getChildAt(0);
        ListView pictures = (ListView) pickerRoot.getChildAt(1);
        tapItem(pictures, 0);
        tapItem(pictures, 1);
        pickerRoot.getChildAt(0).performClick();
        // The picker's result intent is handed back to the publish screen, whose grid then holds
        // the two pictures.
        shadowOf(publish).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, ((GridView) publish.findViewById(R.id.public_car_friend_grid)).getAdapter().getCount());

        type(publish, R.id.public_car_friend_content, "洗完车拍两张");
        click(publish, R.id.tool_bar_menu);
        waitFor("the post", publish::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = row("posts", "Content", "洗完车拍两张");
        assertEquals(1, saved.get("MemberID").getAsInt());
        // A post with pictures has type Text+IMG. Imgs is a comma-separated URL list, and each
        // file is stored under its URL with the image host prefix removed.
        assertEquals("Text+IMG", saved.get("Type").getAsString());
        assertEquals("重庆市渝中区解放碑步行街", saved.get("Address").getAsString());
        String[] urls = saved.get("Imgs").getAsString().split(",");
        assertEquals(2, urls.length);
        assertTrue(server.store.files.containsKey(urls[1].substring("http://img.service.example/".length())));

        // Returning the publish result to the index reloads the feed to four posts, with the new
        // one first and given a relative time.
        shadowOf(index).receiveResult(publishing.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        ExpandableListView feed = posts(fragment(index, CarFriendFragment.class).getView());
        waitFor("the new post", () -> feed.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("洗完车拍两张", text(post(feed, 0), R.id.car_friend_content));
        assertEquals("刚刚", text(post(feed, 0), R.id.car_friend_time));
        assertEquals(2, ((GridView) post(feed, 0).findViewById(R.id.car_friend_image_grid)).getAdapter().getCount());
    }

    // Robolectric's camera and media recorder stand in for the device's
    @Test
    public void publishAPostWithARecordedVideo() {
        RecordActivity tooShort = start(RecordActivity.class);
        // A two-second hold is too short: a toast shows and the recorder stays open.
        hold(tooShort.findViewById(R.id.shoot_button), 2);
        assertEquals("视频录制时间太短", toast());
        assertFalse(tooShort.isFinishing());

        login();
        PublishCarFriendActivity publish = start(PublishCarFriendActivity.class);
        click(publish, R.id.public_car_friend_lin);
        RecordActivity recorder = nextForResult(publish, RecordActivity.class, 2);
        hold(recorder.findViewById(R.id.shoot_button), 2);
        assertFalse(recorder.isFinishing());
        // A four-second hold finishes the recorder, after which the tap area's first child becomes
        // a VideoView.
        hold(recorder.findViewById(R.id.shoot_button), 4);
        assertTrue(recorder.isFinishing());
        giveBack(publish, recorder);
        assertTrue(((ViewGroup) publish.findViewById(R.id.public_car_friend_lin)).getChildAt(0) instanceof VideoView);

        type(publish, R.id.public_car_friend_content, "试驾小视频");
        click(publish, R.id.tool_bar_menu);
        waitFor("the post", publish::isFinishing);
        // For a video post, Imgs holds a single mp4 URL, and its file is stored the same way as
        // pictures.
        String video = row("posts", "Content", "试驾小视频").get("Imgs").getAsString();
        assertTrue(video, video.endsWith(".mp4"));
        assertTrue(server.store.files.containsKey(video.substring("http://img.service.example/".length())));
        ExpandableListView feed = feed(tab(R.id.index_group_item_3));
        assertEquals("试驾小视频", text(post(feed, 0), R.id.car_friend_content));
    }

    /** Holds the shoot button for the given seconds. */
    static void hold(View button, int seconds) {
        // The down and up events frame a main-looper advance of the given seconds, so timers
        // started on press run as if that time had passed.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void publishingNeedsLoginAndText() {
        IndexActivity index = tab(R.id.index_group_item_3);
        feed(index);
        fragment(index, CarFriendFragment.class).getView().findViewById(R.id.publish_tool_bar_menu).performClick();
        // Without login, the publish button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

        login();
        PublishCarFriendActivity publish = start(PublishCarFriendActivity.class);
        click(publish, R.id.tool_bar_menu);
        // With no text, a toast shows, the screen stays open and the posts table keeps its three
        // rows.
        assertEquals("您还没有写任何东西哦", toast());
        assertFalse(publish.isFinishing());
        assertEquals(3, server.store.table("posts").size());
    }

    /** 我的车友圈, opened as the user does: 我的 on the home tab, then its row 3. */
    static MyCarFriendActivity myPosts() {
        IndexActivity index = start(IndexActivity.class);
        // Goes through the home fragment's mine button and the fourth row of the mine list. The
        // list is found from the window decor view, since posts takes a root view.
        fragment(index, IndexFragment.class).getView().findViewById(R.id.index_mine).performClick();
        MineActivity mine = next(index, MineActivity.class);
        tapItem((ListView) mine.findViewById(R.id.mine_list), 3);
        MyCarFriendActivity my = next(mine, MyCarFriendActivity.class);
        ExpandableListView list = posts(my.getWindow().getDecorView());
        waitFor("my posts", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        return my;
    }

    @Test
    public void myPostsAreOnlyMine() {
        login();
        MyCarFriendActivity my = myPosts();
        ExpandableListView list = posts(my.getWindow().getDecorView());
        assertEquals("我的车友圈", text(my, R.id.tool_bar_title));
        // Only the member's single post is listed, with its comment. Liking works here as in the
        // feed.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("刚做完保养，换了机油和三滤", text(post(list, 0), R.id.car_friend_content));
        assertEquals("在哪家做的？", text(comment(list, 0, 0), R.id.car_friend_list_item_comment));
        post(list, 0).findViewById(R.id.car_friend_zan).performClick();
        waitFor("the like", () -> server.store.find("likes", "MemberID", 1) != null);
        assertEquals("2", text(post(list, 0), R.id.car_friend_zan_num));
    }

    @Test
    public void deleteMyCheckedPosts() {
        login();
        MyCarFriendActivity my = myPosts();
        ExpandableListView list = posts(my.getWindow().getDecorView());
        // The first menu tap enters manage mode and relabels the button. A second tap with nothing
        // checked only shows a toast.
        click(my, R.id.tool_bar_menu);
        assertEquals("删除", text(my, R.id.tool_bar_menu));
        click(my, R.id.tool_bar_menu);
        assertEquals("没有选择需要删除的车友圈信息", toast());

        View mine = post(list, 0);
        // In manage mode each post shows a check box.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.car_friend_check).getVisibility());
        mine.findViewById(R.id.car_friend_check).performClick();
        click(my, R.id.tool_bar_menu);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除？", shadowOf(confirm).getMessage().toString());
        // Confirming the dialog deletes the checked post together with its comments and likes. The
        // list empties, the no-data view shows and the menu label returns.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the emptied list", () -> shown(my, R.id.company_list_no_data));
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals("管理", text(my, R.id.tool_bar_menu));
        assertNull(server.store.find("posts", "ID", 2));
        assertNull("its comments", server.store.find("comments", "DiffusionID", 2));
        assertNull("its likes", server.store.find("likes", "DiffusionID", 2));
        // Two of the three posts remain.
        assertEquals(2, server.store.table("posts").size());
    }
}
