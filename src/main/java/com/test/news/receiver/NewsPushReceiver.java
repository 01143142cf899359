/*
 * Handles the push SDK's callbacks. A successful bind saves the channel id into app-wide storage,
 * and a tapped notification is routed to a screen chosen from its custom JSON payload.
 * onNotificationClicked parses that payload and reads "type" and "itemid". It then starts one
 * detail activity with the item id and a fromPush flag, or MainActivity with a "goto" index when
 * the id is missing. Empty, malformed or unrecognised payloads end in openMainScreen. onMessage
 * and onNotificationArrived parse the payload and read "mykey" into a local, and the tag and
 * unbind callbacks only build a description string.
 */
package com.test.news.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.test.news.AdInfoActivity;
import com.test.news.ArticalInfoActivity;
import com.test.news.DuanziInfoActivity;
import com.test.news.ForumInfoActivity;
import com.test.news.LocalArtInfoActivity;
import com.test.news.MainActivity;
import com.test.news.PicInfoActivity;
import com.test.news.WebActivity;
import com.test.news.application.AppApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Push消息处理receiver
 */

public  class NewsPushReceiver extends   PushMessageReceiver{
	   /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode,String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode
                + " appid=" + appid
                + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        // Only a zero errorCode stores the channel id, since the ids are null otherwise according
        // to the callback contract. A failed bind leaves any value saved by an earlier bind
        // untouched.
        if (errorCode == 0) {
		    // This key string is the only link to whatever reads the channel back, so it must
		    // match there exactly.
		    AppApplication.getAppSelf().set("StrBaiduPushChannel", channelId);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context            上下文
     * @param message            推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;

        // 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // The JSONObject constructor throws JSONException on text that is not a JSON
                // object, and the catch below only prints the trace, so a bad payload is ignored.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                // isNull is true both for an absent key and for an explicit JSON null, so
                // getString, which throws on a missing key, runs only when a value is present.
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知点击的函数。透传消息不处理这个函数
     *
     * @param context            上下文
     * @param title              推送的通知的标题
     * @param description        推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        // TextUtils.isEmpty covers both null and "", and either one sends the tap straight to the
        // main screen in the else branch.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
            	customJson = new JSONObject(customContentString);
                
                // 存在type键，则用来区分类型
        		String type = customJson.optString("type");
        		if(TextUtils.isEmpty(type)){
        			openMainScreen(context, notifyString);
        			return ;
        		}
        		// Read once for types 1 to 6, and a missing value gives "". Type 7 ignores it and
        		// uses "weburl" instead.
        		String itemId = customJson.optString("itemid");
        		// Each type is matched with String.equals against "1" to "7", and any other value
        		// falls to the final else.
        		if(type.equals("1")){
        			// Unlike types 2 to 6, type 1 has no fallback, so with an empty itemid nothing
        			// is started.
        			if(!TextUtils.isEmpty(itemId)){
        				Intent intent = new Intent(context, AdInfoActivity.class);
        				intent.putExtra("artid", itemId);
        				intent.putExtra("fromPush", true);
 		            	// The receiver's context is not an Activity, and Android refuses
 		            	// startActivity from such a context unless FLAG_ACTIVITY_NEW_TASK is set,
 		            	// so every intent here carries it.
 		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     		            context.startActivity(intent);
        			}
        		}else if(type.equals("2")){
        			// With no itemid, types 2 to 6 open MainActivity and pass a "goto" index
        			// instead: 0 here, 1 for types 3 and 4, 2 for type 5 and 3 for type 6.
        			if(TextUtils.isEmpty(itemId)){
        				//启动咨询
 		            	Intent intent = new Intent(context, MainActivity.class);
   		                intent.putExtra("goto", 0);
   		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     		            context.startActivity(intent);
        			}else{
        				// The article screen gets empty img and origin extras and a fixed brief
        				// text, and none of these are read from the payload.
        				Intent intent = new Intent(context, ArticalInfoActivity.class);
    		            intent.putExtra("artid", itemId);
    		            intent.putExtra("fromPush", true);
    		            intent.putExtra("img", "");
    		            intent.putExtra("brief", "上本地");
    		            intent.putExtra("origin", "");
    		            
               	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   		                context.startActivity(intent);
        			}
        		}else if(type.equals("3")){
        			if(TextUtils.isEmpty(itemId)){
        				//启动段子
 		            	Intent intent = new Intent(context, MainActivity.class);
 		            	intent.putExtra("goto", 1);
 		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     		            context.startActivity(intent);
        			}else{
        				// The payload's "content" value, or "" when it is absent, is forwarded
        				// under the same extra name.
        				String duanzi_content = customJson.optString("content");;
        				Intent intent = new Intent(context, DuanziInfoActivity.class);
    		            intent.putExtra("artid", itemId);
    		            intent.putExtra("fromPush", true);
    		            intent.putExtra("content", duanzi_content);
               	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   		                context.startActivity(intent);
        			}
        		}else if(type.equals("4")){
        			if(TextUtils.isEmpty(itemId)){
        				//启动段子
 		            	Intent intent = new Intent(context, MainActivity.class);
 		            	intent.putExtra("goto", 1);
 		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     		            context.startActivity(intent);
        			}else{
        				// The image URL from "imageurl" is sent under the "content" extra rather
        				// than a key of its own, so PicInfoActivity must read it from "content".
        				String imgurl = customJson.optString("imageurl");;
        				Intent intent = new Intent(context, PicInfoActivity.class);
    		            intent.putExtra("artid", itemId);
    		            intent.putExtra("fromPush", true);
    		            intent.putExtra("content", imgurl);
               	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   		                context.startActivity(intent);
   
        			}
        		}else if(type.equals("5")){
        			if(TextUtils.isEmpty(itemId)){
        				//启动本地频道列表
 		            	Intent intent = new Intent(context, MainActivity.class);
 		            	intent.putExtra("goto", 2);
 		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     		            context.startActivity(intent);
        			}else{
        				//启动本地频道
        				Intent intent = new Intent(context, LocalArtInfoActivity.class);
    		            // LocalArtInfoActivity receives only the id and the fromPush flag.
    		            intent.putExtra("artid", itemId);
    		            intent.putExtra("fromPush", true);
               	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   		                context.startActivity(intent);
        			}
        		}else if(type.equals("6")){
        			if(TextUtils.isEmpty(itemId)){
        				//启动频道列表
 		            	Intent intent = new Intent(context, MainActivity.class);
 		            	intent.putExtra("goto", 3);
 		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     		            context.startActivity(intent);
        			}else{
        				//启动频道
        				Intent intent = new Intent(context, ForumInfoActivity.class);
    		            // The forum screen takes the id under "postid", unlike the "artid" key
    		            // that the other detail screens use.
    		            intent.putExtra("postid", itemId);
    		            intent.putExtra("fromPush", true);
               	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   		                context.startActivity(intent);
        			}
        		}else if(type.equals("7")){
        			// Type 7 opens WebActivity with the "weburl" value, and an empty or missing
        			// URL starts nothing.
        			String redirect = customJson.optString("weburl");
        			if(!TextUtils.isEmpty(redirect)){
		            	Intent intent = new Intent(context, WebActivity.class);
		            	intent.putExtra("url", redirect);
		            	intent.putExtra("fromPush", true);
		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 		                context.startActivity(intent);
        			}
        		}else{
        			// An unrecognised type still opens the main screen, so the tap is not lost.
        			openMainScreen(context, notifyString);
        		}
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON also falls back to the main screen after the trace is printed.
                openMainScreen(context, notifyString);
            }
        }else{
        	   openMainScreen(context, notifyString);
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context            上下文
     * @param title              推送的通知的标题
     * @param description        推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // The parsing here is the same as in onMessage: a bad payload is caught and
                // printed, and "mykey" is read only when present.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param successTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param successTags 成功删除的tag
     * @param failTags   删除失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
    }

    /**
     * 打开主界面
     */
    private void openMainScreen(Context context, String message) {
    	 // Both the target class and the start call go through the application context, which has
    	 // no task of its own, so the NEW_TASK flag is required.
    	 Intent intent = new Intent();
         intent.setClass(context.getApplicationContext(), MainActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.getApplicationContext().startActivity(intent);
    }

	
	
}
