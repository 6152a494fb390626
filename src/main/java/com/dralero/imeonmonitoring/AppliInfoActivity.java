/*
 * Shows a two-part description of the app in two WebViews, using French text when the device
 * locale's language code ends in "fr" and English otherwise. onCreate builds both HTML strings,
 * looks up the two views, gives each UTF-8 as its default encoding and a 12-point default font,
 * then loads the strings. The options menu is inflated separately from a menu resource.
 */
package com.dralero.imeonmonitoring;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralero.imeonmonitoring1.R;

import java.util.Locale;

/**
 * 该类作用：显示该app的功能介绍等等
 */
public class AppliInfoActivity extends Activity {

	/**
	 * Assigned only in onCreate. Both language branches bind the same two view ids, so only the
	 * loaded text depends on the language.
	 */
	WebView webView1,webView2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appli_info);
		Locale la = getResources().getConfiguration().locale;
		// Any language code ending in "fr" takes the French branch; every other locale falls
		// through to the English text.
		if (la.getLanguage().endsWith("fr")) {
			String descr1 = "<html><body style=\"text-align:justify\"> IMEON Manager Phone est une application Android " +
					"(compatible avec la version 4.0 et plus) disponible gratuitement sur Google Play. Elle permet de " +
					"superviser le montage et de fournir a un utilisateur des data du systeme. A " +
					"l'aide d'une connexion internet, le propri\u00e9taire de l\u2019installation peut v\u00e9rifier " +
					"l\u2019\u00e9tat de fonctionnement de l\u2019IMEON et avoir acc\u00e8s aux donn\u00e9es de production " +
					"et de consommation. L\u2019utilisateur est \u00e9galement inform\u00e9 des performances de " +
					"l\u2019installation : production PV, niveau de charge des batteries, " +
					"taux d\u2019autoconsommation.  </body></Html>";
			String descr2="<html><body style=\"text-align:justify\"> IMEON Manager Phone est un outil complet. " +
					"Il informe l\u2019utilisateur rapidement, de mani\u00e8re d\u00e9taill\u00e9e sous forme " +
					"de graphiques simples et esth\u00e9tiques. Ergonomique et ludique, IMEON Manager Phone communique " +
					"avec l\u2019utilisateur sur diff\u00e9rents points de l\u2019installation: " +
					" </body></Html>";
			
			webView1 = (WebView) findViewById(R.id.descrip_appli);
			webView2 = (WebView) findViewById(R.id.descr_finale);
			
			//获取设置该属性，及设置统一显示的文字格式编码
			WebSettings webSettings1 = webView1.getSettings();
			WebSettings webSettings2 = webView2.getSettings();
//			设置当前的webView显示格式编码utf-8
			webSettings1.setDefaultTextEncodingName("utf-8");
			webSettings2.setDefaultTextEncodingName("utf-8");
//			设置文字大小
			webSettings1.setDefaultFontSize(12);
			webSettings2.setDefaultFontSize(12);

			//加载数据
			webView1.loadData(descr1, "text/html; charset=utf-8", "utf-8");
			webView2.loadData(descr2, "text/html; charset=utf-8", "utf-8");
		}else{
			String descr1 = "<html><body style=\"text-align:justify\"> IMEON Manager Phone is an Andro\u00ef" +
					"d application (compatible with version 4.0 and higher) available for free on Google Play. " +
					"It allows to oversee the installation and to inform " +
					"the user from system data. Through an internet connection, the user can verify the operational " +
					"state of the IMEON and can have access to the production and consumption data. " +
					"The user is also informed of the performances of the installation: PV production, battery\u2019s" +
					" state of charge, rate of selfconsumption.  </body></Html>";
			String descr2="<html><body style=\"text-align:justify\"> IMEON Manager Phone is a comprehensive " +
					"tool. Users are promptly and accurately informed with detailed description of their solar " +
					"operations with by simple and aesthetic graphics. Ergonomic and dynamic, IMEON Manager Phone " +
					"communicates with the users on various details of the solar installation: </body></Html>";
			webView1 = (WebView) findViewById(R.id.descrip_appli);
			webView2 = (WebView) findViewById(R.id.descr_finale);
			WebSettings webSettings1 = webView1.getSettings();
			WebSettings webSettings2 = webView2.getSettings();

			webSettings1.setDefaultTextEncodingName("utf-8");
			webSettings2.setDefaultTextEncodingName("utf-8");

			webSettings1.setDefaultFontSize(12);
			webSettings2.setDefaultFontSize(12);
			// Same settings and load calls as the French branch, so a change to font size or
			// encoding has to be made in both branches.
			webView1.loadData(descr1, "text/html; charset=utf-8", "utf-8");
			webView2.loadData(descr2, "text/html; charset=utf-8", "utf-8");
		}
	}


	/**
	 * Returning true makes the inflated appli_info menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.appli_info, menu);
		return true;
	}

}
