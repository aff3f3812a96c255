/*
 * Gives subclasses one CreateDatabase helper, built from the context, to open the database.
 */
package com.calvitec.app.db.biz;

import android.content.Context;

public class DBManager {
	public CreateDatabase mCreateDatabase;
	public DBManager(Context mContext){
		mCreateDatabase=new CreateDatabase(mContext);
	}
}
