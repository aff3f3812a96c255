/*
 * Starts the app through its guide pages with a store chosen, goes to the me tab and runs each
 * account job against the local server. The jobs are login with a refusal and a guest-cart merge,
 * registration with the server's captcha, logout, password change, the profile, and the address
 * list in manage and select modes. Child screens are built from the intent the main screen
 * started, and their results are handed back by returnResult. Guest cart rows go into the local
 * ScarRecord store under user id -1 before login, so the merge can be checked.
 */
package com.calvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.Addrs;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.ui.AddAddressActivity;
import com.calvitec.app.ui.LoginActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ModifyPasswdActivity;
import com.calvitec.app.ui.MyAddressActivity;
import com.calvitec.app.ui.MyInfoActivity;
import com.calvitec.app.ui.RegisterActivity;
import com.calvitec.app.utils.CommonPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shop.server.Store;

/** The jobs of the "me" tab (widget/MainUser) from the app's start. */
public class UserJobsTest extends ShopTestBase {

	/**
	 * Kept from startOnMeTab because the registration test hands a new intent to this same main
	 * screen.
	 */
	private ActivityController<MainActivity> mainController;

	/** Guide pages, then the main screen for store 101, on the "me" tab. */
	private MainActivity startOnMeTab() {
		saveChosenStore101();
		mainController = openMainFromGuidePages();
		MainActivity main = mainController.get();
		footerTab(main, 4).performClick();
		idle();
		return main;
	}

	private static String toast() {
		// String.valueOf turns a missing toast into the text "null", so the equals checks on it
		// never throw.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The activity that was started last, built from its intent as the system would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if a different screen was started.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished activity's result back to the one that started it. */
	private static void returnResult(Activity to, Activity from) {
		// from.getIntent() is the intent that started the child screen, and receiveResult uses it
		// to match the request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** Submits name and password on the login screen opened from the "me" tab. */
	private static LoginActivity submitLogin(MainActivity main, String name, String password) {
		main.findViewById(R.id.login).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.login_account, name);
		type(login, R.id.login_passwd, password);
		// The submit is only clicked, not waited for, so each caller decides what to wait for.
		login.findViewById(R.id.login_submit).performClick();
		return login;
	}

	private static void logIn(MainActivity main, String name, String password) {
		LoginActivity login = submitLogin(main, name, password);
		// LoginActivity finishes itself once the server accepts the login. Its result is then
		// handed to the main screen, which shows the user on the me tab.
		waitFor(login::isFinishing);
		returnResult(main, login);
	}

	private static GetScarGoods guestRow(int goods, int spec, int quantity) {
		GetScarGoods row = new GetScarGoods();
		// User id -1 marks a guest row in the local cart store.
		row.setUser_id(-1);
		row.setStore_id(101);
		row.setGoods_id(goods);
		row.setSpec_id(spec);
		row.setPrice("5.5");
		row.setQuantity(quantity);
		row.setSelected(true);
		return row;
	}

	private static View logoutIcon(MainActivity main) {
		// The logout icon sits in the fifth child of the title bar.
		return ((ViewGroup) main.findViewById(R.id.main_title_group)).getChildAt(4).findViewById(R.id.front_activity);
	}

	private static void assertLoggedInAs(MainActivity main, String name) {
		assertEquals(name, ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_state).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.VISIBLE, logoutIcon(main).getVisibility());
		// After login the pager stands on page 3.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
	}

	@Test
	public void loginShowsServerRefusalThenMergesGuestCartAndShowsTheUser() {
		MainActivity main = startOnMeTab();
		// A guest row of quantity 2, added before login, to be merged into user 1's cart.
		new ScarRecord(main).addScar(guestRow(201, 2011, 2));

		// an account item asks for a login first
		main.findViewById(R.id.item_addr).performClick();
		assertEquals("请先登录后进行操作", toast());
		// The account item starts LoginActivity as well as showing the toast.
		LoginActivity refused = next(main, LoginActivity.class);
		type(refused, R.id.login_account, "13800000000");
		type(refused, R.id.login_passwd, "wrong1");
		refused.findViewById(R.id.login_submit).performClick();
		// The server refuses the wrong password with a toast, and the login screen stays open. It
		// is finished by hand before the next try.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(refused.isFinishing());
		refused.finish();

		logIn(main, "13800000000", "123456");
		assertLoggedInAs(main, "13800000000");
		ScarRecord rows = new ScarRecord(main);
		// After the merge, the guest rows are gone, user 1 holds quantity 2 locally, and the row
		// also reached the server cart.
		assertEquals(0, rows.getUserScanNum(-1));
		assertEquals(2, rows.getUserScanNum(1));
		assertEquals(201, server.store().rows(1).get(0).goods_id);
	}

