/*
 * Wraps an org.json array and turns each org.json exception into this package's JSONException
 * carrying the same message.
 */
package com.calvitec.app.entity.base;

/**
 * <b>JSON数组</b>
 * 
 * <p>
 * 包装 org.json.JSONArray：出错时抛出受检的 {@link JSONException}。
 * </p>
 * 
 * <ul>
 * <ol>
 * <dl>
 * <dt><h3>包路径</h3></dt>
 * <dd><h3>[com.calvitec.app.entity.base<br>]</h3></dd>
 * </dl>
 * </ol>
 * </ul>
 */
public class JSONArray {
	private final org.json.JSONArray mArray;

	/**
	 * Package-private, so instances come from JSONObject.getJSONArray and names().
	 */
	JSONArray(org.json.JSONArray array) {
		mArray = array;
	}

	public int length() {
		return mArray.length();
	}

	public String getString(int index) throws JSONException {
		try {
			return mArray.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * An index out of range or an element that is not an object throws; each call wraps the
	 * element anew.
	 */
	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(mArray.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
