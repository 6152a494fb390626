/*
 * Shows energy production for a chosen day, month or year as a column chart drawn in a WebView.
 * Mode and arrow clicks in onClickEvent start dbQuery on a background thread, which fills the
 * period's array only from the local DbManager. The val button starts snmpQuery instead, which
 * fills fixed values or calls loadData to read each slot from the database and ask the device over
 * SNMP for any missing ones. Both workers post to mHandler on the UI thread, which draws the chart
 * through refreshDataDay, refreshDataMonth or refreshDataYear and dismisses the progress dialog.
 * The fields flag, query_day, query_month, query_year and the three data arrays are shared between
 * the UI thread and these workers.
 */
package com.dralero.imeonmonitoring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.imeonmonitoring.beans.Production_data;
import com.dralero.imeonmonitoring.components.Constants;
import com.dralero.imeonmonitoring.database.DbManager;
import com.dralero.imeonmonitoring1.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lint warnings are suppressed for SimpleDateFormat built without an explicit locale and for
 * mHandler, which is a non-static inner Handler holding a reference to the activity.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class DataActivity extends Activity {
	// Message codes that the workers post to mHandler. Each one selects a case in handleMessage; a
	// code with no case there falls through to default.
	private static final int MSG_SUCCESS = 0;// 获取目标节点信息成功
    private static final int MSG_FAILURE = 1;// 获取目标节点信息失败
    private static final int MSG_DBQUERY = 2;// 完成数据库查询操作
    // Posted once snmpQuery or loadData has filled the array for the current flag; its case
    // redraws the chart unconditionally.
    private static final int MSG_REFRESH = 3;
    // Serial used as the key, together with each time id, in db.queryOne, and stored on every new
    // row. getEnergyFirstTime replaces this initial value with the one read from the device.
    private String serial_no = "96131403100339";
	private WebView webView;
	private TextView time;
	// Period currently shown in each mode. The arrow buttons move query_day one day and
	// query_month one month at a time, and query_year is a plain year number.
	private Calendar query_day;
	private Calendar query_month;
	private int query_year;
	// Earliest date the device reports data for. Only getEnergyFirstTime sets it, so it stays null
	// until that method runs. The left arrow refuses to move a period before it.
	private Calendar energyStartTime;
	// Replaced by currentTime() on each click. The right arrow cannot move past it, and loadData
	// and dbQuery compare the shown label with it to detect the current period.
	private Calendar currentTime;
	// Today's day, month (1 to 12), year and hour (0 to 23), parsed by currentTime(). loadData
	// uses them to limit how many slots of the current period it queries.
	private int day_sys;
	private int month_sys;
	private int year_sys;
	private int hour_sys;
	private TextView  date_type_jour;
	private TextView  date_type_month;
	private TextView  date_type_year;
	private MyApplication application;
	private Button button;
	
	private int flag;// 0:journalier 1:mensuel 2:annuel
	// Written by dbQuery and true only if every slot of the period was found in the database. The
	// MSG_DBQUERY case reads it to choose between drawing the chart and showing the val button.
	private boolean isUpdated;
	// Per-slot production with 24 hours, 31 days and 12 months. Index i holds hour i, day i + 1 or
	// month i + 1, and onClickEvent reallocates all three to zeros on every click.
	private int[] dataday;
	private int[] datamonth;
	private int[] datayear;
	private DbManager db;
	// References to the most recently started worker threads. Each click that queries starts a new
	// thread and overwrites the reference.
	private Thread snmpQueryThread;
	private Thread dbQueryThread;
	// Shown whenever a worker is started and dismissed by mHandler when that worker reports back.
	private ProgressDialog pd;
	private SimpleDateFormat dayForm;
	private SimpleDateFormat monthForm;

	// Binds the views and, when a device address is set, starts a thread that tries
	// getEnergyFirstTime up to three times and reports the outcome to mHandler. It then sets day
	// mode with today's date as the label, shows the val button in place of the chart, and
	// allocates the arrays and the database helper.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		application = (MyApplication) getApplication();
		webView = (WebView) findViewById(R.id.prod_chart);
		time = (TextView) findViewById(R.id.date);
		date_type_jour=(TextView)findViewById(R.id.type_jour);
		date_type_month=(TextView)findViewById(R.id.type_month);
		date_type_year=(TextView)findViewById(R.id.type_year);
		button = (Button) findViewById(R.id.val);
		if(!application.ip.equals("0.0.0.0")){
			new Thread() {
				@Override
				public void run() {
					boolean result = false;

					Message msg = new Message();
					// Up to three attempts, stopping at the first success, so serial_no and
					// energyStartTime come from the attempt that succeeded.
					for (int i = 0; i < 3; i++) {
						result = getEnergyFirstTime();
						if (result) {
							break;
						}
					}
					if (result)
					{
						// handleMessage has no case for MSG_SUCCESS, so this message reaches
						// default, which only dismisses pd.
						mHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
					}
					else
						mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				}

			}.start();
		}
		// The view starts with the chart hidden. It is shown only once mHandler has data for the
		// selected mode.
		button.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		// These formats build the date label and also the strings that loadData and dbQuery
		// compare with the label to detect today or the current month.
		dayForm = new SimpleDateFormat("yyyy-MM-dd");
		monthForm = new SimpleDateFormat("yyyy-MM");
		pd = new ProgressDialog(this);
		pd.setMessage("Loading, please wait...");
		pd.setCanceledOnTouchOutside(false);
		currentTime = Calendar.getInstance();
		dataday = new int[24];
		datamonth = new int[31];
		datayear = new int[12];
		db = new DbManager(this);
		// Both start at the moment of creation, including the clock time. That time is kept
		// through every later add() and affects the before() and after() bounds in onClickEvent.
		query_day = Calendar.getInstance();
		query_month = Calendar.getInstance();
		query_year = currentTime.get(Calendar.YEAR);
		// flag 0 goes with the "jour" label being selected. The arrow branches check which label
		// is selected rather than reading flag, so the two must be kept in step.
		flag = 0;
		date_type_jour.setSelected(true);
		date_type_month.setSelected(false);
		date_type_year.setSelected(false);
		time.setText(dayForm.format(query_day.getTime()));
	}

	// Reads the device serial and the first date with energy data, each with an SNMP GET to UDP
	// port 161 at application.ip, taking the first variable of each response as text. The date
	// text's first eight characters are read as yyyyMMdd. Any exception, including text that is
	// too short or not numeric, makes the method return false.
	private boolean getEnergyFirstTime() {
		boolean success = true;
		try{
			serial_no=application.manager.get(".1.3.6.1.4.1.21111.1.2.1.4","udp:" + application.ip + "/161").getResponse().get(0)
					.getVariable().toString();
			String energyTime = application.manager.get(".1.3.6.1.4.1.21111.1.2.7.1","udp:" + application.ip + "/161").getResponse()
				.get(0).getVariable().toString();
			energyStartTime = Calendar.getInstance();
			// clear() zeroes every field, including the time of day, so the start is midnight of
			// that date. before() in onClickEvent therefore compares against the very start of the
			// day.
			energyStartTime.clear();
			energyStartTime.set(Calendar.YEAR, Integer.parseInt(energyTime.substring(0, 4)));
			// Calendar months are 0-based, so month text "03" becomes Calendar month 2.
			energyStartTime.set(Calendar.MONTH, Integer.parseInt(energyTime.substring(4, 6)) - 1);
			energyStartTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(energyTime.substring(6, 8)));
		}catch(Exception e){
			System.out.println("Get first time energy error!!!");
			success = false;
		}
			
	return success;
	}

	// Single click handler for the three mode labels, the two arrows and the val button,
	// dispatched by view id. It first replaces all three arrays with zeros and refreshes
	// currentTime, so any chart drawn afterwards holds only newly loaded data. Mode and arrow
	// clicks hide the chart and, when a device address is set, start dbQuery and show pd. lock
	// marks an arrow move that was undone at a bound, in which case no query starts.
	public void onClickEvent(View view)  {
		int id = view.getId();
		boolean lock = false;
		dataday = new int[24];
		datamonth = new int[31];
		datayear = new int[12];
		currentTime();
		// Switching mode keeps the day, month or year chosen earlier instead of resetting it to
		// today.
		if (id == R.id.type_jour) {
			webView.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			time.setText(dayForm.format(query_day.getTime()));
			date_type_jour.setSelected(true);
			date_type_month.setSelected(false);
			date_type_year.setSelected(false);
			flag = 0;
			if(!application.ip.equals("0.0.0.0")){
				dbQueryThread = new Thread(dbQuery);
				dbQueryThread.start();
				pd.show();
			}
		} else if (id == R.id.type_month) {
			webView.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			time.setText(monthForm.format(query_month.getTime()));
			date_type_jour.setSelected(false);
			date_type_month.setSelected(true);
			date_type_year.setSelected(false);
			flag = 1;
			if(!application.ip.equals("0.0.0.0")){
				dbQueryThread = new Thread(dbQuery);
				dbQueryThread.start();
				pd.show();
			}
		} else if (id == R.id.type_year) {
			webView.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			time.setText(query_year+"");
			date_type_jour.setSelected(false);
			date_type_month.setSelected(false);
			date_type_year.setSelected(true);
			flag = 2;
			if(!application.ip.equals("0.0.0.0")){
				dbQueryThread = new Thread(dbQuery);
				dbQueryThread.start();
				pd.show();
			}
		} else if (id == R.id.fleche_left) {
			if (date_type_jour.isSelected()) {
				webView.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				// Step back one day, then undo the step if it lands before energyStartTime. For
				// example, if query_day is on the start date at any clock time, one step back
				// lands on the previous day, which is before the start's midnight, so the step is
				// undone and lock is set.
				query_day.add(Calendar.DATE, -1);
				if (!application.ip.equals("0.0.0.0"))
					if (query_day.before(energyStartTime)) {
						query_day.add(Calendar.DATE, 1);
						lock = true;
					}
				time.setText(dayForm.format(query_day.getTime()));
				flag = 0;
			} else if (date_type_month.isSelected()) {
				webView.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				query_month.add(Calendar.MONTH, -1);
				// Months are compared as year * 12 + month, so the day of the month and the time
				// of day do not matter. A month one before the start month gives a value exactly
				// one lower, and the move is undone.
				if (!application.ip.equals("0.0.0.0") && energyStartTime != null)
					if (query_month.get(Calendar.YEAR) * 12 + query_month.get(Calendar.MONTH)
							< energyStartTime.get(Calendar.YEAR) * 12 + energyStartTime.get(Calendar.MONTH)) {
						query_month.add(Calendar.MONTH, 1);
						lock = true;
					}
				time.setText(monthForm.format(query_month.getTime()));
				flag = 1;
			} else if (date_type_year.isSelected()) {
				webView.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				// Years are compared as plain numbers against the start date's year.
				query_year = query_year - 1;
				if (!application.ip.equals("0.0.0.0") && energyStartTime != null)
					if (query_year < energyStartTime.get(Calendar.YEAR)) {
						query_year++;
						lock = true;
					}
				time.setText(query_year+"");
				flag = 2;
			}
			// When the move was undone, no worker starts. The chart stays hidden, the arrays stay
			// zeroed, and the val button is left for the user.
			if (!lock && !application.ip.equals("0.0.0.0")) {
				dbQueryThread = new Thread(dbQuery);

				dbQueryThread.start();
				pd.show();
			}
		} else if (id == R.id.fleche_right) {
			if (date_type_jour.isSelected()) {
				webView.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				// Step forward and undo the step if it lands after currentTime. From today,
				// tomorrow at any clock time is after now, so the step is undone.
				query_day.add(Calendar.DATE, 1);
				if (query_day.after(currentTime)) {
					query_day.add(Calendar.DATE, -1);
					lock = true;
				}
				time.setText(dayForm.format(query_day.getTime()));
				flag = 0;
			} else if (date_type_month.isSelected()) {
				webView.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				query_month.add(Calendar.MONTH, 1);
				// This compares full instants, not calendar months. From the current month, the
				// next month is always later than now and is undone.
				if (query_month.after(currentTime)) {
					query_month.add(Calendar.MONTH, -1);
					lock = true;
				}
				time.setText(monthForm.format(query_month.getTime()));
				flag = 1;
			} else if (date_type_year.isSelected()) {
				webView.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				query_year = query_year + 1;
				// The current year is the upper bound, taken from currentTime as refreshed at the
				// start of this click.
				if(query_year>currentTime.get(Calendar.YEAR)){
					query_year--;
					lock = true;
				}
				time.setText(query_year+"");
				flag = 2;
			}
			if (!lock && !application.ip.equals("0.0.0.0")) {
				dbQueryThread = new Thread(dbQuery);

				dbQueryThread.start();
				pd.show();
			}
		} else if (id == R.id.val) {

			// val starts snmpQuery in every mode and for any address. The worker reads flag to
			// decide which period to load.
			snmpQueryThread = new Thread(snmpQuery);
			snmpQueryThread.start();
			pd.show();

		}

	}

	// Builds an HTML page that loads the Google Charts loader over the network and draws a
	// 24-column chart from dataday. Labels are French when the system language code ends with "fr"
	// and English otherwise. The page goes into webView with JavaScript enabled, so the chart
	// appears only after the loader script has been fetched and run.
	private void refreshDataDay() {
		String code="";
		// The locale is read each time the chart is drawn, so a language change shows up on the
		// next redraw.
		Locale locale=getResources().getConfiguration().locale;
		if(locale.getLanguage().endsWith("fr")){
			// Each row is [hour label, dataday[hour]], with the integer value inserted directly
			// into the script text. The same 290-pixel square div is used in every chart.
			code = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "  <script type=\"text/javascript\">"
					+ "    google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "    google.setOnLoadCallback(drawChart);"
					+ "    function drawChart() {"
					+ "      var data = google.visualization.arrayToDataTable(["
					+ "         ['Heure', 'PV'],"
					+ "        ['0'," + dataday[0] + "],"
					+ "        ['1'," + dataday[1] + "],"
					+ "        ['2'," + dataday[2] + "],"
					+ "        ['3'," + dataday[3] + "],"
					+ "        ['4'," + dataday[4] + "],"
					+ "        ['5'," + dataday[5] + "],"
					+ "        ['6'," + dataday[6] + "],"
					+ "        ['7'," + dataday[7] + "],"
					+ "        ['8'," + dataday[8] + "],"
					+ "        ['9'," + dataday[9] + "],"
					+ "        ['10'," + dataday[10] + "],"
					+ "        ['11'," + dataday[11] + "],"
					+ "        ['12'," + dataday[12] + "],"
					+ "        ['13'," + dataday[13] + "],"
					+ "        ['14'," + dataday[14] + "],"
					+ "        ['15'," + dataday[15] + "],"
					+ "        ['16'," + dataday[16] + "],"
					+ "        ['17'," + dataday[17] + "],"
					+ "        ['18'," + dataday[18] + "],"
					+ "        ['19'," + dataday[19] + "],"
					+ "        ['20'," + dataday[20] + "],"
					+ "        ['21'," + dataday[21] + "],"
					+ "        ['22'," + dataday[22] + "],"
					+ "        ['23'," + dataday[23] + "]"
					+ "      ]);"
					+ "      var options = {"
					+ "\t\tlegend:'none',"
					+ "      title: 'Production par heure(Wh)'"
					+ "      };"
					+ "      var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
					+ "      chart.draw(data, options);"
					+ "    }"
					+ "  </script></head><body>"
					+ "  <div id=\"chart_div\" style=\"width: 290px; height: 290px;\"></div></body></html>";
		}
		else{
			code = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "  <script type=\"text/javascript\">"
					+ "    google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "    google.setOnLoadCallback(drawChart);"
					+ "    function drawChart() {"
					+ "      var data = google.visualization.arrayToDataTable(["
					+ "         ['Hour', 'PV'],"
					+ "        ['0'," + dataday[0] + "],"
					+ "        ['1'," + dataday[1] + "],"
					+ "        ['2'," + dataday[2] + "],"
					+ "        ['3'," + dataday[3] + "],"
					+ "        ['4'," + dataday[4] + "],"
					+ "        ['5'," + dataday[5] + "],"
					+ "        ['6'," + dataday[6] + "],"
					+ "        ['7'," + dataday[7] + "],"
					+ "        ['8'," + dataday[8] + "],"
					+ "        ['9'," + dataday[9] + "],"
					+ "        ['10'," + dataday[10] + "],"
					+ "        ['11'," + dataday[11] + "],"
					+ "        ['12'," + dataday[12] + "],"
					+ "        ['13'," + dataday[13] + "],"
					+ "        ['14'," + dataday[14] + "],"
					+ "        ['15'," + dataday[15] + "],"
					+ "        ['16'," + dataday[16] + "],"
					+ "        ['17'," + dataday[17] + "],"
					+ "        ['18'," + dataday[18] + "],"
					+ "        ['19'," + dataday[19] + "],"
					+ "        ['20'," + dataday[20] + "],"
					+ "        ['21'," + dataday[21] + "],"
					+ "        ['22'," + dataday[22] + "],"
					+ "        ['23'," + dataday[23] + "]"
					+ "      ]);"
					+ "      var options = {"
					+ "\t\tlegend:'none',"
					+ "      title: 'Production per hour(Wh)'"
					+ "      };"
					+ "      var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
					+ "      chart.draw(data, options);"
					+ "    }"
					+ "  </script></head><body>"
					+ "  <div id=\"chart_div\" style=\"width: 290px; height: 290px;\"></div></body></html>";
			
		}
		// JavaScript must be enabled, or the drawChart script never runs and the page stays blank.
		// The asset base URL resolves relative references against the app's asset folder; the
		// chart library still comes from its absolute https source.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		webView.loadDataWithBaseURL("file:///android_asset/", code, "text/html", "utf-8", null);

	}

	// Same page as refreshDataDay, but with one column per day from datamonth[0] to datamonth[30],
	// labelled 1 to 31. All 31 columns are drawn whatever the length of the month shown.
	private void refreshDataMonth() {
		String code="";
		Locale locale=getResources().getConfiguration().locale;
		if(locale.getLanguage().endsWith("fr")){
			code = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "  <script type=\"text/javascript\">"
					+ "    google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "    google.setOnLoadCallback(drawChart);"
					+ "    function drawChart() {"
					+ "      var data = google.visualization.arrayToDataTable(["
					+ "         ['Jour', 'PV'],"
					+ "        ['1'," + datamonth[0] + "],"
					+ "        ['2'," + datamonth[1] + "],"
					+ "        ['3'," + datamonth[2] + "],"
					+ "        ['4'," + datamonth[3] + "],"
					+ "        ['5'," + datamonth[4] + "],"
					+ "        ['6'," + datamonth[5] + "],"
					+ "        ['7'," + datamonth[6] + "],"
					+ "        ['8'," + datamonth[7] + "],"
					+ "        ['9'," + datamonth[8] + "],"
					+ "        ['10'," + datamonth[9] + "],"
					+ "        ['11'," + datamonth[10] + "],"
					+ "        ['12'," + datamonth[11] + "],"
					+ "        ['13'," + datamonth[12] + "],"
					+ "        ['14'," + datamonth[13] + "],"
					+ "        ['15'," + datamonth[14] + "],"
					+ "        ['16'," + datamonth[15] + "],"
					+ "        ['17'," + datamonth[16] + "],"
					+ "        ['18'," + datamonth[17] + "],"
					+ "        ['19'," + datamonth[18] + "],"
					+ "        ['20'," + datamonth[19] + "],"
					+ "        ['21'," + datamonth[20] + "],"
					+ "        ['22'," + datamonth[21] + "],"
					+ "        ['23'," + datamonth[22] + "],"
					+ "        ['24'," + datamonth[23] + "],"
					+ "        ['25'," + datamonth[24] + "],"
					+ "        ['26'," + datamonth[25] + "],"
					+ "        ['27'," + datamonth[26] + "],"
					+ "        ['28'," + datamonth[27] + "],"
					+ "        ['29'," + datamonth[28] + "],"
					+ "        ['30'," + datamonth[29] + "],"
					+ "        ['31'," + datamonth[30] + "]"
					+ "      ]);"
					+ "      var options = {"
					+ "\t\tlegend:'none',"
					+ "      title: 'Production par jour(Wh)'"
					+ "      };"
					+ "      var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
					+ "      chart.draw(data, options);"
					+ "    }"
					+ "  </script></head><body>"
					+ "  <div id=\"chart_div\" style=\"width: 290px; height: 290px;\"></div></body></html>";
		}
		else{
			code = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "  <script type=\"text/javascript\">"
					+ "    google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "    google.setOnLoadCallback(drawChart);"
					+ "    function drawChart() {"
					+ "      var data = google.visualization.arrayToDataTable(["
					+ "         ['Day', 'PV'],"
					+ "        ['1'," + datamonth[0] + "],"
					+ "        ['2'," + datamonth[1] + "],"
					+ "        ['3'," + datamonth[2] + "],"
					+ "        ['4'," + datamonth[3] + "],"
					+ "        ['5'," + datamonth[4] + "],"
					+ "        ['6'," + datamonth[5] + "],"
					+ "        ['7'," + datamonth[6] + "],"
					+ "        ['8'," + datamonth[7] + "],"
					+ "        ['9'," + datamonth[8] + "],"
					+ "        ['10'," + datamonth[9] + "],"
					+ "        ['11'," + datamonth[10] + "],"
					+ "        ['12'," + datamonth[11] + "],"
					+ "        ['13'," + datamonth[12] + "],"
					+ "        ['14'," + datamonth[13] + "],"
					+ "        ['15'," + datamonth[14] + "],"
					+ "        ['16'," + datamonth[15] + "],"
					+ "        ['17'," + datamonth[16] + "],"
					+ "        ['18'," + datamonth[17] + "],"
					+ "        ['19'," + datamonth[18] + "],"
					+ "        ['20'," + datamonth[19] + "],"
					+ "        ['21'," + datamonth[20] + "],"
					+ "        ['22'," + datamonth[21] + "],"
					+ "        ['23'," + datamonth[22] + "],"
					+ "        ['24'," + datamonth[23] + "],"
					+ "        ['25'," + datamonth[24] + "],"
					+ "        ['26'," + datamonth[25] + "],"
					+ "        ['27'," + datamonth[26] + "],"
					+ "        ['28'," + datamonth[27] + "],"
					+ "        ['29'," + datamonth[28] + "],"
					+ "        ['30'," + datamonth[29] + "],"
					+ "        ['31'," + datamonth[30] + "]"
					+ "      ]);"
					+ "      var options = {"
					+ "\t\tlegend:'none',"
					+ "      title: 'Production per day(Wh)'"
					+ "      };"
					+ "      var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
					+ "      chart.draw(data, options);"
					+ "    }"
					+ "  </script></head><body>"
					+ "  <div id=\"chart_div\" style=\"width: 290px; height: 290px;\"></div></body></html>";
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		webView.loadDataWithBaseURL("file:///android_asset/", code, "text/html", "utf-8", null);
	}

	// Same page with 12 columns from datayear, labelled by month initials. Repeated initials such
	// as the J, M and A columns can be told apart only by their position.
	private void refreshDataYear() {
		String code="";
		Locale locale=getResources().getConfiguration().locale;
		if(locale.getLanguage().endsWith("fr")){
			code = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "  <script type=\"text/javascript\">"
					+ "    google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "    google.setOnLoadCallback(drawChart);"
					+ "    function drawChart() {"
					+ "      var data = google.visualization.arrayToDataTable(["
					+ "         ['Mois', 'PV'],"
					+ "        ['J'," + datayear[0] + "],"
					+ "        ['F'," + datayear[1] + "],"
					+ "        ['M'," + datayear[2] + "],"
					+ "        ['A'," + datayear[3] + "],"
					+ "        ['M'," + datayear[4] + "],"
					+ "        ['J'," + datayear[5] + "],"
					+ "        ['J'," + datayear[6] + "],"
					+ "        ['A'," + datayear[7] + "],"
					+ "        ['S'," + datayear[8] + "],"
					+ "        ['O'," + datayear[9] + "],"
					+ "        ['N'," + datayear[10] + "],"
					+ "        ['D'," + datayear[11] + "]"
					+ "      ]);"
					+ "      var options = {"
					+ "\t\tlegend:'none',"
					+ "      title: 'Production par mois(Wh)'"
					+ "      };"
					+ "      var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
					+ "      chart.draw(data, options);"
					+ "    }"
					+ "  </script></head><body>"
					+ "  <div id=\"chart_div\" style=\"width: 290px; height: 290px;\"></div></body></html>";
		}
		else{
			code = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
					+ "  <script type=\"text/javascript\">"
					+ "    google.load(\"visualization\", \"1\", {packages:[\"corechart\"]});"
					+ "    google.setOnLoadCallback(drawChart);"
					+ "    function drawChart() {"
					+ "      var data = google.visualization.arrayToDataTable(["
					+ "         ['Month', 'PV'],"
					+ "        ['J'," + datayear[0] + "],"
					+ "        ['F'," + datayear[1] + "],"
					+ "        ['M'," + datayear[2] + "],"
					+ "        ['A'," + datayear[3] + "],"
					+ "        ['M'," + datayear[4] + "],"
					+ "        ['J'," + datayear[5] + "],"
					+ "        ['J'," + datayear[6] + "],"
					+ "        ['A'," + datayear[7] + "],"
					+ "        ['S'," + datayear[8] + "],"
					+ "        ['O'," + datayear[9] + "],"
					+ "        ['N'," + datayear[10] + "],"
					+ "        ['D'," + datayear[11] + "]"
					+ "      ]);"
					+ "      var options = {"
					+ "\t\tlegend:'none',"
					+ "      title: 'Production per month(Wh)'"
					+ "      };"
					+ "      var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
					+ "      chart.draw(data, options);"
					+ "    }"
					+ "  </script></head><body>"
					+ "  <div id=\"chart_div\" style=\"width: 290px; height: 290px;\"></div></body></html>";
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		webView.loadDataWithBaseURL("file:///android_asset/", code, "text/html", "utf-8", null);
	}

	// Sets currentTime to now and splits its formatted text "yyyy/MM/dd HH:mm:ss" at the space
	// into a date part and a time part. For example, a time part beginning "09" gives hour_sys 9,
	// and a date part ending "/03/15" gives month_sys 3 and day_sys 15.
	private void currentTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		currentTime = Calendar.getInstance();
		String[] dateParts = dateFormat.format(currentTime.getTime()).split(" ");
		// Prints both parts to standard output. This has no effect on the parsing.
		for (int i = 0; i < dateParts.length; i++) {
			System.out.println("date  => " + dateParts[i]);
		}
		year_sys = Integer.parseInt(dateParts[0].split("/")[0]);
		month_sys = Integer.parseInt(dateParts[0].split("/")[1]);
		day_sys = Integer.parseInt(dateParts[0].split("/")[2]);
		// HH is the 24-hour field, so hour_sys runs from 0 to 23.
		hour_sys = Integer.parseInt(dateParts[1].split(":")[0]);
		

	}
	// Gets one hour's energy from the device. It writes queryHour (yyyyMMddHH, as built in
	// loadData) with an SNMP SET, reads a request id, then polls the result node every 2 seconds
	// until the id matches and energyqueryCompleted accepts the value. There are up to three
	// rounds, and a round succeeds when energyquerySuccess accepts the final value. A SET state
	// other than 0 or -1 throws at once, and three failed rounds also throw.
	public double queryEnergyHour(String queryHour) throws Exception {
		double value = 0;
		int result;
		// 获取一个小时的energy，查询失败会重试3次
		boolean querySuccess = false;

		for (int i = 0; i < 3; i++) {
			if (querySuccess)
				break;
			String energyID_str = "";

			// setReturnState returns the SET's state. On 0 the method goes on to read the id. On
			// -1 it writes Constants.SNMP_UNLOCK_ENERGY_HOUR to the same node and still goes on to
			// read the id in this round.
			result = application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.2","udp:" + application.ip + "/161", queryHour, Constants.SNMP_DATA_TYPE_OCTETSTRING);
			System.out.println("Result:"+result);
			if (result == -1) {// set fail, rewrite the FFFFFFFF command
				application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.2","udp:" + application.ip + "/161", Constants.SNMP_UNLOCK_ENERGY_HOUR, Constants.SNMP_DATA_TYPE_OCTETSTRING);
			} else if (result != 0) {
				// 查询日期非法或服务正忙
				Thread.sleep(300);
				// Throwing here skips the remaining rounds. loadData catches the exception and the
				// slot keeps the default value of its fresh Production_data.
				throw new Exception("query hour energy Error wrongValue or busy:" + queryHour);
			}
			// The id node returns decimal text, which is rendered as at least four upper-case hex
			// digits to match the prefix of the result. For example, 26 becomes "001A".
			int energyID_int = Integer.parseInt(
					application.manager.get(".1.3.6.1.4.1.21111.1.2.7.10","udp:" + application.ip + "/161").getResponse().get(0)
							.getVariable().toString());
			System.out.println("energyID_int"+energyID_int);
			energyID_str += String.format("%04X", energyID_int);
			// 查询若未写成功服务执行则energyID为空，重新获得energy
			if ("".equals(energyID_str) || energyID_str == null)
				continue;

			boolean flage = false;

			// 查询值结果不在为7FEFFFFF和FEFFFFFF时认为查询成功，但查询结果可能为FFFFFFFF
			while (!flage) {
				try {
					// Every poll waits 2 seconds first, so each round takes at least 2 seconds per
					// read. An interrupt is logged and polling continues.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					System.out.println("InterruptedEx");
					e.printStackTrace();
				}

				// The result text is split at "_" into a hex id and a hex value. Text with no "_"
				// makes the index [1] access throw, which ends the whole call.
				String energyAndID[] = application.manager.get(".1.3.6.1.4.1.21111.1.2.7.3","udp:" + application.ip + "/161")
						.getResponse().get(0).getVariable().toString().split("_");

				// A result carrying another request's id ends polling with Integer.MAX_VALUE. Its
				// hex form, 7FFFFFFF, is rejected by energyquerySuccess, so another round follows
				// if any remain.
				if (!energyAndID[0].equals(energyID_str)) {
					value = Integer.MAX_VALUE;
					break;
				}
				// The value is parsed as base-16 into a long; for example, "00000BB8" gives 3000.
				// It is stored in a double and later cast to int by loadData.
				value = Long.parseLong(energyAndID[1], 16);
				flage = energyqueryCompleted(value);
				// 查询完成后，向energyqueryhour节点写清空指令
				if (flage) {
					application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.2","udp:" + application.ip + "/161", Constants.SNMP_UNLOCK_ENERGY_HOUR, Constants.SNMP_DATA_TYPE_OCTETSTRING);
				}
			}

			// The round's outcome is decided only by the last value read, whether it came from a
			// completed poll or from the id mismatch.
			querySuccess = energyquerySuccess(value);
		}
		if (!querySuccess) {
			throw new Exception("query hour energy Error:" + queryHour);
		} else {
			System.out.println("Value:"+value);
			return value;
			
		}

	}

	/*********************************************************************************
	 * 获取energyqueryday节点的energy值，该方法会重试3次
	 * 当重试3次后都未能查询成功时，则抛出异常
	 * 
	 * @param queryDay
	 *            查询的日期(yyyyMMdd)
	 * @return energy值
	 **********************************************************************************/
	public double queryEnergyDay(String queryDay) throws Exception {
		// Same protocol as queryEnergyHour, but on the day nodes, with queryDay as yyyyMMdd.
		// Unlike the hour version, only SNMP_ERROR_GENERR and SNMP_ERROR_BADVALUE from the SET
		// throw, so any other non-zero state other than -1 goes on to read the id.
		double value = 0;
		int result;
		// 获取天的energy，查询失败会重试3次
		boolean querySuccess = false;

		for (int i = 0; i < 3; i++) {
			if (querySuccess)
				break;
			String energyID_str = "";
			result = application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.4","udp:" + application.ip + "/161", queryDay, Constants.SNMP_DATA_TYPE_OCTETSTRING);
			if (result == Constants.SNMP_ERROR_GENERR || result == Constants.SNMP_ERROR_BADVALUE) {
				// 查询日期非法或服务正忙
				Thread.sleep(300);
				throw new Exception("query day energy Error wrongValue or busy:" + queryDay);
			} else if (result == -1) {
				// set fail, rewrite the FFFFFFFF command
				application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.4","udp:" + application.ip + "/161", Constants.SNMP_UNLOCK_ENERGY_DAY, Constants.SNMP_DATA_TYPE_OCTETSTRING);
			}
			int energyID_int = Integer.parseInt(
					application.manager.get(".1.3.6.1.4.1.21111.1.2.7.11","udp:" + application.ip + "/161").getResponse().get(0)
							.getVariable().toString());
			// The same four-digit upper-case hex rendering must match the id prefix of the day
			// result node.
			energyID_str += String.format("%04X", energyID_int);
			if ("".equals(energyID_str) || energyID_str == null)
				continue;

			boolean flage = false;

			// 查询值结果不在为7FEFFFFF和FEFFFFFF时认为查询成功，但查询结果可能为FFFFFFFF
			while (!flage) {
				try {
					// An interrupt during the wait is silently ignored and polling continues.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}

				String energyAndID[] = application.manager.get(".1.3.6.1.4.1.21111.1.2.7.5","udp:" + application.ip + "/161")
						.getResponse().get(0).getVariable().toString().split("_");
				// An id mismatch gives Integer.MAX_VALUE, which fails energyquerySuccess and
				// triggers another round if any remain.
				if (!energyAndID[0].equals(energyID_str)) {
					value = Integer.MAX_VALUE;
					break;
				}
				value = Long.parseLong(energyAndID[1], 16);
				flage = energyqueryCompleted(value);
				// 查询完成后，向energyqueryday节点写FFFFFFFF指令
				if (flage) {
					application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.4","udp:" + application.ip + "/161", Constants.SNMP_UNLOCK_ENERGY_DAY, Constants.SNMP_DATA_TYPE_OCTETSTRING);
				}
			}

			querySuccess = energyquerySuccess(value);
		}
		if (!querySuccess) {
			throw new Exception("query day energy Error:" + queryDay);
		} else {
			return value;
			
		}

	}

	/*********************************************************************************
	 * 获取energyquerymonth节点的energy值，该方法会重试3次
	 * 当重试3次后都未能查询成功时，则抛出异常
	 * 
	 * @param queryMonth
	 *            查询的月份(yyyyMM)
	 * @return energy值
	 **********************************************************************************/
	public double queryEnergyMonth(String queryMonth) throws Exception {
		// Same as queryEnergyDay, but on the month nodes, with queryMonth as yyyyMM as built in
		// loadData. It has the same error handling: GENERR and BADVALUE throw at once, and -1
		// writes the month unlock constant before reading the id.
		double value = 0;
		int result;
		// 获取月的energy，查询失败会重试3次
		boolean querySuccess = false;

		for (int i = 0; i < 3; i++) {
			if (querySuccess)
				break;
			String energyID_str = "";
			result = application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.6","udp:" + application.ip + "/161", queryMonth, Constants.SNMP_DATA_TYPE_OCTETSTRING);
			if (result == Constants.SNMP_ERROR_GENERR || result == Constants.SNMP_ERROR_BADVALUE) {
				// 查询日期非法或服务正忙
				Thread.sleep(300);
				// This message leaves out queryMonth, unlike the message thrown after three failed
				// rounds.
				throw new Exception("query month energy Error wrongValue or busy");
			} else if (result == -1) {
				// set fail, rewrite the FFFFFFFF command
				application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.6","udp:" + application.ip + "/161", Constants.SNMP_UNLOCK_ENERGY_MON, Constants.SNMP_DATA_TYPE_OCTETSTRING);
			}
			int energyID_int = Integer.parseInt(
					application.manager.get(".1.3.6.1.4.1.21111.1.2.7.12","udp:" + application.ip + "/161").getResponse().get(0)
							.getVariable().toString());
			energyID_str += String.format("%04X", energyID_int);
			if ("".equals(energyID_str) || energyID_str == null)
				continue;

			boolean flage = false;

			// 查询值结果不在为7FEFFFFF和FEFFFFFF时认为查询成功，但查询结果可能为FFFFFFFF
			while (!flage) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				String energyAndID[] = application.manager.get(".1.3.6.1.4.1.21111.1.2.7.7","udp:" + application.ip + "/161")
						.getResponse().get(0).getVariable().toString().split("_");
				if (!energyAndID[0].equals(energyID_str)) {
					value = Integer.MAX_VALUE;
					break;
				}
				value = Long.parseLong(energyAndID[1], 16);
				flage = energyqueryCompleted(value);
				// 查询完成后，向energyquerymonth节点写清空指令
				if (flage) {
					application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.7.6","udp:" + application.ip + "/161", Constants.SNMP_UNLOCK_ENERGY_MON, Constants.SNMP_DATA_TYPE_OCTETSTRING);
				}
			}

			querySuccess = energyquerySuccess(value);
		}
		if (!querySuccess) {
			throw new Exception("query month energy Error:" + queryMonth);
		} else {
			return value;
		
		}

	}

	/*********************************************************************************
	 * 查询是否完成
	 * 
	 * @param value
	 *            查询信息返回的值
	 * @return true/false 完成/未完成
	 **********************************************************************************/
	public boolean energyqueryCompleted(double value) {
		// Truncates value to a long and compares its upper-case hex form. For example, 4278190079
		// formats as "FEFFFFFF" and returns false, which keeps the caller's poll loop running.
		// Negative values format as 16 hex digits and never match either string.
		long lngvalue = (long) value;
		String doublestring = String.format("%X", lngvalue);

		if (doublestring.equals("FEFFFFFF") || doublestring.equals("7FEFFFFF"))
			return false;

		else
			return true;

	}

	/*********************************************************************************
	 * 判断查询信息启机是否成功
	 * 
	 * @param value
	 *            查询信息返回的值
	 * @return true/false 成功/失败
	 **********************************************************************************/
	public boolean energyquerySuccess(double value) {
		// Rejects four hex forms. 7FFFFFFF is Integer.MAX_VALUE as set on an id mismatch, and
		// FEFFFFFF and 7FEFFFFF are the forms energyqueryCompleted also treats as incomplete. Any
		// other value, including 0, counts as a success.
		long lngvalue = (long) value;
		String doublestring = String.format("%X", lngvalue);

		if (doublestring.equals("FFFFFFFF") || doublestring.equals("FEFFFFFF") || doublestring.equals("7FFFFFFF")
				|| doublestring.equals("7FEFFFFF"))
			return false;

		else
			return true;

	}

	// Fills the array for the current flag slot by slot. Each slot is looked up with db.queryOne,
	// and only when that returns -1 is the device asked through the matching queryEnergy method;
	// the answer is then stored with db.add. For the current period, only finished slots are read.
	// It runs on the snmpQuery thread, synchronized on the activity, and finishes by posting
	// MSG_REFRESH.
	private void loadData() {

		synchronized (DataActivity.this) {

			if (flag == 0) {
				int day = 24;
				boolean inCurrentDay=false;
				// Today is detected by comparing the label text with today's formatted date. This
				// relies on onClickEvent having set the label from query_day.
				if (time.getText().equals(dayForm.format(currentTime.getTime()))) {
					// For today only the finished hours are read: at hour_sys 14, i runs from 0 to
					// 13, and hours 14 to 23 stay 0.
					day = hour_sys;
					inCurrentDay=true;
				}

				// Builds yyyyMMdd with zero-padded month and day. Adding the hour gives the
				// ten-character id, so hour 7 of the fifth day of the third month becomes
				// "<year>030507".
				String temp = query_day.get(Calendar.YEAR) + String.format("%02d", query_day.get(Calendar.MONTH) + 1)
						+ String.format("%02d", query_day.get(Calendar.DATE));

				for (int i = 0; i < day; i++) {
					String queryTime = temp + String.format("%02d", i);
					Production_data data = new Production_data();
					System.out.println("before"+queryTime );
					// queryOne fills data and returns -1 when no row matches. Any other return
					// uses the data it filled as the slot's value.
					int value = db.queryOne(queryTime, serial_no, data);
							
					
					
					if ((value ==-1)) {
						// 数据库中无记录，向设备查询

						try {
							double prod = queryEnergyHour(queryTime);
							data.setId_time(queryTime);
							// The int cast drops any fraction of the device value.
							data.setProd_pv((int) prod);
							data.setSerial_no(serial_no);
							// type_time is set to 0 for hour, day and month rows alike in this
							// method.
							data.setType_time(0);
							data.setProd_status(1);
							
							// For today a row is stored only when the serial is not empty. Rows
							// for past days are stored without that test.
							if(inCurrentDay && (i<hour_sys)&& (!data.getSerial_no().equals(""))){
								db.add(data); //确保今天前的数据都是有效的
							}
							else if(!inCurrentDay){
								db.add(data);
							}
					
						} catch (Exception e) {
							
							// A failed slot is logged, keeps its fresh Production_data value, and
							// the loop still tries the later slots.
							e.printStackTrace();
							System.out.println("Error query in dataActivity");
						}
					}
					// The slot gets the database value, the device value, or the default of a
					// fresh Production_data after a failure.
					dataday[i] = data.getProd_pv();
					System.out.println("prod"+dataday[i]+";prod data"+data.getProd_pv());
					

				}

			} else if (flag == 1) {
				int day = 31;
				boolean inCurrentMonth=false;
				if (time.getText().equals(monthForm.format(currentTime.getTime()))) {
					// In the current month, days up to yesterday are read. On day_sys 10, i runs
					// from 0 to 8, which covers days 1 to 9.
					day = day_sys - 1;
					inCurrentMonth=true;
				}
				String temp = query_month.get(Calendar.YEAR) + String.format("%02d", query_month.get(Calendar.MONTH) + 1);

				for (int i = 0; i < day; i++) {
					// The day number is i + 1 because datamonth is 0-based, so datamonth[0] holds
					// day 01.
					String queryTime = temp + String.format("%02d", i + 1);
					Production_data data = new Production_data();
					System.out.println("before"+queryTime );
					int value = db.queryOne(queryTime, serial_no, data);
					
					if (value == -1) {
						// 数据库中无记录，向设备查询

						try {
							double prod = queryEnergyDay(queryTime);
							data.setId_time(queryTime);
							data.setProd_pv((int) prod);
							data.setSerial_no(serial_no);
							data.setType_time(0);
							data.setProd_status(1);
							// Days of the current month are stored only when the serial is not
							// empty. Other months are stored without that test.
							if(inCurrentMonth && (i<day_sys)&& (!data.getSerial_no().equals(""))){
								db.add(data); //确保今天前的数据是有效的
							
							}
							else if(!inCurrentMonth){
								db.add(data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("Error query in dataActivity");
						}
							
					
					}
					datamonth[i] = data.getProd_pv();
					System.out.println("prod"+datamonth[i]+";prod data"+data.getProd_pv());

				}

			} else if (flag == 2) {
				int year=12;
				boolean inCurrentYear=false;
				// The current year is detected by comparing the label with the year of currentTime
				// as plain text.
				if (time.getText().equals(currentTime.get(Calendar.YEAR)+"")) {
					// In the current year, only finished months are read. With month_sys 4, i runs
					// from 0 to 2, which covers months 01 to 03.
					year = month_sys - 1;
					inCurrentYear=true;
				}
				String temp=query_year+"";
				
				for (int i = 0; i < year; i++) {
					// Month ids are yyyyMM, using the same shape queryEnergyMonth expects.
					String queryTime = temp + String.format("%02d", i + 1);
					Production_data data = new Production_data();
					System.out.println("before"+queryTime );
					int value = db.queryOne(queryTime, serial_no, data);
					
					
					if (value == -1) {
						// 数据库中无记录，向设备查询

						try {
							double prod = queryEnergyMonth(queryTime);
							data.setId_time(queryTime);
							System.out.println("1");
							data.setProd_pv((int) prod);
							System.out.println("2");
							data.setSerial_no(serial_no);
							System.out.println("3");
							data.setType_time(0);
							System.out.println("4");
							data.setProd_status(1);
							
							if(inCurrentYear && (i<month_sys)&& (!data.getSerial_no().equals(""))){
								db.add(data); //确保今天前的数据是有效的
								System.out.println("5");
							}
							else if(!inCurrentYear){
								db.add(data);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("Error query in dataActivity");
						}

					}
					// The slot gets the database value, the device value, or the default of a
					// fresh Production_data.
					datayear[i] = data.getProd_pv();
					System.out.println("prod"+datayear[i]+";prod data"+data.getProd_pv());
				}
			}
			// Posted while the lock is still held. handleMessage runs later on the UI thread and
			// draws from the filled array.
			mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
		}
	}

	// Runs on the main thread of the activity that created it. Worker results are turned into view
	// changes here, and pd is dismissed here.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	     // This case shows a long toast and leaves pd as it is.
	     case MSG_FAILURE: {
	         Toast toast = Toast.makeText(DataActivity.this, "Get info failled, check your network status!!", Toast.LENGTH_LONG);
	         toast.show();
	     
	         break;
	     }	
			// After dbQuery, the chart is drawn only when isUpdated says every slot came from the
			// database. Otherwise the chart stays hidden and the val button is offered to fetch
			// from the device.
			case MSG_DBQUERY:
				if (flag == 0) {
					if (isUpdated) {
						refreshDataDay();
						button.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					} else {
						button.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
					}

				} else if (flag == 1) {
					if (isUpdated) {
						refreshDataMonth();
						button.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					} else {
						button.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
					}

				} else if (flag == 2) {
					if (isUpdated) {
						refreshDataYear();
						button.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					} else {
						button.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
					}

				}
				pd.dismiss();
				break;
			// Draws for whichever flag is current when the message arrives. The array for that
			// flag was filled by snmpQuery or loadData.
			case MSG_REFRESH:// val按钮被按下

				if (flag == 0) {
					refreshDataDay();
					button.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					
					pd.dismiss();
				}
				else if (flag == 1) {
					refreshDataMonth();
					button.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					
					pd.dismiss();
				}
				else if (flag == 2) {
					refreshDataYear();
					button.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					
					pd.dismiss();
				}
				
				break;
			// Also handles MSG_SUCCESS, which only dismisses pd.
			default:
				pd.dismiss();
				break;
			}

		}
	};
	
	// Database-only load started by mode and arrow clicks. It reads every slot of the period and
	// stops at the first missing one, leaving isUpdated false, so the chart is drawn only for
	// periods that are fully in the database. In day mode, a label equal to today also stops the
	// loop at the first slot, so today always needs the val button.
	Runnable dbQuery = new Runnable() {

		@Override
		public void run() {
			if (flag == 0) {
				String temp = query_day.get(Calendar.YEAR) + String.format("%02d", query_day.get(Calendar.MONTH) + 1)
						+ String.format("%02d", query_day.get(Calendar.DATE));

				// Set to true before the loop; the first miss sets it back to false.
				isUpdated = true;
				for (int i = 0; i < 24; i++) {
					String queryTime = temp + String.format("%02d", i);
					Production_data data = new Production_data();
					System.out.println("before"+queryTime );
					int value = db.queryOne(queryTime, serial_no, data);
							
					
					
					if ((value==-1)||time.getText().equals(dayForm.format(currentTime.getTime()))) {
						isUpdated = false;
						break;
					} else {
						dataday[i] = data.getProd_pv();
					}

				}

			} else if (flag == 1) {
				String temp = query_month.get(Calendar.YEAR) + String.format("%02d", query_month.get(Calendar.MONTH) + 1);

				isUpdated = true;
				// All 31 day ids are looked up whatever the length of the month, and none of them
				// may be missing.
				for (int i = 0; i < 31; i++) {
					String queryTime = temp + String.format("%02d", i + 1);
					Production_data data = new Production_data();
					System.out.println("before"+queryTime );
					int value = db.queryOne(queryTime, serial_no, data);
					
					
					if (value == -1) {
						isUpdated = false;
						break;
					} else {
						datamonth[i] = data.getProd_pv();
					}

				}

			} else if (flag == 2) {
				String temp=query_year+"";

				isUpdated = true;
				// All 12 month ids of query_year must be present for the chart to be drawn.
				for (int i = 0; i < 12; i++) {
					String queryTime = temp + String.format("%02d", i + 1);
					Production_data data = new Production_data();
					System.out.println("before"+queryTime );
					int value = db.queryOne(queryTime, serial_no, data);
					
					
					if (value == -1) {
						isUpdated = false;
						break;
					} else {
						datayear[i] = data.getProd_pv();
					}

				}
			}
			// Posted after every loop, whether it completed or broke early, so the MSG_DBQUERY
			// case dismisses pd.
			mHandler.obtainMessage(MSG_DBQUERY).sendToTarget();
		}

	};

	Runnable snmpQuery = new Runnable() {

		@Override
		public void run() {

			try {
				
				if(flag==0){
					if(application.ip.equals("0.0.0.0")){
						dataday[0]=0;
						dataday[1]=0;
						dataday[2]=0;
						dataday[3]=0;
						dataday[4]=0;
						dataday[5]=0;
						dataday[6]=0;
						dataday[7]=0;
						dataday[8]=310;
						dataday[9]=800;
						dataday[10]=1300;
						dataday[11]=1800;
						dataday[12]=2140;
						dataday[13]=2450;
						dataday[14]=2540;
						dataday[15]=2510;
						dataday[16]=2330;
						dataday[17]=1920;
						dataday[18]=1300;
						dataday[19]=770;
						dataday[20]=310;
						dataday[21]=90;
						dataday[22]=0;
						dataday[23]=0;
						// Only the array for this flag is written, and onClickEvent has already
						// zeroed it.
						mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
						
						
					}
					else{
					
					loadData();
							}
		}
				else if(flag==1){
					if(application.ip.equals("0.0.0.0")){
						datamonth[0]=18200;
						datamonth[1]=19300;
						datamonth[2]=21200;
						datamonth[3]=4300;
						datamonth[4]=10800;
						datamonth[5]=22300;
						datamonth[6]=23600;
						datamonth[7]=20300;
						datamonth[8]=21800;
						datamonth[9]=19800;
						datamonth[10]=9800;
						datamonth[11]=21300;
						datamonth[12]=16400;
						datamonth[13]=21300;
						datamonth[14]=17200;
						datamonth[15]=17600;
						datamonth[16]=19300;
						datamonth[17]=19700;
						datamonth[18]=19300;
						datamonth[19]=18500;
						datamonth[20]=19200;
						datamonth[21]=20200;
						datamonth[22]=17900;
						datamonth[23]=18300;
						datamonth[24]=21500;
						datamonth[25]=22900;
						datamonth[26]=20800;
						datamonth[27]=19600;
						datamonth[28]=19300;
						datamonth[29]=20300;
						datamonth[30]=20700;
						mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
					
					}
					else{
					
					loadData();
							}
				}
				else if(flag==2){
					if(application.ip.equals("0.0.0.0")){
						datayear[0]=248;
						datayear[1]=273700;
						datayear[2]=454200;
						datayear[3]=513300;
						datayear[4]=591000;
						datayear[5]=618000;
						datayear[6]=659400;
						datayear[7]=609600;
						datayear[8]=504000;
						datayear[9]=375000;
						datayear[10]=264300;
						datayear[11]=223800;
						mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
					
					}
					else{
					
					loadData();
							}
				}
				
			
			
			} catch (Exception e) {
				// Reached only by an exception that escapes loadData. Device query errors are
				// caught per slot inside it.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
			}
		}

	};


	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Inflates R.menu.data into the options menu, and returning true lets it be shown.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.data, menu);
		return true;
	}

}