	@Test
	public void registerWithTheServersCaptchaLogsInAndMergesGuestCart() {
		MainActivity main = startOnMeTab();
		new ScarRecord(main).addScar(guestRow(202, 2021, 3));
		main.findViewById(R.id.regist).performClick();
		RegisterActivity register = next(main, RegisterActivity.class);
		type(register, R.id.username, "13912");
		type(register, R.id.password, "abcdef");
		TextView captcha = (TextView) register.findViewById(R.id.btn_getauth);
		captcha.performClick();
		// The short name is refused before any request, because the toast is asserted without
		// running the looper.
		assertEquals("输入的用户名不能少于6位", toast());
		type(register, R.id.username, "13912345678");
		captcha.performClick();
		waitFor(() -> "发送成功!".equals(toast()));
		// The captcha button stays disabled while its countdown runs.
		assertFalse(captcha.isEnabled());
		// the countdown runs on the wall clock (a thread ticking each second), so its first shown count is not fixed
		waitFor(() -> captcha.getText().toString().matches("\\d+秒后重发"));

		// This is the code the server issued for the number. The wrong code typed next is chosen
		// so that it always differs from it.
		String code = server.captchaFor("13912345678");
		type(register, R.id.auth_code, code.equals("0000") ? "0001" : "0000");
		register.findViewById(R.id.submit).performClick();
		// A wrong code is refused during the click itself, because no looper run happens before
		// the assertion.
		assertEquals("验证码不正确", toast());

		type(register, R.id.auth_code, code);
		register.findViewById(R.id.submit).performClick();
		// The accepted submit starts MainActivity. newIntent delivers that intent to the existing
		// main screen, and idle handles it.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		register.finish(); // MainActivity's CLEAR_TOP ends it
		mainController.newIntent(shadowOf(register).getNextStartedActivity());
		idle();

		assertLoggedInAs(main, "13912345678");
		// The new user's id is read from preferences because the server assigns it. The guest
		// quantity of 3 and goods 202 moved to that user.
		int id = Integer.parseInt(CommonPreference.getInstance().getUserId());
		assertEquals(3, new ScarRecord(main).getUserScanNum(id));
		assertEquals(202, server.store().rows(id).get(0).goods_id);
	}

	@Test
	public void logoutAsksFirstThenDropsTheUsersCartAndShowsLoginPanel() {
		MainActivity main = startOnMeTab();
		new ScarRecord(main).addScar(guestRow(201, 2011, 1));
		logIn(main, "13800000000", "123456");

		logoutIcon(main).performClick();
		idle();
		// The first logout only asks. The left button cancels, so the user id stays 1.
		clickDialogButton(main, "COMMONDIALOG", R.id.left_button);
		assertEquals("1", CommonPreference.getInstance().getUserId());

		logoutIcon(main).performClick();
		idle();
		// The right button confirms the logout: the stored user id becomes empty and user 1's
		// local cart rows are removed.
		clickDialogButton(main, "COMMONDIALOG", R.id.right_button);
		assertEquals("", CommonPreference.getInstance().getUserId());
		assertEquals(0, new ScarRecord(main).getUserScanNum(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_state).getVisibility());
		assertEquals(View.GONE, logoutIcon(main).getVisibility());
	}

	private static void clickDialogButton(Activity a, String tag, int button) {
		// Finds the dialog by tag, clicks one of its buttons, and checks that the dialog was
		// showing before and that its fragment is gone after.
		DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
		assertTrue(dialog.getDialog().isShowing());
		dialog.getView().findViewById(button).performClick();
		idle();
		assertEquals(null, a.getFragmentManager().findFragmentByTag(tag));
	}

	private void logOut(MainActivity main) {
		logoutIcon(main).performClick();
		idle();
		clickDialogButton(main, "COMMONDIALOG", R.id.right_button);
	}

