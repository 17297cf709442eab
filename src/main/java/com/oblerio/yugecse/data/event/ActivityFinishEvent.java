package com.oblerio.yugecse.data.event;

/**
 * 关闭当前Activity的事件
 *
 */
public class ActivityFinishEvent {
}
