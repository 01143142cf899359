// Stand-in for the Baidu map SDK's BaiduMap: draws nothing; keeps the markers, the status, the
// user's location and the listeners so that they can be read back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {

		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	private List<Marker> markers = new ArrayList<Marker>();
	private MapStatus mapStatus = new MapStatus.Builder().zoom(12).build();
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	public Marker addOverlay(OverlayOptions options) {
		// Options other than MarkerOptions throw a ClassCastException in this stub, whereas the
		// Baidu SDK's addOverlay also accepts polylines, circles and other overlay types.
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status != null ? update.status : new MapStatus(update.target, mapStatus.zoom);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}
}
