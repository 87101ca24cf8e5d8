/*
 * Lets the user pick which menu entries to keep from a list stored in the app cache directory, and
 * returns that choice to the calling activity. onCreate sizes the text from the display and reads
 * setting.dat to choose an orientation; displayListView then parses allMenu.dat and marks the
 * entries found in cacheMenu.dat. Checkbox taps in MenuListAdapter update the static checkMenu
 * array. On Back or the Save & Exit item, saveCheckMenu reads that array to rebuild the selection
 * string, writes it when it differs from what was loaded, and finishes with a result. Both files
 * separate entries with ":::" and each name from its URL with "::".
 */
package norvirio.kalerkantho.namespace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends Activity {
	/**
	 * Selection flag per list position, shared by the adapter rows and saveCheckMenu. It is
	 * static, so it outlives the activity instance, but displayListView resets every index it
	 * loads.
	 */
	static boolean[] checkMenu = new boolean[30];
	private ListView mainListView ;
	MenuListAdapter adapter;
	/**
	 * Name and URL per position, filled by displayListView; with 30 slots, allMenu.dat can hold at
	 * most 30 entries.
	 */
	String[] menuName = new String[30];
	String[] menuUrl = new String[30];
	private static Typeface banglaFont;
	/**
	 * Text size in pixels. It is static, so when both screen sides exceed 800, screenResolution
	 * leaves the size from the previous launch in place.
	 */
	static int fontSize = 22;
	String ext = ".dat";
	private int displayWidth;
	private int displayHeight;
	/**
	 * checkStringOld keeps the selection string as loaded, so saveCheckMenu can tell whether the
	 * user changed it.
	 */
	String checkString, tempString, checkStringOld ;
	String[] tempStringArray, tempSmallStringArray, settingString = new String[3];
	int i;

	
	/**
	 * Display size is read before screenResolution, and checkSetting runs before the orientation
	 * choice that uses settingString.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		screenResolution();
		checkSetting();
		try{
			
			// Only the last character of the first setting field matters: "1" is sensor, "2"
			// portrait and "3" landscape; any other value leaves the orientation unchanged.
			if(settingString[0].endsWith("1"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				
			}
			else if(settingString[0].endsWith("2"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
			}
			else if(settingString[0].endsWith("3"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
			}
		}
		catch(Exception e){}
		
		banglaFont = Typeface.createFromAsset(getAssets(), "fonts/SUTOM__0.TTF");
		mainListView = findViewById(R.id.mainListView);
		displayListView();
		
	}
	
	// Picks the text size from the smaller screen side; screens larger than 800 in both sides keep the current size
	public void screenResolution()
	{
		// Each test passes when either side is within the bound. For example, on a 480x854 display
		// the first test fails (480 > 320 and 854 > 320) and the second passes, giving 30.
		if(displayWidth<=320||displayHeight<=320)
		{
			fontSize = 24;
		}
		else if(displayWidth<=480||displayHeight<=480)
		{
			fontSize = 30; 
		}
		else if(displayWidth<=720||displayHeight<=720)
		{
			fontSize = 38;
		}
		else if(displayWidth<=800||displayHeight<=800)
		{
			fontSize = 46;
		}
		
	}
	
	/**
	 * Splits setting.dat into its "::" fields; with no file, readCache returns "" and the default
	 * "1::1::30" applies, which selects sensor orientation.
	 */
	public void checkSetting()
	{
		tempString = readCache("setting.dat");
		if(tempString=="")
		{
			tempString="1::1::30";
		}
		settingString = tempString.split("::");
		tempString = "";
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Save & Exit").setIcon(android.R.drawable.ic_menu_save);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			saveCheckMenu();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Back saves instead of calling super; saveCheckMenu ends with finish(), which is what
		// closes the activity.
		saveCheckMenu();
	}
	
	
	
	/**
	 * Rebuilds the selection in the allMenu.dat format from checked positions only, e.g. checked
	 * rows 0 and 2 give "A::u1:::C::u3". The result is RESULT_OK after a write and RESULT_CANCELED
	 * when the selection is unchanged, with the extra "result" set to "0" in both cases.
	 */
	public void saveCheckMenu()
	{
		int i;
		checkString ="";
		List<MenuList> listData = adapter.listData;
		// The adapter list holds exactly one row per parsed entry, so this covers every position
		// filled in menuName and menuUrl.
		for(i=0; i< listData.size();i++)
		{
			if(checkMenu[i])
			{
				if(checkString!="")
				{
					checkString +=  ":::";
				}
				
				checkString += menuName[i]+"::"+menuUrl[i];
			}
				
		}
		
		if(checkStringOld == "")
		{
			writeCache("cacheMenu"+ext,checkString);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result","0");
			setResult(RESULT_OK,returnIntent);
		}
		else if(!checkString.equals(checkStringOld))
		{
			writeCache("cacheMenu"+ext,checkString);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result","0");
			setResult(RESULT_OK,returnIntent);
		}
		else
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result","0");
			setResult(Activity.RESULT_CANCELED, returnIntent);
			
		}
		finish();
	}
	
	public void displayListView()
	{
		
		
		ArrayList<MenuList> menuListArray = new ArrayList<MenuList>();
		tempString = readCache("allMenu"+ext);
		checkString = readCache("cacheMenu"+ext);
		checkStringOld = checkString;
		// Each ":::" chunk is split into a name and a URL at "::"; a chunk without "::" has no
		// index 1 and throws.
		tempStringArray = tempString.split(":::");
		
		for(i=0;i<tempStringArray.length;i++)
		{
			tempSmallStringArray = tempStringArray[i].split("::");
			
			menuName[i] = tempSmallStringArray[0];
			menuUrl[i] = tempSmallStringArray[1];
			MenuList menuList;
			// The match is a substring test on the whole saved string, so a name also counts as
			// selected when it appears inside another saved name or URL.
			if(checkString.contains(menuName[i]))
			{
				menuList = new MenuList(menuName[i], true);
				checkMenu[i] = true;
			}
			else if(checkString==""&&i<3)
			{
				menuList = new MenuList(menuName[i], true);
				checkMenu[i] = true;
			}
			else
			{
				menuList = new MenuList(menuName[i], false);
				checkMenu[i]=false;
			}
			
			
			menuListArray.add(menuList);
		}
		
		adapter = new MenuListAdapter(getApplicationContext(), R.layout.simplerow,menuListArray);
		
		// ALWAYS_SCROLL makes the list jump to its last row whenever the adapter data changes.
		mainListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mainListView.setAdapter(adapter);  
	
	
	}
	
	/**
	 * Row model with a display name and a selected flag; saving reads checkMenu, not this flag.
	 */
	public class MenuList{
		String menuName = null;
		boolean selected = false;
		
		
		public MenuList(String menuName, boolean selected){
			this.menuName = menuName;
			this.selected = selected;
		}

		public String getMenuName() {
			return menuName;
		}

		public void setMenuName(String menuName) {
			this.menuName = menuName;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
	
	public class MenuListAdapter extends BaseAdapter{
		
		public List<MenuList> listData;
		private LayoutInflater mInflater;
		private Context mContext; 
		
		public MenuListAdapter(Context context,int textViewResourceId, ArrayList<MenuList> menuListArray){
			listData = menuListArray;
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
	           final ViewHolder holder;
	           // Rows are recycled, so the size and typeface are set only when a row view is first
	           // inflated, and recycled holders keep them.
	           if (convertView == null) {
		
	                holder = new ViewHolder();
	    	          
		        
	                convertView = mInflater.inflate(R.layout.simplerow, null);
	                holder.txtName = convertView.findViewById(R.id.menuName);
	                // The size is in raw pixels, which is why screenResolution scales fontSize by
	                // screen resolution.
	                holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize); 
	                holder.txtName.setTypeface(banglaFont);
	                holder.chkTick = convertView.findViewById(R.id.checkBox);
	                holder.chkTick.setTag(position);
	                holder.chkTick.setChecked(checkMenu[position]);
	               
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag(); 
	            }
	          
	           holder.txtName.setText(listData.get(position).getMenuName());

	           // The checked state is set again on every bind because a recycled checkbox still
	           // shows the state of the row it held before.
	           holder.chkTick.setChecked(checkMenu[position]);
	           // The listener is replaced on every bind so position refers to the row now shown.
	           holder.chkTick.setOnClickListener( new OnClickListener() {
	                    public void onClick(View v) {
	                    	CheckBox cb = (CheckBox) v ;
	                    	
	                    	// By the time onClick runs, isChecked already reports the state after
	                    	// the tap.
	                    	if(cb.isChecked()){
	                    		listData.get(position).setSelected(true);
	                    		checkMenu[position] = true;
	                    	}
	                    	else
	                    	{
	                    		checkMenu[position] = false;
	                    	}	
	                     } 
	                 });
	           return convertView;
		}
		
		public int getCount() {
			return listData.size();
		}

		public MenuList getItem(int position) {
			return listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
	   
	      
		public class ViewHolder {
	    	TextView txtName;
	        CheckBox chkTick;
	    }
	}
	
	/**
	 * Joins the lines with "\n" and trims the result, which drops the trailing newline that
	 * writeCache appends; a missing or unreadable file prints a stack trace and yields "".
	 */
	private String readCache(String cacheString) {
		String strLine = "";
	    File file = new File(getCacheDir(), cacheString);
	    StringBuilder text = new StringBuilder();
	    try (FileReader fReader = new FileReader(file);
	            BufferedReader bReader = new BufferedReader(fReader)) {

	        while ((strLine = bReader.readLine()) != null) {
	            text.append(strLine + "\n");
	        }

	        return text.toString().trim();
	    } catch (FileNotFoundException e) {

	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return "";
	}

	/**
	 * FileWriter replaces any existing contents; if writing fails, an "Error!" toast is shown and
	 * the file keeps whatever state the failure left.
	 */
	private void writeCache(String fileName, String input){
			
			File myfile = new File(getCacheDir(), fileName);
						
			FileWriter writer;
			
			try
			{
			myfile.createNewFile();
			writer = new FileWriter(myfile);
			BufferedWriter out = new BufferedWriter(writer);
			out.write(input);
			out.newLine();
		    out.close();
			}
			catch(IOException e)
			{
				Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
			}
	}
		
	public void alert(String messageString){  Toast.makeText( this, messageString, Toast.LENGTH_LONG).show();   }
}
