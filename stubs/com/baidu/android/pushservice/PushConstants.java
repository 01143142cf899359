// Stand-in for Baidu push's PushConstants: the broadcasts the push stand-in sends to the app's
// receiver and their extras. A sender sets the action, setPackage(<app package>) and the extras
// below; PushMessageReceiver turns them into its callbacks:
//   ACTION_RECEIVE              EXTRA_METHOD picks the call:
//     METHOD_BIND               onBind(EXTRA_ERROR_CODE, EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID)
//     METHOD_UNBIND             onUnbind(EXTRA_ERROR_CODE, EXTRA_REQUEST_ID)
//     METHOD_SET_TAGS/DEL_TAGS  onSetTags/onDelTags(EXTRA_ERROR_CODE, EXTRA_SUCCESS_TAGS, EXTRA_FAIL_TAGS, EXTRA_REQUEST_ID)
//     METHOD_LIST_TAGS          onListTags(EXTRA_ERROR_CODE, EXTRA_TAGS, EXTRA_REQUEST_ID)
//   ACTION_MESSAGE              onMessage(EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT)
//   ACTION_NOTIFICATION_CLICK   onNotificationClicked(EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT)
//   ACTION_NOTIFICATION_ARRIVED onNotificationArrived(EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT)
// EXTRA_ERROR_CODE is an int (0 when absent), the tag lists are ArrayList<String>, the rest Strings.
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "bind";
	public static final String METHOD_UNBIND = "unbind";
	public static final String METHOD_SET_TAGS = "set_tags";
	public static final String METHOD_DEL_TAGS = "del_tags";
	public static final String METHOD_LIST_TAGS = "list_tags";

	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "appid";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TAGS = "tags";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