	@Test
	public void changePasswordChecksThenTheNewOneLogsInAndTheOldOneNot() {
		MainActivity main = startOnMeTab();
		logIn(main, "13800000000", "123456");
		try {
			main.findViewById(R.id.item_changepwd).performClick();
			ModifyPasswdActivity change = next(main, ModifyPasswdActivity.class);
			// Each case holds the old password, the new one, the confirmation, and the toast its
			// refusal shows.
			String[][] refused = {
					{"123456", "65432", "65432", "输入的密码不能少于6位"},
					{"123456", "654321", "654322", "新密码与确认密码不一致"},
					{"123456", "123456", "123456", "新密码不能与旧密码一致"},
					{"111111", "654321", "654321", "原密码错误"}};
			for (String[] c : refused) {
				type(change, R.id.old_passwd, c[0]);
				type(change, R.id.new_passwd, c[1]);
				type(change, R.id.commit_passwd, c[2]);
				change.findViewById(R.id.login_submit).performClick();
				waitFor(() -> c[3].equals(toast()));
			}
			// Only the old field is retyped. The new and confirm fields still hold the matching
			// value from the last case, so this submit changes the password to it.
			type(change, R.id.old_passwd, "123456");
			change.findViewById(R.id.login_submit).performClick();
			waitFor(change::isFinishing);
			assertEquals("修改成功！", toast());

			logOut(main);
			// After the change the old password is refused, and the new one logs in.
			LoginActivity old = submitLogin(main, "13800000000", "123456");
			waitFor(() -> "用户名或密码错误".equals(toast()));
			old.finish();
			logIn(main, "13800000000", "654321");
			assertLoggedInAs(main, "13800000000");
		} finally {
			// Puts the seeded user's password back, since the server and its store stay up for the
			// other tests of this class.
			server.store().user(1).password = "123456";
		}
	}

	@Test
	public void myInfoShowsTheProfileFromTheServer() {
		MainActivity main = startOnMeTab();
		logIn(main, "13800000000", "123456");
		main.findViewById(R.id.item_myinfo).performClick();
		MyInfoActivity info = next(main, MyInfoActivity.class);
		// The profile comes from a server request, so the wait on the username text lets its reply
		// be handled.
		waitFor(() -> text(info, R.id.username).length() > 0);
		assertEquals("13800000000", text(info, R.id.username));
		assertEquals("男", text(info, R.id.sex));
		assertEquals("1990-01-01", text(info, R.id.age));
		assertEquals("2015-05-01", text(info, R.id.regtime));
		assertEquals("张三", text(info, R.id.truename));
		assertEquals("13800000000", text(info, R.id.phoneno));
	}

	/** The address list opened from the "me" tab, once the server's rows are shown. */
	private MyAddressActivity openAddresses() {
		MainActivity main = startOnMeTab();
		logIn(main, "13800000000", "123456");
		main.findViewById(R.id.item_addr).performClick();
		MyAddressActivity list = next(main, MyAddressActivity.class);
		// Waits until the list shows as many rows as the server holds for user 1.
		waitFor(() -> rows(list).getCount() == server.store().user(1).addresses.size());
		return list;
	}

	private static ListView rows(MyAddressActivity list) {
		return (ListView) list.findViewById(R.id.my_addrs);
	}

