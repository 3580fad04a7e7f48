/*
 * Builds a popup grid menu for the main activity and routes each tapped item to an activity action
 * or a background command. The label and icon arrays are parallel: getMenuAdapter pairs them by
 * index. The click switch maps positions in that same order, so all three must change together.
 * The dialog is built on the first show and reused afterwards. The command adapter and variable
 * service are fetched lazily from the activity's bean factory.
 */
package cn.mimetia.echart.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.mimetia.echart.R;
import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.service.VariableService;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMenu {
	/**
	 * Must have at least as many entries as menu_name_array, since getMenuAdapter indexes it with
	 * the label index.
	 */
	int[] menu_image_array = { android.R.drawable.ic_menu_rotate,
			android.R.drawable.ic_menu_rotate,
			android.R.drawable.ic_menu_preferences,
			android.R.drawable.ic_menu_preferences,
			android.R.drawable.ic_menu_preferences,
			android.R.drawable.ic_menu_help,
			android.R.drawable.ic_menu_help,
			android.R.drawable.ic_menu_preferences,
			android.R.drawable.ic_menu_help,
			android.R.drawable.ic_menu_help,
			android.R.drawable.ic_lock_power_off };
	/**
	 * Order fixes both display order and the position numbers handled in onItemClick.
	 */
	String[] menu_name_array = { "旋转画布", "旋转屏幕",
            "彩种设置", "更新数据", "清理数据", "恢复默认设置", "帮助",
            "登录", "本地管理","查看管理地址", "退出"};
    private VariableService variableService;

	private CmdExecuterAdapter cmdExecuterAdapter;
	private CmdExecuterAdapter getCmdExecuterAdapter(){
		if(this.cmdExecuterAdapter == null){
			// Resolved by type on first use, so it is only looked up once a command item is
			// picked.
			this.cmdExecuterAdapter = activity.beanFactory.getBean(CmdExecuterAdapter.class);
		}
		return this.cmdExecuterAdapter;
	}
    private VariableService getVariableService(){
        if(this.variableService == null){
            this.variableService = activity.beanFactory.getBean("variableService",VariableService.class);
        }
        return this.variableService;
    }
	private MainActivity activity;

	public MyMenu(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Highlights a view yellow while focused and green otherwise.
	 */
	private void initFocus(View view) {
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {

					view.setBackgroundColor(Color.YELLOW);
				} else {
					view.setBackgroundColor(Color.GREEN);
				}
			}
		});
	}
    private void exeCmd(final Cmd cmd){
        // Commands run off the UI thread so a slow executor does not freeze the menu; any
        // exception is dropped there.
        new Thread(new Runnable(){
            public void run(){
                try {
                    getCmdExecuterAdapter().execute(cmd);
                } catch (Exception e) {
                }
            }
        }).start();
    }
	private Dialog dialog;

	public void show() {
		// Built once; later calls only show the cached dialog, so array changes after the first
		// show are not picked up.
		if (dialog == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.menu_my, null);
			GridView gridView = (GridView) view.findViewById(R.id.gridView_menu);//找到GridView
			//设置显示的按钮
			int col = 3;
			int length = menu_name_array.length;
			// With the current 11 labels, length is not under 9 and not at most 8, so col stays 3;
			// a list of 4 to 8 labels gives 2 columns and fewer than 4 gives 1.
			if(length >= 4){
				if(length > 3 && length < 9){
					col = 2;
				}else if(length <= 8){
					col = 1;
				}
			}else{
				col = 1;
			}
			gridView.setNumColumns(col);
			gridView.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// The menu closes before the action runs, so actions that open other screens
					// are not covered by the dialog.
					hide();
					switch (position) {
					case 0:
						activity.rotateScreenRight();
						break;
					case 1:
                        activity.setOrientationRight();
						break;
					case 2:
						activity.getSettingsHandler().doHandle();
						break;
					case 3:
                        // Position 3 and position 4 both send command objects built here through
                        // exeCmd, not direct activity calls.
                        Cmd cmd = new Cmd(15,true);
                        exeCmd(cmd);
						break;
					case 4:
						cmd = new Cmd(14, null);
						exeCmd(cmd);
						break;
					case 5:
						activity.resetToDefault();
						break;
					case 6:
						activity.doHelp();
						break;
					case 7:
						// The login item does nothing if the service or its "serverInfo" attribute
						// is absent.
						VariableService variableService = getVariableService();
						if(variableService != null){
							ServerInfo serverInfo = (ServerInfo) variableService.getAttr("serverInfo");
							if(serverInfo != null){
								activity.showWebPage(serverInfo.getLoginFormUrl(), true);
							}
						}
						break;
					case 8:
						activity.showLocalManager();
						break;
                    case 9:
                        activity.showManagerUrl();
                        break;
                    case 10:
						activity.exitApp();
						break;
					default:
						break;
					}
				}
			});
			dialog = new AlertDialog.Builder(activity).setView(view).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The Menu key toggles the menu closed; returning false leaves the key event
					// unconsumed.
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						dialog.dismiss();
					}
					return false;
				}
			}).create();
			//创建对话框
		}
		dialog.show();
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		// False before the first show, since the dialog is only created there.
		return dialog != null && dialog.isShowing();
	}
	private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Keys here match the from-array passed to SimpleAdapter, which binds the image and
			// text into item_menu's two views.
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(activity, data, R.layout.item_menu, new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
	}
}
