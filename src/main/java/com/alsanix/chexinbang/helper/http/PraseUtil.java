/*
 * Decodes server replies and applies a login reply to stored user state. decryptResult drops the
 * reply's first and last characters and passes the rest to XXTEA.Decrypt; parseResult does the
 * same and maps the text onto BasicRequestBean with Gson. On a true code, praseLogin copies the
 * user fields into UserInfo and starts MyService; otherwise it clears the session and car fields.
 */
package com.alsanix.chexinbang.helper.http;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.loginbean.UserInfoBean;
import com.alsanix.chexinbang.data.loginbean.UserRegistBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.service.MyService;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PraseUtil {

    public static BasicRequestBean parseResult(String value) {
        Gson gson = new Gson();
        BasicRequestBean bean = null;
        String json = value;
        // Drops one character at each end, so a reply "XYZ" in quotes becomes XYZ; a reply shorter
        // than two characters makes substring throw.
        String substring = json.substring(1, json.length() - 1);
        bean = gson.fromJson(XXTEA.Decrypt(substring, "YOUR_XXTEA_KEY"), BasicRequestBean.class);
        return bean;
    }

    public static String decryptResult(String value) {
        return XXTEA.Decrypt(value.substring(1, value.length() - 1), "YOUR_XXTEA_KEY");
    }

    public static void praseLogin(ResponseInfo<String> responseInfo, Activity context) {
        LogUtil.i("login result = " + PraseUtil.decryptResult(responseInfo.result));
        Gson gson = new Gson();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        UserInfo userInfo = new UserInfo(context);
        if (basicRequestBean != null) {
            if (basicRequestBean.code) {
                try {
                    // A missing info or model key throws JSONException before any setter runs. The
                    // exception is printed, UserInfo stays as it was and MyService is not started.
                    JSONObject jsonObject = new JSONObject(basicRequestBean.ResultJson);
                    UserInfoBean userInfoBean = gson.fromJson(jsonObject.getString("info"), UserInfoBean.class);
                    UserRegistBean userRegistBean = gson.fromJson(jsonObject.getString("model"), UserRegistBean.class);
                    userInfo.setOpenCode(userRegistBean.getOpenCode());
                    userInfo.setIsLogin(true);
                    userInfo.setMemberID(userRegistBean.getCardID() + "");
                    userInfo.setAvatar(userInfoBean.getHeadImg());
                    userInfo.setID(userRegistBean.getID() + "");
                    if (!TextUtils.isEmpty(userRegistBean.getLoginName())) {
                        String loginName = userRegistBean.getLoginName();
                        // The profile name wins when it is set. Otherwise a login name of 8 or
                        // more characters keeps characters 0 to 3 and 8 onward, so abcdefghijk
                        // becomes abcd***ijk, while shorter login names are kept whole.
                        userInfo.setName(TextUtils.isEmpty(userInfoBean.getName()) ? (loginName.length() >= 8 ? loginName.substring(0, 4) + "***" + loginName.substring(8) : loginName) : userInfoBean.getName());
                    }
                    userInfo.setAge(userInfoBean.getAge() + "");
                    userInfo.setSex(userInfoBean.getSex());
                    userInfo.setCity(userInfoBean.getAreaName());
                    userInfo.setCityID(userInfoBean.getAreaId() + "");
                    userInfo.setEmail(userInfoBean.getEMail());
                    userInfo.setPhone(userRegistBean.getLoginName());
                    userInfo.setTel(userInfoBean.getTelPhone());
                    context.startService(new Intent(context, MyService.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A rejected login clears the session and car fields and shows the server's
                // Message as a toast; a null bean, below, does the same without a toast.
                userInfo.setIsLogin(false);
                userInfo.setOpenCode("");
                userInfo.setAvatar("");
                userInfo.setName("");
                userInfo.setMakeName("");
                userInfo.setMakeLogo("");
                userInfo.setModelName("");
                ToastUtil.showGenericToast(context, basicRequestBean.Message);
            }
        } else {
            userInfo.setIsLogin(false);
            userInfo.setOpenCode("");
            userInfo.setAvatar("");
            userInfo.setName("");
            userInfo.setMakeName("");
            userInfo.setMakeLogo("");
            userInfo.setModelName("");
        }
    }

}
