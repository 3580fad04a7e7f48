/*
 * Static helpers for an Android app. They start view intents for files and APK packages, collect
 * memory, network and display figures into maps or value objects, scale and recycle bitmaps, and
 * take a screenshot synchronously. Free memory comes from ActivityManager and total memory from
 * the first line of /proc/meminfo. Both helpers return kilobytes, which callers divide by 1024
 * again to get megabytes. Package info and display size are read once and kept in static fields,
 * so later calls reuse the first result. The screenshot path posts a ScreenshotRunnable to the
 * activity's handler and polls it from the calling thread.
 */
package cn.mimetia.echart.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.model.vo.DeviceInfo;
import cn.mimetia.echart.api.model.vo.ScreenshotConf;
import cn.mimetia.echart.client.model.vo.NetworkStateVo;
import cn.mimetia.echart.task.ScreenshotRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * App工具类
 *
 */
public class AppUtils {
    /**
     * Filled by the first getPackageInfo call; if that lookup fails an empty PackageInfo is
     * stored, so the lookup is never retried.
     */
    private static PackageInfo _packageInfo;
    /**
     * Filled by the first getDisplaySize call and then returned as the same mutable Point, so a
     * caller that changes x or y changes what every later caller sees.
     */
    private static Point _displaySize;
    private static Map<String, Object> deviceInfo;

    /**
     * 打开文件
     *
     * @param filePath 文件路径
     * @param mimeType 内容类型
     */
    public static void openFile(Context context, String filePath, String mimeType) {
        File file = new File(filePath);
        // A missing file is ignored silently: no intent is started and no error is reported.
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        context.startActivity(intent);
    }

    public static void install(Context context, File file){
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the APK MIME type hands the package to the system's installer through a
        // view intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void install(Context context, String path){
        // Null or empty paths return without starting anything, as a missing file does in
        // install(Context, File).
        if(path == null || path.isEmpty())
            return;
        install(context, new File(path));
    }

    public static Map<String, Long> getMemoryInfo(Context context) {
        Map<String, Long> memoryInfoMap = new HashMap<>();
        //获取剩余内存
        try {
            // Both helpers return kilobytes, so this second division gives megabytes. Both values
            // are computed before either put, so a failure leaves the map empty rather than half
            // filled.
            long freeMemory = getUnusedMemory(context) / 1024;
            long totalMemory = getTotalMemory() / 1024;

            memoryInfoMap.put("freeMemory", freeMemory);
            memoryInfoMap.put("totalMemory", totalMemory);
        } catch (Exception e) {
        }
        return memoryInfoMap;
    }

