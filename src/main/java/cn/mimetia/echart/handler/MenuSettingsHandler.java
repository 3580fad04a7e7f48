/*
 * Shows and applies a settings dialog where the user picks a province, a lottery, a chart and a
 * period count, plus three cell-size values, all stored through the user-config handler. doHandle
 * is the entry point: it needs server info from the variable service, loads the province list over
 * HTTP on a worker thread when it is not cached, then calls showDialog through the handler given
 * to the constructor. Inside the dialog the spinners form a chain: a province choice fetches
 * lotteries, a lottery choice fetches charts, and a chart choice fetches period counts. Each fetch
 * runs on its own thread and posts the spinner update back to the view. Confirming saves the
 * values, fires an event when the lottery or chart changed, and reloads configuration or page
 * content on a worker thread behind a progress dialog. Collaborators are looked up from the bean
 * factory on first use and then kept in fields.
 */
package cn.mimetia.echart.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.mimetia.echart.R;
import cn.mimetia.echart.api.model.vo.HttpJsonResult;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.api.model.vo.UidAndNameVo;
import cn.mimetia.echart.client.model.vo.LotterySettingsVo;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.model.vo.OpenCodeFetchOpt;
import cn.mimetia.echart.core.model.vo.OptionItem;
import cn.mimetia.echart.core.service.OpenCodeFetchService;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.model.vo.SpinnerOption;
import cn.mimetia.echart.view.LotterySettingsView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class MenuSettingsHandler {
	/**
	 * Each collaborator field starts null and is filled by its getter on first call, so code
	 * should go through the getters rather than read the fields.
	 */
	private UserConfHandler userConfHandler;
	private EventManager eventManager;
	private VariableService variableService;
	private MainHandler mainHandler;
	private OpenCodeFetchService openCodeFetchService;
	/**
	 * Context for adapters and dialogs, set once by the constructor.
	 */
	private Activity activity;
	

	public Handler getMyHandler() {
		return myHandler;
	}
	public UserConfHandler getUserConfHandler(){
		if(userConfHandler==null){
			userConfHandler = BeanFactoryUtils.getBeanFactory().getBean("userConfHandler",UserConfHandler.class);
		}
		return userConfHandler;
	}
	public EventManager getEventManager(){
		if(eventManager==null){
			eventManager = BeanFactoryUtils.getBeanFactory().getBean("eventManager",EventManager.class);
		}
		return eventManager;
	}
	public VariableService getVariableService(){
		if(variableService==null){
			variableService = BeanFactoryUtils.getBeanFactory().getBean("variableService",VariableService.class);
		}
		return variableService;
	}
	public MainHandler getMainHandler(){
		if(mainHandler==null){
			mainHandler = BeanFactoryUtils.getBeanFactory().getBean("mainHandler",MainHandler.class);
		}
		return mainHandler;
	}
	public OpenCodeFetchService getOpenCodeFetchService(){
		if(openCodeFetchService==null){
			// Unlike the other getters, this one looks the service up by type alone, not by bean
			// name.
			openCodeFetchService = BeanFactoryUtils.getBeanFactory().getBean(OpenCodeFetchService.class);
		}
		return openCodeFetchService;
	}
	/**
	 * The dialog built by showDialog, kept so doHandle can show it again; the dialog's cancel
	 * listener sets it back to null, so the next doHandle builds a new one from freshly read
	 * settings.
	 */
	private Dialog dialog;
	/**
	 * Handler through which worker threads run UI work: showing the dialog or the error dialog,
	 * and closing the progress dialog.
	 */
	private Handler myHandler;
	private Map<String, LotterySettingsVo> lotteryMap;

	/**
	 * Fills the spinner with the options and selects the one whose value equals selectedValue;
	 * equals is used, so the types must match, e.g. an autoboxed Integer 66 matches an option
	 * built with 66 but not one built with the String "66".
	 */
	private Spinner initSpinner(Spinner spinner, List<SpinnerOption> options,
			Object selectedValue) {
		ArrayAdapter adapter = new ArrayAdapter<SpinnerOption>(this.activity,
				android.R.layout.simple_spinner_item, options);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// A null or empty selectedValue leaves the selection to the adapter's default; a value
		// that is not found selects the first option, so a saved count of 100 against the fallback
		// list 84, 66, 46 ends on 84.
		if (selectedValue != null && !"".equals(selectedValue)) {// 如果指定了值
			int selectIndex = -1;
			for (int i = 0; i < options.size(); i++) {
				SpinnerOption option = options.get(i);
				if (option.getValue().equals(selectedValue)) {
					selectIndex = i;
					break;
				}
			}
			// 设置选中的项
			if (selectIndex != -1) {
				spinner.setSelection(selectIndex);
			} else {
				if(!options.isEmpty()){
					spinner.setSelection(0);
				}
			}
		}
		return spinner;
	}

	/**
	 * Turns name/uid pairs into option items, with the name as text and the uid as value; null or
	 * empty input gives an empty list, which is how failed fetches below become empty option
	 * lists.
	 */
	private List<OptionItem<String>> toOptionItems(List<UidAndNameVo> items) {
		List<OptionItem<String>> newItems = new ArrayList<OptionItem<String>>();
		if (items != null && !items.isEmpty()) {
			for (UidAndNameVo item : items) {
				newItems.add(new OptionItem<String>(item.getName(), item
						.getUid()));
			}
		}
		return newItems;
	}

	/**
	 * Builds views, so it runs on the UI thread; the saved settings are read once here and serve
	 * both as the target selection for every spinner refill and as the baseline for detecting
	 * changes on confirm.
	 */
	private void showDialog(final List<UidAndNameVo> provinceList) {
		System.out.println("生成弹出窗");
		final ServerInfo serverInfo = (ServerInfo) getVariableService().getAttr("serverInfo");
		LayoutInflater.from(activity);

		String oldProvinceCode = getUserConfHandler().getString("provinceId", "");
		final String oldLotteryCode = getUserConfHandler().getString("lotteryId", "");
		final String oldLotteryViewCode = getUserConfHandler().getString("chartId", "");
		// Missing keys default to 100 periods and to 0 for each of the three cell-size values.
		final int oldPeriodQty = getUserConfHandler().getInt("periodQty", 100);
		final int oldSettingFontSize = getUserConfHandler().getInt("css_bodyCellFontSize", 0);
		final int oldSettingLineHeight = getUserConfHandler().getInt("css_bodyCellLineHeight", 0);
		final int oldSettingHeight = getUserConfHandler().getInt("css_bodyCellHeight", 0);
		System.out.println("原设置:" + "oldProvinceCode:" + oldProvinceCode
				+ ",oldLotteryCode:" + oldLotteryCode + ",oldLotteryViewCode:"
				+ oldLotteryViewCode + ",oldPeriodQty:" + oldPeriodQty);

		final LotterySettingsView settingsView = new LotterySettingsView(activity);
		settingsView.setSettingHeight(oldSettingHeight);
		settingsView.setSettingLineHeight(oldSettingLineHeight);
		settingsView.setSettingFontSize(oldSettingFontSize);

		List<OptionItem<String>> optionItems = toOptionItems(provinceList);
		List<SpinnerOption> provinceOptions = new ArrayList<SpinnerOption>();
		for (OptionItem<String> optionItem : optionItems) {
			provinceOptions.add(new SpinnerOption(optionItem.getText(),
					optionItem.getValue(), optionItem));
		}

		// With no saved province, the first province in the list, if any, is preselected.
		if ((oldProvinceCode == null || oldProvinceCode.isEmpty()) && !provinceOptions.isEmpty()) {//如果省份为空,默认为第一个
			oldProvinceCode = (String) provinceOptions.get(0).getValue();
		}
		// The four spinners come from the settings view's layout; the period spinner has no
		// listener and is only read on confirm.
		final Spinner spinnerProvinceId = (Spinner) settingsView
				.findViewById(R.id.spinner_settings_province_id);
		final Spinner spinnerLotteryId = (Spinner) settingsView
				.findViewById(R.id.spinner_settings_lottery_id);
		final Spinner spinnerPeriodQty = (Spinner) settingsView
				.findViewById(R.id.spinner_settings_period_qty);
		final Spinner spinnerChartId = (Spinner) settingsView
				.findViewById(R.id.spinner_settings_chart_id);

		// Only the province spinner is filled here; the other three start empty and are filled as
		// the chain of selection listeners below runs.
		initSpinner(spinnerProvinceId, provinceOptions, oldProvinceCode);
		// 添加Spinner的监听事件
		spinnerProvinceId
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// 得到选中的项
				SpinnerOption so = (SpinnerOption) parent
						.getSelectedItem();
				OptionItem<String> opt = (OptionItem<String>) so
						.getSrc();
				// The selected option's source item carries the province code that goes into the
				// lottery list URL.
				final String provinceCode = opt.getValue();
				// The request runs off the UI thread, and the result reaches the lottery spinner
				// through View.post, which runs the refill on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HttpClient httpClient = EchartHttpClient
									.getInstance().getClient();
							// 获取彩种列表
							String url = serverInfo
									.getLotteryListUrl();
							// With no configured template the base web URL is used, and the
							// placeholder is then replaced, e.g. province code 11 gives
							// .../lottery/area_11.json.
							if (StringUtils.isEmpty(url)) {
								url = serverInfo.getWebBaseUrl()
										+ "/lottery/area_{provinceId}.json";
							}
							url = url.replace("{provinceId}",
									provinceCode);
							HttpGet httpGet = new HttpGet(url);
							List<UidAndNameVo> dataList = null;
							// Any request or parse failure is swallowed, leaving dataList null, so
							// the lottery spinner is refilled with an empty list.
							try {
								String result = HttpClientUtils
										.toString(
												httpClient,
												httpGet);
								HttpJsonResult<List<UidAndNameVo>> jsonResult = new Gson()
										.fromJson(
												result,
												new TypeToken<HttpJsonResult<List<UidAndNameVo>>>() {
												}.getType());
								if (jsonResult != null) {
									dataList = jsonResult
											.getData();
								}
							} catch (Exception e) {

							}
							final List<OptionItem<String>> lotteryOptList = toOptionItems(dataList);
							spinnerLotteryId
							.post(new Runnable() {
								@Override
								public void run() {
									// 更新彩种列表界面
									List<SpinnerOption> lotteryOptions = new ArrayList<SpinnerOption>();
									for (OptionItem<String> optionItem : lotteryOptList) {
										lotteryOptions
										.add(new SpinnerOption(
												optionItem
												.getText(),
												optionItem
												.getValue(),
												optionItem));
									}
									// Each refill aims at the lottery saved when the dialog
									// opened, not at the user's last pick, so switching province
									// and back selects the saved lottery again when that province
									// lists it.
									initSpinner(
											spinnerLotteryId,
											lotteryOptions,
											oldLotteryCode);
								}
							});
						} catch (Exception e) {
						}
					}
				}).start();
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {

			}
		});
		// 添加Spinner的监听事件
		spinnerLotteryId
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// 得到选中的项
				SpinnerOption so = (SpinnerOption) parent
						.getSelectedItem();
				OptionItem<String> opt = (OptionItem<String>) so
						.getSrc();
				// The lottery uid chosen here fills the {lotteryId} placeholder of the chart list
				// URL.
				final String lotteryCode = opt.getValue();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HttpClient httpClient = EchartHttpClient
									.getInstance().getClient();
							// 获取图表列表
							String url = serverInfo
									.getChartListUrl();
							// Fallback chart list URL, with the lottery id passed as a query
							// parameter.
							if (StringUtils.isEmpty(url)) {
								url = serverInfo.getWebBaseUrl()
										+ "/lotteryChart/findByLotIdAndOrienType.json?lotteryId={lotteryId}";
							}
							url = url.replace("{lotteryId}",
									lotteryCode);
							HttpGet httpGet = new HttpGet(url);
							List<UidAndNameVo> dataList = null;
							try {
								String result = HttpClientUtils
										.toString(
												httpClient,
												httpGet);
								HttpJsonResult<List<UidAndNameVo>> jsonResult = new Gson()
										.fromJson(
												result,
												new TypeToken<HttpJsonResult<List<UidAndNameVo>>>() {
												}.getType());
								if (jsonResult != null) {
									dataList = jsonResult
											.getData();
								}
							} catch (Exception e) {

							}
							// A failed chart request also leaves dataList null, giving an empty
							// list that the branch below replaces.
							final List<OptionItem<String>> chartOptList = toOptionItems(dataList);
							spinnerChartId
							.post(new Runnable() {
								@Override
								public void run() {
									// 更新图表列表界面
									List<SpinnerOption> chartOptions = new ArrayList<SpinnerOption>();
									// An empty or failed chart list becomes a single 默认 option
									// with an empty value, so confirming then stores an empty
									// chartId.
									if (chartOptList == null
											|| chartOptList
											.isEmpty()) {// 默认
										chartOptions
										.add(new SpinnerOption(
												"默认",
												"",
												new OptionItem<String>("默认", "")));
									} else {
										for (OptionItem<String> optionItem : chartOptList) {
											chartOptions
											.add(new SpinnerOption(
													optionItem
													.getText(),
													optionItem
													.getValue(),
													optionItem));
										}
									}
									initSpinner(
											spinnerChartId,
											chartOptions,
											oldLotteryViewCode);
								}
							});
						} catch (Exception e) {
						}
					}
				}).start();
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {

			}
		});
		// 添加Spinner的监听事件
		spinnerChartId
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// 得到选中的项
				SpinnerOption so = (SpinnerOption) parent
						.getSelectedItem();
				OptionItem<String> opt = (OptionItem<String>) so
						.getSrc();
				// The chart id chosen here selects which period counts the server offers.
				final String chartId = opt.getValue();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HttpClient httpClient = EchartHttpClient
									.getInstance().getClient();
							// 获取期数列表
							String url = serverInfo
									.getPeriodQtyListUrl();
							if (StringUtils.isEmpty(url)) {
								url = serverInfo.getWebBaseUrl()
										+ "/lotteryChart/periodQtyList/{chartId}.json";
							}
							url = url.replace("{chartId}",
									chartId);
							HttpGet httpGet = new HttpGet(url);
							List<UidAndNameVo> dataList = null;
							try {
								System.out.println("url:" + url);
								String result = HttpClientUtils
										.toString(
												httpClient,
												httpGet);
								HttpJsonResult<List<UidAndNameVo>> jsonResult = new Gson()
										.fromJson(
												result,
												new TypeToken<HttpJsonResult<List<UidAndNameVo>>>() {
												}.getType());
								if (jsonResult != null) {
									dataList = jsonResult
											.getData();
								}
							} catch (Exception e) {
								// Unlike the other two fetches, a failure here is printed before
								// the fallback is used.
								e.printStackTrace();
							}
							final List<OptionItem<String>> qtyOptList = toOptionItems(dataList);
							spinnerPeriodQty
							.post(new Runnable() {
								@Override
								public void run() {
									// 更新期数列表界面
									List<SpinnerOption> qtyOptions = new ArrayList<SpinnerOption>();
									// Without server data three fixed counts are offered; option
									// values are Integers, which the confirm handler casts
									// directly and initSpinner compares with the boxed saved
									// count.
									if (qtyOptList == null
											|| qtyOptList
											.isEmpty()) {// 默认
										qtyOptions
										.add(new SpinnerOption(
												"84期", 84,
												null));
										qtyOptions
										.add(new SpinnerOption(
												"66期", 66,
												null));
										qtyOptions
										.add(new SpinnerOption(
												"46期", 46,
												null));
									} else {
										// Server period values arrive as strings and are parsed
										// into Integers for the same reason.
										for (OptionItem<String> optionItem : qtyOptList) {
											qtyOptions
											.add(new SpinnerOption(
													optionItem
													.getText(),
													Integer.parseInt(optionItem
															.getValue()),
															null));
										}
									}
									initSpinner(
											spinnerPeriodQty,
											qtyOptions,
											oldPeriodQty);

								}
							});

						} catch (Exception e) {
						}
					}
				}).start();
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {

			}
		});
		// Runs on the OK button; compares the spinner and size values against the values read when
		// the dialog opened and applies only what changed.
		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// Cancelling, not dismissing, also runs the cancel listener set below, which
				// clears the cached dialog field.
				dialog.cancel();
				// A spinner whose list has not loaded (or came empty) has no selection; its saved
				// value is kept.
				SpinnerOption soLottery = (SpinnerOption) spinnerLotteryId
						.getSelectedItem();
				// A spinner whose list has not loaded has no selected item, so the saved lottery
				// is kept.
				String newLotteryCode = soLottery == null ? oldLotteryCode : (String) soLottery.getValue();
				SpinnerOption so = (SpinnerOption) spinnerPeriodQty
						.getSelectedItem();
				SpinnerOption soChart = (SpinnerOption) spinnerChartId
						.getSelectedItem();
				SpinnerOption soProvince = (SpinnerOption) spinnerProvinceId
						.getSelectedItem();

				// A chart spinner that was never filled keeps the old chart id; once filled it
				// always holds at least the 默认 option.
				String newLotteryViewCode = soChart == null ? oldLotteryViewCode : (String) soChart.getValue();// 视图不能为空
				int newPeriodQty = so == null ? oldPeriodQty : (Integer) so.getValue();
				
				int newSettingFontSize = settingsView.getSettingFontSize();
				int newSettingLineHeight = settingsView.getSettingLineHeight();
				int newSettingHeight = settingsView.getSettingHeight();

				// The province is not part of this comparison, so a changed province with
				// everything else equal returns here and is not saved.
				if (newLotteryCode.equals(oldLotteryCode)
						&& newPeriodQty == oldPeriodQty
						&& newLotteryViewCode.equals(oldLotteryViewCode)
						&& newSettingFontSize==oldSettingFontSize
						&& newSettingLineHeight==oldSettingLineHeight
						&& newSettingHeight==oldSettingHeight) {
					return;// 没有改变直接返回
				}
				// With no province selected, the stored value is written back unchanged.
				String newProvinceCode = soProvince == null ? getUserConfHandler().getString("provinceId", "") : (String) soProvince.getValue();
				// 保存
				getUserConfHandler().putString("lotteryId", newLotteryCode);
				getUserConfHandler().putInt("periodQty", newPeriodQty);
				
				getUserConfHandler().putInt("css_bodyCellFontSize", newSettingFontSize);
				getUserConfHandler().putInt("css_bodyCellHeight", newSettingHeight);
				getUserConfHandler().putInt("css_bodyCellLineHeight", newSettingLineHeight);
				
				getUserConfHandler().putString("chartId", newLotteryViewCode);
				getUserConfHandler().putString("provinceId", newProvinceCode);

				// Only lottery or chart changes fire the event; changes limited to period count or
				// cell sizes just refresh below.
				if (!newLotteryCode.equals(oldLotteryCode)
						|| !newLotteryViewCode.equals(oldLotteryViewCode)) {// 如果彩种改变了或视图改变了激活视图切换事件
					getEventManager().fireEvent(
							"LOTTERY_OR_CHART_CHANGED", null);//激活彩种或视图切换事件
				}

				System.out.println("新设置:" + "newProvinceCode:" + newProvinceCode
						+ ",newLotteryCode:" + newLotteryCode
						+ ",newlotteryViewCode:" + newLotteryViewCode
						+ ",newPeriodQty:" + newPeriodQty);
				// The progress dialog stays up until the worker thread of the chosen branch posts
				// its cancel through myHandler.
				final ProgressDialog progressDialog = new ProgressDialog(
						MenuSettingsHandler.this.activity);
				progressDialog.setTitle("示例应用-彩种设置");
				progressDialog.setIcon(R.drawable.pcai_logo);
				progressDialog.setMessage("正在重新配置…");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();// 显示

				// 如果彩种改变了
				// 重新加载配置..
				if (!newLotteryCode.equals(oldLotteryCode)) {// 彩种改变
					new Thread(new Runnable() {
						@Override
						public void run() {
							getMainHandler().loadConf("all");//加载所有配置
							// 重新加载数据.
							OpenCodeFetchOpt opt = new OpenCodeFetchOpt();
							opt.setUseBaseFetch(true);
							opt.setUpdateHtml(true);
							opt.setReloadPage(true);
							opt.setSize(100);
							// A failed fetch is ignored, so the progress dialog is still closed.
							try {
								getOpenCodeFetchService()
										.fetch(opt);
							} catch (Exception e) {
							}
							getMyHandler().post(new Runnable() {
								public void run() {
									progressDialog.cancel();
								}
							});
						}
					}).start();
				} else {
					// A chart change alone reloads only the chart configuration and then
					// regenerates the HTML.
					if (!newLotteryViewCode.equals(oldLotteryViewCode)) {// 图表改变
						new Thread(new Runnable() {
							@Override
							public void run() {
								getMainHandler().loadConf("chart");// 只加载图表配置
								getMainHandler().updateHtml(true);

								getMyHandler().post(
										new Runnable() {
											@Override
											public void run() {
												progressDialog
												.cancel();
											}
										});
							}
						}).start();
					}else{//如果不做改变仅更新界面
						// Reached when only the period count or cell sizes changed: only the HTML
						// is regenerated.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 加载界面
								getMainHandler().updateHtml(true);
								getMyHandler().post(
										new Runnable() {
											@Override
											public void run() {
												progressDialog
												.cancel();
											}
										});
							}
						}).start();
					}
				}
			}
		};
		// The settings view becomes the dialog body; both buttons cancel the dialog, and every
		// cancel, the back key included, clears the cached field.
		dialog = new AlertDialog.Builder(activity).setIcon(R.drawable.pcai_logo)
				.setTitle("示例应用-彩种设置").setView(settingsView)
				.setPositiveButton("确定", positiveListener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						MenuSettingsHandler.this.dialog = null;
					}
				}).create();
		// 显示弹出层
		dialog.show();
	}

	/**
	 * Shown when server info is missing or when the province list cannot be loaded.
	 */
	private void showErrorDialog() {
		// 显示错误信息
		new AlertDialog.Builder(activity)
		.setIcon(R.drawable.pcai_logo)
		.setTitle("示例应用")
		.setMessage("请初始化完成后再尝试……")
		.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,
					int whichButton) {
				dialog.cancel();
			}
		}).create().show();
	}

	/**
	 * The handler should belong to the UI thread, because the dialog code posted to it creates and
	 * shows views.
	 */
	public MenuSettingsHandler(Activity activity,Handler myHandler) {
		super();
		this.activity = activity;
		this.myHandler = myHandler;
	}
	/**
	 * Entry point for the settings menu: reuses the cached dialog if there is one, otherwise
	 * builds it, first loading the province list when needed.
	 */
	public void doHandle() {
		// A cached dialog exists only between building and cancelling; if it is hidden it is shown
		// again.
		if (dialog != null) {
			if(!dialog.isShowing()){
				dialog.show();
			}
			System.out.println("已经有了，直接显示");
			return;
		}
		System.out.println("准备弹出设置窗口");

		final ServerInfo serverInfo = (ServerInfo) getVariableService().getAttr("serverInfo");
		// Every URL the dialog uses comes from the server info, so without it only the error
		// dialog appears.
		if (serverInfo == null) {// 没有需要的服务器信息，提示
			System.out.println("没有服务器信息");
			showErrorDialog();
		} else {
			// 加载配置
			List<UidAndNameVo> provinceList = (List<UidAndNameVo>) getVariableService().getAttr("provinceList");
			// The province list is cached in the variable service, so the request is made only
			// while that attribute is unset.
			if (provinceList == null) {// 需要加载数据生成
				System.out.println("加载设置数据");
				new Thread(new Runnable() {
					public void run() {
						try {
							HttpClient httpClient = EchartHttpClient
									.getInstance().getClient();
							String url = serverInfo.getProvinceListUrl();
							if(StringUtils.isEmpty(url)){
								// Fallback province list URL built from the base web URL.
								url = serverInfo.getWebBaseUrl() + "/dicArea/t_P.json";
							}
							String result = HttpClientUtils.toString(
									httpClient, new HttpGet(url));
							HttpJsonResult<List<UidAndNameVo>> jsonResult = new Gson()
							.fromJson(
									result,
									new TypeToken<HttpJsonResult<List<UidAndNameVo>>>() {
									}.getType());
							// A null parse result throws here and lands in the catch, which shows
							// the error dialog instead.
							final List<UidAndNameVo> plist = jsonResult
									.getData();
							
							getVariableService().setAttr("provinceList",plist);
							// 显示弹层
							getMyHandler().post(new Runnable() {
									public void run() {
										showDialog(plist);// 完成页面数据填充
									}
								});
						} catch (Exception e) {
							e.printStackTrace();
							getMyHandler().post(new Runnable() {
								@Override
								public void run() {
									showErrorDialog();
								}
							});

						}
					}
				}).start();
			} else {
				showDialog(provinceList);
			}
		}
	}

}
