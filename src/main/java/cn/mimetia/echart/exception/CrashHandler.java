/*
 * Takes over uncaught exceptions for the whole process and turns each one into a crash report.
 * Once init has run, every uncaught throwable reaches uncaughtException, which logs it and
 * collects the app version, Build fields, memory figures and three preference maps into the shared
 * infos map. It then adds the stack trace and a timestamp, serializes the map to JSON with Gson,
 * writes it to a crash log and posts it to each report server in turn until one replies. Finally
 * it pauses and kills its own process. init must run before any crash, because it supplies the
 * Context used for collection and stores the previous default handler.
 */
package cn.mimetia.echart.exception;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.log.LoggerContext;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 *
 */
public class CrashHandler implements UncaughtExceptionHandler {
	
	// 日志
	private static final Logger logger = LoggerFactory.getLogger(CrashHandler.class);
	public static final String TAG = "CrashHandler";	
	// 系统默认的UncaughtException处理类 
	private UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler instance;
	// 程序的Context对象
	private Context context;	
	// 本次崩溃的错误信息写入到该map
	private Map<String, Object> infos;
	/**
	 * Report endpoints are tried in array order, and the first one that returns a non-empty body
	 * ends the submission loop.
	 */
	private String[] SERVER_URLS;
	
	/* 保证只有一个CrashHandler实例 */
	private CrashHandler() {
		SERVER_URLS = new String[]{
				"http://d1.crashreport.example:81/client/postError.json",
				"http://d2.crashreport.example:81/client/postError.json",
				"http://d3.crashreport.example:81/client/postError.json",
				"http://www.crashreport.example/client/postError.json"
		};
		infos = new HashMap<String, Object>();
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter2 = new SimpleDateFormat("yyyyMMddHHmmss");
	}
	// 时间戳 格式 一 
	private DateFormat formatter;
	// 时间戳 格式 二 
	private DateFormat formatter2;

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// Creates the instance on the first call and returns that same object on every later call.
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	/**
	 * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
	 * @param ctx
	 */
	public void init(Context ctx) {
		context = ctx;
		// The previous default handler is kept so that uncaughtException can hand the throwable to
		// it when handleException returns false. It may be null if no handler was set before.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// 自定义错误处理
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Sleep 一会后结束程序
			try {
				// Reached when handleException returned true or no previous handler exists. The
				// uploads have already been joined, so this pause only delays the kill.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			// killProcess ends the current process by its pid, and System.exit with status 1
			// follows.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {	
		// 保存日志缓存到文件，避免系统崩溃，未将日志保存
		logger.error("程序出现致命错误！", ex);
		// The log cache is flushed before the null check, so it is saved even when ex is null and
		// no report is made.
		LoggerContext.save();
		if(ex == null){
			// A null throwable produces no report, and uncaughtException then delegates to the
			// previous handler if one exists.
			return false;
		}		
		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存日志文件,提交错误报告
		saveCrashInfo(ex);
		return true;
	}
	
	/**
	 * 收集设备参数信息
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		/** 采集异常时，应用的启动参数和版本号,手机系统信息等*/
		Map<String, Object> sysInfo = new HashMap<String, Object>();
		try {
			// GET_ACTIVITIES is requested, but only versionName and versionCode are read from the
			// result.
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				sysInfo.put("versionName", pi.versionName);
				sysInfo.put("versionCode", pi.versionCode);
			}
		} catch (NameNotFoundException e) {
			Log.e(TAG, "读取版本信息出错", e);
		}
		// Reflection copies every Build field value as a string under its field name. A field
		// whose get or toString throws is logged and skipped, so the remaining fields are still
		// collected.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				sysInfo.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "读取系统信息出错", e);
			}
		}		
		try{
			// getUnusedMemory already returns KB, so dividing again gives MB. For example, an
			// availMem of 2147483648 bytes becomes 2097152 KB and then 2048 MB. getTotalMemory
			// also returns KB, so both stored figures are in MB.
			long freeMemory = getUnusedMemory(ctx)/1024;
			long totalMemory = getTotalMemory()/1024;
			sysInfo.put("freeMemory", freeMemory);
			sysInfo.put("totalMemory", totalMemory);
		}catch (Exception e) {
			Log.e(TAG, "读取内存信息出错", e);
		}
		// 将系统信息加入Map
		infos.put("sysInfo", sysInfo);
		
		// 用户配置信息export
		try{			
			// Each preferences file is read in its own try, so a failure on one still lets the
			// other two be exported. getAll supplies every stored key and value.
			SharedPreferences userPrf = ctx.getSharedPreferences("userConf", Context.MODE_PRIVATE);
			Map<String, ?> userConf = userPrf.getAll();
			// 将用户配置信息加入Map
			infos.put("userConf", userConf);
		}catch (Exception e) {
			Log.e(TAG, "读取用户配置出错", e);
		}
		// 系统配置信息export
		try{			
			SharedPreferences sysPrf = ctx.getSharedPreferences("systemConf", Context.MODE_PRIVATE);
			Map<String, ?> systemConf = sysPrf.getAll();
			// 将系统配置信息加入Map
			infos.put("systemConf", systemConf);
		}catch (Exception e) {
			Log.e(TAG, "读取用户配置出错", e);
		}
		// 本地系统标记export
		try{			
			// The map is stored under the key locSysConf, which differs from the preferences file
			// name.
			SharedPreferences lcSysPrf = ctx.getSharedPreferences("localSysConf", Context.MODE_PRIVATE);
			Map<String, ?> lcConf = lcSysPrf.getAll();
			// 将本地系统标记加入Map
			infos.put("locSysConf", lcConf);
		}catch (Exception e) {
			Log.e(TAG, "读取用户配置出错", e);
		}
	}

	/**
	 * 保存错误信息到文件中,并提交到服务器
	 * @param ex
	 */
	private void saveCrashInfo(final Throwable ex) {

		/** 格式化错误信息 */
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// After the top trace, each cause is printed on its own by walking getCause until it
		// returns null.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		final String result = writer.toString();
		// The trace text is stored under errors so that it becomes part of the JSON that is saved
		// and posted.
		infos.put("errors", result);
		
		/** 输出错误信息 */
		System.out.println(result);
		
		try {
			String time = formatter.format(new Date());
			infos.put("time", time);
		} catch (Exception e) {
			Log.e(TAG, "获取时间出错", e);
		}
		
		final String jsonText;
		try{
			Gson gson = new Gson();
			// If serialization throws, nothing is saved or posted, because both steps need
			// jsonText.
			jsonText = gson.toJson(infos);
		}catch (Exception e) {
			Log.e(TAG, "转化为字符串出错", e);
			return;
		}
		Log.d(TAG, jsonText);
		/** 保存日志 */
		try {		
			// A failure to write the file is logged and does not stop the upload below.
			saveToFile(jsonText);
		} catch (Exception e) {
			Log.e(TAG, "保存日志到文件出错", e);
		}
		
		/** 向服务器提交错误日志 */
		final HttpClient httpClient = EchartHttpClient.getInstance().getClient();
		// map carries the response body from the worker thread back to this loop. Its text entry
		// is reset to null at the start of each attempt, so an earlier URL's reply cannot count as
		// success.
		final Map<String, String> map = new HashMap<String, String>();
		for(final String url : SERVER_URLS){
			Log.e(TAG, "向服务器提交错误,路径:" + url);
		// 向服务器发送错误信息
			try{
				/** 在新线程中提交,并等待其结束 */
				Thread thread = new Thread(new Runnable(){
				      public void run(){
				    	try{
							map.put("text", null);
							HttpPost postMethod = new HttpPost(url);
							
							// 参数值
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("error", jsonText));
							// The JSON is sent as a single UTF-8 form field named error.
							postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
							
							final String text = HttpClientUtils.toString(httpClient, postMethod);
							map.put("text",text);
				    	}catch (Exception e) {
							Log.e(TAG, "提交错误信息出错", e);
						}
				      }
				});				
				thread.start();
				// join makes each attempt finish before its result is checked, so servers are
				// contacted one at a time.
				thread.join();				
				// Success means a non-empty response body. A null or empty body, or an exception
				// in the worker, moves on to the next URL.
				if(!StringUtils.isEmpty(map.get("text"))){
					Log.e(TAG, "向服务器提交错误【成功】,路径:" + url);
					return ;
				}
				
			}catch (Exception e) {
				Log.e(TAG, "提交错误信息出错", e);
			}
		}
				
		return ;
	}
	
	/**
	 * 保存错误日志到文件
	 * @param text
	 * @return 写入的文件路径
	 */
	private List<String> saveToFile(String text) {
		List<String> fileNames = new ArrayList<String>();
		try{
			// The same text is written to two locations, each in its own try. A path is returned
			// whenever its call completes, and the inner saveToFile catches its own errors.
			File file = new File(Environment.getExternalStorageDirectory(), "echart/logs/echart-crash.log");
			saveToFile(file, text);
			fileNames.add(file.getAbsolutePath());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
			File file = new File("/sdcard/echart/logs/echart-crash.log");
			saveToFile(file, text);
			fileNames.add(file.getAbsolutePath());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return fileNames;
	}
	
	/**
	 * 保存到指定文件
	 * @param text
	 * @param file
	 */
	private void saveToFile(File file, String text) {
		try{
			// Missing parent directories are created first. If that step throws, the write is
			// skipped.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
		}catch (Exception e) {
			Log.e(TAG, "创建日志父文件夹失败", e);
			return;
		}
		// FileUtils.write replaces the file contents, so the file holds only the latest report. If
		// it throws, a plain FileOutputStream write of the default-charset bytes is tried instead.
		try {
			
			// 先写入到文件		
			FileUtils.write(file, text);
		} catch (Exception e1) {
			Log.e(TAG, "写入日志文件失败", e1);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(text.getBytes());
				fos.close();
			} catch (Exception e2) {
				IOUtils.closeQuietly(fos);
				Log.e(TAG, "写入日志文件失败", e1);
			}
		}
	}
	
	/**
	 * get unused memory(KB)
	 * @param context
	 * @return
	 */
	public long getUnusedMemory(Context context) {
	    // 得到ActivityManager
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // 创建ActivityManager.MemoryInfo对象
	    MemoryInfo mi = new MemoryInfo();
	    // 取得剩余的内存空间
	    activityManager.getMemoryInfo(mi);
	    // availMem is in bytes, so dividing by 1024 yields kilobytes.
	    return mi.availMem / 1024;

	}
	  
	  /**
	   * get total memory(KB)
	   * @return
	   */
	public long getTotalMemory() {
	    String path = "/proc/meminfo";
	    String memTotal = null;
	    BufferedReader reader = null;

	    try {
	      // Only the first line is read, with a buffer size of 8 characters.
	      reader = new BufferedReader(
	          new FileReader(path), 8);
	      // 读取meminfo第一行,系统总内存大小
	      memTotal = reader.readLine();
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      if (reader != null) {
	        try {
	          reader.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
	    }
	    // The number is the text between the colon and the first 'k'. For "MemTotal:  3891244 kB"
	    // that gives "  3891244 ", which is trimmed and parsed to 3891244.
	    memTotal = memTotal.substring(memTotal.indexOf(':')+1, memTotal.indexOf('k'));
	    return Integer.parseInt(memTotal.trim());
	}

}
