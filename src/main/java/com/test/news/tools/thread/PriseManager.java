package com.test.news.tools.thread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.test.news.bean.DianzanBean;
import com.test.news.bean.JokeInfoBean;
import com.test.news.bean.PriseResultBean;
import com.test.news.utils.common.NewsInterfaceManager;

import java.util.List;

/**
 * 主要用于点赞用
 *
 */
public class PriseManager {
	private static PriseManager instance;
	private static final Object syncObj = new Object();
	private Handler mHandler;
	private String  uid;
	
	public PriseManager(String uid){
		this.uid = uid;
	}
	
	/**
	 * The first uid wins. Once an instance exists, later calls return it unchanged whatever uid
	 * they pass.
	 */
	public static PriseManager getInstance(String uid){
		if(instance == null){
    		synchronized (syncObj) {
    			instance = new PriseManager(uid);
			}
    	}
    	return instance;		
	}
	
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	
	/**
	 * setHandler must have been called first. Each call starts its own thread, and the result is
	 * posted to that handler.
	 */
	public void startPrise(PriseResultBean priseresult){
		new Thread(new PriseTask(priseresult)).start();
	}
	
	
	/**
	 * The index in list of the last item with the liked id, or -1 when it is no longer listed. A
	 * refresh may reload the list while a like request is out, so the reply finds its item again.
	 */
	public static int indexOf(List<JokeInfoBean> list, String arcid) {
		for (int i = list.size() - 1; i >= 0; i--)
			if (TextUtils.equals(list.get(i).id, arcid))
				return i;
		return -1;
	}
	
	
    class PriseTask implements Runnable{
    	private PriseResultBean  priseresult;
    	public PriseTask(PriseResultBean priseresult){
    		this.priseresult = priseresult;
    	}
    	
    	
    	
    	public void update(PriseResultBean result) {
			Message msg = mHandler.obtainMessage();
			msg.obj = result;
			msg.sendToTarget();
		} 
    	
		@Override
		public void run() {
			 DianzanBean bean = NewsInterfaceManager.Dianzan(uid, priseresult.arcid, "2");

			 if(bean != null){
				 // Code "0" sets isZan to "1". Any other code, or no response at all, sets "0".
				 // The same bean passed in is changed and then sent as msg.obj.
				 if(bean.code.equals("0")){
  					priseresult.isZan = "1";
				 }else{//1表示已经点赞,否则是未点赞
					 priseresult.isZan = "0";
				 }
			 }else{
				 priseresult.isZan = "0";
			 }
			 //更新数据
			 update(priseresult);
		}
    	
    }
	
	
}
