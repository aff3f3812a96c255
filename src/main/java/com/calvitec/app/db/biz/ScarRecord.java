/*
 * Keeps the scar table in step with the app's cart objects: it inserts goods, deletes them by user
 * or by single item, updates them, and reads them back grouped by store. Each method opens the
 * database through the CreateDatabase helper inherited from DBManager. The full-row insert and
 * update methods write all fourteen columns. Updates and deletes of single items match rows on
 * rec_id, user_id, store_id and goods_id. The quantity merge and the existence check match on
 * user, store, goods, spec and price text instead. Multi-row writes run inside one transaction.
 */
package com.calvitec.app.db.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStore;
import com.calvitec.app.entity.GetScarStoreGoods;

import java.util.ArrayList;

public class ScarRecord  extends DBManager{
	
	public ScarRecord(Context mContext){
		super(mContext);
	}
	
	/**
	 * 数据表scar添加多条记录
	 */
	public void addScar(ArrayList<GetScarStore> mListData){
		// Writes every goods entry of every store in one transaction, so the rows are committed
		// together; an empty list, or a store with no goods, inserts nothing.
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		db.beginTransaction();
		for (GetScarStore tempStore : mListData) {
			for (GetScarGoods tempGoods: tempStore.getStore_goods()) {
				ContentValues cv = new ContentValues();
				cv.put("rec_id", tempGoods.getRec_id());
				cv.put("user_id", tempGoods.getUser_id());
				cv.put("session_id", tempGoods.getSession_id());
				cv.put("store_id", tempGoods.getStore_id());
				cv.put("store_name", tempGoods.getStore_name());
				cv.put("goods_id", tempGoods.getGoods_id());
				cv.put("goods_name", tempGoods.getGoods_name());
				cv.put("spec_id", tempGoods.getSpec_id());
				cv.put("specification", tempGoods.getSpecification());
				cv.put("price", tempGoods.getPrice());
				cv.put("quantity", tempGoods.getQuantity());
				cv.put("goods_image", tempGoods.getGoods_image());
				// Here store_freight comes from the enclosing store object, whereas the other
				// write methods take it from each goods entry.
				cv.put("store_freight", tempStore.getStore_freight());
				cv.put("selected", tempGoods.isSelected());
				// insert adds a new row even when an identical one exists, so calling this twice
				// doubles the cart rows.
				db.insert("scar", null, cv);
			}
		}
		db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction(); //处理完成
	}
	
	/**
	 * 数据表scar添加单条记录
	 */
	public void addScar(GetScarGoods tempGoods){
		// Inserts one row outside any transaction, so it is written as soon as insert returns.
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("rec_id", tempGoods.getRec_id());
		cv.put("user_id", tempGoods.getUser_id());
		cv.put("session_id", tempGoods.getSession_id());
		cv.put("store_id", tempGoods.getStore_id());
		cv.put("store_name", tempGoods.getStore_name());
		cv.put("goods_id", tempGoods.getGoods_id());
		cv.put("goods_name", tempGoods.getGoods_name());
		cv.put("spec_id", tempGoods.getSpec_id());
		cv.put("specification", tempGoods.getSpecification());
		cv.put("price", tempGoods.getPrice());
		cv.put("quantity", tempGoods.getQuantity());
		cv.put("goods_image", tempGoods.getGoods_image());
		cv.put("store_freight", tempGoods.getStore_freight());
		cv.put("selected", tempGoods.isSelected());
		db.insert("scar", null, cv);
	}
	
	/**
	 * 数据表scar删除某用户所有记录
	 */
	public void deleteUserScar(int user_id){
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		// Removes every row whose user_id equals the argument; a user with no rows leaves the
		// table unchanged.
		db.delete("scar", "user_id=?", new String[]{String.valueOf(user_id)});
	}
	
	/**
	 * 数据表删除单条记录
	 */
	public void deleteScar(GetScarGoods tempGoods){
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		// All four values must match for a row to be deleted; rows that share rec_id but differ in
		// store or goods id stay.
		db.delete("scar", "rec_id=? and user_id=? and store_id=? and goods_id=?", 
				new String[]{
						String.valueOf(tempGoods.getRec_id()),
						String.valueOf(tempGoods.getUser_id()),
						String.valueOf(tempGoods.getStore_id()),
						String.valueOf(tempGoods.getGoods_id())
						});
	}
	
