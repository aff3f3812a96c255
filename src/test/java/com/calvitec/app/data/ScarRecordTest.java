/*
 * Exercises ScarRecord, the local cart table, through the same calls the screens make. Rows carry
 * a user id, with -1 for a guest, and reads return them grouped by store. The tests cover a
 * guest's repeat adds merging by goods and spec, a logged-in user's rows being replaced by a
 * server reply while guest rows stay, and the selected count following selection changes and
 * deletes.
 */
package com.calvitec.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStore;
import com.calvitec.app.entity.GetScarStoreGoods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The local cart (table scar) on Robolectric's SQLite, used as the screens use it. */
@RunWith(RobolectricTestRunner.class)
public class ScarRecordTest {
	/**
	 * Robolectric gives each test a fresh application, so each test starts from an empty table.
	 */
	private final ScarRecord record = new ScarRecord(RuntimeEnvironment.getApplication());

	/**
	 * Builds a cart row from the given ids, price string and quantity. The name is derived from
	 * the goods id, and every row starts selected, which the selected-count test relies on.
	 */
	private static GetScarGoods row(int recId, int userId, int storeId, String storeName, int goodsId, int specId, String price, int quantity) {
		GetScarGoods g = new GetScarGoods();
		g.setRec_id(recId);
		g.setUser_id(userId);
		g.setStore_id(storeId);
		g.setStore_name(storeName);
		g.setGoods_id(goodsId);
		g.setGoods_name("商品" + goodsId);
		g.setSpec_id(specId);
		g.setPrice(price);
		g.setQuantity(quantity);
		g.setSelected(true);
		return g;
	}

	/**
	 * Sums the quantity of one goods across all stores and specs, returning 0 when the goods is
	 * absent.
	 */
	private static int quantityOf(ArrayList<GetScarStoreGoods> cart, int goodsId) {
		int n = 0;
		for (GetScarStoreGoods store : cart) {
			for (GetScarGoods g : store.getStore_goods()) {
				if (g.getGoods_id() == goodsId) {
					n += g.getQuantity();
				}
			}
		}
		return n;
	}

	/** As ProductListActivity adds for a guest: a new row, or the same goods' quantity raised. */
	private void addAsGuest(GetScarGoods goods) {
		// When a row for the same goods and spec already exists, modifyQuantityScar adds the new
		// quantity to it instead of inserting a row.
		if (record.getUserScan(goods)) {
			record.modifyQuantityScar(goods);
		} else {
			record.addScar(goods);
		}
	}

	@Test
	public void guestAddingTheSameGoodsRaisesItsQuantity() {
		// The first two adds share goods 201 and spec 2011, so they merge into quantity 1+2=3. The
		// third uses spec 2012 and becomes a second row.
		addAsGuest(row(0, -1, 101, "望京店", 201, 2011, "12.5", 1));
		addAsGuest(row(0, -1, 101, "望京店", 201, 2011, "12.5", 2));
		addAsGuest(row(0, -1, 101, "望京店", 201, 2012, "29.9", 1));

		ArrayList<GetScarStoreGoods> cart = record.getUserScanAll(-1);
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).getStore_goods().size());
		assertEquals(3, cart.get(0).getStore_goods().get(0).getQuantity());
		assertEquals(1, cart.get(0).getStore_goods().get(1).getQuantity());
		// Guest rows, under user -1, are not returned for user 1.
		assertTrue(record.getUserScanAll(1).isEmpty());
	}

	@Test
	public void replacingAUsersRowsKeepsTheGuestsAndGroupsByStore() {
		// A guest row and an older user-1 row exist before the reply is written.
		record.addScar(row(0, -1, 101, "望京店", 205, 2051, "9.9", 4));
		record.addScar(row(7, 1, 101, "望京店", 201, 2011, "12.50", 1));

		// as the screens do with a cart/mycart reply
		GetScarStore wangjing = new GetScarStore();
		wangjing.setStore_name("望京店");
		wangjing.setStore_freight(5.0);
		wangjing.setStore_goods(new ArrayList<GetScarGoods>(Arrays.asList(
				row(12, 1, 101, "望京店", 202, 2021, "6.80", 2), row(13, 1, 101, "望京店", 203, 2031, "3.00", 1))));
		GetScarStore xiyuan = new GetScarStore();
		xiyuan.setStore_name("望京西园店");
		xiyuan.setStore_freight(0.0);
		xiyuan.setStore_goods(new ArrayList<GetScarGoods>(Arrays.asList(row(14, 1, 102, "望京西园店", 204, 2041, "8.00", 3))));
		// deleteUserScar(1) removes only user 1's rows. The reply's stores are then written, each
		// goods filed under its store.
		record.deleteUserScar(1);
		record.addScar(new ArrayList<GetScarStore>(Arrays.asList(wangjing, xiyuan)));

		ArrayList<GetScarStoreGoods> cart = record.getUserScanAll(1);
		assertEquals(2, cart.size());
		assertEquals("望京店", cart.get(0).getStore_name());
		assertEquals(2, cart.get(0).getStore_goods().size());
		assertEquals(12, cart.get(0).getStore_goods().get(0).getRec_id());
		// The store's freight of 5.0, set on the store object, is expected back on each of its
		// goods rows.
		assertEquals(5.0, cart.get(0).getStore_goods().get(0).getStore_freight(), 0);
		assertEquals(3, cart.get(1).getStore_goods().get(0).getQuantity());
		// The old user-1 apple is gone, while the guest's 4 of goods 205 survive.
		assertEquals(0, quantityOf(cart, 201));
		assertEquals(4, quantityOf(record.getUserScanAll(-1), 205));
	}

	@Test
	public void selectedCountFollowsSelectionAndDeletion() {
		GetScarGoods apple = row(12, 1, 101, "望京店", 201, 2011, "12.50", 2);
		GetScarGoods pear = row(13, 1, 101, "望京店", 202, 2021, "6.80", 3);
		record.addScar(apple);
		record.addScar(pear);
		record.addScar(row(0, -1, 101, "望京店", 201, 2011, "12.5", 4));
		// getUserScanNum sums the quantity of selected rows for one user: 2+3=5 for user 1 and 4
		// for the guest. The two counts stay apart even though the guest row is the same goods.
		assertEquals(5, record.getUserScanNum(1));
		assertEquals(4, record.getUserScanNum(-1));
		// getSelectedAll returns rec_ids as strings, in the order the rows were added.
		assertEquals(Arrays.asList("12", "13"), record.getSelectedAll(1));

		pear.setSelected(false);
		// Deselecting the pear removes its 3 from the count, leaving 2. The row itself stays, now
		// unselected.
		record.modifyScar(pear);
		assertEquals(2, record.getUserScanNum(1));
		assertFalse(record.getUserScanAll(1).get(0).getStore_goods().get(1).isSelected());

		// Deleting the apple leaves only the unselected pear, so the count is 0 although one row
		// remains. The guest count is unchanged.
		record.deleteScar(apple);
		assertEquals(0, record.getUserScanNum(1));
		assertEquals(1, record.getUserScanAll(1).get(0).getStore_goods().size());
		assertEquals(4, record.getUserScanNum(-1));
	}
}
