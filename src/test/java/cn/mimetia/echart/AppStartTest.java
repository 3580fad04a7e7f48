package cn.mimetia.echart;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mimetia.echart.fragment.PreloadFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsPreloadScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        AppRun run = new AppRun(0).start();
        assertTrue(run.fragment() instanceof PreloadFragment);
        assertEquals(100, ((ProgressBar) run.activity.findViewById(R.id.progressBar_preload)).getMax());
        assertTrue(((TextView) run.activity.findViewById(R.id.textView_preload_debug)).getText().toString().contains("分辨率"));
        run.stop();
    }
}
