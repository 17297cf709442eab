/*
 * Shows a filter form for wallet usage details as a full-width window pinned to the top of the
 * screen and hands the user's choice back to the caller. A spinner sets year, a month grid sets
 * month and a radio group sets type, each listener writing into the matching public string field.
 * Commit succeeds only when all three fields are non-empty; it then goes back through
 * ActivityUtil.goBack with them as the extras "year", "month" and "type". The back and menu icons
 * just call finish().
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterActivity extends Activity {

    /**
     * An empty string means "not chosen yet"; the commit handler tests these with
     * TextUtils.isEmpty, and nothing else tracks whether a choice was made.
     */
    public String year="";
    public String month="";
    public String type="";
    //内容显示
    private Spinner wallet_use_details_filter_spinner;
    private MyGridView wallet_use_details_filter_grid;
    private RadioGroup wallet_use_details_filter_group;
    private Button wallet_use_details_filter_commit;
    //顶部按钮
    private ImageView wallet_use_details_back; //响应点击事件
    private ImageView wallet_use_details_menu;
    //用于Spinner和GridView填充的数据
    private List<String> listMonth;
    /**
     * Five year labels counting down from the current year, built in initView.
     */
    private String[] years;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallet_use_details_filter_layout);

        // Zero decor padding plus a width equal to the display width lets the content reach both
        // screen edges, and Gravity.TOP pins the window to the top instead of centring it.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Window w = FilterActivity.this.getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        // 获得窗口属性
        WindowManager.LayoutParams lp = w.getAttributes();
        // 窗口置顶
        w.setGravity(Gravity.TOP);
        // 宽度
        lp.width = d.getWidth();
        w.setAttributes(lp);
        initView();
        setClick();
    }

    private void initView() {
        wallet_use_details_back = (ImageView) findViewById(R.id.wallet_use_details_back);
        wallet_use_details_menu = (ImageView) findViewById(R.id.wallet_use_details_menu);
        //内容显示区域各控件的初始化
        wallet_use_details_filter_spinner = (Spinner) findViewById(R.id.wallet_use_details_filter_spinner);
        wallet_use_details_filter_grid = (MyGridView) findViewById(R.id.wallet_use_details_filter_grid);
        wallet_use_details_filter_group = (RadioGroup) findViewById(R.id.wallet_use_details_filter_group);
        wallet_use_details_filter_commit = (Button) findViewById(R.id.wallet_use_details_filter_commit);
        years = new String[5];
        listMonth = new ArrayList<String>();
        // For a current year Y the loop gives {"Y", "Y-1", "Y-2", "Y-3", "Y-4"} as text; months
        // are "1" to "12" without leading zeros, so March comes back as "3", not "03".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 5; i++) {
            years[i] = year + "";
            year--;
        }
        for (int i = 1; i < 13; i++) {
            listMonth.add(i + "");
        }
        wallet_use_details_filter_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.filter_grid_item, years));
        wallet_use_details_filter_grid.setAdapter(new ArrayAdapter<String>(this, R.layout.filter_grid_item, listMonth));
    }

    private void setClick() {
        wallet_use_details_filter_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the selected label as-is; a Spinner normally reports its initial
                // selection too, so year usually becomes the current year without any user action.
                // onNothingSelected leaves year unchanged.
                year = (String) wallet_use_details_filter_spinner.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        wallet_use_details_filter_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*遍历设置文字颜色*/
                for (int i = 0; i < wallet_use_details_filter_grid.getChildCount(); i++) {
                    if(i==position) {
                        TextView tv = (TextView) wallet_use_details_filter_grid.getChildAt(i).findViewById(R.id.filter_grid_item);
                        tv.setTextColor(Color.parseColor("#47A3CF"));
                    }else {
                        TextView tv = (TextView) wallet_use_details_filter_grid.getChildAt(i).findViewById(R.id.filter_grid_item);
                        tv.setTextColor(Color.parseColor("#848484"));
                    }
                }
                /*设置数据*/
                month=(String)parent.getItemAtPosition(position);
            }
        });
        wallet_use_details_filter_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to a fixed code string passed back as type; an unlisted id
                // leaves type as it was, and if nothing is ever checked type stays empty and
                // commit refuses.
                switch (checkedId) {
                    case R.id.wallet_use_details_filter_group_item_0:
                        type="-1";
                        break;
                    case R.id.wallet_use_details_filter_group_item_1:
                        type="5";
                        break;
                    case R.id.wallet_use_details_filter_group_item_2:
                        type="3";
                        break;
                    case R.id.wallet_use_details_filter_group_item_3:
                        type="6";
                        break;
                }
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Both top icons fall through to finish(), so either one closes the form
                    // without sending anything back.
                    case R.id.wallet_use_details_back:
                    case R.id.wallet_use_details_menu:
                        finish();
                        break;
                    case R.id.wallet_use_details_filter_commit:
                        // Checked in order year, month, type; only the first missing value is
                        // reported, for example a missing month hides a missing type.
                        if(!TextUtils.isEmpty(year)) {
                            if(!TextUtils.isEmpty(month)) {
                                if(!TextUtils.isEmpty(type)) {
                                    Intent intent=new Intent();
                                    intent.putExtra("year",year);
                                    intent.putExtra("month",month);
                                    intent.putExtra("type",type);
                                    // -1 is the value of Activity.RESULT_OK; the three chosen
                                    // strings travel in the Intent extras.
                                    ActivityUtil.goBack(FilterActivity.this,-1,intent);
                                }else {
                                    ToastUtil.showGenericToast(FilterActivity.this,"请选择类型");
                                }
                            }else {
                                ToastUtil.showGenericToast(FilterActivity.this,"请选择月份");
                            }
                        }else {
                            ToastUtil.showGenericToast(FilterActivity.this,"请选择年份");
                        }
                        break;
                }
            }
        };
        wallet_use_details_back.setOnClickListener(listener);
        wallet_use_details_menu.setOnClickListener(listener);
        wallet_use_details_filter_commit.setOnClickListener(listener);
    }
}
