/*
 * Runs a local-services screen with two ad carousels, a four-day weather panel and fifteen
 * category tiles, all tied to a city and an optional sub-city kept in the "userinfo" preferences.
 * Each network request runs on a worker thread, stores its result in a field and posts a message
 * code; the main-thread handler reads that field and starts the next step. With no stored city the
 * chain is city list, then one location fix matched against that list, then sub-city list, ads and
 * weather; with a stored city it starts at ads. When a step fails or no city matches,
 * SelectCityActivity opens, and its result in onActivityResult restarts the chain from ads.
 */
package com.test.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.test.news.application.AppApplication;
import com.test.news.bean.ADInfo;
import com.test.news.bean.GetCityBean;
import com.test.news.bean.LocalAdListBean;
import com.test.news.bean.ProvinceBean;
import com.test.news.tools.widgets.cycleviewpager.ImageCycleView;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.TextUtil;
import com.test.news.utils.UtilsLog;
import com.test.news.utils.common.NewsInterfaceManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Message codes posted by the worker Runnables and getWeather and handled in handler.
	 * LUNBO_OVER and LUNBO_ERROR each lead to a weather fetch; SUBCITY_OVER and SUBCITY_ERROR each
	 * lead to an ad fetch.
	 */
	private static final int LUNBO_ERROR = 0;
	private static final int LUNBO_OVER = 1;
	private static final int SUBCITY_OVER = 2;
	private static final int SUBCITY_ERROR = 3;
	private static final int CITY_OVER = 4;
	private static final int CITY_ERROR = 5;
	private static final int WEATHER = 6;
	
	/**
	 * Request codes for onActivityResult. The header click, the location listener and CITY_ERROR
	 * all open SelectCityActivity with REQUEST_CITY.
	 */
	public static final int REQUSET = 1;
	public static final int REQUEST_CITY = 2;
	public static final int REQUEST_SUBCITY= 3;

	/**
	 * icv shows the head ad list and ad_view_bottom the foot list; both start on the placeholder
	 * set in initData until LUNBO_OVER refills them.
	 */
	private ImageCycleView icv, ad_view_bottom;
	/**
	 * infos backs icv and infosb backs ad_view_bottom after LUNBO_OVER, which clears and refills
	 * each one, so after that message each holds at least one entry.
	 */
	private ArrayList<ADInfo> infos,infosb;
	private TextView tv_head_left, tv_weather_day1, tv_weather_day2,
			tv_weather_day3, tv_temperature, tv_city, tv_weather;
	private ImageView iv_weather_day1, iv_weather_day2, iv_weather_day3,
			weatherIcon;
	private LinearLayout ll_zhaopin, ll_fangchan, ll_jiazheng, ll_fashion,
			ll_meishi, ll_zhusu, ll_zhuangxiu, ll_lvyou, ll_xindai, ll_peixun,
			ll_ershou, ll_qiche, ll_wedding, ll_photography,ll_yule;
	/**
	 * Written by getLunboAdsThread on a worker thread and read in the LUNBO_OVER case; it is
	 * assigned before the message is posted, and LUNBO_OVER is posted only when it is non-null.
	 */
	private LocalAdListBean lunboBean;
	private ShareUtils share;
	/**
	 * The current city, read from preferences in initData and onResume and replaced by a location
	 * match or a picker result. Ad requests, sub-city requests and gotoItem read these fields as
	 * they are at the moment they run.
	 */
	private String cityId,cityName;
	/**
	 * Sub-city chosen by the district match in SUBCITY_OVER; onActivityResult clears both to ""
	 * when the city changes, and the WEATHER case then shows cityName instead.
	 */
	private String subcityId,subcityName;
	/**
	 * Results of getCitiesThread and getsubCitiesThread, passed to the handler through these
	 * fields in the same way as lunboBean.
	 */
	private GetCityBean getCityData,getsubCityData;
	/**
	 * Provinces with nested city lists, filled by CITY_OVER before the location client starts; the
	 * location listener searches it for the located city.
	 */
	private List<ProvinceBean> listPro;
	/**
	 * Raw weather response or "fail"; written by getWeather on a worker thread and parsed in the
	 * WEATHER case.
	 */
	private String weather_result;
	/**
	 * Tile index from the "goto" extra, or null when the extra is absent; it is opened once a city
	 * is known.
	 */
	private String gotoId;
	/**
	 * Written only by a REQUEST_SUBCITY result; it is a separate field from subcityId, which
	 * requests and gotoItem read.
	 */
	private String subCityid="";//子站id
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private boolean islocation=false;
	/**
	 * Last fix from MyLocationListener. SUBCITY_OVER reads its district, which works because
	 * getsubCitiesThread is started only from the listener after a fix that carries a city.
	 */
	private BDLocation location;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		initData();
	}

	private void initView() {
		icv = (ImageCycleView) findViewById(R.id.ad_view);
		ad_view_bottom = (ImageCycleView) findViewById(R.id.ad_view_bottom);
		ad_view_bottom.setTime(6000);
		weatherIcon = (ImageView) findViewById(R.id.iv_weather);
		tv_head_left = (TextView) findViewById(R.id.tv_header_left);
		// Opens the city picker; the answer comes back to onActivityResult under REQUEST_CITY.
		tv_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocalActivity.this,SelectCityActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
			}
		});
		iv_weather_day1 = (ImageView) findViewById(R.id.iv_weather_day1);
		iv_weather_day2 = (ImageView) findViewById(R.id.iv_weather_day2);
		iv_weather_day3 = (ImageView) findViewById(R.id.iv_weather_day3);
		tv_weather_day1 = (TextView) findViewById(R.id.tv_weather_day1);
		tv_weather_day2 = (TextView) findViewById(R.id.tv_weather_day2);
		tv_weather_day3 = (TextView) findViewById(R.id.tv_weather_day3);
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_weather = (TextView) findViewById(R.id.tv_weather);
		ll_zhaopin = (LinearLayout) findViewById(R.id.ll_zhaopin);
		ll_fangchan = (LinearLayout) findViewById(R.id.ll_fangchan);
		ll_jiazheng = (LinearLayout) findViewById(R.id.ll_jiazheng);
		ll_fashion = (LinearLayout) findViewById(R.id.ll_fashion);
		ll_meishi = (LinearLayout) findViewById(R.id.ll_meishi);
		ll_zhusu = (LinearLayout) findViewById(R.id.ll_zhusu);
		ll_zhuangxiu = (LinearLayout) findViewById(R.id.ll_zhuangxiu);
		ll_lvyou = (LinearLayout) findViewById(R.id.ll_lvyou);
		ll_xindai = (LinearLayout) findViewById(R.id.ll_xindai);
		ll_peixun = (LinearLayout) findViewById(R.id.ll_peixun);
		ll_ershou = (LinearLayout) findViewById(R.id.ll_ershou);
		ll_qiche = (LinearLayout) findViewById(R.id.ll_qiche);
		ll_wedding = (LinearLayout) findViewById(R.id.ll_wedding);
		ll_photography = (LinearLayout) findViewById(R.id.ll_photography);
		ll_yule=(LinearLayout) findViewById(R.id.ll_yule);
	}

	private void initData() {
		infos = new ArrayList<ADInfo>();
		infosb=new ArrayList<ADInfo>();
		listPro=new ArrayList<ProvinceBean>();
		// One placeholder entry holding only a URL fills both carousels so they are not empty
		// while the ad request runs.
		ADInfo info=new ADInfo();
		info.setUrl("http://app.news.example");
		infos.add(info);
		icv.setImageResources(infos, mAdCycleViewListener);
		ad_view_bottom.setImageResources(infos, mAdCycleViewListener);
		share = new ShareUtils(this);
		ll_zhaopin.setOnClickListener(this);
		ll_fangchan.setOnClickListener(this);
		ll_jiazheng.setOnClickListener(this);
		ll_fashion.setOnClickListener(this);
		ll_meishi.setOnClickListener(this);
		ll_zhusu.setOnClickListener(this);
		ll_zhuangxiu.setOnClickListener(this);
		ll_lvyou.setOnClickListener(this);
		ll_xindai.setOnClickListener(this);
		ll_peixun.setOnClickListener(this);
		ll_ershou.setOnClickListener(this);
		ll_qiche.setOnClickListener(this);
		ll_wedding.setOnClickListener(this);
		ll_photography.setOnClickListener(this);
		ll_yule.setOnClickListener(this);
		// An empty "cityid" means no city has been chosen yet, which decides where the load chain
		// starts below.
		cityId = share.getStringForShare("userinfo", "cityid");
		cityName = share.getStringForShare("userinfo", "city");
		
		subcityId = share.getStringForShare("userinfo", "subcityid");
		subcityName = share.getStringForShare("userinfo", "subcity");
		gotoId=null;
		if(getIntent().hasExtra("goto"))
		{
			gotoId=getIntent().getStringExtra("goto");
		}
		// With no stored city the chain begins with the city list, and the "goto" tile is opened
		// only later, after the location listener matches a city.
		if(TextUtil.isEmpty(cityId))
		{
			new Thread(getCitiesThread).start();
		}
		else
		{
			tv_head_left.setText(cityName);
			new Thread(getLunboAdsThread).start();
			// Integer.parseInt throws NumberFormatException on a non-numeric "goto" extra; a
			// number outside 0 to 14 opens nothing, because gotoItem has no case for it.
			if(!TextUtils.isEmpty(gotoId))
				gotoItem(Integer.parseInt(gotoId));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Another screen may change the stored city while this one is paused. On the first resume
		// after onCreate the ids match, so no second request starts. The sub-city is read again
		// with the city, as onCreate reads both.
		if(!share.getStringForShare("userinfo", "cityid").equals(cityId))
		{
			cityId = share.getStringForShare("userinfo", "cityid");
			cityName = share.getStringForShare("userinfo", "city");
			subcityId = share.getStringForShare("userinfo", "subcityid");
			subcityName = share.getStringForShare("userinfo", "subcity");
			tv_head_left.setText(cityName);
			// Same choice as initData: an empty id restarts from the city list, otherwise only ads
			// and then weather reload; gotoId is not applied again here.
			if(TextUtil.isEmpty(cityId))
			{
				new Thread(getCitiesThread).start();
			}
			else
				new Thread(getLunboAdsThread).start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only a client that is still started is stopped and released here.
		if (mLocationClient!= null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	
	/**
	 * Builds and starts a new Baidu LocationClient with address lookup turned on, so the fix
	 * carries city and district names. It is called only from CITY_OVER, after listPro is filled,
	 * because the listener matches against that list; each call overwrites mLocationClient.
	 */
	private void getPresentLocationManager() {
		mLocationClient = new LocationClient(AppApplication.getAppContext());     //声明LocationClient类
		LocationClientOption option=new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); 
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setPriority(2);
		option.setIsNeedLocationDescribe(true);//描述表示当前的位置处于哪个部位
		option.setScanSpan(0);
		option.setServiceName("com.baidu.location.f");
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
		mLocationClient.start();
	}
	
	/**
	 * Turns one location fix into a chosen city, or falls back to SelectCityActivity when that is
	 * not possible.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The fix is kept even when null, because SUBCITY_OVER later reads its district.
			LocalActivity.this.location=location;
			if(location!=null)
				UtilsLog.e("location", location.getCity());
			if(location!=null&&!TextUtil.isEmpty(location.getCity()))
			{
				islocation=true;
				// Stopping after the first fix that has a city keeps a later fix from repeating
				// the match and the sub-city request.
				mLocationClient.stop();
				
				// The city check repeats the outer one, so only an empty listPro reaches the else
				// branch below.
				if(!TextUtil.isEmpty(location.getCity())&&listPro.size()>0)
				{
					for(int i=0;i<listPro.size();i++)
					{
						for(int j=0;j<listPro.get(i).citylist.size();j++)
						{
							// "市" is removed and each listed name is tested with contains, so the
							// first match in province order wins; for example a located "苏州市"
							// becomes "苏州" and matches a list entry named "苏州".
							if(listPro.get(i).citylist.get(j).cityname.contains(location.getCity().replace("市", "")))
							{
								cityId=listPro.get(i).citylist.get(j).cityid;
								cityName=listPro.get(i).citylist.get(j).cityname;
								share.setStringForShare("userinfo", "cityid", cityId);
								share.setStringForShare("userinfo", "city", cityName);
								tv_head_left.setText(cityName);
								// The match is saved and its sub-cities are requested; ads load
								// after SUBCITY_OVER or SUBCITY_ERROR, not here.
								new Thread(getsubCitiesThread).start();
								if(!TextUtils.isEmpty(gotoId))
									gotoItem(Integer.parseInt(gotoId));
								// Returning skips the fallback picker below, so only the first
								// match is used.
								return;
							}
						}
					}
					// No listed city contains the located name, so the user chooses one.
					Intent intent = new Intent(LocalActivity.this,SelectCityActivity.class);
					startActivityForResult(intent, REQUEST_CITY);
				}
				else
				{
					Intent intent = new Intent(LocalActivity.this,SelectCityActivity.class);
					startActivityForResult(intent, REQUEST_CITY);
				}
			}
			else
			{
				// Either there was no fix or the fix had no city name.
				islocation=false;
				Intent intent = new Intent(LocalActivity.this,SelectCityActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
			}
		}
	}

	/**
	 * Blocking network call, so it must run off the main thread; every caller starts it on a new
	 * Thread. The city name goes into the query unencoded. Only an HTTP 200 stores the body and
	 * posts WEATHER. Any other status or an exception stores "fail", so the previous city's
	 * weather is not shown again. The result reaches the UI only through weather_result; the
	 * return value is always null.
	 */
	private String getWeather(String city) {
		String target = "http://api.map.baidu.com/telematics/v3/weather?location="
				+ city + "&output=json&ak=YOUR_BAIDU_AK";
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(target);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				weather_result = EntityUtils.toString(httpResponse.getEntity()).trim();
				handler.sendEmptyMessage(WEATHER);
			} else {
				weather_result = "fail";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			weather_result = "fail";
		} catch (IOException e) {
			e.printStackTrace();
			weather_result = "fail";
		}
		return null;
	}

	/**
	 * Picks an icon for one day's weather text. Index 0 sets the large weatherIcon and 1 to 3 set
	 * the three forecast icons; any other index changes nothing. Only the text before the first
	 * "转" is tested, the first keyword that matches in the chain wins, and the sunny icon is the
	 * fallback. For example "多云转晴" is cut to "多云" and gets the cloudy icon, while "雷阵雨" contains
	 * "雷" and gets the thunderstorm icon before the rain test is reached.
	 */
	private void updateWeatherImage(String currentWeather, int index) {
		String temp = "";
		if (index == 0) {
			temp = currentWeather;
			// The text is cut at the first "转", so "晴转小雨" is tested as "晴" only.
			if (-1 != temp.indexOf("转")) {
				temp = temp.substring(0, temp.indexOf("转"));
			}
			if (-1 != temp.indexOf("晴")) {
				weatherIcon.setImageResource(R.drawable.weather_img_fine_day);
			} else if (-1 != temp.indexOf("多云")) {
				weatherIcon.setImageResource(R.drawable.weather_img_cloudy_day);
			} else if (-1 != temp.indexOf("阴")) {

				weatherIcon.setImageResource(R.drawable.weather_img_overcast);
			} else if (-1 != temp.indexOf("雷")) {
				weatherIcon.setImageResource(R.drawable.weather_img_thunder_storm);
			} else if (-1 != temp.indexOf("雨")) {
				if (-1 != temp.indexOf("小雨")) {
					weatherIcon.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("中雨")) {
					weatherIcon.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("大雨")) {
					weatherIcon.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("暴雨")) {
					weatherIcon.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("雨夹雪")) {
					weatherIcon
							.setImageResource(R.drawable.weather_img_rain_snow);
				} else if (-1 != temp.indexOf("冻雨")) {
					weatherIcon.setImageResource(R.drawable.weather_img_rain);
				} else {
					weatherIcon.setImageResource(R.drawable.weather_img_rain);
				}
			} else if (-1 != temp.indexOf("雪") || -1 != temp.indexOf("冰雹")) {
				if (-1 != temp.indexOf("小雪")) {
					weatherIcon.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("中雪")) {
					weatherIcon.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("大雪")) {
					weatherIcon.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("暴雪")) {
					weatherIcon.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("冰雹")) {
					weatherIcon.setImageResource(R.drawable.weather_img_hail);
				} else {
					weatherIcon.setImageResource(R.drawable.weather_img_snow);
				}
			} else if (-1 != temp.indexOf("雾")) {
				weatherIcon.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("霾")) {
				weatherIcon.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("沙尘暴") || -1 != temp.indexOf("浮尘")
					|| -1 != temp.indexOf("扬沙")) {
				weatherIcon.setImageResource(R.drawable.weather_img_sand_storm);
			} else {
				weatherIcon.setImageResource(R.drawable.weather_img_fine_day);
			}
		} else if (1 == index) {
			temp = currentWeather;
			if (-1 != temp.indexOf("转")) {
				temp = temp.substring(0, temp.indexOf("转"));
			}
			if (-1 != temp.indexOf("晴")) {
				iv_weather_day1.setImageResource(R.drawable.weather_img_fine_day);
			} else if (-1 != temp.indexOf("多云")) {
				iv_weather_day1.setImageResource(R.drawable.weather_img_cloudy_day);
			} else if (-1 != temp.indexOf("阴")) {

				iv_weather_day1.setImageResource(R.drawable.weather_img_overcast);
			} else if (-1 != temp.indexOf("雷")) {
				iv_weather_day1.setImageResource(R.drawable.weather_img_thunder_storm);
			} else if (-1 != temp.indexOf("雨")) {
				if (-1 != temp.indexOf("小雨")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("中雨")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("大雨")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("暴雨")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("雨夹雪")) {
					iv_weather_day1
							.setImageResource(R.drawable.weather_img_rain_snow);
				} else if (-1 != temp.indexOf("冻雨")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_rain);
				} else {
					iv_weather_day1.setImageResource(R.drawable.weather_img_rain);
				}
			} else if (-1 != temp.indexOf("雪") || -1 != temp.indexOf("冰雹")) {
				if (-1 != temp.indexOf("小雪")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("中雪")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("大雪")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("暴雪")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("冰雹")) {
					iv_weather_day1.setImageResource(R.drawable.weather_img_hail);
				} else {
					iv_weather_day1.setImageResource(R.drawable.weather_img_snow);
				}
			} else if (-1 != temp.indexOf("雾")) {
				iv_weather_day1.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("霾")) {
				iv_weather_day1.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("沙尘暴") || -1 != temp.indexOf("浮尘")
					|| -1 != temp.indexOf("扬沙")) {
				iv_weather_day1.setImageResource(R.drawable.weather_img_sand_storm);
			} else {
				iv_weather_day1.setImageResource(R.drawable.weather_img_fine_day);
			}
		} else if (2 == index) {
			temp = currentWeather;
			if (-1 != temp.indexOf("转")) {
				temp = temp.substring(0, temp.indexOf("转"));
			}
			if (-1 != temp.indexOf("晴")) {
				iv_weather_day2.setImageResource(R.drawable.weather_img_fine_day);
			} else if (-1 != temp.indexOf("多云")) {
				iv_weather_day2.setImageResource(R.drawable.weather_img_cloudy_day);
			} else if (-1 != temp.indexOf("阴")) {

				iv_weather_day2.setImageResource(R.drawable.weather_img_overcast);
			} else if (-1 != temp.indexOf("雷")) {
				iv_weather_day2.setImageResource(R.drawable.weather_img_thunder_storm);
			} else if (-1 != temp.indexOf("雨")) {
				if (-1 != temp.indexOf("小雨")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("中雨")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("大雨")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("暴雨")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("雨夹雪")) {
					iv_weather_day2
							.setImageResource(R.drawable.weather_img_rain_snow);
				} else if (-1 != temp.indexOf("冻雨")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_rain);
				} else {
					iv_weather_day2.setImageResource(R.drawable.weather_img_rain);
				}
			} else if (-1 != temp.indexOf("雪") || -1 != temp.indexOf("冰雹")) {
				if (-1 != temp.indexOf("小雪")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("中雪")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("大雪")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("暴雪")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("冰雹")) {
					iv_weather_day2.setImageResource(R.drawable.weather_img_hail);
				} else {
					iv_weather_day2.setImageResource(R.drawable.weather_img_snow);
				}
			} else if (-1 != temp.indexOf("雾")) {
				iv_weather_day2.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("霾")) {
				iv_weather_day2.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("沙尘暴") || -1 != temp.indexOf("浮尘")
					|| -1 != temp.indexOf("扬沙")) {
				iv_weather_day2.setImageResource(R.drawable.weather_img_sand_storm);
			} else {
				iv_weather_day2.setImageResource(R.drawable.weather_img_fine_day);
			}
		} else if (3 == index) {
			temp = currentWeather;
			if (-1 != temp.indexOf("转")) {
				temp = temp.substring(0, temp.indexOf("转"));
			}
			if (-1 != temp.indexOf("晴")) {
				iv_weather_day3.setImageResource(R.drawable.weather_img_fine_day);
			} else if (-1 != temp.indexOf("多云")) {
				iv_weather_day3.setImageResource(R.drawable.weather_img_cloudy_day);
			} else if (-1 != temp.indexOf("阴")) {

				iv_weather_day3.setImageResource(R.drawable.weather_img_overcast);
			} else if (-1 != temp.indexOf("雷")) {
				iv_weather_day3.setImageResource(R.drawable.weather_img_thunder_storm);
			} else if (-1 != temp.indexOf("雨")) {
				if (-1 != temp.indexOf("小雨")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("中雨")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("大雨")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("暴雨")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_rain);
				} else if (-1 != temp.indexOf("雨夹雪")) {
					iv_weather_day3
							.setImageResource(R.drawable.weather_img_rain_snow);
				} else if (-1 != temp.indexOf("冻雨")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_rain);
				} else {
					iv_weather_day3.setImageResource(R.drawable.weather_img_rain);
				}
			} else if (-1 != temp.indexOf("雪") || -1 != temp.indexOf("冰雹")) {
				if (-1 != temp.indexOf("小雪")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("中雪")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("大雪")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("暴雪")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_snow);
				} else if (-1 != temp.indexOf("冰雹")) {
					iv_weather_day3.setImageResource(R.drawable.weather_img_hail);
				} else {
					iv_weather_day3.setImageResource(R.drawable.weather_img_snow);
				}
			} else if (-1 != temp.indexOf("雾")) {
				iv_weather_day3.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("霾")) {
				iv_weather_day3.setImageResource(R.drawable.weather_img_fog);
			} else if (-1 != temp.indexOf("沙尘暴") || -1 != temp.indexOf("浮尘")
					|| -1 != temp.indexOf("扬沙")) {
				iv_weather_day3.setImageResource(R.drawable.weather_img_sand_storm);
			} else {
				iv_weather_day3.setImageResource(R.drawable.weather_img_fine_day);
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so messages are handled on the main
	 * Looper and may touch views. Each case reads the field that its worker filled before posting.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The ad request failed: both carousels keep their current entries, but weather is
			// still fetched.
			case LUNBO_ERROR:
				new Thread(new Runnable() {
					@Override
					public void run() {
						getWeather(cityName);
						// Posted whether or not getWeather succeeded; after a failure
						// weather_result is "fail", the WEATHER parse throws a JSONException,
						// which is caught, and the panel keeps what it showed.
						handler.sendEmptyMessage(WEATHER);
					}
				}).start();
				break;
			case LUNBO_OVER:
			{
				// Both lists are cleared first, so a reload after a city change does not append to
				// the old ads; a missing or empty list gets the single placeholder again.
				infos.clear();
				infosb.clear();
				if(lunboBean.headadlist!=null&&lunboBean.headadlist.size()>0)
				{
					// Each head entry becomes an ADInfo carrying its adimgid as id, adimgurl as
					// icon, and brief.
					for (int i = 0; i < lunboBean.headadlist.size(); i++) {
						ADInfo info = new ADInfo();
						info.adId = lunboBean.headadlist.get(i).adimgid;
						info.adIcon = lunboBean.headadlist.get(i).adimgurl;
						info.brief = lunboBean.headadlist.get(i).brief;
						infos.add(info);
					}
					icv.setImageResources(infos, mAdCycleViewListener);
				}
				else
				{
					ADInfo info = new ADInfo();
					info.setUrl("http://app.news.example");
					infos.add(info);
					icv.setImageResources(infos, mAdCycleViewListener);
				}
				
				if(lunboBean.footadlist!=null&&lunboBean.footadlist.size()>0)
				{
					for(int i=0;i<lunboBean.footadlist.size();i++)
					{
						ADInfo info = new ADInfo();
						info.adId = lunboBean.footadlist.get(i).adimgid;
						info.adIcon = lunboBean.footadlist.get(i).adimgurl;
						info.brief = lunboBean.footadlist.get(i).brief;
						infosb.add(info);
					}
					ad_view_bottom.setImageResources(infosb, mAdCycleViewListener);
				}
				else
				{
					ADInfo info = new ADInfo();
					info.setUrl("http://app.news.example");
					infosb.add(info);
					ad_view_bottom.setImageResources(infosb, mAdCycleViewListener);
				}
				
				// Weather is fetched after the ads and uses the cityName that is current when the
				// thread runs.
				new Thread(new Runnable() {
							@Override
							public void run() {
								getWeather(cityName);
								handler.sendEmptyMessage(WEATHER);
							}
						}).start();
			}
				break;
			
			case SUBCITY_OVER:
			{
				// Searches only the first entry of the sub-city data for a name containing the
				// located district; the first match is stored in the fields and in preferences.
				// With no match the previous sub-city stays, and either way ads load next.
				for(int i=0;i<getsubCityData.data.get(0).citylist.size();i++)
				{
					if(getsubCityData.data.get(0).citylist.get(i).cityname.contains(location.getDistrict()))
					{
						subcityId=getsubCityData.data.get(0).citylist.get(i).cityid;
						// subcityName takes the district text from the fix, not the listed name.
						subcityName=location.getDistrict();
						share.setStringForShare("userinfo", "subcity", location.getDistrict());
						share.setStringForShare("userinfo", "subcityid", getsubCityData.data.get(0).citylist.get(i).cityid);
						break;
					}
				}
				new Thread(getLunboAdsThread).start();
			}
				break;
			// The sub-city lookup failed, so ads load with whatever sub-city is already set.
			case SUBCITY_ERROR:
				new Thread(getLunboAdsThread).start();
				break;
			// listPro is filled before the client starts, because the listener searches it as soon
			// as a fix arrives.
			case CITY_OVER:
				listPro.clear();
				listPro.addAll(getCityData.data);
				getPresentLocationManager();
				break;
			// With no city list there is nothing to match a location against, so the user picks a
			// city.
			case CITY_ERROR:
				Intent intent = new Intent(LocalActivity.this,SelectCityActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
				break;
			case WEATHER:
				// weather_result is null until the first fetch finishes.
				if (weather_result != null) {
					try {
						JSONObject datajson = new JSONObject(weather_result);
						// Expects results[0].weather_data with at least four days, read in order.
						// If the array is shorter, the views set before the failing getJSONObject
						// keep their new values and the rest keep their old ones; with two
						// entries, today and tomorrow update, then index 2 throws and is caught.
						JSONArray results = datajson.getJSONArray("results");
						JSONObject city = results.getJSONObject(0);
						JSONArray weather_data = city.getJSONArray("weather_data");
						JSONObject today = weather_data.getJSONObject(0);
						String currentTemperature0 = today
								.getString("temperature");
						String weather0 = today.getString("weather");
						today.getString("temperature");
						// A non-empty sub-city name is shown in place of the city name.
						if(!TextUtil.isEmpty(subcityName))
							tv_city.setText(subcityName);
						else
							tv_city.setText(cityName);
						tv_weather.setText(weather0);
						tv_temperature.setText(currentTemperature0);
						updateWeatherImage(weather0, 0);

						JSONObject tomorrow = weather_data.getJSONObject(1);
						String weather1 = tomorrow.getString("weather");
						String temperature1 = tomorrow
								.getString("temperature");
						tv_weather_day1.setText("明天 " + temperature1);
						updateWeatherImage(weather1, 1);

						JSONObject day2 = weather_data.getJSONObject(2);
						String weather2 = day2.getString("weather");
						String temperature2 = day2.getString("temperature");

						tv_weather_day2.setText("后天 " + temperature2);
						updateWeatherImage(weather2, 2);

						JSONObject day3 = weather_data.getJSONObject(3);
						// The third forecast day is labelled with the response's date field, while
						// the first two use fixed labels.
						String date3 = day3.getString("date");
						String weather3 = day3.getString("weather");
						String temperature3 = day3.getString("temperature");
						tv_weather_day3
								.setText(date3 + " " + temperature3);
						updateWeatherImage(weather3, 3);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each start runs on a new thread and reads cityId and subcityId when it runs, not when it was
	 * started; it posts LUNBO_OVER with lunboBean set, or LUNBO_ERROR on null.
	 */
	private Runnable getLunboAdsThread = new Runnable() {
		@Override
		public void run() {
			lunboBean=NewsInterfaceManager.getLocalAd(subcityId,cityId);
			if(lunboBean!=null)
			{
				handler.sendEmptyMessage(LUNBO_OVER);
			}
			else
				handler.sendEmptyMessage(LUNBO_ERROR);
		}
	};
	
	/**
	 * Fetches the full province and city list for location matching and posts CITY_OVER or
	 * CITY_ERROR.
	 */
	private Runnable getCitiesThread = new Runnable() { 
		@Override
		public void run() {
			getCityData=NewsInterfaceManager.getCityInfo();
			if(getCityData!=null)
			{
				handler.sendEmptyMessage(CITY_OVER);
			}
			else
				handler.sendEmptyMessage(CITY_ERROR);
		}
	};

	/**
	 * Fetches the sub-cities of the current cityId; it is started only from the location listener,
	 * after cityId has been set from the match.
	 */
	private Runnable getsubCitiesThread = new Runnable() { 
		@Override
		public void run() {
			getsubCityData=NewsInterfaceManager.getSubCityInfo(cityId);
			if(getsubCityData!=null)
			{
				handler.sendEmptyMessage(SUBCITY_OVER);
			}
			else
				handler.sendEmptyMessage(SUBCITY_ERROR);
		}
	};
	
	/**
	 * One listener serves both carousels for clicks and image loading.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Opens AdInfoActivity with the clicked ad's id, image and brief.
			Intent intent = new Intent();
			intent.setClass(LocalActivity.this, AdInfoActivity.class);
			intent.putExtra("artid", info.getId());
			intent.putExtra("img", info.adIcon);
			intent.putExtra("brief", info.brief);
			startActivity(intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// FIT_XY stretches each image to fill the view without keeping its aspect ratio.
			ImageUtils.displayImage(imageURL, imageView,
					ImageView.ScaleType.FIT_XY);
		}
	};
	
	/**
	 * Maps each tile to a gotoItem index; the same indices are used by the "goto" extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_left:
			finish();
			break;
		case R.id.ll_zhaopin:
			gotoItem(0);
			break;
		case R.id.ll_fangchan:
			gotoItem(1);
			break;
		case R.id.ll_jiazheng:
			gotoItem(2);
			break;
		case R.id.ll_fashion:
			gotoItem(3);
			break;
		case R.id.ll_meishi:
			gotoItem(4);
			break;
		case R.id.ll_zhusu:
			gotoItem(5);
			break;
		case R.id.ll_zhuangxiu:
			gotoItem(6);
			break;
		case R.id.ll_lvyou:
			gotoItem(7);
			break;
		case R.id.ll_xindai:
			gotoItem(8);
			break;
		// Indices do not follow the field order of the tiles: ll_photography is 9 and ll_peixun is
		// 13.
		case R.id.ll_photography:
			gotoItem(9);
			break;
		case R.id.ll_ershou:
			gotoItem(10);
			break;
		case R.id.ll_qiche:
			gotoItem(11);
			break;
		case R.id.ll_wedding:
			gotoItem(12);
			break;
		case R.id.ll_peixun:
			gotoItem(13);
			break;
		case R.id.ll_yule:
			gotoItem(14);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens LocalItemCityActivity for one tile index with its title, category id and the current
	 * city and sub-city. The category id is not always index plus one: index 0 sends "1", index 9
	 * sends "14" and index 13 sends "10". An index outside 0 to 14 matches no case and nothing
	 * starts.
	 */
	private void gotoItem(int index)
	{
		switch (index) {
		case 0:
			Intent zhaopin = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			zhaopin.putExtra("title", "招聘");
			zhaopin.putExtra("categoryid", "1");
			// Every case passes the same four location extras; when no sub-city is set, the
			// sub-city extras carry empty values.
			zhaopin.putExtra("cityid", cityId);
			zhaopin.putExtra("cityname", cityName);
			zhaopin.putExtra("subcityname", subcityName);
			zhaopin.putExtra("subcityid", subcityId);
			startActivity(zhaopin);
			break;
		case 1:
			Intent fangchan = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			fangchan.putExtra("title", "房产");
			fangchan.putExtra("categoryid", "2");
			fangchan.putExtra("cityid", cityId);
			fangchan.putExtra("cityname", cityName);
			fangchan.putExtra("subcityname", subcityName);
			fangchan.putExtra("subcityid", subcityId);
			startActivity(fangchan);
			break;
		case 2:
			Intent jiazheng = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			jiazheng.putExtra("title", "家政");
			jiazheng.putExtra("categoryid", "3");
			jiazheng.putExtra("cityid", cityId);
			jiazheng.putExtra("cityname", cityName);
			jiazheng.putExtra("subcityname", subcityName);
			jiazheng.putExtra("subcityid", subcityId);
			startActivity(jiazheng);
			break;
		case 3:
			Intent jiaoyou = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			jiaoyou.putExtra("title", "时尚");
			jiaoyou.putExtra("categoryid", "4");
			jiaoyou.putExtra("cityid", cityId);
			jiaoyou.putExtra("cityname", cityName);
			jiaoyou.putExtra("subcityname", subcityName);
			jiaoyou.putExtra("subcityid", subcityId);
			startActivity(jiaoyou);
			break;
		case 4:
			Intent meishi = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			meishi.putExtra("title", "美食");
			meishi.putExtra("categoryid", "5");
			meishi.putExtra("cityid", cityId);
			meishi.putExtra("cityname", cityName);
			meishi.putExtra("subcityname", subcityName);
			meishi.putExtra("subcityid", subcityId);
			startActivity(meishi);
			break;
		case 5:
			Intent zhusu = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			zhusu.putExtra("title", "住宿");
			zhusu.putExtra("categoryid", "6");
			zhusu.putExtra("cityid", cityId);
			zhusu.putExtra("cityname", cityName);
			zhusu.putExtra("subcityname", subcityName);
			zhusu.putExtra("subcityid", subcityId);
			startActivity(zhusu);
			break;
		case 6:
			Intent zhuangxiu = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			zhuangxiu.putExtra("title", "装修");
			zhuangxiu.putExtra("categoryid", "7");
			zhuangxiu.putExtra("cityid", cityId);
			zhuangxiu.putExtra("cityname", cityName);
			zhuangxiu.putExtra("subcityname", subcityName);
			zhuangxiu.putExtra("subcityid", subcityId);
			startActivity(zhuangxiu);
			break;
		case 7:
			Intent lvyou = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			lvyou.putExtra("title", "旅游");
			lvyou.putExtra("categoryid", "8");
			lvyou.putExtra("cityid", cityId);
			lvyou.putExtra("cityname", cityName);
			lvyou.putExtra("subcityname", subcityName);
			lvyou.putExtra("subcityid", subcityId);
			startActivity(lvyou);
			break;
		case 8:
			Intent xindai = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			xindai.putExtra("title", "淘宝");
			xindai.putExtra("categoryid", "9");
			xindai.putExtra("cityid", cityId);
			xindai.putExtra("cityname", cityName);
			xindai.putExtra("subcityname", subcityName);
			xindai.putExtra("subcityid", subcityId);
			startActivity(xindai);
			break;
		case 9:
			Intent hunsha = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			hunsha.putExtra("title", "摄影");
			hunsha.putExtra("categoryid", "14");
			hunsha.putExtra("cityid", cityId);
			hunsha.putExtra("cityname", cityName);
			hunsha.putExtra("subcityname", subcityName);
			hunsha.putExtra("subcityid", subcityId);
			startActivity(hunsha);
			break;
		case 10:
			Intent ershou = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			ershou.putExtra("title", "商务服务");
			ershou.putExtra("categoryid", "11");
			ershou.putExtra("cityid", cityId);
			ershou.putExtra("cityname", cityName);
			ershou.putExtra("subcityname", subcityName);
			ershou.putExtra("subcityid", subcityId);
			startActivity(ershou);
			break;
		case 11:
			Intent qiche = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			qiche.putExtra("title", "汽车服务");
			qiche.putExtra("categoryid", "12");
			qiche.putExtra("cityid", cityId);
			qiche.putExtra("cityname", cityName);
			qiche.putExtra("subcityname", subcityName);
			qiche.putExtra("subcityid", subcityId);
			startActivity(qiche);
			break;
		case 12:
			Intent jiancai = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			jiancai.putExtra("title", "婚庆典礼");
			jiancai.putExtra("categoryid", "13");
			jiancai.putExtra("cityid", cityId);
			jiancai.putExtra("cityname", cityName);
			jiancai.putExtra("subcityname", subcityName);
			jiancai.putExtra("subcityid", subcityId);
			startActivity(jiancai);
			break;
		case 13:
			Intent peixun = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			peixun.putExtra("title", "教育培训");
			peixun.putExtra("categoryid", "10");
			peixun.putExtra("cityid", cityId);
			peixun.putExtra("cityname", cityName);
			peixun.putExtra("subcityname", subcityName);
			peixun.putExtra("subcityid", subcityId);
			startActivity(peixun);
			break;
		case 14:
			Intent yule = new Intent(LocalActivity.this,
					LocalItemCityActivity.class);
			yule.putExtra("title", "休闲娱乐");
			yule.putExtra("categoryid", "15");
			yule.putExtra("cityid", cityId);
			yule.putExtra("cityname", cityName);
			yule.putExtra("subcityname", subcityName);
			yule.putExtra("subcityid", subcityId);
			startActivity(yule);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is used only when resultCode is RESULT_OK. A picker result with the current id
		// changes nothing; a new id replaces the city, clears the sub-city and reloads ads, and
		// weather follows through LUNBO_OVER or LUNBO_ERROR.
		if (REQUEST_CITY == requestCode && resultCode == RESULT_OK) {
			if(!cityId.equals(data.getStringExtra("cityid")))
			{
				cityName = data.getStringExtra("city");
				cityId=data.getStringExtra("cityid");
				tv_head_left.setText(cityName);
				subcityId="";
				subcityName="";
				// The ad thread reads the fields, not the preferences, so starting it before the
				// writes below does not change its request.
				new Thread(getLunboAdsThread).start();
				// Android calls onActivityResult before onResume, so onResume then finds the
				// stored id equal to cityId and starts no second request.
				share.setStringForShare("userinfo", "cityid", cityId);
				share.setStringForShare("userinfo", "city", data.getStringExtra("city"));
				share.setStringForShare("userinfo", "subcityid", "");
				// The stored sub-city name becomes "全市" while subcityName is "", so this screen
				// shows cityName, but a later initData reads "全市" back and shows it.
				share.setStringForShare("userinfo", "subcity", "全市");
			}
		}
		else if(REQUEST_SUBCITY == requestCode && resultCode == RESULT_OK)
		{
			// Only subCityid and the stored sub-city change; subcityId, which gotoItem and the ad
			// request read, keeps its value until preferences are read again, and onResume rereads
			// them only when the city id differs.
			subCityid=data.getStringExtra("cityid");
			share.setStringForShare("userinfo", "subcityid", subCityid);
			share.setStringForShare("userinfo", "subcity", data.getStringExtra("city"));
		}
	}
}
