/*
 * Only passes the context on to DBManager; it adds no methods.
 */
package com.calvitec.app.db.biz;

import android.content.Context;

public class KeyWordRecord extends DBManager{
	public KeyWordRecord(Context mContext){
		super(mContext);
	}
}
