/*
 * Serves as a shared Activity parent: every lifecycle, state, result, key and back callback it
 * overrides logs "<subclass simple name> <callback>() invoked!!" through L.e and then hands off to
 * the platform implementation unchanged. onCreate also drops the window title and calls
 * Utils.getDisplayMetrics, and onNewIntent repeats that call. Subclasses get helpers for reading
 * intent extras, sharing text, hiding the soft keyboard and showing a low-memory toast from any
 * thread. finish() is overridden to play a slide-right transition, with defaultFinish() as the
 * exit without it.
 */
package com.calvitec.app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calvitec.app.R;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utils;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getClass() is the runtime subclass, so each line names the concrete screen; these go out
        // at error level and only while L's flag is on.
        L.e(getClass().getSimpleName() + " onCreate() invoked!!");

        // requestWindowFeature, which follows, must run before any content view is set, or the
        // platform throws, so subclasses should call setContentView only after super.onCreate
        // returns.
        super.onCreate(savedInstanceState);

        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 获取屏幕参数
        Utils.getDisplayMetrics(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {

        L.e(getClass().getSimpleName() + " onNewIntent() invoked!!");

        // setIntent is not called, so getIntent() and hasExtra keep seeing the intent that first
        // created the activity, not this new one.
        super.onNewIntent(intent);

        // Repeated here because an instance reused for a new intent receives onNewIntent without
        // passing through onCreate again.
        Utils.getDisplayMetrics(this);

    }

    @Override
    protected void onRestart() {

        L.e(getClass().getSimpleName() + " onRestart() invoked!!");

        super.onRestart();

    }

    @Override
    protected void onStart() {

        L.e(getClass().getSimpleName() + " onStart() invoked!!");

        super.onStart();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        L.e(getClass().getSimpleName() + " onRestoreInstanceState() invoked!!");

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public Object getLastNonConfigurationInstance() {

        L.e(getClass().getSimpleName() + " getLastNonConfigurationInstance() invoked!!");

        // Returns what onRetainNonConfigurationInstance supplied for the previous instance; since
        // that override below only defers to super, this class carries nothing extra across
        // configuration changes.
        return super.getLastNonConfigurationInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        L.e(getClass().getSimpleName() + " onPostCreate() invoked!!");

        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {

        L.e(getClass().getSimpleName() + " onResume() invoked!!");

        super.onResume();

    }

    @Override
    protected void onPostResume() {

        L.e(getClass().getSimpleName() + " onPostResume() invoked!!");

        super.onPostResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        L.e(getClass().getSimpleName() + " onWindowFocusChanged() invoked!!");

        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        L.e(getClass().getSimpleName() + " onActivityResult() invoked!!");

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        L.e(getClass().getSimpleName() + " onSaveInstanceState() invoked!!");

        super.onSaveInstanceState(outState);

    }

    @Override
    public Object onRetainNonConfigurationInstance() {

        L.e(getClass().getSimpleName() + " onRetainNonConfigurationInstance() invoked!!");

        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onPause() {

        L.e(getClass().getSimpleName() + " onPause() invoked!!");

        super.onPause();

    }

    @Override
    protected void onStop() {

        L.e(getClass().getSimpleName() + " onStop() invoked!!");

        super.onStop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        L.e(getClass().getSimpleName() + " onKeyDown() invoked!!");

        // Passing super's result back keeps the default key handling intact.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        L.e(getClass().getSimpleName() + " onBackPressed() invoked!!");

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {

        L.e(getClass().getSimpleName() + " onDestroy() invoked!!");

        super.onDestroy();

    }

    /**
     * Returns false when the activity has no intent; otherwise true whenever the key is present,
     * whatever its value.
     */
    protected boolean hasExtra(String pExtraKey) {
        if (getIntent() != null) {
            return getIntent().hasExtra(pExtraKey);
        }
        return false;
    }

    public void recommandToYourFriend(String url, String shareTitle) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the title, three spaces, then the URL, e.g. title "Deal" and url "u"
        // give "Deal   u"; a null argument turns into the word null through concatenation.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareTitle + "   " + url);
        // Wrapping the send intent in a chooser makes the user pick the target app each time.
        startActivity(Intent.createChooser(intent, "分享"));

    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with a forced request; the view
        // only supplies the window token, so it should be attached to this activity's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void handleOutmemoryError() {
        // Posting to the UI thread lets background work call this, since a Toast needs a thread
        // with a Looper; on the UI thread itself runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, "内存空间不足！", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public void finish() {

        super.finish();

        // overridePendingTransition has to follow finish directly to replace the default exit
        // animation, so every finish() call on a subclass gets the slide.
        overridePendingTransition(R.anim.slide_push_right_in, R.anim.slide_push_right_out);
    }

    public void defaultFinish() {
        // Calls Activity.finish directly, bypassing the override above, so the system's default
        // transition plays instead of the slide.
        super.finish();
    }


}
