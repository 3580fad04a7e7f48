/*
 * Sets up the crash-report library, using the device id as both device and user id. It registers a
 * callback that, when a crash is handled, gathers the app version, every static Build field,
 * memory figures and the contents of three preference files into one string map returned to the
 * library. appendConf does the preference copying. Each source is guarded separately, so one
 * failure drops only its own entries.
 */
package cn.mimetia.echart.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportUtils {
    /**
     * Copies every non-null preference in the private file confName as text under keys prefixed
     * with mapKeyPrefix; an error is logged, and entries already copied stay in the map.
     */
    private static void appendConf(Context ctx, Map<String, String> map, String confName, String mapKeyPrefix) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences(confName, Context.MODE_PRIVATE);
            Map<String, ?> conf = sp.getAll();
            for (Map.Entry<String, ?> es : conf.entrySet()) {
                Object v = es.getValue();
                if (v != null) {
                    map.put(mapKeyPrefix + es.getKey(), v.toString());
                }
            }
        } catch (Exception ex) {
            Log.e("pcai-echart", "读取配置出错", ex);
        }
    }

    public static void init(final Context ctx) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        String deviceId = AppUtils.getDeviceId(ctx);
        strategy.setDeviceID(deviceId);
        CrashReport.setUserId(ctx, deviceId);
        strategy.setDeviceModel(Build.MANUFACTURER + "/" + Build.MODEL);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // The id is read again at crash time and pushed to the library, so the report
                // carries the current value and not only the one from init.
                String deviceId = AppUtils.getDeviceId(ctx);
                CrashReport.setDeviceId(ctx, deviceId);
                CrashReport.setUserId(ctx, deviceId);
                Map<String, String> map = new LinkedHashMap<>();
                try {
                    PackageManager packageManager = ctx.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        map.put("versionName", packageInfo.versionName);
                        map.put("versionCode", "" + packageInfo.versionCode);
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    Log.e("pcai-echart", "读取版本信息出错", ex);
                }
                // Static Build fields are read with a null receiver; a field whose value is null
                // throws on toString and is logged and skipped on its own.
                Field[] fields = Build.class.getDeclaredFields();
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);
                        map.put(field.getName(), field.get(null).toString());
                    } catch (Exception ex) {
                        Log.e("pcai-echart", "读取系统信息出错", ex);
                    }
                }
                try {
                    // Both values are divided by 1024, so 4194304 becomes 4096; if either call
                    // throws, both keys are left out because the puts come after both reads.
                    long unusedMemory = AppUtils.getUnusedMemory(ctx) / 1024;//K
                    long totalMemory = AppUtils.getTotalMemory() / 1024;//K
                    map.put("freeMemory", unusedMemory + "");
                    map.put("totalMemory", totalMemory + "");
                } catch (Exception ex) {
                    Log.e("pcai-echart", "读取内存信息出错", ex);
                }
                // The prefixes keep preference keys apart from the version and Build keys, so a
                // userConf key MODEL lands as user_MODEL instead of overwriting the Build value.
                appendConf(ctx, map, "userConf", "user_");
                appendConf(ctx, map, "systemConf", "sys_");
                appendConf(ctx, map, "localSysConf", "local_");
                return map;
            }
        });
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", true, strategy);
    }
}
