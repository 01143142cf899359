/*
 * Shows one article's location on a map and measures how far the device is from it. onCreate reads
 * an ArticalInfoBean from the launching Intent, drops a marker at its X/Y coordinates, centres the
 * map there and asks for one location fix. MyLocationListener receives that fix, draws the blue
 * "my location" dot, writes the distance into the info panel and, only when the location button
 * asked for it, pans the camera to the device. The info panel opens and closes on marker taps, and
 * its navigate button hands the coordinates to an external map app.
 */
package com.test.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.test.news.application.AppApplication;
import com.test.news.bean.ArticalInfoBean;
import com.test.news.utils.NavigationTools;

import java.net.URISyntaxException;

public class MapDetailActivity extends Activity {
	/**
	 * Built lazily on the first requsetLocation call and shared with MyLocationListener, which
	 * stops it after each fix; onDestroy stops it only if it was ever built.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private TextView tv_header_left;
	// 地图
	private MapView mapView;
	private LocationClient mLocClient;
	/**
	 * Set only by the location button, so the startup request updates the dot and distance without
	 * moving the camera; a failed fix returns early and leaves it set, so the next good fix still
	 * pans.
	 */
	private boolean needGotoMyLocation = false;

	private View markInfo;
	private TextView markInfoTitle;
	private TextView markInfoDistance;
	private TextView markInfoAddress;

	/**
	 * X is read as latitude and Y as longitude everywhere a LatLng is built; both are numeric
	 * strings and Float.parseFloat throws if either is null or not a number.
	 */
	private ArticalInfoBean articalInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialised before setContentView inflates the MapView in the
		// layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_detail);
		articalInfo = (ArticalInfoBean) getIntent().getSerializableExtra("articalInfo");
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		markInfo = findViewById(R.id.mark_info);
		markInfoTitle = (TextView) findViewById(R.id.info_title);
		markInfoDistance = (TextView) findViewById(R.id.info_distance);
		markInfoAddress = (TextView) findViewById(R.id.info_address);
		mapView = (MapView) findViewById(R.id.mapview);
		// Enables the layer that setMyLocationData draws into in the listener.
		mapView.getMap().setMyLocationEnabled(true);
		// Every marker tap toggles the single info panel; returning true marks the tap as handled.
		mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (markInfo.getVisibility() == View.GONE) {
					markInfo.setVisibility(View.VISIBLE);
				} else {
					markInfo.setVisibility(View.GONE);
				}
				return true;
			}
		});
		LatLng point = new LatLng(Float.parseFloat(articalInfo.X), Float.parseFloat(articalInfo.Y));
		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().title(articalInfo.title)
				.position(point)
				.icon(bitmap);
		//在地图上添加Marker，并显示
		mapView.getMap().addOverlay(option);

		// Zoom 14 is applied once here; later recentring uses newLatLng, which keeps whatever zoom
		// the user has chosen.
		MapStatus mapStatus = new MapStatus.Builder().zoom(14).target(point).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mapView.getMap().setMapStatus(u);

		findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				needGotoMyLocation = true;
				requsetLocation();
			}
		});
		findViewById(R.id.info_nav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The navigation helper takes Y first and X second, the reverse of the LatLng
					// order used in this class.
					Intent intent = NavigationTools.getInstance()
							.openMapNavigation(Float.parseFloat(articalInfo.Y),
									Float.parseFloat(articalInfo.X),
									articalInfo.title,
									articalInfo.desc);
					// A null intent means no map app could handle the request, so a toast tells
					// the user none is installed.
					if (intent != null) {
						startActivity(intent);
					} else {
						Toast.makeText(getApplication(), "你没有安装地图", Toast.LENGTH_LONG).show();
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});
		markInfoAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LatLng dest = new LatLng(Float.parseFloat(articalInfo.X), Float.parseFloat(articalInfo.Y));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(dest);
				mapView.getMap().setMapStatus(u);
			}
		});
		markInfoTitle.setText(articalInfo.title);
		markInfoAddress.setText(articalInfo.address);
		// Runs on every open, so the distance is filled in even if the location button is never
		// tapped.
		requsetLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive the activity's resume, pause and destroy calls to manage its
		// rendering.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fix still on its way does not reach the closed screen.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mapView.onDestroy();
	}
	/**
	 * Configures and registers the client only once, so repeated button taps reuse it and never
	 * add a second listener; start is called on every request because the listener stops the
	 * client after each fix.
	 */
	private void requsetLocation() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(AppApplication.getAppContext()); // 声明LocationClient类
			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(
					LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
			option.setOpenGps(true); //打开gps
			option.setCoorType("bd09ll"); //设置坐标类型
			option.setAddrType("all"); //设置地址类型
			option.setIsNeedAddress(true); //需要地址信息
			option.setPriority(2);
			option.setIsNeedLocationDescribe(true);
			option.setScanSpan(0);
			option.setServiceName("com.baidu.location.f");
			option.setIgnoreKillProcess(true);
			mLocationClient.setLocOption(option);

			mLocationClient.registerLocationListener(myListener);    //注册监听函数
		}
		mLocationClient.start();
	}
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			mLocationClient.stop();
			// A failed fix, e.g. with GPS off or location refused, has no position to show.
			int type = location.getLocType();
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation) {
				return;
			}
			// Example: 1234.5 m from getDistance becomes 1.2345 and is shown as "1.23km".
			LatLng dest = new LatLng(Float.parseFloat(articalInfo.X), Float.parseFloat(articalInfo.Y));
			LatLng my = new LatLng(location.getLatitude(), location.getLongitude());
			markInfoDistance.setText(String.format("%.2fkm", DistanceUtil.getDistance(dest, my)/1000));
			MyLocationData myLocationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mapView.getMap().setMyLocationData(myLocationData);
			// Cleared before panning so later automatic fixes do not move the camera again.
			if (needGotoMyLocation) {
				needGotoMyLocation = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(my);
				mapView.getMap().setMapStatus(u);
			}
		}

	}
}
