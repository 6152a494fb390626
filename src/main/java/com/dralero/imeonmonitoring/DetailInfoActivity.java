package com.dralero.imeonmonitoring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.imeonmonitoring.adapter.MyPagerAdapter;
import com.dralero.imeonmonitoring1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DetailInfoActivity extends Activity {
	private MyApplication application;
	private ProgressDialog dialog;
	private ViewPager viewPager;
	private List<View> viewList;
	private View view1, view2, view3, view4, view5;
	/**
	 * Start page index, read from the launching intent's "id" extra and used only in initView to
	 * pick the first page shown.
	 */
	private int currentPage;
	private MyReceiver receiver;
	private MyService myService;
	/**
	 * Holds bindService's result from onStart and is updated by the connection callbacks; onStop
	 * unbinds only while it is true.
	 */
	boolean mBound = false;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog stays up until the PV chart's WebViewClient dismisses it after that page
		// finishes loading; the handler shows it again if a load runs past 30 seconds.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading, please wait...");
		dialog.show();

		setContentView(R.layout.activity_detail_info);

		Intent it = getIntent();
		// Requires the intent to carry an extras Bundle, since getExtras() returns null without
		// one; a missing "id" key gives page 0.
		currentPage = it.getExtras().getInt("id");
		application = (MyApplication) getApplication();
		// initView must run before refreshView, because every create*Info method looks up widgets
		// inside view1..view5.
		initView();
		refreshView();

		// demo mode: show +/- buttons to simulate values
		if (application.ip.trim().equals("0.0.0.0")) {
			// Each listener below changes one raw field of basic_data by a fixed step within
			// bounds, rederives grid and battery power, then redraws all pages.
			View.OnClickListener modeDemoClick;
			TextView pv_prod_plus = (TextView) view1.findViewById(R.id.plus);
			pv_prod_plus.setVisibility(View.VISIBLE);
			modeDemoClick = new View.OnClickListener() {
				public void onClick(View v) {
					System.out.println(application.puissance_PV_max);
					// Steps up by 5000 only while the result stays within the limit. For example,
					// puissance_PV_max 3000 and nb_PV 2 give a limit of 55000, so starting from 0
					// the value reaches at most 60000, which refreshView shows as 6.0 kW against a
					// 6.0 kW maximum.
					if (application.basic_data.getPuissance_PV() <= application.puissance_PV_max
							* application.nb_PV * 10 - 5000) {
						application.basic_data.setPuissance_PV(application.basic_data
								.getPuissance_PV() + 5000);
						updateDataEnModeDemo();
						refreshView();
					}
				}
			};
			pv_prod_plus.setOnClickListener(modeDemoClick);

			TextView pv_prod_moins = (TextView) view1.findViewById(R.id.moins);
			pv_prod_moins.setVisibility(View.VISIBLE);
			modeDemoClick = new View.OnClickListener() {
				public void onClick(View v) {
					// A value under 5000 blocks the step, so the value never goes below zero.
					if (application.basic_data.getPuissance_PV() >= 5000) {
						application.basic_data.setPuissance_PV(application.basic_data
								.getPuissance_PV() - 5000);
						updateDataEnModeDemo();
						refreshView();
					}
				}
			};
			pv_prod_moins.setOnClickListener(modeDemoClick);

			TextView conso_plus = (TextView) view2.findViewById(R.id.plus);
			conso_plus.setVisibility(View.VISIBLE);
			modeDemoClick = new View.OnClickListener() {
				public void onClick(View v) {
					// Starting from a multiple of 10000, the load rises to at most 60000, which
					// createLoadInfo shows as 60000 / 600 = 100.0%.
					if (application.basic_data.getPuissance_output() <= 50000) {
						application.basic_data.setPuissance_output(application.basic_data
								.getPuissance_output() + 10000);
						updateDataEnModeDemo();
						refreshView();
					}
				}
			};
			conso_plus.setOnClickListener(modeDemoClick);

			TextView conso_moins = (TextView) view2.findViewById(R.id.moins);
			conso_moins.setVisibility(View.VISIBLE);
			modeDemoClick = new View.OnClickListener() {
				public void onClick(View v) {
					if (application.basic_data.getPuissance_output() >= 10000) {
						application.basic_data.setPuissance_output(application.basic_data
								.getPuissance_output() - 10000);
						updateDataEnModeDemo();
						refreshView();
					}
				}
			};
			conso_moins.setOnClickListener(modeDemoClick);

			TextView bat_plus = (TextView) view4.findViewById(R.id.plus);
			bat_plus.setVisibility(View.VISIBLE);
			modeDemoClick = new View.OnClickListener() {
				public void onClick(View v) {
					// Tension and level move together: each step is 10 on tension and 100 on
					// level, which is 1.0 V and 10% on screen. Tension can reach at most 540,
					// shown as 54.0 V.
					if (application.basic_data.getTension_battery() <= 530) {
						application.basic_data
								.setTension_battery(application.basic_data
										.getTension_battery() + 10);
						application.basic_data
								.setLevel_battery(application.basic_data
										.getLevel_battery() + 100);
						updateDataEnModeDemo();
						refreshView();
					}
				}
			};
			bat_plus.setOnClickListener(modeDemoClick);

			TextView bat_moins = (TextView) view4.findViewById(R.id.moins);
			bat_moins.setVisibility(View.VISIBLE);
			modeDemoClick = new View.OnClickListener() {
				public void onClick(View v) {
					// Mirrors the upper bound: from 450 a step goes to 440, and below that the
					// button does nothing.
					if (application.basic_data.getTension_battery() >= 450) {
						application.basic_data
								.setTension_battery(application.basic_data
										.getTension_battery() - 10);
						application.basic_data
								.setLevel_battery(application.basic_data
										.getLevel_battery() - 100);
						updateDataEnModeDemo();
						refreshView();
					}
				}
			};
			bat_moins.setOnClickListener(modeDemoClick);
		}

		// creat myreceiver
		receiver = new MyReceiver();
		// Registered here and unregistered in onDestroy, so each such broadcast redraws the pages
		// for the activity's whole life, including while it is stopped.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_RECEIVER");
		registerReceiver(receiver, filter);
	}

	protected void onStart() {
		super.onStart();
		if (!application.ip.equals("0.0.0.0")) {
			Intent intent = new Intent(this, MyService.class);
			// Bound in onStart and unbound in onStop when mBound is set, which bindService does
			// as soon as the binding is made.
			mBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(receiver);
	}

	/**
	 * The cast in onServiceConnected assumes MyService returns its LocalBinder from onBind.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyService.LocalBinder mBinder = (MyService.LocalBinder) service;
			myService = mBinder.getService();
			mBound = true;
		}

	};

	// init viewpager view
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		LayoutInflater lf = LayoutInflater.from(this);
		view1 = lf.inflate(R.layout.activity_pvinfo, null);
		view2 = lf.inflate(R.layout.activity_style_test2, null);
		view3 = lf.inflate(R.layout.activity_reseaux_info, null);
		view4 = lf.inflate(R.layout.activity_battery_info, null);
		view5 = lf.inflate(R.layout.activity_autoconso_info, null);

		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		// The same five View instances are added 200 times, giving 1000 list entries where entry i
		// is view number (i mod 5) + 1. For example, currentPage 7 starts on view3.
		for (int i = 0; i < 200; i++) {// 200 times
			viewList.add(view1);
			viewList.add(view2);
			viewList.add(view3);
			viewList.add(view4);
			viewList.add(view5);
		}
		viewPager.setAdapter(new MyPagerAdapter(viewList));// 设置数据适配器
		viewPager.setCurrentItem(currentPage);// 显示传入的页面
	}

	/**
	 * Redraws all five pages from the current basic_data. It is called once in onCreate, after
	 * each demo button press and on each broadcast. The PV maximum is passed in kW, for example
	 * 3000 × 2 / 1000 = 6.0.
	 */
	private void refreshView() {
		createPVInfo(application.basic_data.getPuissance_PV(),
				application.basic_data.getTension_PV(),
				(application.puissance_PV_max) * application.nb_PV / 1000.0f);
		createLoadInfo(application.basic_data.getPuissance_output());
		createReseauxInfo(application.basic_data.getPuissance_grid(),
				application.basic_data.getTension_grid(),
				application.basic_data.getFrequence_grid());
		createBatteryInfo(application.basic_data.getTension_battery(),
				application.basic_data.getLevel_battery(),
				application.basic_data.getStatus());
		createAutoconsoInfo(
				application.basic_data.getPuissance_PV(),
				application.basic_data.getPuissance_output(),
				application.basic_data.getPuissance_grid(),
				application.basic_data.getTension_battery());
	}

	@SuppressLint("NewApi")
	private void createPVInfo(int puissance_PV, int tension_PV,
			float puissance_PV_max) {
		WebView webview = (WebView) view1.findViewById(R.id.PV_chart);

		TextView textView1 = (TextView) view1
				.findViewById(R.id.PV_info_puissance_PV);
		TextView textView2 = (TextView) view1
				.findViewById(R.id.PV_info_PV_tension);
		TextView textView3 = (TextView) view1
				.findViewById(R.id.PV_info_puissance_center);
		// Tension is divided by 10. Power is first truncated to a multiple of 100 by integer
		// division, then divided by 10000: 2345 → 234.5 V, and 12345 → 12300 → 1.23 kW.
		float tension = tension_PV / 10.0f;
		float puissance = (puissance_PV / 100 * 100 / 10000.0f);
		textView1.setText(puissance + " kW");
		textView2.setText(tension + " V");
		textView3.setText(puissance + " kW");
		// Each redraw installs a new client on this WebView, and only this PV chart drives the
		// loading dialog.
		webview.setWebViewClient(new WebViewClient() {
			private Timer timer;
			private TimerTask task;

			/**
			 * webview start loading
			 */
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The Timer is reused across page starts, and any pending task is cancelled so
				// that only the newest load's 30-second check remains.
				if (timer == null) {
					timer = new Timer();
				}
				if (task != null) {
					task.cancel();
				}
				// If the page has not finished within 30000 ms, this posts a message to handler so
				// that the dialog is shown again on the main thread.
				task = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				if (timer != null) {
					timer.schedule(task, 30000);
				}
			}

			/**
			 * page is loaded, dismiss dialog
			 */
			public void onPageFinished(WebView view, String url) {
				// Cancelling drops the pending 30-second task. The timer is then set to null so
				// the next onPageStarted creates a new one, because a cancelled Timer cannot
				// schedule again.
				if (timer != null) {
					timer.cancel();
				}
				// Dismissal runs 500 ms later on a separate Timer, and the null check skips it
				// once onStop has cleared dialog.
				Timer time = new Timer();
				TimerTask t = new TimerTask() {
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				};
				time.schedule(t, 500);
				timer = null;
			}
		});
		String content = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
				+ "<script type=\"text/javascript\">"
				+ "google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
				+ "google.setOnLoadCallback(drawChart);"
				+ "function drawChart() {"
				+ "    var data = google.visualization.arrayToDataTable([      ['PV conso', 'Wc'],      ";
		// The grey 'Grid' slice is the unused part of the maximum: a 6.0 kW maximum with 1.23 kW
		// produced gives slices of 4.77 and 1.23.
		String content2 = content
				+ "['Grid',"
				+ (puissance_PV_max - puissance)
				+ "],      ['PV puissance',"
				+ puissance
				+ "]"
				+ "    ]);"
				+ "    var options = {      pieHole: 0.6,"
				+ "\t\tchartArea:{width:\"100%\",height:\"90%\"},"
				+ "\t\tlegend:'none',"
				+ "\t\tpieSliceText: 'none',"
				+ "\t\tpieSliceBorderColor:'transparent',"
				+ "\t\tcolors: ['#373636','#f59d31'],"
				+ "\t\ttooltip: { trigger: 'none' },"
				+ "\t\tbackgroundColor:'#FFFFFF'"
				+ "    };"
				+ "\t\tvar chart = new google.visualization.PieChart(document.getElementById('donutchart'));"
				+ "\t\tchart.draw(data, options);" + " }" + "</script>"
				+ "</head><body bgcolor=\"#FFFFFF\">"
				+ "<div id=\"donutchart\" style=\"width:250px; height: 250px;\"></div>"
				+ "</body></html>";
		// JavaScript is needed because the chart script is fetched from the jsapi URL, so the
		// charts only draw with network access.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocusFromTouch();
		// Reloading on every redraw fires onPageStarted again, which restarts the 30-second check
		// and the delayed dismissal in the client above.
		webview.loadDataWithBaseURL("file:///android_asset/", content2,
				"text/html", "utf-8", null);
	}

	@SuppressLint("NewApi")
	private void createLoadInfo(int puissance_output) {
		WebView webview = (WebView) view2.findViewById(R.id.load_chart);
		TextView textView1 = (TextView) view2.findViewById(R.id.load_level);
		TextView textView2 = (TextView) view2
				.findViewById(R.id.puissance_output);
		// The load level is output / 600, rounded to one decimal: 30000 → 50.0%, and 12345 →
		// 20.575 → 20.6%.
		float load_level = puissance_output / 600.0f;
		load_level = Math.round(load_level * 10) / 10.0f;
		float output = (puissance_output / 100 * 100 / 10000.0f);
		textView1.setText(load_level + "%");
		textView2.setText(output + "kW");
		String content = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
				+ "<script type=\"text/javascript\">"
				+ "google.load(\"visualization\", \"1\", {packages:[\"gauge\"]});"
				+ "google.setOnLoadCallback(drawChart);"
				+ "function drawChart() {    var data = google.visualization.arrayToDataTable([      ['PV conso', 'Wc'],      ";
		String content2 = content
				+ "['Load',"
				+ load_level
				+ "],"
				+ "    ]);"
				+ "var options = {        width: 250, height: 250,        redFrom: 85, redTo: 100,        yellowFrom:50, yellowTo: 85,        greenFrom:0, greenTo: 50,        minorTicks: 5      };"
				+ "\t\tvar chart = new google.visualization.Gauge(document.getElementById('gauge'));"
				+ "\t\tchart.draw(data, options); }" + "</script>"
				+ "</head><body bgcolor=\"#FFFFFF\">"
				+ "<div id=\"gauge\" style=\"width:250px; height: 250px;\" ></div>"
				+ "</body></html>";
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocusFromTouch();
		webview.loadDataWithBaseURL("file:///android_asset/", content2,
				"text/html", "utf-8", null);
	}

	@SuppressLint("NewApi")
	private void createReseauxInfo(int puissance_grid, int tension_grid,
			int frequence_grid) {
		WebView webview = (WebView) view3.findViewById(R.id.grid_chart);
		float tension = tension_grid / 10.0f;
		float frequence = frequence_grid / 10.0f;
		TextView textView1 = (TextView) view3
				.findViewById(R.id.reseaux_info_puissance_grid);
		TextView textView2 = (TextView) view3
				.findViewById(R.id.reseaux_info_tension_grid);
		TextView textView3 = (TextView) view3
				.findViewById(R.id.reseaux_info_frequence_grid);
		TextView textView4 = (TextView) view3
				.findViewById(R.id.reseau_info_puissance_center);
		// Only the magnitude is kept here; the sign goes into the text. A positive raw value is
		// shown with '-', and zero or negative with '+', so -12345 → +1.23kW.
		float puissance = Math.abs(puissance_grid) / 100 * 100 / 10000.0f;
		if (puissance_grid >= 0 && puissance_grid != 0)
			textView1.setText("-" + puissance + "kW");
		else
			textView1.setText("+" + puissance + "kW");
		textView2.setText(tension + "V");
		textView3.setText(frequence + "Hz");
		textView4.setText(puissance + " kW");

		String content = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
				+ "<script type=\"text/javascript\">"
				+ "google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
				+ "google.setOnLoadCallback(drawChart);"
				+ "function drawChart() {    var data = google.visualization.arrayToDataTable([      ['Conso', 'Wc'],      ";
		// The 'Grid' slice is fixed at 6, so the blue share is puissance / (puissance + 6); for
		// example, 2.0 kW fills a quarter of the ring.
		String content2 = content
				+ "['Grid',6],      ['Conso_puissance',"
				+ puissance
				+ "]"
				+ "    ]);"
				+ "    var options = {      pieHole: 0.6,"
				+ "\t\tchartArea:{width:\"100%\",height:\"90%\"},"
				+ "\t\tlegend:'none',"
				+ "\t\tpieSliceText: 'none',"
				+ "\t\tpieSliceBorderColor:'transparent',"
				+ "\t\tcolors: ['#cecfd6','#3366cc'],"
				+ "\t\ttooltip: { trigger: 'none' },"
				+ "\t\tbackgroundColor:'#FFFFFF'"
				+ "    };"
				+ "\t\tvar chart = new google.visualization.PieChart(document.getElementById('donutchart'));"
				+ "\t\tchart.draw(data, options);" + " }" + "</script>"
				+ "</head><body bgcolor=\"#FFFFFF\">"
				+ "<div id=\"donutchart\" style=\"width:250px; height: 250px;\"></div>"
				+ "</body></html>";
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocusFromTouch();
		webview.loadDataWithBaseURL("file:///android_asset/", content2,
				"text/html", "utf-8", null);
	}

	private void createBatteryInfo(int tension_battery, int level_battery,
			int status) {

		// Both raw values are in tenths: tension 512 → 51.2 V, and level 655 → 65.5, shown
		// truncated as 65%.
		float tension = tension_battery / 10.0f;
		float level = level_battery / 10.0f;

		ImageView iv = (ImageView) view4.findViewById(R.id.battery_chart);
		TextView textView1 = (TextView) view4.findViewById(R.id.level_battery);
		TextView textView2 = (TextView) view4
				.findViewById(R.id.tension_battery);

		// pad status to 32 bits; bit at index 22 is the charging flag
		String bit = Integer.toBinaryString(status);
		// Left-padding to 32 characters makes index 22 always refer to bit 9 (value 512) of
		// status; for example, status 512 puts '1' there.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < (32 - bit.length()); i++) {
			sb.append("0");
		}
		sb.append(bit);
		char charge = sb.charAt(22);

		// Level buckets are 1–250, 251–500, 501–749 (500 is taken by the second branch) and
		// 750–1000. Zero, negative values and values above 1000 show the empty icon with no
		// charging variant.
		if (level_battery > 0 && level_battery <= 250) {
			if (charge == '1')
				iv.setBackgroundResource(R.drawable.charging_1_anim);
			else
				iv.setBackgroundResource(R.drawable.level_battery1);
		} else if (level_battery > 250 && level_battery <= 500) {
			if (charge == '1')
				iv.setBackgroundResource(R.drawable.charging_2_anim);
			else
				iv.setBackgroundResource(R.drawable.level_battery2);
		} else if (level_battery >= 500 && level_battery < 750) {
			if (charge == '1')
				iv.setBackgroundResource(R.drawable.charging_3_anim);
			else
				iv.setBackgroundResource(R.drawable.level_battery3);
		} else if (level_battery >= 750 && level_battery <= 1000) {
			if (charge == '1')
				iv.setBackgroundResource(R.drawable.charging_4_anim);
			else
				iv.setBackgroundResource(R.drawable.level_battery4);
		} else {
			iv.setBackgroundResource(R.drawable.level_battery0);
		}

		if (iv.getBackground() instanceof AnimationDrawable) {
			// Only the charging drawables animate; the empty icon does not, even while charging.
			AnimationDrawable anim1 = (AnimationDrawable) iv.getBackground();
			anim1.start();
		}

		// The cast truncates rather than rounds, so 65.9 is shown as 65%.
		textView1.setText((int) level + "%");
		textView2.setText(tension + " V");
	}

	@SuppressLint("NewApi")
	private void createAutoconsoInfo(int puissance_PV, int puissance_output,
			int puissance_grid, int tension_battery) {
		float pv = puissance_PV;
		float bat = 0.0f;
		float grid = puissance_grid;
		float tempresult = 0;

		// Battery and grid figures are rederived only with a live device. In demo mode grid keeps
		// the raw value, and bat comes from the puissance_bat that updateDataEnModeDemo set.
		if (!application.ip.equals("0.0.0.0")) {
			// Battery power counts only when tension is above 400, status_battery is "10" and
			// output exceeds PV. For example, output 30000, PV 10000 and grid 5000 give 30000 -
			// 10000 - 5000 = 15000, while grid 40000 gives 20000.
			if (tension_battery > 400 && application.status_battery.equals("10")) {
				if (puissance_output > puissance_PV) {
					if (puissance_output < puissance_grid) {
						application.puissance_bat = puissance_output
								- puissance_PV;
					} else
						application.puissance_bat = puissance_output
								- puissance_PV - puissance_grid;
				} else {
					application.puissance_bat = 0;
				}
			} else {
				application.puissance_bat = 0;
			}
			// Only a negative grid value with status_grid "01" counts, as its magnitude; every
			// other case contributes zero.
			if (puissance_grid < 0 && application.status_grid.equals("01")) {
				grid = Math.abs(puissance_grid);
			} else {
				grid = 0.0f;
			}
		}

		bat = application.puissance_bat;
		// Self-consumption share: pv 20000, bat 5000 and grid 25000 give 25000 / 50000 × 100 =
		// 50%. If all three are zero this is 0/0 = NaN, which the int cast below prints as 0%.
		tempresult = (pv + bat) / (pv + bat + grid) * 100.0f;
		float o = 0.0f;
		// The Output row is 0 unless every other slice is zero; it then becomes 0.01, so the chart
		// still has one nonzero slice to draw.
		if (bat == 0.0f && pv == 0.0f && grid == 0.0f) {
			o = 0.01f;
		}

		TextView textView1 = (TextView) view5
				.findViewById(R.id.puissance_battery);
		TextView textView2 = (TextView) view5.findViewById(R.id.puissance_PV);
		TextView textView3 = (TextView) view5.findViewById(R.id.puissance_grid);
		TextView textView4 = (TextView) view5.findViewById(R.id.taux_auto);

		// The cast applies before the divisions, so each value is truncated to an int and then to
		// a multiple of 100: 12345.6 → 12345 → 12300 → 1.23KW.
		textView1.setText((int) bat / 100 * 100 / 10000.0f + "KW");
		textView2.setText((int) pv / 100 * 100 / 10000.0f + "KW");
		textView3.setText((int) grid / 100 * 100 / 10000.0f + "KW");
		textView4.setText((int) tempresult + "%");

		WebView webview = (WebView) view5.findViewById(R.id.PV_chart);

		// 读取语言信息，选择图表上显示的语言
		Configuration config = this.getResources().getConfiguration();
		Locale lo = config.locale;
		String content;
		// Any language code ending in "fr" gets French labels and all others get English. Only the
		// labels differ; the chart data stays in raw units, unlike the scaled text fields.
		if (lo.getLanguage().endsWith("fr")) {
			content = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "<script type=\"text/javascript\">"
					+ "google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "google.setOnLoadCallback(drawChart);"
					+ "function drawChart() {"
					+ "    var data = google.visualization.arrayToDataTable([      ['PV conso', 'KW'],      ['Output',"
					+ o
					+ "],"
					+ "      ['Puissance PV',"
					+ pv
					+ "],"
					+ "      ['Puissance r\u00e9seau',"
					+ grid
					+ "],"
					+ "      ['Puissance batterie',"
					+ bat
					+ "]"
					+ "    ]);"
					+ "    var options = {      pieHole: 0.6,"
					+ "\t\tchartArea:{width:\"100%\",height:\"90%\"},"
					+ "\t\tlegend:'none',"
					+ "\t\tcolors: ['#cecfd6','#ebbf5d', '#3278b7','#9f78b7']"
					+ "    };"
					+ "\t\tvar chart = new google.visualization.PieChart(document.getElementById('donutchart'));"
					+ "\t\tchart.draw(data, options);" + " }" + "</script>"
					+ "</head><body>"
					+ "<div id=\"donutchart\" style=\"width:250px; height: 250px;\"></div>"
					+ "</body></html>";
		} else {
			// 其他语言：英语
			content = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "<script type=\"text/javascript\">"
					+ "google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "google.setOnLoadCallback(drawChart);"
					+ "function drawChart() {"
					+ "    var data = google.visualization.arrayToDataTable([      ['PV conso', 'KW'],      ['Output',"
					+ o
					+ "],"
					+ "      ['Solar power',"
					+ pv
					+ "],"
					+ "      ['Grid power',"
					+ grid
					+ "],"
					+ "      ['Battery power',"
					+ bat
					+ "]"
					+ "    ]);"
					+ "    var options = {      pieHole: 0.6,"
					+ "\t\tchartArea:{width:\"100%\",height:\"90%\"},"
					+ "\t\tlegend:'none',"
					+ "\t\tcolors: ['#cecfd6','#ebbf5d', '#3278b7','#9f78b7']"
					+ "    };"
					+ "\t\tvar chart = new google.visualization.PieChart(document.getElementById('donutchart'));"
					+ "\t\tchart.draw(data, options);" + " }" + "</script>"
					+ "</head><body>"
					+ "<div id=\"donutchart\" style=\"width:250px; height: 250px;\"></div>"
					+ "</body></html>";
		}

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.requestFocusFromTouch();
		webview.loadDataWithBaseURL("file:///android_asset/", content,
				"text/html", "utf-8", null);
	}

	protected void onStop() {
		super.onStop();
		// Unbinding only while mBound is set avoids calling unbindService on a connection that was
		// never bound, which throws.
		if (mBound) {
			unbindService(conn);
			mBound = false;
		}
		// With dialog cleared, the handler and the delayed dismiss task both skip it, since each
		// checks for null.
		dialog = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_info, menu);
		return true;
	}

	// 广播接收器
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws from whatever basic_data currently holds; the broadcast intent's contents
			// are not read.
			refreshView();
		}
	}

	// 演示模式下根据PV和负载功率重新计算电网和电池功率
	private void updateDataEnModeDemo() {
		// When PV covers the load, the else branch sets both grid and battery to zero.
		if (application.basic_data.getPuissance_PV() < application.basic_data
				.getPuissance_output()) {
			// Battery output is capped at 30000 minus PV. For example, PV 25000, output 40000 and
			// level 600 give 6000 + 25000 > 30000, so bat = 5000 and grid = 40000 - 25000 - 5000 =
			// 10000.
			if (application.basic_data.getLevel_battery() * 10
					+ application.basic_data.getPuissance_PV() > 30000
					&& application.basic_data.getPuissance_output() > 30000) {
				application.puissance_bat = 30000
						- application.basic_data.getPuissance_PV();
				application.basic_data.setPuissance_grid(application.basic_data
						.getPuissance_output()
						- application.basic_data.getPuissance_PV()
						- application.puissance_bat);
			} else if ((application.basic_data.getPuissance_output()
					- application.basic_data.getPuissance_PV() - application.basic_data
					.getLevel_battery() * 10) > 0) {
				// Otherwise the battery supplies level × 10 and the grid takes the rest: PV 10000,
				// output 30000 and level 500 give bat 5000 and grid 15000.
				application.basic_data.setPuissance_grid(application.basic_data
						.getPuissance_output()
						- application.basic_data.getPuissance_PV()
						- application.basic_data.getLevel_battery() * 10);
				application.puissance_bat = application.basic_data
						.getLevel_battery() * 10;
			} else if ((application.basic_data.getPuissance_output()
					- application.basic_data.getPuissance_PV() - application.basic_data
					.getLevel_battery() * 10) <= 0) {
				// Reached whenever the previous test fails, since its condition is the exact
				// complement. The battery alone covers the gap: PV 10000, output 12000 and level
				// 500 give bat 2000 and grid 0.
				application.basic_data.setPuissance_grid(0);
				application.puissance_bat = application.basic_data
						.getPuissance_output()
						- application.basic_data.getPuissance_PV();
			}
		} else {
			application.basic_data.setPuissance_grid(0);
			application.puissance_bat = 0;
		}

	}

	Handler handler = new Handler()// 在主线程中处理消息
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for any message, since msg.what is not checked. This is how the 30-second
			// TimerTask, running on a Timer thread, gets the dialog shown.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	};

}
