/*
 * Persists the user's profile, login flags and vehicle details in a private SharedPreferences file
 * named userInfo, one key per value. The constructor opens the file and one Editor that every
 * setter reuses; each setter puts a single value and commits it at once, and each getter reads its
 * key back with a fixed fallback. With a null Context both handles stay null, so every setter does
 * nothing and every getter returns its fallback. Keys are case-sensitive literals written inline,
 * so a getter and setter match only while their strings agree.
 */
package com.alsanix.chexinbang.data.user;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo
{
    /**
     * Null when the constructor got no Context; each getter checks it before reading.
     */
    private SharedPreferences sp;
    /**
     * Created once from sp and kept for the object's life; every setter writes through this same
     * Editor and checks it for null first.
     */
    private SharedPreferences.Editor editor;

    public UserInfo(Context cxt)
    {
        if (cxt != null)
        {
            sp = cxt.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    public boolean getIsLogin()
    {
        if (sp != null)
        {
            return sp.getBoolean("islogin", false);
        }
        return false;
    }

    public void setIsLogin(boolean islogin)
    {
        if (editor != null)
        {
            editor.putBoolean("islogin", islogin);
            // commit writes to storage before returning, so each setter call costs one synchronous
            // write on the calling thread; its boolean result is not passed back to the caller.
            editor.commit();
        }
    }

    /**
     * Another boolean flag, false both when never stored and when there is no Context.
     */
    public boolean getIsSet()
    {
        if (sp != null)
            return sp.getBoolean("isSet", false);
        return false;
    }

    public void setIsSet(boolean isSet)
    {
        if (editor != null)
        {
            editor.putBoolean("isSet", isSet);
            editor.commit();
        }
    }

    public void setOpenCode(String openCode)
    {
        if (editor != null)
        {
            editor.putString("openCode", openCode);
            editor.commit();
        }
    }

    public String getOpenCode()
    {
        if (sp != null)
        {
            return sp.getString("openCode", "");
        }
        return "";
    }

    public void setPhone(String phone)
    {
        if (editor != null)
        {
            editor.putString("phone", phone);
            editor.commit();
        }
    }

    public String getPhone()
    {
        if (sp != null)
        {
            return sp.getString("phone", "");
        }
        return "";
    }

    public void setTel(String tel)
    {
        if (editor != null)
        {
            editor.putString("tel", tel);
            editor.commit();
        }
    }

    public String getTel()
    {
        if (sp != null)
        {
            return sp.getString("tel", "");
        }
        return "";
    }

    public void setAge(String age)
    {
        if (editor != null)
        {
            editor.putString("age", age);
            editor.commit();
        }
    }

    /**
     * Age is kept as text; the "" fallback for a missing value makes Integer.parseInt throw, so
     * numeric callers must check for it first.
     */
    public String getAge()
    {
        if (sp != null)
        {
            return sp.getString("age", "");
        }
        return "";
    }

    public void setName(String name)
    {
        if (editor != null)
        {
            editor.putString("name", name);
            editor.commit();
        }
    }

    public String getName()
    {
        if (sp != null)
        {
            return sp.getString("name", "");
        }
        return "";
    }

    public void setSex(String sex)
    {
        if (editor != null)
        {
            editor.putString("sex", sex);
            editor.commit();
        }
    }

    public String getSex()
    {
        if (sp != null)
        {
            return sp.getString("sex", "");
        }
        return "";
    }

    public void setCity(String city)
    {
        if (editor != null)
        {
            editor.putString("city", city);
            editor.commit();
        }
    }

    public String getCity()
    {
        if (sp != null)
        {
            return sp.getString("city", "");
        }
        return "";
    }

    public void setCityID(String cityId)
    {
        if (editor != null)
        {
            editor.putString("cityId", cityId);
            editor.commit();
        }
    }

    public String getCityID()
    {
        if (sp != null)
        {
            return sp.getString("cityId", "");
        }
        return "";
    }

    public void setEmail(String email)
    {
        if (editor != null)
        {
            editor.putString("email", email);
            editor.commit();
        }
    }

    public String getEmail()
    {
        if (sp != null)
        {
            return sp.getString("email", "");
        }
        return "";
    }

    public void setAvatar(String avatar)
    {
        if (editor != null)
        {
            editor.putString("avatar", avatar);
            editor.commit();
        }
    }

    public String getAvatar()
    {
        if (sp != null)
        {
            return sp.getString("avatar", "");
        }
        return "";
    }

    public void setPassword(String pass)
    {
        if (editor != null)
        {
            editor.putString("pass", pass);
            editor.commit();
        }
    }

    public String getPassword()
    {
        if (sp != null)
        {
            return sp.getString("pass", "");
        }
        return "";
    }

    public void setMemberID(String memberID)
    {
        if (editor != null)
        {
            editor.putString("memberID", memberID);
            editor.commit();
        }
    }

    /**
     * Reads the "ID" key, which is separate from "memberID"; setID and setMemberID never affect
     * each other's value.
     */
    public String getID()
    {
        if (sp != null)
        {
            return sp.getString("ID", "");
        }
        return "";
    }

    public void setID(String ID)
    {
        if (editor != null)
        {
            editor.putString("ID", ID);
            editor.commit();
        }
    }

    /**
     * Unlike most string getters the fallback here is "0" rather than "", both for a missing key
     * and for no Context.
     */
    public String getMemberID()
    {
        if (sp != null)
        {
            return sp.getString("memberID", "0");
        }
        return "0";
    }

    public void setLon(String lon)
    {
        if (editor != null)
        {
            editor.putString("lon", lon);
            editor.commit();
        }
    }

    /**
     * The same fixed fallback string is returned for a missing key and for no Context, so a caller
     * cannot tell a stored value equal to it from an unset one.
     */
    public String getLon()
    {
        if (sp != null)
        {
            return sp.getString("lon", "106.561581");
        }
        return "106.561581";
    }

    public void setLat(String lat)
    {
        if (editor != null)
        {
            editor.putString("lat", lat);
            editor.commit();
        }
    }

    /**
     * Pairs with getLon: with nothing stored, as on a fresh install, both return their fixed
     * fallbacks together.
     */
    public String getLat()
    {
        if (sp != null)
        {
            return sp.getString("lat", "29.564743");
        }
        return "29.564743";
    }

    public void setAddress(String address)
    {
        if (editor != null)
        {
            editor.putString("address", address);
            editor.commit();
        }
    }

    public String getAddress()
    {
        if (sp != null)
        {
            return sp.getString("address", "");
        }
        return "";
    }

    /**
     * The key is "Location" with a capital L, distinct from "address"; the vehicle setters below
     * also use capitalized keys.
     */
    public void setLocation(String Location) {
        if (editor != null) {
            editor.putString("Location", Location);
            editor.commit();
        }
    }

    public String getLocation() {
        if (sp != null) {
            return sp.getString("Location", "");
        }
        return "";
    }

    public void setMakeId(String MakeId) {
        if (editor != null) {
            editor.putString("MakeId", MakeId);
            editor.commit();
        }
    }

    /**
     * With preferences open a missing MakeId reads as "", while with no Context it reads as "0",
     * so callers may see either for an unset value.
     */
    public String getMakeId() {
        if (sp != null) {
            return sp.getString("MakeId", "");
        }
        return "0";
    }

    public void setMakeName(String MakeName) {
        if (editor != null) {
            editor.putString("MakeName", MakeName);
            editor.commit();
        }
    }

    public String getMakeName() {
        if (sp != null) {
            return sp.getString("MakeName", "");
        }
        return "";
    }

    public void setModelName(String ModelName) {
        if (editor != null) {
            editor.putString("ModelName", ModelName);
            editor.commit();
        }
    }

    public String getModelName() {
        if (sp != null) {
            return sp.getString("ModelName", "");
        }
        return "";
    }

    public void setPlateNumber(String PlateNumber) {
        if (editor != null) {
            editor.putString("PlateNumber", PlateNumber);
            editor.commit();
        }
    }

    public String getPlateNumber() {
        if (sp != null) {
            return sp.getString("PlateNumber", "");
        }
        return "";
    }

    public void setMakeLogo(String MakeLogo) {
        if (editor != null) {
            editor.putString("MakeLogo", MakeLogo);
            editor.commit();
        }
    }

    public String getMakeLogo() {
        if (sp != null) {
            return sp.getString("MakeLogo", "");
        }
        return "";
    }

    public void setModelSeries(String ModelSeries) {
        if (editor != null) {
            editor.putString("ModelSeries", ModelSeries);
            editor.commit();
        }
    }

    public String getModelSeries() {
        if (sp != null) {
            return sp.getString("ModelSeries", "");
        }
        return "";
    }

    public void setVehicleClass(String VehicleClass) {
        if (editor != null) {
            editor.putString("VehicleClass", VehicleClass);
            editor.commit();
        }
    }

    public String getVehicleClass() {
        if (sp != null) {
            return sp.getString("VehicleClass", "");
        }
        return "";
    }
}
