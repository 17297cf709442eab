/*
 * Shows a full-screen pager over a list of image locations passed in the intent, with an "n/total"
 * counter and optional deletion. The list is shared by the pager adapter, the counter and the
 * delete handler. It is sent back as the "list" result when the user leaves through the back
 * button or the back key, so the caller receives it with any deletions applied. Entries beginning
 * with "http" load from the network and all others load as local files, each through Picasso into
 * a zoomable PhotoView page.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.dialog.MyDialog;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.dialog_show_image_layout)
public class ShowImageActivity extends BasicActivity {
    @ViewInject(R.id.dialog_view_pager)
    private ViewPager dialog_view_pager;
    @ViewInject(R.id.dialog_show_image_back)
    private Button dialog_show_image_back;
    @ViewInject(R.id.dialog_show_image_delete)
    private ImageView dialog_show_image_delete;
    @ViewInject(R.id.dialog_show_image_num)
    private TextView dialog_show_image_num;
    /**
     * Paths or URLs in display order; removals made here are what the caller receives in the
     * result.
     */
    private List<String> list;
    /**
     * Starting page from the "position" extra; -1 means none was given, and the pager opens on the
     * first image.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        list = (List<String>) intent.getSerializableExtra("list");
        String state = intent.getStringExtra("state");
        position = intent.getIntExtra("position", -1);
        // A state of "1" makes the viewer read-only by hiding the delete icon; any other or
        // missing value leaves the icon shown.
        if (!TextUtils.isEmpty(state)) {
            if (state.equals("1")) {
                dialog_show_image_delete.setVisibility(View.GONE);
            }
        }
        dialog_view_pager.setAdapter(new SamplePagerAdapter());
        if (position != -1) {
            // false skips the scroll animation so the pager opens directly on that page; the
            // counter is one-based, so position 2 of 5 shows "3/5".
            dialog_view_pager.setCurrentItem(position, false);
            dialog_show_image_num.setText((position + 1) + "/" + list.size());
        } else {
            dialog_show_image_num.setText("1/" + list.size());
        }
        // Attached after the initial setCurrentItem, so the counter for the starting page is set
        // by the lines above.
        dialog_view_pager.setOnPageChangeListener(pageChangeListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            dialog_show_image_num.setText((i + 1) + "/" + list.size());
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @OnClick({R.id.dialog_show_image_back, R.id.dialog_show_image_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_show_image_back:
                Intent intent = new Intent();
                // Returned with RESULT_OK even when nothing was deleted.
                intent.putExtra("list", (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.dialog_show_image_delete:
                final MyDialog myDialog = new MyDialog(me, R.style.dialog, "确定删除？");
                myDialog.show();
                myDialog.setOnClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onPosiClick(View view) {
                        myDialog.dismiss();
                        // Prevents a remove on an empty list, for example when deletion is
                        // confirmed again after the last image is gone.
                        if (list.isEmpty()) {
                            return;
                        }
                        // Removes the image on screen; with 3 images and the second shown, index 1
                        // is removed and 2 remain.
                        list.remove(dialog_view_pager.getCurrentItem());
                        // A new adapter makes the pager rebuild its pages from the shortened list;
                        // the counter is then read from the pager's resulting current item.
                        dialog_view_pager.setAdapter(new SamplePagerAdapter());
                        if (list.size() > 0) {
                            dialog_show_image_num.setText((dialog_view_pager.getCurrentItem() + 1) + "/" + list.size());
                        } else {
                            // With no images left the counter shows "0/0" instead of a position.
                            dialog_show_image_num.setText("0/0");
                        }
                    }

                    @Override
                    public void onNagaClick(View view) {
                        myDialog.dismiss();
                    }
                });
                break;
        }
    }

    class SamplePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Reads the shared list directly, so a new adapter reports the size left after a
            // deletion.
            return list.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Anything starting with "http", including "https" addresses, is loaded as a URL;
            // everything else is treated as a file path.
            if (list.get(position).startsWith("http")) {
                Picasso.with(me)
                        .load(list.get(position))
                        .into(photoView);
            } else {
                Picasso.with(me)
                        .load(new File(list.get(position)))
                        .into(photoView);
            }


            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's key is its own view, so removing the object removes the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View test, Object object) {
            // instantiateItem returns the view as its key, so an identity check matches a page to
            // its key.
            return test == object;
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Sets the same result as the back button; super.onKeyUp still handles the key
                // afterwards.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) list);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