	/** The list row showing this consignee, laid out as the list shows it. */
	private static View row(MyAddressActivity list, String consignee) {
		ListView view = rows(list);
		// A ListView only creates row children when laid out, so it is measured and laid out at
		// 480 × 2000 first so the rows exist to search.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 2000);
		for (int i = 0; i < view.getChildCount(); i++) {
			if (consignee.equals(((TextView) view.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
				return view.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + consignee);
	}

	private static Store.Address address(String consignee) {
		for (Store.Address a : server.store().user(1).addresses) {
			if (a.consignee.equals(consignee)) {
				return a;
			}
		}
		// Returns null when the server holds no address for that consignee.
		return null;
	}

	@Test
	public void addAddressWithRegionAndCommunityFromThePopup() {
		MyAddressActivity list = openAddresses();
		// Row count before adding, to check that exactly one row is added.
		int before = rows(list).getCount();
		list.findViewById(R.id.title_right_text).performClick();
		AddAddressActivity add = next(list, AddAddressActivity.class);
		type(add, R.id.receivename, "李四");
		type(add, R.id.receivemobile, "13911112222");
		add.findViewById(R.id.receiveaddr).performClick();
		// Tapping the address field shows the region popup. Picking community 0 closes it and
		// fills the field with that community's region text.
		waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		ListView communities = (ListView) latestPopup().getContentView().findViewById(R.id.site_two_list);
		communities.performItemClick(null, 0, 0);
		idle();
		assertFalse(latestPopup().isShowing());
		assertEquals("北京市朝阳区望京", text(add, R.id.receiveaddr));
		// shown again, the picked community is ticked
		add.findViewById(R.id.receiveaddr).performClick();
		// getView builds a fresh row for position 0 to read its tick, so no layout of the popup
		// list is needed.
		assertEquals(View.VISIBLE, communities.getAdapter().getView(0, null, communities).findViewById(R.id.site_two_sel).getVisibility());
		add.findViewById(R.id.receiveaddr).performClick();

		type(add, R.id.addrdetail, "望京东路8号");
		// Save sends the address to the server and finishes the screen. The list reloads after its
		// result is handed back.
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		returnResult(list, add);
		waitFor(() -> rows(list).getCount() == before + 1);
		assertEquals("望京东路8号", ((TextView) row(list, "李四").findViewById(R.id.tv_addrdetail)).getText().toString());
		Store.Address saved = address("李四");
		// The server stored region id 1, together with the region name the popup filled in.
		assertEquals("1", saved.region_id);
		assertEquals("北京市朝阳区望京", saved.region_name);
		assertEquals("13911112222", saved.phone_mob);
	}

	@Test
	public void editAddressFromTheListsEditAction() {
		// The extra address is added on the server before the list loads, so it shows as a row.
		server.store().addAddress(server.store().user(1), "王五", "13922223333", "1", "北京市朝阳区酒仙桥", "酒仙桥路1号");
		MyAddressActivity list = openAddresses();
		// The row's edit action starts AddAddressActivity with that row's address as extra CHANGE.
		row(list, "王五").findViewById(R.id.tv_change).performClick();
		Intent intent = shadowOf(list).peekNextStartedActivity();
		assertEquals("王五", ((Addrs) intent.getSerializableExtra("CHANGE")).getConsignee());
		AddAddressActivity edit = next(list, AddAddressActivity.class);
		// Given that extra, the same screen shows in edit mode, filled with the stored values.
		assertEquals("编辑地址", text(edit, R.id.title_sample_txt));
		assertEquals("酒仙桥路1号", text(edit, R.id.addrdetail));
		// a save that the server refuses leaves the address as it was
		type(edit, R.id.addrdetail, "");
		// The server refuses the save with an empty detail, and the stored address keeps its old
		// detail.
		edit.findViewById(R.id.save).performClick();
		waitFor(() -> "请填写完整的收货信息".equals(toast()));
		assertEquals("酒仙桥路1号", address("王五").address);
		type(edit, R.id.addrdetail, "酒仙桥路2号");
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		returnResult(list, edit);
		waitFor(() -> "酒仙桥路2号".equals(((TextView) row(list, "王五").findViewById(R.id.tv_addrdetail)).getText().toString()));
		assertEquals("北京市朝阳区酒仙桥", address("王五").region_name);
		assertEquals("1", address("王五").region_id);
	}

	@Test
	public void selectModeReturnsTheTappedAddressToTheOrder() {
		// Only the preference is set, which is enough for the list to load user 1's addresses from
		// the server.
		CommonPreference.getInstance().setUserid("1");
		// as SubmitOrdersActivity opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class).setAction("SETADDRESS");
		// The list is built directly from an intent with the SETADDRESS action, which puts it in
		// select mode.
		MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, intent).setup().get();
		waitFor(() -> rows(list).getCount() > 0);
		assertEquals("选择地址", text(list, R.id.title_sample_txt));
		View row = row(list, "张三");
		// The row's child index in the list is passed as the position, and the id is 0.
		rows(list).performItemClick(row, rows(list).indexOfChild(row), 0);
		// In select mode a tap finishes the list with RESULT_CHANGE and the tapped address as
		// extra ADDRS.
		assertTrue(list.isFinishing());
		assertEquals(MyAddressActivity.RESULT_CHANGE, shadowOf(list).getResultCode());
		assertEquals("望京西路1号楼2单元301", ((Addrs) shadowOf(list).getResultIntent().getSerializableExtra("ADDRS")).getAddress());
	}
}
