package cn.mimetia.echart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.mimetia.echart.fragment.PreloadFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void newerVersionShowsUpdateDialogAndItsButtonDownloadsTheFile() throws Exception {
        AppRun run = new AppRun(0);
        run.standIn.setVersionCode(BuildConfig.VERSION_CODE + 1);
        run.start();
        AlertDialog dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            run.runFor(100);
            Dialog latest = ShadowDialog.getLatestDialog();
            dialog = latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
        }
        assertNotNull(dialog);
        assertTrue(run.fragment() instanceof PreloadFragment); // the start waits for the answer
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (int i = 0; i < 300 && install == null; i++) {
            run.runFor(100);
            install = shadowOf(run.activity).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        run.stop();
    }
}