	/**
	 * 修改单条信息
	 * @param data
	 */
	public void modifyScar(GetScarGoods data) {
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("rec_id", data.getRec_id());
		cv.put("user_id", data.getUser_id());
		cv.put("session_id", data.getSession_id());
		cv.put("store_id", data.getStore_id());
		cv.put("store_name", data.getStore_name());
		cv.put("goods_id", data.getGoods_id());
		cv.put("goods_name", data.getGoods_name());
		cv.put("spec_id", data.getSpec_id());
		cv.put("specification", data.getSpecification());
		cv.put("price", data.getPrice());
		cv.put("quantity", data.getQuantity());
		cv.put("goods_image", data.getGoods_image());
		cv.put("store_freight", data.getStore_freight());
		cv.put("selected", data.isSelected());
		// The key columns are rewritten too, but with the same values the where clause matched, so
		// only the other columns change. If no row matches, update changes nothing and no row is
		// inserted.
		db.update("scar", cv,  "rec_id=? and user_id=? and store_id=? and goods_id=?", new String[]{
				String.valueOf(data.getRec_id()),
				String.valueOf(data.getUser_id()),
				String.valueOf(data.getStore_id()),
				String.valueOf(data.getGoods_id())
				});
	}

	/**
	 * 修改单个物品数量信息(将传入的数量累加到已有数量上)
	 * @param tempGoods
	 */
	public void modifyQuantityScar(GetScarGoods tempGoods) {
		// Reads, then writes. It first sums quantity over every row matching user, store, goods,
		// spec and price. It then adds the incoming quantity and writes the total back to those
		// rows.
		int num = 0;
		SQLiteDatabase dbR = mCreateDatabase.getReadableDatabase();
		Cursor cursor = dbR.query("scar", new String[] { "quantity" },
				"user_id=? and store_id=? and goods_id=? and spec_id=? and price=?", new String[] {
						String.valueOf(tempGoods.getUser_id()), String.valueOf(tempGoods.getStore_id()),
						String.valueOf(tempGoods.getGoods_id()), String.valueOf(tempGoods.getSpec_id()),
						tempGoods.getPrice() }, null, null, null);
		while (cursor.moveToNext()) {
			num += cursor.getInt(cursor.getColumnIndex("quantity"));
		}
		// The passed object is changed in place. Example: one stored row with quantity 2 and an
		// incoming 3 gives 3 + 2 = 5, and that becomes both the object's quantity and the row's.
		// If no row matches, the sum stays 0, the object keeps 3, and the update below changes
		// nothing.
		tempGoods.setQuantity(tempGoods.getQuantity() + num);
		cursor.close();
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("quantity", tempGoods.getQuantity());
		// Every matching row receives the same total, not its own share.
		db.update("scar", cv,  "user_id=? and store_id=? and goods_id=? and spec_id=? and price=?", new String[]{
				String.valueOf(tempGoods.getUser_id()),
				String.valueOf(tempGoods.getStore_id()),
				String.valueOf(tempGoods.getGoods_id()),
				String.valueOf(tempGoods.getSpec_id()),
				tempGoods.getPrice()
				});
	}

	/**
	 * 修改店铺物品信息
	 */
	public void modifyScar(GetScarStoreGoods mStoreGoods) {
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		// All goods of one store are updated in a single transaction, each matched by its own four
		// key values.
		db.beginTransaction();
		for (GetScarGoods tempGoods: mStoreGoods.getStore_goods()) {
				ContentValues cv = new ContentValues();
				cv.put("rec_id", tempGoods.getRec_id());
				cv.put("user_id", tempGoods.getUser_id());
				cv.put("session_id", tempGoods.getSession_id());
				cv.put("store_id", tempGoods.getStore_id());
				cv.put("store_name", tempGoods.getStore_name());
				cv.put("goods_id", tempGoods.getGoods_id());
				cv.put("goods_name", tempGoods.getGoods_name());
				cv.put("spec_id", tempGoods.getSpec_id());
				cv.put("specification", tempGoods.getSpecification());
				cv.put("price", tempGoods.getPrice());
				cv.put("quantity", tempGoods.getQuantity());
				cv.put("goods_image", tempGoods.getGoods_image());
				cv.put("store_freight", tempGoods.getStore_freight());
				cv.put("selected", tempGoods.isSelected());
				db.update("scar", cv,  "rec_id=? and user_id=? and store_id=? and goods_id=?", new String[]{
						String.valueOf(tempGoods.getRec_id()),
						String.valueOf(tempGoods.getUser_id()),
						String.valueOf(tempGoods.getStore_id()),
						String.valueOf(tempGoods.getGoods_id())
						});
		}
		db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction(); //处理完成
	}
	
	
	/**
	 * 修改店铺物品信息
	 */
	public void modifyScar(ArrayList<GetScarStoreGoods> mListStoreGoods){
		SQLiteDatabase db=mCreateDatabase.getWritableDatabase();
		// Same per-row update as the single-store overload, but across all stores inside one
		// transaction.
		db.beginTransaction();
		for (GetScarStoreGoods tempStore : mListStoreGoods) {
			for (GetScarGoods tempGoods: tempStore.getStore_goods()) {
				ContentValues cv = new ContentValues();
				cv.put("rec_id", tempGoods.getRec_id());
				cv.put("user_id", tempGoods.getUser_id());
				cv.put("session_id", tempGoods.getSession_id());
				cv.put("store_id", tempGoods.getStore_id());
				cv.put("store_name", tempGoods.getStore_name());
				cv.put("goods_id", tempGoods.getGoods_id());
				cv.put("goods_name", tempGoods.getGoods_name());
				cv.put("spec_id", tempGoods.getSpec_id());
				cv.put("specification", tempGoods.getSpecification());
				cv.put("price", tempGoods.getPrice());
				cv.put("quantity", tempGoods.getQuantity());
				cv.put("goods_image", tempGoods.getGoods_image());
				cv.put("store_freight", tempGoods.getStore_freight());
				cv.put("selected", tempGoods.isSelected());
				db.update("scar", cv,  "rec_id=? and user_id=? and store_id=? and goods_id=?", new String[]{
						String.valueOf(tempGoods.getRec_id()),
						String.valueOf(tempGoods.getUser_id()),
						String.valueOf(tempGoods.getStore_id()),
						String.valueOf(tempGoods.getGoods_id())
				});
			}
		}
		db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction(); //处理完成
	}

