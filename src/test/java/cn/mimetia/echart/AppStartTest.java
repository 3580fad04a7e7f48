package cn.mimetia.echart;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.fragment.PreloadFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsPreloadScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        AppRun run = new AppRun(0);
        // the preload screen as it starts: on a slow machine the preload may end, and the screen go, before setup returns
        final List<String> preload = new ArrayList<>();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                if (f instanceof PreloadFragment) {
                    Activity a = f.getActivity();
                    preload.add(((ProgressBar) a.findViewById(R.id.progressBar_preload)).getMax() + " "
                            + ((TextView) a.findViewById(R.id.textView_preload_debug)).getText());
                }
            }
        }, false);
        run.activity = controller.setup().get();
        assertEquals(1, preload.size());
        assertTrue(preload.get(0), preload.get(0).startsWith("100 ") && preload.get(0).contains("分辨率"));
        run.stop();
    }
}