    /**
     * 获取剩余内存
     *
     * @param context
     * @return
     */
    public static long getUnusedMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives kilobytes, the same unit getTotalMemory
        // returns.
        return mi.availMem / 1024;
    }

    /**
     * 获取总内存
     *
     * @return
     */
    public static long getTotalMemory() {
        String memTotal = null;
        String path = "/proc/meminfo";
        BufferedReader br = null;
        try {
            // Only the first line is needed; in /proc/meminfo it is the MemTotal entry.
            br = new BufferedReader(new FileReader(path), 8);
            String line = br.readLine();
            if (line != null) {
                memTotal = line;
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The number lies between the colon and the first 'k' of the kB unit. For example,
        // "MemTotal:  3918448 kB" trims to "3918448", which callers divide by 1024 to get 3826 MB.
        int begin = memTotal.indexOf(':');
        int end = memTotal.indexOf('k');
        memTotal = memTotal.substring(begin + 1, end).trim();

        // Parsed as an int and widened to long; the value is still in kilobytes.
        return Integer.parseInt(memTotal);
    }

    /**
     * 获取网络状态
     *
     * @param context
     * @return
     */
    public static NetworkStateVo getNetworkState(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ethNetInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // The active network fills connected, type and typeName; when there is none, these stay at
        // NetworkStateVo's defaults.
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();

        NetworkStateVo networkStateVo = new NetworkStateVo();
        if (activeNetInfo != null) {
            networkStateVo.setConnected(activeNetInfo.isConnected());
            networkStateVo.setType(activeNetInfo.getType());
            networkStateVo.setTypeName(activeNetInfo.getTypeName());
        }
        // Each per-transport lookup can return null, for example when the device has no such
        // interface; the flag is then skipped and keeps its default.
        if (wifiNetInfo != null) {
            networkStateVo.setWifiConnected(wifiNetInfo.isConnected());
        }
        if (mobNetInfo != null) {
            networkStateVo.setMobileConnected(mobNetInfo.isConnected());
        }
        if (ethNetInfo != null) {
            networkStateVo.setEthernetConnected(ethNetInfo.isConnected());
        }
        return networkStateVo;
    }

    /**
     * Gives the same memory figures (megabytes) and screen figures (pixels) as getDeviceInfo, but
     * without its try block, so a failure while reading memory reaches the caller.
     */
    public static DeviceInfo getDeviceBaseInfo(Activity activity) {
        DeviceInfo deviceInfo = new DeviceInfo();
        //获取总内存
        long totalMemory = getTotalMemory() / 1024;
        //获取剩余的内存
        long freeMemory = getUnusedMemory(activity) / 1024;
        deviceInfo.setTotalMemory(totalMemory);
        deviceInfo.setFreeMemory(freeMemory);
        Point displaySize = getDisplaySize(activity);
        deviceInfo.setWidth(displaySize.x);
        deviceInfo.setHeight(displaySize.y);
        return deviceInfo;
    }

    /**
     * 获取设备信息
     *
     * @param activity
     * @return
     */
    public static Map<String, Object> getDeviceInfo(Activity activity) {
        Map<String, Object> deviceInfoMap = new HashMap<String, Object>();
        //应用版本信息
        PackageInfo packageInfo = getPackageInfo(activity);
        if (packageInfo != null) {
            deviceInfoMap.put("versionName", packageInfo.versionName);
            deviceInfoMap.put("versionCode", packageInfo.versionCode);
        }
        // Fixed values sent with the device data; they come from neither the package nor the
        // device.
        deviceInfoMap.put("confVersionCode", 33);
        deviceInfoMap.put("dbSchemaVersion", 11);
        // Each static field of android.os.Build is copied by name as a string. A field whose read
        // or toString throws, such as one holding null, is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfoMap.put(field.getName(), field.get(null).toString());
            } catch (Exception ex) {
                continue;
            }
        }
        //获取内存信息
        try {
            //获取总内存
            long totalMemory = getTotalMemory() / 1024;
            //获取剩余的内存
            long freeMemory = getUnusedMemory(activity) / 1024;
            // Memory failures are swallowed, so totalMemory and freeMemory may be missing from the
            // map while every other key is still filled.
            deviceInfoMap.put("totalMemory", totalMemory);
            deviceInfoMap.put("freeMemory", freeMemory);
        } catch (Exception e) {
        }

        //获取IP地址
        deviceInfoMap.put("ipList", HardwareUtils.getAllIp());
        deviceInfoMap.put("ip", HardwareUtils.getIp());
        //获取mac地址
        try {
            // A failure while reading MAC addresses leaves out only macList.
            deviceInfoMap.put("macList", HardwareUtils.getMACAddress());
        } catch (Exception e) {
        }

        // Width and height come from the cached Point, so they give the display size as it was at
        // the first call.
        Point displaySize = getDisplaySize(activity);
        int screenWidth = displaySize.x;
        int screenHeight = displaySize.y;
        deviceInfoMap.put("screenWidth", screenWidth);
        deviceInfoMap.put("screenHeight", screenHeight);

        return deviceInfoMap;
    }

    public static Point getDisplaySize(Activity activity) {
        // Only the first activity passed is used to measure; activities passed in later calls are
        // ignored.
        if (_displaySize == null) {
            _displaySize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(_displaySize);
        }
        return _displaySize;
    }

    /**
     *
     * @param bm 图片
     * @param newWidth 新图片宽度
     * @param newHeight 新图片高度
     * @return 新图片
     */
    public static Bitmap resizeImage(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Separate factors scale each axis on its own. For example, 200x100 to 100x100 gives 0.5
        // across and 1.0 down, which changes the aspect ratio.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 回收Bitmap
     * @param bitmap
     */
    public static void recycle(Bitmap bitmap){
        if(bitmap == null) return;
        // Null and already recycled bitmaps are skipped, so a second call on the same bitmap does
        // nothing.
        if(!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * 屏幕截图
     * @param activity
     * @param screenshotConf
     * @return
     */
    public static byte[] syncScreenshotToBytes(MainActivity activity, ScreenshotConf screenshotConf){
        ScreenshotRunnable screenshotRunnable = new ScreenshotRunnable(activity, screenshotConf);
        // The runnable runs on the handler's thread while this thread polls. If this method is
        // called on that same thread, the runnable cannot run before the loop ends, so the call
        // waits the full timeout.
        activity.getMyHandler().post(screenshotRunnable);
        long startTime = System.currentTimeMillis();
        // Polls every 10 ms and gives up after 30 seconds; getData is then returned in whatever
        // state the runnable reached.
        while (!screenshotRunnable.isEnd()){
            if(System.currentTimeMillis() - startTime >= 30000L)
                break;
            ThreadUtils.sleepQuietly(10);
        }
        return screenshotRunnable.getData();
    }

    /**
     * 屏幕截图
     * @param activity
     * @param screenshotConf
     * @return
     */
    public static String syncScreenshotToBase64(MainActivity activity, ScreenshotConf screenshotConf){
        byte[] data = syncScreenshotToBytes(activity, screenshotConf);
        // When there is no data, an empty string is returned rather than null.
        if(data == null)
            return "";
        return Base64Utils.encodeString(data);
    }

    /**
     * 获取应用版本信息
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context){
        // Looked up once per process. After a failed lookup the stored PackageInfo is empty, so
        // versionName stays null and versionCode 0 from then on.
        if(_packageInfo == null) {
            PackageManager pm = context.getPackageManager();
            try {
                _packageInfo = pm.getPackageInfo(context.getPackageName(),
                        0);
            } catch (Exception e) {
                _packageInfo = new PackageInfo();
            }
        }
        return _packageInfo;
    }
}
