/*
 * Tests the update-check dialog that MainActivity shows. In the optional case it offers both
 * cancel and confirm. Confirm starts DownloadService, which saves app.apk and opens an installer
 * intent whose content URI describes that file. The forced update (forceUpdateStatus "2") hides
 * cancel, and an answer that arrives after the screen is destroyed shows no dialog. updateDialog
 * waits for a showing dialog, and withText searches its view tree for a visible label.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends TestSupport {

    @Test
    public void optionalUpdateDialogDownloadsTheNewVersionAndOpensTheInstaller() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dialog = updateDialog();
        assertTrue(texts(dialog).contains("新增直播日历"));
        assertNotNull(withText(dialog, main.getString(R.string.pay_cancel)));

        withText(dialog, main.getString(R.string.pay_sure)).performClick();
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started service intents, so the test builds the service itself
        // and calls onStartCommand with the recorded intent.
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // that follows can still take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertTrue(apk.length() > 0);
        // Querying the installer's content URI must describe the downloaded file: same display
        // name and same byte size as app.apk.
        try (Cursor saved = main.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals(apk.getName(), saved.getString(saved.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), saved.getLong(saved.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void forcedUpdateDialogHasNoCancel() {
        // The server is set back to "0" in finally so the other tests still see an optional
        // update.
        Seed.update(server).put("forceUpdateStatus", "2");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View dialog = updateDialog();
            assertNull(withText(dialog, main.getString(R.string.pay_cancel)));
            assertNotNull(withText(dialog, main.getString(R.string.pay_sure)));
        } finally {
            Seed.update(server).put("forceUpdateStatus", "0");
        }
    }

    @Test
    public void updateAnswerAfterTheMainScreenClosedShowsNoDialog() {
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class);
        synchronized (server) { // the server answers the update check only after the screen has closed
            page.setup();
            page.get().finish();
            page.pause().stop().destroy();
        }
        // Once the lock is released the delayed answer can arrive, and because the activity is
        // already destroyed no dialog may appear.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static View updateDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Searches depth-first and returns the first shown TextView whose text matches exactly, or
     * null. Hidden views are skipped, so a button that is present but not shown counts as absent.
     */
    private static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
