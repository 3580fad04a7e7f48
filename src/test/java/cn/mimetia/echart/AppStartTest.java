package cn.mimetia.echart;

import android.app.Fragment;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.fragment.PreloadFragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsPreloadScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        RuntimeEnvironment.getApplication().getSharedPreferences("systemConf", Context.MODE_PRIVATE).edit()
                .putString("serverUrls", "http://127.0.0.1:9/papi/serverUrl.json").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof PreloadFragment);
        TextView debug = (TextView) activity.findViewById(R.id.textView_preload_debug);
        assertNotNull(debug);
        System.out.println("preload: " + debug.getText());
    }
}
