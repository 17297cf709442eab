/*
 * Keeps a long-polling hub connection open while the service runs and turns each pushed message
 * into a system notification. onStart calls Connect once, guarded by con being null. Connect
 * creates the hub proxy, registers the pushMsg handler and then starts the connection. When the
 * connection reports Connected, JoinGroup invokes userConnected with the stored user and device
 * details. The handler parses each message into a PushBean and builds a notification with a custom
 * expanded layout, plus a tap action wherever IntentUtils resolves a target class. onDestroy stops
 * the connection.
 */
package com.alsanix.chexinbang.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.PushBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.util.IntentUtils;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.generic.LogUtil;
import com.bralabex.SignalA.Hubs.HubConnection;
import com.bralabex.SignalA.Hubs.HubInvokeCallback;
import com.bralabex.SignalA.Hubs.HubOnDataCallback;
import com.bralabex.SignalA.Hubs.IHubProxy;
import com.bralabex.SignalA.Transport.Longpolling.LongPollingTransport;
import com.bralabex.SignalA.Transport.StateBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 推送服务
 */
public class MyService extends Service {
    /**
     * Created in Connect before the connection starts, and used by JoinGroup once the state
     * reaches Connected.
     */
    private IHubProxy hub = null;
    /**
     * Non-null from the first Connect until onDestroy; onStart uses it to avoid opening a second
     * connection.
     */
    private HubConnection con = null;
    /**
     * Shared counter for notification ids and PendingIntent request codes. Each message takes the
     * current value and then increments it, so messages get 0, 1, 2 and do not replace one
     * another. It starts again at 0 for each new service instance.
     */
    private int nextNotifyId = 0;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand routes here, and MainActivity calls startService on several
        // paths; the null check means only the first call connects.
        super.onStart(intent, startId);
        if (con == null) {
            Connect(Uri.parse("http://push.example/signalr/hubs"));
        }
    }

    /**
     * Keeps the default behaviour, which calls onStart above and returns the platform default
     * result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    //连接
    public void Connect(Uri address) {
        // The anonymous subclass ignores errors and reacts only to state changes; each transition
        // into Connected triggers JoinGroup.
        con = new HubConnection(address.toString(), this, new LongPollingTransport()) {

            @Override
            public void OnError(Exception exception) {

            }

            @Override
            public void OnStateChanged(StateBase oldState, StateBase newState) {

                switch (newState.getState()) {

                    case Connected:
                        // JoinGroup uses hub, which Connect assigns before Start, so the proxy is
                        // in place when this fires.
                        JoinGroup("test");
                        break;
                }
            }

        };

        // The proxy and its pushMsg handler are set up before con.Start() at the end of this
        // method, so both exist by the time messages and the Connected state arrive.
        try {
            hub = con.CreateHubProxy("airlines");
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
        }

        // 在My Hub 上注册
        hub.On("pushMsg", //设置event
                //回调函数,有 传送过来的数据
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        // Each array element is handled as a separate push: its string form is
                        // parsed by Gson, and elements that parse to null are skipped.
                        for (int i = 0; i < args.length(); i++) {
                            LogUtil.i("New message\n" + args.opt(i).toString());
                            String result = args.opt(i).toString();
                            PushBean pushBean = new Gson().fromJson(result, PushBean.class);

                            if (pushBean != null) {
                                // Taken once so the same value serves as both the notification id
                                // and the PendingIntent request code below.
                                final int notifyId = nextNotifyId++;
                                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notify_layout);
                                remoteViews.setImageViewResource(R.id.notify_image, R.mipmap.logo_ico);
                                remoteViews.setTextViewText(R.id.notify_title, pushBean.getMaintitle());
                                remoteViews.setTextViewText(R.id.notify_content, pushBean.getSubtitle());

                                // Only the small icon is set on the builder; the visible title and
                                // subtitle come from the custom layout assigned as the expanded
                                // view.
                                Notification mNotification = new Notification.Builder(getBaseContext())
                                        .setSmallIcon(R.mipmap.logo_ico)
                                        .getNotification();
                                mNotification.bigContentView = remoteViews;

                                //当用户点击通知时，要启动的Intent
                                if (IntentUtils.getClass(pushBean.getJumptype(), pushBean.getJumpparam()) != null) {
                                    // The target class is resolved from the push's jump type and
                                    // parameter. The extras are then copied from the static
                                    // IntentUtils.bundle rather than from the PushBean. If no
                                    // class resolves, the notification gets no tap action.
                                    Intent notificationIntent = new Intent(getBaseContext(), IntentUtils.getClass(pushBean.getJumptype(), pushBean.getJumpparam()));
                                    notificationIntent.putExtras(IntentUtils.bundle);
                                    // A distinct request code per notification stops
                                    // FLAG_UPDATE_CURRENT from overwriting the extras of earlier
                                    // notifications' pending intents.
                                    PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    mNotification.contentIntent = contentIntent;
                                }

                                //点击后清除自己
                                mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                                mNotification.defaults |= Notification.DEFAULT_SOUND;
                                mNotification.defaults |= Notification.DEFAULT_VIBRATE;
                                mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                                // Posting with a fresh id adds a new entry rather than updating
                                // the previous one.
                                nm.notify(notifyId, mNotification);
                            }
                        }
                    }
                });

        con.Start();
    }


    //注册
    private void JoinGroup(String groupname) {

        // Only logs the outcome; a failed registration is not retried here.
        HubInvokeCallback callback = new HubInvokeCallback() {
            @Override
            public void OnResult(boolean succeeded, String response) {
                LogUtil.i("succeeded = " + succeeded);
            }

            @Override
            public void OnError(Exception ex) {
                LogUtil.i("Error: " + ex.getMessage());
            }
        };

        List<String> list = new ArrayList<String>();
        list.add(groupname);
        UserInfo userInfo = new UserInfo(this);
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Platform", "1");
            jsonObject.put("CompnyID", "");
            jsonObject.put("CompnyCode", "");
            // When the stored open code is empty, a fixed fallback string is sent instead. Name
            // and phone come from the stored profile, and IMEI comes from the device.
            jsonObject.put("OpenCode", !TextUtils.isEmpty(userInfo.getOpenCode()) ? userInfo.getOpenCode() : "1234567890");
            jsonObject.put("UserName", userInfo.getName());
            jsonObject.put("UserType", "1");
            jsonObject.put("Phone", userInfo.getPhone());
            jsonObject.put("DeviceToken", "");
            jsonObject.put("IMEI", DeviceUtil.getPhoneIMEI(getBaseContext()));
            jsonObject.put("VIP", "");
            // Source is sent as a number, while Platform and UserType are sent as strings.
            jsonObject.put("Source", 1);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The single JSON object in the array is the one argument passed to the hub's
        // userConnected method.
        hub.Invoke("userConnected", jsonArray, callback);
    }

    @Override
    public void onDestroy() {
        // Stopping and clearing con ends the long-poll before the service is torn down.
        if (con != null) {
            con.Stop();
            con = null;
        }
        super.onDestroy();
    }
}
