package fr.solrovo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Les variables enregistrées de l'application, dans ses SharedPreferences.
 */
public class VGAppPreferences {

	private static final String PREFERENCES = "fr.solrovo.preferences";
	private static final String TIMESTAMP_DATAS = "timestamp_datas"; // timestamp de la dernière synchronisation

	private SharedPreferences preferences;

	public VGAppPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * @return la valeur enregistrée, ou null si elle n'a jamais été enregistrée
	 */
	public String getVariable(String nom) {
		return preferences.getString(nom, null);
	}

	public void saveVariable(String nom, String valeur) {
		preferences.edit().putString(nom, valeur).commit();
	}

	public void saveTimestampDatas(String timestamp) {
		saveVariable(TIMESTAMP_DATAS, timestamp);
	}

	public String getTimestampDatas() {
		return getVariable(TIMESTAMP_DATAS);
	}
}
