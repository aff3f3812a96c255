package com.calvitec.app.entity.base;

/**
 * <b>自定义异常处理</b>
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
public class JSONException extends Exception {
	/**
	 * A checked exception carrying only a message and no cause, so callers must catch or declare
	 * it.
	 */
	public JSONException(String msg) {
		super(msg);
	}
}