	/**
	 * 查询scar表中该用户所有选中商品数量
	 * @param user_id
	 * @return
	 */
	public int getUserScanNum(int user_id) {
		int num = 0;
		SQLiteDatabase db=mCreateDatabase.getReadableDatabase();
		// The Boolean put into ContentValues is stored as 1 or 0, so selected!=0 keeps the checked
		// rows. Example: a checked row with quantity 3 and an unchecked row with 2 give 3; a user
		// with no rows gives 0.
		Cursor cursor = db.query("scar", new String[]{"quantity"}, "user_id=? and selected!=0", new String[]{String.valueOf(user_id)}, null, null, null);
		while (cursor.moveToNext()) {
			num += cursor.getInt(cursor.getColumnIndex("quantity"));
		}
		cursor.close();
		return num;
	}
	
	/**
	 * 查询某物品是否存在购物车
	 * @param mGetScarGoods
	 * @return
	 */
	public boolean getUserScan(GetScarGoods mGetScarGoods) {
		int tempQuantity = 0;
		SQLiteDatabase db = mCreateDatabase.getReadableDatabase();
		Cursor cursor = db.query("scar", new String[] { "quantity" },
				"user_id=? and store_id=? and goods_id=? and spec_id=? and price=?", new String[] {
						String.valueOf(mGetScarGoods.getUser_id()),
						String.valueOf(mGetScarGoods.getStore_id()),
						String.valueOf(mGetScarGoods.getGoods_id()),
						String.valueOf(mGetScarGoods.getSpec_id()),
						mGetScarGoods.getPrice() }, null, null, null);
		// Only the first matching row is read. The result is true when its quantity is above 0,
		// and false when no row matches or that quantity is 0 or less.
		if (cursor.moveToFirst()) {
			int tempQuantity_index = cursor.getColumnIndex("quantity");
			tempQuantity = cursor.getInt(tempQuantity_index);
		}
		cursor.close();
		return (tempQuantity > 0);
	}

	/**
	 * 查询scar表中所有选中物品
	 * @param user_id
	 * @return
	 */
	public ArrayList<String> getSelectedAll(int user_id){
		ArrayList<String> selectedGoodsRecids = new ArrayList<String>();
		SQLiteDatabase db = mCreateDatabase.getReadableDatabase();
		// The argument 1 is bound as text, and SQLite converts it to a number to compare it with
		// the numeric selected column, so it matches rows written with true.
		Cursor cursor = db.query("scar",new String[] { "rec_id" }, "selected=? and user_id=?",
				new String[] { 1+"", String.valueOf(user_id) }, null,null, null);
		while (cursor.moveToNext()) {
			int rec_id_index = cursor.getColumnIndex("rec_id");
			// rec_id is returned in its text form, so 12 becomes the string 12.
			selectedGoodsRecids.add(cursor.getString(rec_id_index));
		}
		cursor.close();
		return selectedGoodsRecids;
	}

