/*
 * Gets the device location on demand. Each getLocation call runs initLocation, which asks the GPS
 * provider and then the network provider, through startLocation, for a cached fix, registering a
 * fresh 500 ms update listener each time. When a fix is stored, getLocation removes the listener
 * and returns it. Otherwise updates keep running and a later fix lands in the location field for
 * the next call; when neither provider has a cached fix, a toast says GPS or network is off.
 */
package com.bridaza.zslm.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

public class LocationApplication {

	LocationManager lm;
	/**
	 * Last fix, kept across calls and never cleared, so when neither provider has a cached fix
	 * getLocation can still return an earlier one.
	 */
	Location location;
	LocationListener locationListener;
	
	private String networkProvider = LocationManager.NETWORK_PROVIDER;
	private String gpsProvider = LocationManager.GPS_PROVIDER;
	private Context context;

	public LocationApplication(Context context) {
		this.context = context;

	}
	private void initLocation() {
		lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if (startLocation(gpsProvider,context)) {
			updateLocation(location,context);
		} else {
			if(startLocation(networkProvider,context)){
				updateLocation(location,context);
			}else{
				Toast.makeText(context,"没有打开GPS设备或网络",Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Starts updates every 500 ms with no minimum distance, whether or not a cached fix exists,
	 * in place of the listener registered before. Returns true only when a cached fix exists.
	 */
	private boolean startLocation(String provider, final Context mContext) {
		boolean isGotLocation = false;
		Location location = lm.getLastKnownLocation(provider);
		if (locationListener != null) {
			lm.removeUpdates(locationListener);
		}
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				updateLocation(location,mContext);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		lm.requestLocationUpdates(provider, 500, 0f, locationListener);
		if (location != null) {
			this.location = location;
			isGotLocation = true;
		}
		return isGotLocation;
	}

	private void updateLocation(Location location, final Context mContext) {
		this.location = location;
	}
	public Location getLocation(){
		Location lc = null;
		initLocation();
		if(location != null){
			lm.removeUpdates(locationListener);
			lc = location;
		}
		return lc;
	}

}
