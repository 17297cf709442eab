/*
 * Builds the JSON bodies the server endpoints expect and, for some endpoints, sends them at once.
 * Most methods fill a JSONObject with exact key names and return it for the caller to stringify
 * and pass to HttpHelper.request. addLocation, getMyCarList, getDefaultCar and clearMsgNum instead
 * call HttpHelper.request themselves with a fixed tag. Methods taking an Activity read the stored
 * OpenCode or coordinates from a fresh UserInfo. A JSONException from put is printed, and builders
 * return what was filled so far.
 */
package com.alsanix.chexinbang.helper.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestConfigs {

    /**
     * 获取列表请求参数，含appkey和timestamp
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static RequestParams getEnterType(int pageIndex, int pageSize) {
        // Produces the same appkey, timestamp and data layout that HttpHelper.request builds, but
        // returns it so it can go straight to HttpHelper.connect. For example, pageIndex 1 and
        // pageSize 20 become JSON text holding those two values before encryption.
        RequestParams requestParams = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestParams.addQueryStringParameter("appkey", "YOUR_APP_KEY");
        requestParams.addQueryStringParameter("timestamp", TimeTampUtils.timeTamp() + "");
        requestParams.addBodyParameter("data", XXTEA.Encrypt(jsonObject.toString(), "YOUR_XXTEA_KEY"));
        return requestParams;
    }

    /**
     * 获取验证码参数
     * @param context
     * @param phone
     * @param flag
     * @return
     */
    public static JSONObject sendMsgJson(Activity context, String phone, int flag) {
        UserInfo userInfo = new UserInfo(context);
        JSONObject jsonObject = new JSONObject();
        // Sends MemberId 0, an empty Code and IsUse 0, with flag as the Use value. Coordinates
        // come from UserInfo, and keys go out exactly as written, including lowercase lat.
        try {
            jsonObject.put("Platform", 1);
            jsonObject.put("MemberId", 0);
            jsonObject.put("IMEI", DeviceUtil.getPhoneIMEI(context));
            jsonObject.put("Phone", phone);
            jsonObject.put("Code", "");
            jsonObject.put("Use", flag);
            jsonObject.put("IsUse", 0);
            jsonObject.put("Lng", userInfo.getLon());
            jsonObject.put("lat", userInfo.getLat());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 登录参数
     * @param context
     * @param loginName
     * @param pwd
     * @param SN
     * @return
     */
    public static JSONObject loginJson(Activity context, String loginName, String pwd, String SN) {
        UserInfo userInfo = new UserInfo(context);
        JSONObject object = new JSONObject();
        try {
            // loginJson and appJson hold inner objects serialized to strings, so the server
            // receives JSON text inside JSON string values rather than nested objects.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ShowName", "");
            jsonObject.put("LoginName", loginName);
            jsonObject.put("DeviceToken", "");
            jsonObject.put("Platform", 1);
            jsonObject.put("PassWord", pwd);
            jsonObject.put("CardID", "");
            jsonObject.put("EMail", "");
            // The login name fills both LoginName and TelPhone.
            jsonObject.put("TelPhone", loginName);
            jsonObject.put("TelPhone2", "");
            jsonObject.put("SN", SN);
            jsonObject.put("Source", 1);
            JSONObject jsonObject1 = new JSONObject();
            // Device details come from DeviceUtil; Lng and Lat are whatever UserInfo last stored.
            jsonObject1.put("IMEI", DeviceUtil.getPhoneIMEI(context));
            jsonObject1.put("IESI", DeviceUtil.getPhoneIMSI(context));
            jsonObject1.put("Version", DeviceUtil.getPhoneVERSION());
            jsonObject1.put("Brand", DeviceUtil.getPhoneBRAND());
            jsonObject1.put("TelModel", DeviceUtil.getPhoneMODEL());
            jsonObject1.put("Lng", userInfo.getLon());
            jsonObject1.put("Lat", userInfo.getLat());
            // put replaces an existing key, so these repeat writes leave DeviceToken empty and
            // Platform 1.
            jsonObject.put("DeviceToken", "");
            jsonObject.put("Platform", 1);
            object.put("loginJson", jsonObject.toString());
            object.put("appJson", jsonObject1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject setPwdJson(Activity context, String loginName, String passWord, String oldPassWord, String authcode) {
        JSONObject object = new JSONObject();
        try {
            // Identifies the user by the stored OpenCode plus loginName. New and old passwords
            // travel inside the loginJson string, while authcode stays a plain top-level field.
            JSONObject jsonObject = new JSONObject();
            UserInfo userInfo = new UserInfo(context);
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            jsonObject.put("LoginName", loginName);
            jsonObject.put("Platform", 1);
            jsonObject.put("IMEI", DeviceUtil.getPhoneIMEI(context));
            jsonObject.put("Lng", userInfo.getLon());
            jsonObject.put("Lat", userInfo.getLat());
            jsonObject.put("DeviceToken", "");
            jsonObject.put("PassWord", passWord);
            jsonObject.put("oldPassWord", oldPassWord);
            object.put("loginJson", jsonObject.toString());
            object.put("authcode", authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 广告Banner列表参数
     * @param OpenCode
     * @param location 位置
     * @return
     */
    public static JSONObject getBannerListJson(String OpenCode, String location) {
        JSONObject json = new JSONObject();
        try {
            json.put("OpenCode", OpenCode);
            json.put("location", location);
            // Paging is fixed to the first page of 10 items. These values and platform are sent as
            // strings, unlike the integer Platform in other payloads.
            json.put("pageIndex", "1");
            json.put("platform", "1");
            json.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 添加地址
     * @param context
     * @param EnterName
     * @param lat
     * @param lng
     */
    public static void addLocation(Activity context, String EnterName, String Name, String lat, String lng) {
        JSONObject json = new JSONObject();
        try {
            json.put("EnterName", EnterName);
            json.put("Name", Name);
            // OpenCode is read from the stored user; praseLogin writes it on success and sets it
            // to an empty string on a failed login.
            json.put("OpenCode", new UserInfo(context).getOpenCode());
            json.put("Lat", lat);
            json.put("Lng", lng);
            LogUtil.i("add location jsonObject = " + json.toString());
            // The caller gets no callback: the decrypted reply and any failure are only logged.
            HttpHelper.request(json.toString(), "api/Feedback/MemberLocate/AddLocate", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... object) {
                    LogUtil.i("add location result = " + PraseUtil.decryptResult(responseInfo.result));
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... object) {
                    LogUtil.i("add location e = " + e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的车列表
     * @param carInfoId
     * @param openCode
     * @param flag
     */
    public static void getMyCarList(long carInfoId, String openCode, String flag, NetHttpInterface netHttpInterface) {
        JSONObject json = new JSONObject();
        try {
            json.put("carInfoId", carInfoId);
            json.put("openCode", openCode);
            json.put("flag", flag);
            LogUtil.i("get my car list jsonObject = " + json.toString());
            // The caller's listener receives the still-encrypted reply with this tag and no extra
            // objects, so it must decode the reply itself, for example with PraseUtil.parseResult.
            HttpHelper.request(json.toString(), "api/Member/Address/GetCarInfoList", netHttpInterface);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取默认车
     * @param context
     */
    public static void getDefaultCar(Activity context) {
        JSONObject json = new JSONObject();
        // Final so the callback can write the car fields into this same UserInfo once the reply
        // arrives.
        final UserInfo userInfo = new UserInfo(context);
        try {
            // Calls the same car-list endpoint as getMyCarList, using carInfoId -1 and flag one;
            // only the first entry of the returned list is used.
            json.put("carInfoId", -1);
            json.put("openCode", userInfo.getOpenCode());
            json.put("flag", "one");
            LogUtil.i("get my car list jsonObject = " + json.toString());
            HttpHelper.request(json.toString(), "api/Member/Address/GetCarInfoList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... object) {
                    LogUtil.i("get default car result = " + PraseUtil.decryptResult(responseInfo.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        // ResultJson holds a JSON array that Gson maps through a TypeToken,
                        // because a plain class literal cannot carry the List element type.
                        List<CarInfoListBean> carInfoListBeanList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CarInfoListBean>>() {
                        }.getType());
                        // An empty or missing list, a false code or a failed request leaves the
                        // stored make, model and plate unchanged.
                        if (carInfoListBeanList != null && carInfoListBeanList.size() > 0) {
                            CarInfoListBean carInfoListBean = carInfoListBeanList.get(0);
                            userInfo.setMakeId(carInfoListBean.getMakeId() + "");
                            userInfo.setMakeName(carInfoListBean.getMakeName());
                            userInfo.setModelName(carInfoListBean.getModelName());
                            userInfo.setPlateNumber(carInfoListBean.getPlateNumber());
                        }
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... object) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 活动列表参数
     * @param context
     * @param type
     * @param isCompany
     * @return
     */
    public static JSONObject getActivity(Activity context, String type, String isCompany, int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        try {
            // ActivityCode 0 goes with every query; type fills flag and isCompany is sent as the
            // given string.
            object.put("ActivityCode", 0);
            object.put("OpenCode", new UserInfo(context).getOpenCode());
            object.put("flag", type);
            object.put("isCompany", isCompany);
            object.put("pageIndex", pageIndex);
            object.put("pageSize", pageSize);
            LogUtil.i("get activity jsonObject = " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 订单详情参数
     * @param OrderNo
     * @param OpenCode
     * @return
     */
    public static JSONObject getOrderDetails(String OrderNo, String OpenCode) {
        JSONObject object = new JSONObject();
        try {
            // Only the two given values are sent; no stored user data is read.
            object.put("OrderNo", OrderNo);
            object.put("OpenCode", OpenCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getGoodsList(long typeId, String flag, String openCode, int pageIndex, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The typeId argument goes under key id, while the typeId key itself is always the
            // string -1 and param is empty.
            jsonObject.put("id", typeId);
            jsonObject.put("param", "");
            jsonObject.put("typeId", "-1");
            jsonObject.put("flag", flag);
            jsonObject.put("OpenCode", openCode);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            LogUtil.i("getGoodsList jsonObject = " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 清除消息数量
     * @param openCode
     * @param funType
     */
    public static void clearMsgNum(String openCode, int funType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", openCode);
            jsonObject.put("FunType", funType);
            // Sends at once: the decrypted reply goes to the log, the caller gets no callback, and
            // failures produce no output.
            HttpHelper.request(jsonObject.toString(), "api/MessagesCenter/MessagesCenter/ClearMsgNum", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... object) {
                    LogUtil.i("clearMsgNum result = " + PraseUtil.decryptResult(responseInfo.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {

                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... object) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
