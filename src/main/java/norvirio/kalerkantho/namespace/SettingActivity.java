/*
 * Shows the preference screen from R.xml.preferences and applies the orientation saved in
 * setting.dat in the cache directory. It uses the same file, the same "1::1::30" default and the
 * same 1/2/3 orientation codes as NewsActivity.
 */
package norvirio.kalerkantho.namespace;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SettingActivity extends PreferenceActivity{

	String tempString;
	String[] settingString = new String[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Must come before the orientation check, which reads settingString.
		checkSetting();
		if (settingString[0].endsWith("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (settingString[0].endsWith("2")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (settingString[0].endsWith("3")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	public void checkSetting() {
		tempString = readCache("setting.dat");
		if("".equals(tempString)){
			tempString="1::1::30";
		}
		settingString = tempString.split("::");
		tempString = "";
	}

	/**
	 * Unlike NewsActivity's version this does not trim, so a file holding "2::3::30" yields a last
	 * field of "30\n". The earlier fields are unaffected.
	 */
	private String readCache(String fileName) {
		File file = new File(getCacheDir(), fileName);
		StringBuilder text = new StringBuilder();
		try (FileReader fReader = new FileReader(file);
				BufferedReader bReader = new BufferedReader(fReader)) {
			String strLine;
			while ((strLine = bReader.readLine()) != null) {
				text.append(strLine + "\n");
			}
			return String.valueOf(text);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
