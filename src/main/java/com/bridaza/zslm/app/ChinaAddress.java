/*
 * Loads address data for pickers from the asset province_data.json in the constructor. The whole
 * file is read into memory, decoded as UTF-8, and walked as an array of provinces, each with
 * "name" and a "city" array; each city has "name" and an "area" array, and each area has "name"
 * and "zip". Four public fields are filled from it, all keyed by name. An IO or JSON error is
 * printed and swallowed, leaving whatever was filled before the failure.
 */
package com.bridaza.zslm.app;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provinces, their cities, the cities' districts and the districts' zip codes, read from the
 * asset province_data.json.
 */
public class ChinaAddress {
	/**
	 * Starts empty, so a missing asset leaves zero provinces. After a mid-parse failure it can
	 * hold a full-length array whose later slots are still null.
	 */
	public String[] mProvinceDatas = new String[0];
	/**
	 * Keyed by name, so a city or district name that repeats in another province overwrites the
	 * earlier entry in the district and zip maps; the last one parsed wins.
	 */
	public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	public Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	public Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	public ChinaAddress(Context context) {
		try {
			InputStream in = context.getAssets().open("province_data.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; each chunk is up to 4096
			// bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding only after all bytes are collected means a multibyte character split across
			// two 4096-byte chunks still decodes correctly.
			JSONArray provinces = new JSONArray(out.toString("UTF-8"));
			mProvinceDatas = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				mProvinceDatas[i] = province.getString("name");
				JSONArray cities = province.getJSONArray("city");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					cityNames[j] = city.getString("name");
					JSONArray areas = city.getJSONArray("area");
					String[] areaNames = new String[areas.length()];
					for (int k = 0; k < areas.length(); k++) {
						areaNames[k] = areas.getJSONObject(k).getString("name");
						mZipcodeDatasMap.put(areaNames[k], areas.getJSONObject(k).getString("zip"));
					}
					// Stored after the inner loop has filled every district name for this city.
					mDistrictDatasMap.put(cityNames[j], areaNames);
				}
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
			}
		} catch (IOException e) {
			// Errors are only printed; the constructor returns normally with partial or empty
			// data.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
