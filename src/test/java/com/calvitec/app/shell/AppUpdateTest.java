/*
 * Robolectric tests for AppUpService, the update service, which works in steps given by the
 * intent's "step" extra. Step 1 is the silent check the main screen starts, step 2 the check from
 * the help center row, and step 3 the download after the user accepts. Robolectric only records
 * started services, so each test builds the service from the recorded intent. Later steps go to
 * the same controller, as a host would deliver them to a running service. The saved file's path is
 * a static field of the service read by reflection, and the server's release is reset after every
 * test.
 */
package com.calvitec.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.calvitec.app.R;
import com.calvitec.app.ShopTestBase;
import com.calvitec.app.service.AppUpService;
import com.calvitec.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** The update check (silent at start, from the "me" tab's help_center row) and the download. */
public class AppUpdateTest extends ShopTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The device: a mounted card, and the storage permission granted at install (target SDK 22).
	 * AppUpService fixes its file's path once per class loading, while Robolectric gives each test
	 * a new card directory: the folder of that path is made again here, as the card keeps it.
	 */
	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		new File(savedFile()).getParentFile().mkdirs();
	}

	private static String savedFile() throws Exception {
		// The field is static, so it is read with a null instance.
		Field saveFile = AppUpService.class.getDeclaredField("saveFile");
		saveFile.setAccessible(true);
		return (String) saveFile.get(null);
	}

	@After
	public void seedRelease() {
		synchronized (server.store()) {
			// Puts back the download URL that one test points at a closed port, then the release
			// the other tests start from.
			server.store().update.put("downloadUrl", "/download/shop-update.apk");
		}
		server.setUpdate("1.0", "1.0", "修复已知问题，提升稳定性");
	}

	/** Main screen started, the service it started run as the host runs it; shows the offer dialog. */
	private static ServiceController<AppUpService> offerNewerVersion() {
		server.setUpdate("1.1", "1.0", "新版本说明");
		openMainFromGuidePages();
		Intent check = shadowOf(app()).getNextStartedService();
		assertEquals(1, check.getIntExtra("step", 0));
		// Start id 1 for the first command; the download below is sent to the same service as id
		// 2.
		ServiceController<AppUpService> service = Robolectric.buildService(AppUpService.class, check).create().startCommand(0, 1);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，建议立即更新使用", shadowOf(offer).getTitle().toString());
		assertEquals("新版本说明", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts the download step, and idling lets that start be recorded.
		idle();
		Intent download = shadowOf(app()).getNextStartedService();
		assertEquals(3, download.getIntExtra("step", 0));
		return service.withIntent(download).startCommand(0, 2);
	}

	@Test
	public void startCheckOffersNewerVersionWhoseDownloadIsCheckedBeforeInstalling() throws Exception {
		offerNewerVersion();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		// The bar's maximum is above 100, not a percentage, and it ends full.
		assertTrue(progress.getMax() > 100);
		assertEquals(progress.getMax(), progress.getProgress());
		// the served file is no package signed like the app: deleted, no installer started
		assertFalse(new File(savedFile()).exists());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// the "download finished" notification tapped, the main screen made anew (as after it was closed)
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tapped = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("yes", tapped.getStringExtra("completed"));
		// Clearing first makes the count below hold only the services the rebuilt main screen
		// starts.
		shadowOf(app()).clearStartedServices();
		Robolectric.buildActivity(MainActivity.class, tapped).setup();
		assertEquals(2, shadowOf(app()).getAllStartedServices().size()); // install step, then the start check
	}

	/**
	 * The host's package manager reads the archive: here it is told that the downloaded file is this
	 * app signed like the installed one, which is what a real signed update would be.
	 */
	@Test
	public void downloadSignedLikeTheAppStartsTheInstaller() throws Exception {
		Signature signer = new Signature("0a1b2c3d");
		// The installed app and the archive get the same Signature, so the service finds them
		// signed alike.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] { signer };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = new Signature[] { signer };
		// The package manager now reports this package info for the saved file's path.
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(new File(savedFile()).getAbsolutePath(), archive);

		offerNewerVersion();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Intent installer = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("file://" + savedFile(), installer.getDataString());
	}

	@Test
	public void downloadThatCannotBeHadShowsFailureDialog() throws Exception {
		synchronized (server.store()) {
			// Nothing listens on the port, so the download's connection fails.
			server.store().update.put("downloadUrl", "http://127.0.0.1:" + unusedLocalPort() + "/shop-update.apk");
		}
		offerNewerVersion();
		// The progress dialog is replaced by another dialog once the download fails.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("下载失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Version parts are numbers: 1.10 is newer than the installed 1.9, and a forced 1.10 offers no "later". */
	@Test
	public void versionPartsCompareAsNumbers() {
		// Compared as text, "1.10" sorts before "1.9". Compared part by part as numbers, 10 > 9
		// makes 1.10 newer, so an offer appears.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
		server.setUpdate("1.10", "1.10", "新版本说明");
		openMainFromGuidePages();
		Robolectric.buildService(AppUpService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A forced release hides the negative ("later") button.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void startCheckIsSilentAndHelpCenterSaysWhenCurrent() {
		MainActivity main = openMainFromGuidePages().get();
		// no sign shows when the silent check is done: wait until its reply has been handled
		ServiceController<AppUpService> service = Robolectric.buildService(AppUpService.class, shadowOf(app()).getNextStartedService())
				.create().startCommand(0, 1);
		// The absence of a toast or dialog can't be waited for, so the test waits until every
		// reply has been handled.
		waitForReplies();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Footer tab 4 holds the help center row.
		footerTab(main, 4).performClick();
		main.findViewById(R.id.help_center).performClick();
		Intent check = shadowOf(app()).getNextStartedService();
		// The help center row starts step 2, the check that reports a current version out loud.
		assertEquals(2, check.getIntExtra("step", 0));
		service.withIntent(check).startCommand(0, 2);
		waitFor(() -> "当前是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
