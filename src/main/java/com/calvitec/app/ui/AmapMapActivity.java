/*
 * Shows an AMap map with the device position and lets the user pick a region and sub-area from a
 * drop-down, then plots that sub-area's stores and returns the chosen store to the caller. Tapping
 * the region bar fetches the region tree from the server once, then opens a popup whose selection
 * callback clears the map, adds store markers and fits the camera around them. The selected ids,
 * name and store list live in fields shared by that callback, the info-window click handler and
 * the saved-instance bundle. Tapping a store's info window saves its ids to preferences and
 * finishes with MainActivity.RESULT_MAP_OK.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.MapBiotope;
import com.calvitec.app.entity.MapData;
import com.calvitec.app.entity.MapStatus;
import com.calvitec.app.entity.MapStore;
import com.calvitec.app.entity.biz.MapParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnMapSelectListener;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.calvitec.app.view.MapArea;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Acts as its own location source, location listener, click handler, popup dismiss listener and
 * info-window adapter, so every map and popup callback lands in this one instance.
 */
public class AmapMapActivity extends BaseActivity implements LocationSource,
		AMapLocationListener,View.OnClickListener,PopupWindow.OnDismissListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter {
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Set by the map in activate and cleared in deactivate; location fixes are forwarded only
	 * while it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	
	/**
	 * Placeholder shown in the region bar whenever no sub-area name has been chosen.
	 */
	private final String name = "请选择区域";
	/**
	 * Region tree from the server; while it is empty, a tap on the region bar fetches it instead
	 * of opening the popup.
	 */
	private ArrayList<MapData> mListData;
	/**
	 * Stores plotted for the current selection, in the order their markers were added; used to map
	 * an info-window tap back to a store.
	 */
	private ArrayList<MapStore> mListStore;
	/**
	 * Ids of the last matched region and sub-area; 0 on a fresh start, and -1 when a restored
	 * bundle lacks the key.
	 */
	private int region_ids,biotope_ids;
	private String biotope_name;
	
	private DataLoadingDialog dialog;
	private ImageView map_img;
	private LinearLayout map_region;
	private TextView map_text;
	private PopupWindow mStorePopupWindow;
	private Marker marker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
		
		mListData = new ArrayList<MapData>();
		mListStore = new ArrayList<MapStore>();
		// Restores the lists and selection written by onSaveInstanceState under the same keys, so
		// a recreated activity can open the popup without refetching.
		if(savedInstanceState!=null){
			mListData.addAll((ArrayList<MapData>) savedInstanceState.getSerializable("LISTTAG0"));
			mListStore.addAll((ArrayList<MapStore>) savedInstanceState.getSerializable("LISTTAG1"));
			biotope_name=savedInstanceState.getString("biotope_name");
			region_ids=savedInstanceState.getInt("REGION_ID",Constants.DEFAULT_MINUS_ONE);
			biotope_ids=savedInstanceState.getInt("BIOTOPE_ID",Constants.DEFAULT_MINUS_ONE);
		}
		
		dialog=new DataLoadingDialog(this);
		((ImageView) findViewById(R.id.map_back)).setOnClickListener(this);
		map_region = (LinearLayout) findViewById(R.id.map_region);
		map_region.setOnClickListener(this);
		map_text = (TextView) findViewById(R.id.map_text);
		// Shows the restored sub-area name if there is one, otherwise the placeholder; onDismiss
		// applies the same rule.
		if(!TextUtils.isEmpty(biotope_name))
			map_text.setText(biotope_name);
		else
			map_text.setText(name);
		map_img = (ImageView)findViewById(R.id.map_img);
		mapView = (MapView) findViewById(R.id.amap_map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		init();
	}

	private void init() {
		// The null check keeps setUpMap from running twice on the same map.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
	//************动态Marker
		
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
		
		// The marker cycles through the six frames with a period of 50, is centred on its
		// position, and is moved to each new location fix.
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        		.icons(giflist).period(50));
		
//****************自定义定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		
		// Enabling the location layer below makes the map call activate on this source.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));//zoom 缩放级别
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
    	aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
    	aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while paused; the map calls activate again when it needs fixes.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves its own state alongside the activity's fields.
		mapView.onSaveInstanceState(outState);
		outState.putSerializable("LISTTAG0",mListData);
		outState.putSerializable("LISTTAG1",mListStore);
		outState.putString("biotope_name",biotope_name);
		outState.putInt("REGION_ID",region_ids);
		outState.putInt("BIOTOPE_ID",biotope_ids);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Empty platform-style location callbacks required by the implemented interface; only the
	 * AMapLocation overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes that arrive after deactivate are dropped because the listener is null by then.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			marker.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
			// Uses the camera bearing as the location dot's rotation, replacing the fixed 180 set
			// during setup.
			float rotation = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(rotation);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only one manager is created per activation; it requests a fix every 2000 ms or every 10
		// m of movement.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000L, 10.0F, this);
		}
	}
	
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// The manager is released and set to null so that the next activate builds a fresh
			// one.
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back :
			backActivity();
			break;
		case R.id.map_region:
			// The first tap loads the region tree; later taps only toggle the popup.
			if(mListData.size()==0)
				getNetWorkData();
			else
				showRegion();
			break;
		}
	}
	
	private void getNetWorkData() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("app", "user");
		params.put("act", "get_store_lbs");
		
		// Both callbacks skip all work once the activity is finishing, since the dialog and views
		// may already be gone.
		HttpUtil.get(null,params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				if(!AmapMapActivity.this.isFinishing()){
					dialog.dismiss();
					MapStatus mMapStatus=MapParse.parseJsonMulti(responseString);
					// A code of 0 marks success; the list is replaced rather than appended to, and
					// the popup then opens with it.
					if(mMapStatus.getCode()==0){
						mListData.clear();
						mListData.addAll(mMapStatus.getData());
						showRegion();
					}
					else{
						Utils.showToastSHORT(mMapStatus.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				if(!AmapMapActivity.this.isFinishing()){
					dialog.dismiss();
					Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				}
			}
		});
	}
	
	/**
	 * Runs when the user picks a region and sub-area in the popup. The map is cleared, each store
	 * in the matching sub-area with positive coordinates gets a marker and joins the camera
	 * bounds, and showRegion is then called again.
	 */
	private OnMapSelectListener mtempOnMapSelectListener=new OnMapSelectListener()
	{
		@Override
		public void onSelect(int region_id,int biotope_id)
		{
			if(aMap==null)
				return;
			aMap.clear();
			int count=0;
			LatLng mlatlng=null;
			LatLngBounds.Builder mbBuilder = new LatLngBounds.Builder();
			
			for(MapData mMapData:mListData){
				if(mMapData.getRegion_id()==region_id)
				{
					// The region id is recorded as soon as a region matches, even if none of its
					// sub-areas match.
					region_ids=region_id;
					for(MapBiotope mMapBiotope:mMapData.getChildren())
					{
						if(mMapBiotope.getBiotope_id()==biotope_id)
						{
							biotope_ids=biotope_id;
							biotope_name=mMapBiotope.getBiotope_name();
							// The store list is rebuilt only for a matching sub-area, which keeps
							// it aligned with the markers just drawn.
							mListStore.clear();
							for(MapStore mMapStore:mMapBiotope.getChildren())
							{
								if(!TextUtils.isDigitsOnly(mMapStore.getLbs_lng())&&!TextUtils.isDigitsOnly(mMapStore.getLbs_lat())){
									double lng_double=Double.parseDouble(mMapStore.getLbs_lng());
									double lat_double=Double.parseDouble(mMapStore.getLbs_lat());
									// Stores with zero or negative coordinates are left off the
									// map and out of mListStore.
									if(lng_double>0&&lat_double>0)
									{
										mlatlng=new LatLng(lat_double,lng_double);
										Marker marker = aMap.addMarker(new MarkerOptions()
								        .position(mlatlng)
								        .title(mMapStore.getStore_name())
								        .snippet(mMapStore.getStore_name())
								        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
								        .perspective(true)
								        .draggable(false));
										marker.showInfoWindow();//生命周期同marker
										
										mbBuilder.include(mlatlng);
										count=count+1;
										mListStore.add(mMapStore);
									}
								}
							}
							// Stops scanning this region's sub-areas after the first one with the
							// chosen id.
							break;
						}
					}
				}
			}
			// If the popup is showing, this call dismisses it, and onDismiss then restores the
			// label.
			showRegion();
			
			// With no markers there are no bounds to build, so the camera is left where it is.
			if(count==0)
			{
				Utils.showToastSHORT("没有找到该区域的超市！！");
				return;
			}
			else if(count==1)	
			{
				// A single store gives zero-size bounds, so a second point 0.01 degrees to the
				// north-east is added; a store at 30.00,120.00 gives bounds from 30.00,120.00 to
				// 30.01,120.01.
				LatLng mlatlng2=new LatLng(mlatlng.latitude+0.01,mlatlng.longitude+0.01);
				mbBuilder.include(mlatlng2);
			}
			// Fits every included point with 150 pixels of padding.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mbBuilder.build(), 150));
		}
	};
	
	private void showRegion() {
		// The popup is built only once, with mListData as it is at that moment; the fetch fills
		// the list before its first call.
		if (mStorePopupWindow == null) {
			 MapArea mMapArea = new MapArea(this);
			 mMapArea.InitLayout(mListData, mtempOnMapSelectListener);
			 mStorePopupWindow= new PopupWindow(mMapArea, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			 mStorePopupWindow.setFocusable(true);
			 mStorePopupWindow.setTouchable(true);
			 mStorePopupWindow.setOutsideTouchable(true);
			 mStorePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
			 mStorePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			 mStorePopupWindow.setOnDismissListener(this);
		}
		// Works as a toggle: a visible popup is dismissed, otherwise the label shows the
		// placeholder while the popup drops down under the region bar.
		if(mStorePopupWindow.isShowing())
			mStorePopupWindow.dismiss();
		else 
		{
			map_text.setText("请选择区域");
			mStorePopupWindow.update();
			mStorePopupWindow.showAsDropDown(map_region);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the tap to the map's default marker handling.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A full custom window is inflated on each call and filled from the marker's title and
		// snippet, while getInfoContents returns null.
		View infoWindown = getLayoutInflater().inflate(R.layout.custom_info_window,null);
		render(marker, infoWindown);
		return infoWindown;
	}
	
	/**
	   * 自定义infoWinfow窗口
	   */
	  public void render(Marker marker, View view) 
	  {
		  // Each text view is hidden when the marker has no value for it, so an empty row takes no
		  // space.
		  String title = marker.getTitle();
	    TextView titleUi = ((TextView) view.findViewById(R.id.title));
	    if (title != null) {
	      titleUi.setText(title);
	      titleUi.setVisibility(View.VISIBLE);
	    } else {
	      titleUi.setText("");
	      titleUi.setVisibility(View.GONE);
	    }
	    String snippet = marker.getSnippet();
	    TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
	    if (snippet != null) {
	      snippetUi.setText(snippet);
	      snippetUi.setVisibility(View.VISIBLE);
	    } else {
	      snippetUi.setText("");
	      snippetUi.setVisibility(View.GONE);
	    }
	  }
	  
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Matches the tapped marker to a store by exact equality between its position and the
		// store's parsed coordinates; the first match wins.
		for(MapStore mMapStore:mListStore)
		{
			if(marker.getPosition().latitude==Double.parseDouble(mMapStore.getLbs_lat())&&marker.getPosition().longitude==Double.parseDouble(mMapStore.getLbs_lng()))
			{
				int store_id=mMapStore.getStore_id();
				String store_name=mMapStore.getStore_name();
				//暂时保存
				Utils.setPreferences("REGION_ID", region_ids);
				Utils.setPreferences("BIOTOPE_ID", biotope_ids);
				Utils.setPreferences("STORE_ID", store_id);
				Utils.setPreferences("STORE_NAME", store_name);
				
				
				// 返回区域
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt("REGION_ID", region_ids);
				mBundle.putInt("BIOTOPE_ID", biotope_ids);
				mBundle.putInt("STORE_ID", store_id);
				mBundle.putString("STORE_NAME", store_name);
				intent.putExtras(mBundle);
				setResult(MainActivity.RESULT_MAP_OK, intent);
				backActivity(); 
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen with the slide animation; repeated key
		// events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}
	
	private void backActivity() {
		AmapMapActivity.this.finish();
		// Called after finish to replace the default exit animation.
		overridePendingTransition(R.anim.slide_push_bottom_in,R.anim.slide_push_bottom_out);
	}

	@Override
	public void onDismiss() {
		// Restores the label that showRegion replaced with the placeholder.
		if(!TextUtils.isEmpty(biotope_name))
			map_text.setText(biotope_name);
		else
			map_text.setText(name);
	}
}