	/**
	 * 查询scar表中所有数据信息
	 * @param user_id
	 * @return
	 */
	public ArrayList<GetScarStoreGoods> getUserScanAll(int user_id) {
		ArrayList<GetScarStoreGoods> tempListStoreGoods = new ArrayList<GetScarStoreGoods>();
		SQLiteDatabase db = mCreateDatabase.getReadableDatabase();
		// No ORDER BY is given, so the order of the rows, and of the stores and goods in the
		// result, is whatever order SQLite returns.
		Cursor cursor = db.query("scar",
				new String[] { "rec_id", "user_id", "session_id", "store_id", "store_name", "goods_id", "goods_name", "spec_id", "specification", "price", "quantity", "goods_image", "store_freight", "selected" },
				"user_id=?", new String[] { String.valueOf(user_id) }, null,
				null, null);
		while (cursor.moveToNext()) {
			GetScarGoods mGetScarGoods = new GetScarGoods();
			int rec_id_index = cursor.getColumnIndex("rec_id");
			int rec_id = cursor.getInt(rec_id_index);
			mGetScarGoods.setRec_id(rec_id);
			
			int user_id_index = cursor.getColumnIndex("user_id");
			// A separate local keeps the row's user id apart from the method parameter of the same
			// name.
			int user_id2 = cursor.getInt(user_id_index);
			mGetScarGoods.setUser_id(user_id2);
			
			int session_id_index = cursor.getColumnIndex("session_id");
			String session_id = cursor.getString(session_id_index);
			mGetScarGoods.setSession_id(session_id);

			int store_id_index = cursor.getColumnIndex("store_id");
			int store_id = cursor.getInt(store_id_index);
			mGetScarGoods.setStore_id(store_id);
			
			int store_name_index = cursor.getColumnIndex("store_name");
			String store_name = cursor.getString(store_name_index);
			mGetScarGoods.setStore_name(store_name);

			int goods_id_index = cursor.getColumnIndex("goods_id");
			int goods_id = cursor.getInt(goods_id_index);
			mGetScarGoods.setGoods_id(goods_id);
			
			int goods_name_index = cursor.getColumnIndex("goods_name");
			String goods_name = cursor.getString(goods_name_index);
			mGetScarGoods.setGoods_name(goods_name);
			
			int spec_id_index = cursor.getColumnIndex("spec_id");
			int spec_id = cursor.getInt(spec_id_index);
			mGetScarGoods.setSpec_id(spec_id);
			
			int specification_index = cursor.getColumnIndex("specification");
			String specification = cursor.getString(specification_index);
			mGetScarGoods.setSpecification(specification);
			
			int price_index = cursor.getColumnIndex("price");
			String price = cursor.getString(price_index);
			mGetScarGoods.setPrice(price);
			
			int quantity_index = cursor.getColumnIndex("quantity");
			int quantity = cursor.getInt(quantity_index);
			mGetScarGoods.setQuantity(quantity);
			
			int goods_image_index = cursor.getColumnIndex("goods_image");
			String goods_image = cursor.getString(goods_image_index);
			mGetScarGoods.setGoods_image(goods_image);

			int store_freight_index = cursor.getColumnIndex("store_freight");
			// The column is declared Text, and getDouble converts the stored value to a double.
			double store_freight = cursor.getDouble(store_freight_index);
			mGetScarGoods.setStore_freight(store_freight);
			
			int selected_index = cursor.getColumnIndex("selected");
			int selected = cursor.getInt(selected_index);
			// 0 maps to false; any other stored value maps to true.
			if (selected==0) {
				mGetScarGoods.setSelected(false);
			}else{
				mGetScarGoods.setSelected(true);
			}
			
			// 按店铺名归组，店铺不存在时新建
			int count = 0;
			// Linear search for an existing group with the same store name. break leaves count
			// below num, so count == num below means no group matched.
			int num = tempListStoreGoods.size();
			for (; count < num; count++) {
				if (tempListStoreGoods.get(count).getStore_name().equals(mGetScarGoods.getStore_name())) {
					tempListStoreGoods.get(count).getStore_goods().add(mGetScarGoods);
					break;
				}
			}
			// A new group takes its name and freight from the first row of that store; later rows
			// only append to it. Example: rows for stores A, B, A give two groups in order of
			// first appearance, A with two goods and B with one. Stores are grouped by name only,
			// so two store ids with the same name share one group.
			if (count == num) {
				GetScarStoreGoods tempGetScarStoreGoods = new GetScarStoreGoods();
				ArrayList<GetScarGoods> tempListGoods = new ArrayList<GetScarGoods>();
				tempListGoods.add(mGetScarGoods);
				tempGetScarStoreGoods.setStore_goods(tempListGoods);
				tempGetScarStoreGoods.setStore_name(mGetScarGoods.getStore_name());
				tempGetScarStoreGoods.setStore_freight(mGetScarGoods.getStore_freight());
				tempListStoreGoods.add(tempGetScarStoreGoods);
			}
		}
		cursor.close();
		return tempListStoreGoods;
	}
		
}
