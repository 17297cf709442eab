/*
 * Lets the user pick a location and returns it to the calling activity. On start it loads the
 * user's saved locations from the server into a list shown through an adapter. As the user types,
 * each change empties that list and sends an input-tips query, and the answer refills the list
 * only if the text is unchanged. Tapping a row finishes the activity with RESULT_OK and the chosen
 * LocationBean in the locationBean extra. listString is the one list that the server load, the
 * clear button and the tips callback all rewrite, each followed by an adapter notify.
 */
package com.alsanix.chexinbang.ui.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.locationbean.LocationBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.location_layout)
public class LocationActivity extends BasicActivity implements TextWatcher {
    @ViewInject(R.id.location_edit)
    private AutoCompleteTextView location_edit;
    @ViewInject(R.id.location_clear)
    private ImageView location_clear;
    @ViewInject(R.id.location_list)
    private ListView location_list;
    /**
     * Shared by the server load, the clear button and the tips callback; getLocation replaces this
     * reference with the parsed list rather than filling the old one.
     */
    private List<LocationBean> listString;
    private CommonAdapter<LocationBean> aAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is its own TextWatcher, so every edit, including the setText("") from the
        // clear button, reaches onTextChanged.
        location_edit.addTextChangedListener(this);

        listString = new ArrayList<>();
        getLocation();

        // Each row shows the bean's name and its enter name, which for tip rows holds the
        // district.
        aAdapter = new CommonAdapter<LocationBean>(me, listString, R.layout.single_text_layout) {
            @Override
            public void convert(ViewHolder holder, LocationBean s, int position) {
                holder.setText(R.id.single_text, s.getName());
                holder.setText(R.id.single_district, s.getEnterName());
            }
        };
        location_list.setAdapter(aAdapter);
        location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's bean is sent back under the key locationBean, and
                // ActivityUtil.goBack is given RESULT_OK and this intent.
                LocationBean locationBean = (LocationBean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.putExtra("locationBean", locationBean);
                ActivityUtil.goBack(me, RESULT_OK, intent);
            }
        });
    }

    @OnClick({R.id.location_back, R.id.location_clear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.location_back:
                finish();
                break;
            case R.id.location_clear:
                location_edit.setText("");
                // removeAll with the list itself as its argument empties it, e.g. [A, B] becomes
                // []; the setText above has already hidden this button through onTextChanged.
                listString.removeAll(listString);
                aAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void getLocation() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries only the user's OpenCode as JSON.
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            HttpHelper.request(jsonObject.toString(), "api/Feedback/MemberLocate/GetLocate", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... others) {
                    LogUtil.i("get location result = " + PraseUtil.decryptResult(responseInfo.result));
                    // The result is logged in decrypted form, then parsed separately into a
                    // BasicRequestBean whose ResultJson holds the location array.
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    Gson gson = new Gson();
                    listString = gson.fromJson(basicRequestBean.ResultJson, new TypeToken<List<LocationBean>>() {
                    }.getType());
                    // The adapter is given the new list object, since listString no longer refers
                    // to the one passed to its constructor.
                    aAdapter.notifyDataChanged(listString);
                }

                @Override
                public void onConnectFailed(HttpException httpException, String url, Object... others) {

                }
            });
        } catch (JSONException e) {
            // A JSON error here is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Surrounding spaces are dropped, so a lone space counts as empty and hides the clear
        // icon.
        final String newText = s.toString().trim();

        // The list is emptied on every keystroke and the adapter is notified at once, so the rows
        // on screen stay empty until tips arrive.
        listString.removeAll(listString);
        aAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(newText)) {
            location_clear.setVisibility(View.VISIBLE);
        } else {
            location_clear.setVisibility(View.GONE);
        }

        // 提示监听事件
        Inputtips.InputtipsListener inputListener = new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                // The result code must be 0 and the captured text must still equal the field's
                // trimmed text: if "ab" is typed and then "abc", a late answer for "ab" fails the
                // equals check and is dropped.
                if (rCode == 0 && newText.equals(location_edit.getText().toString().trim())) {
                    // Only tips for the current text are shown. They replace the shared list.
                    listString.removeAll(listString);
                    for (int i = 0; i < list.size(); i++) {
                        LocationBean locationBean = new LocationBean();
                        locationBean.setName(list.get(i).getName());
                        // A tip's district is stored as the enter name and shown on the row's
                        // second line; the adcode travels with the bean to the caller.
                        locationBean.setEnterName(list.get(i).getDistrict());
                        locationBean.setAdcode(list.get(i).getAdcode());
                        listString.add(locationBean);
                    }
                    aAdapter.notifyDataSetChanged();
                }
            }
        };
        // A new Inputtips is built per keystroke, each with its own listener holding that
        // keystroke's text.
        Inputtips inputTips = new Inputtips(me, inputListener);

        // 执行输入提示查询动作
        try {
            // The query is sent even when newText is blank; an AMapException is only printed.
            inputTips.requestInputtips(newText, "");
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
