/*
 * Wraps an org.json object so that every lookup failure surfaces as the package's checked
 * JSONException with the original message; nested objects and arrays come back wrapped in this
 * package's types.
 */
package com.calvitec.app.entity.base;

/**
 * <b>JSON对象</b>
 * 
 * <p>
 * 包装 org.json.JSONObject：出错时抛出受检的 {@link JSONException}；键按文档顺序保存；
 * 值为 null 时 getJSONObject/getJSONArray 返回 null（缺少的键仍抛出异常）。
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
public class JSONObject {
	private final org.json.JSONObject mObject;

	/**
	 * Package-private wrapper constructor, used when a nested object is returned; it adds no
	 * parsing.
	 */
	JSONObject(org.json.JSONObject object) {
		mObject = object;
	}

	/**
	 * 由JSON文本构造
	 * @param json
	 * @throws JSONException 文本不是JSON对象时
	 */
	public JSONObject(String json) throws JSONException {
		// Checked here so a null text fails with this package's exception before org.json is
		// reached.
		if (json == null) {
			throw new JSONException("No JSON text");
		}
		try {
			mObject = new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public boolean has(String name) {
		return mObject.has(name);
	}

	public String getString(String name) throws JSONException {
		try {
			return mObject.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * 数字或数字字符串
	 */
	public int getInt(String name) throws JSONException {
		try {
			return mObject.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * 数字或数字字符串
	 */
	public double getDouble(String name) throws JSONException {
		try {
			return mObject.getDouble(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * @return 值为 null 时返回 null
	 */
	public JSONObject getJSONObject(String name) throws JSONException {
		try {
			// The has check makes a missing key fall through to org.json, which throws, while a
			// key present with a JSON null returns null; a present value that is not an object
			// also throws.
			if (mObject.has(name) && mObject.isNull(name)) {
				return null;
			}
			return new JSONObject(mObject.getJSONObject(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * @return 值为 null 时返回 null
	 */
	public JSONArray getJSONArray(String name) throws JSONException {
		try {
			// Follows the same rule as getJSONObject: for a key "a" holding null the result is
			// null, and with no key "a" it throws.
			if (mObject.has(name) && mObject.isNull(name)) {
				return null;
			}
			return new JSONArray(mObject.getJSONArray(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * 按文档顺序返回全部键；没有键时返回 null
	 */
	public JSONArray names() {
		org.json.JSONArray names = mObject.names();
		return names == null ? null : new JSONArray(names);
	}

	/**
	 * 紧凑的JSON文本
	 */
	@Override
	public String toString() {
		return mObject.toString();
	}
}
