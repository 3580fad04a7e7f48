/*
 * Registers and unregisters, on the given activity, one receiver for storage-mount broadcasts
 * whose data uses the file scheme. Both methods work with the same receiver instance, so they are
 * meant to be called as a pair. replaceLocalSysConf builds the path to echart-localSysConf.json
 * under a given location and checks whether that file exists.
 */
package cn.mimetia.echart.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import cn.mimetia.echart.activity.MainActivity;

import java.io.File;

public class MainActivityBroadcastHandler {
	private MainActivity activity;
	
	public MainActivityBroadcastHandler(MainActivity activity) {
		this.activity=activity;
	}
	
	// 注册广播接收器
	public void registerReceiver() {
		// 文件系统Receiver,注册事件  
        IntentFilter fileSystemFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);  
        // A filter with no data scheme does not match intents that carry data, so without this
        // line mount broadcasts would not be delivered.
        fileSystemFilter.addDataScheme("file");// 存储设备的广播带有file:地址
        activity.registerReceiver(broadcastRec, fileSystemFilter);// 注册  
	}
	
	// 注销广播接收器
	public void unregisterReceiver() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException.
		activity.unregisterReceiver(broadcastRec);
	}

	// 广播接收器
	private final BroadcastReceiver broadcastRec = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {// 存储设备挂载
				intent.getData();
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {// 拔出存储设备  
				
			}
		}
	};
	
	private void replaceLocalSysConf(Uri u) {
		String defaultPath = u.getPath();
		// For example, the path "/mnt/usb" gives "/mnt/usb/echart-localSysConf.json".
		String target = defaultPath + "/" + "echart-localSysConf.json";
		File targetFile = new File(target);
		if (targetFile.exists()) {
		}
		
		
	}
	
}
