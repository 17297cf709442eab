/*
 * Shows the coupon-success layout through its ContentView annotation and holds no logic of its
 * own.
 */
package com.alsanix.chexinbang.ui.activity.repair;

import com.lidroid.xutils.view.annotation.ContentView;
import com.alsanix.chexinbang.R;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;

@ContentView(R.layout.get_coupon_success_layout)
public class RepairPonitSuccessActivity extends BasicActivity {
}
