/*
 * Only passes the context on to DBManager; it adds no methods.
 */
package com.calvitec.app.db.biz;

import android.content.Context;

public class UserInfo extends DBManager{
	
	public UserInfo(Context mContext){
		super(mContext);
	}
}
