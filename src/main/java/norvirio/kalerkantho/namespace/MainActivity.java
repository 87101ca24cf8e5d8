/*
 * Builds a news home screen in which each menu row has a title, a small spinner and a horizontal
 * strip of news cards, each card an image with a headline. All data arrive as text records split
 * by ":::", with fields inside each record split by "::". That text comes either from files in the
 * app cache directory or from HTTP fetches run by connectingServer, which hand their results to
 * postExecute and on to the display methods. Control runs onCreate → startApplication → menu →
 * menuDisplay → menuNews, and each finished row (menuNewsDisplay) starts the next until the last
 * row calls timeCal, which may start the chain again. The methods share mutable fields, chiefly
 * tempString, tempOnlineData, menuSl, refresh and nextProcess, and they rely on these being set in
 * the order shown.
 */
package norvirio.kalerkantho.namespace;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {
	
	/**
	 * Per-row views indexed by row number: menuDisplay creates indexes 0..totalMenu, and
	 * menuNewsDisplay fills the strip and hides the spinner at index menuSl. Room for 30 rows.
	 */
	LinearLayout[] homeMenuNewsLayout=new LinearLayout[30];
	ProgressBar[] smallProgressBar=new ProgressBar[30];
	RelativeLayout parentLayout;
	ScrollView homeScrollView;
	ImageView updateNewsImage;
	
	/**
	 * Row titles and row keys, filled by menuDisplay; a key names both the cache file (key +
	 * ".dat") and the server script ("news_" + key + ".php").
	 */
	String[] menuName=new String[30];
	String[] menuUrl=new String[30];
	/**
	 * settingString holds orientation code, text setting and auto-update interval in minutes, in
	 * that order, as stored in setting.dat like "1::1::30"; the other two arrays are scratch
	 * results of split.
	 */
	String[] tempStringArray,tempSmallStringArray,settingString=new String[3];
	/**
	 * menuSl is the row being loaded now; totalMenu is the index of the last row, not a count, so
	 * five rows give totalMenu=4.
	 */
	int i,menuSl,totalMenu, imageWidth, imageHeight, fontSize, addMenuHeight;
	private int displayWidth, displayHeight;
	/**
	 * tempString is scratch for cache reads, tempOnlineData holds the last fetched response line,
	 * and nextProcess ("menu" or "menuNews") tells postExecute which display path a response
	 * belongs to.
	 */
	String fileName, tempOnlineData,fileLocation,tempString,serverName,nextProcess,ext=".dat",extWeb=".php";
	/**
	 * refresh makes menu and menuNews fetch from the server even when the cache holds data; it
	 * stays true across the whole row chain and is cleared only when the last row is shown.
	 */
	Boolean refresh,cacheMenu;
	/**
	 * Display density, used to turn dp into pixels.
	 */
	float scale;
	private Typeface banglaFont;
	ConnectivityManager cm;
	NetworkInfo networkInfo;
	SharedPreferences sharedPrefs;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intro layout with its spinner stays up until menuDisplay switches to activity_main.
		setContentView(R.layout.intro);

		cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  	   
		// The connection state is captured once here; isNetworkAvailable only reads this snapshot,
		// which is taken again only when the refresh button is tapped.
		networkInfo = cm.getActiveNetworkInfo();	
		ProgressBar loading = findViewById(R.id.progressBar);
		loading.getIndeterminateDrawable().setColorFilter(0xff00afd7, PorterDuff.Mode.MULTIPLY);// set progress bar color
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		// displayWidth and displayHeight must be set before screenResolution runs, which sizes
		// images and fonts from them.
		scale = getResources().getDisplayMetrics().density; //scale factor of display

		// Must run before the orientation block below, which reads settingString[0].
		checkSetting();
		banglaFont=Typeface.createFromAsset(getAssets(), "fonts/SUTOM__0.TTF");
		screenResolution();
		
		menuSl=0;
		refresh=false;
		cacheMenu=false;
		// Server URLs are built as this base + "assets/data/" + key + ".php".
		serverName="http://www.news-portal.example/";
		
		fileLocation="assets/data/";
		
		try {
			// The last character of the orientation setting picks the mode: 1 follows the sensor,
			// 2 forces portrait, 3 forces landscape; any other value keeps the default. Exceptions
			// are swallowed.
			if(settingString[0].endsWith("1")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else if(settingString[0].endsWith("2")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(settingString[0].endsWith("3")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}	
		} catch (Exception e) {}
		
		startApplication();

	}//end of onCreate
	
	
	@Override
	   public void onStart() {
	    super.onStart();
	 
	    // Start and stop calls form a pair so analytics can time the activity's visible session.
	    EasyTracker.getInstance().activityStart(this);
	   }
	 
	  @Override
	   public void onStop() {
	    super.onStop();
	 
	    EasyTracker.getInstance().activityStop(this);
	  }
	
/*********************************************************TOP*********************************************************************************************************/

	public void googleAddView(){	
		//Create the ad
	    final AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    
	    // Creates a banner, requests an ad, and pins it in a dark band at the bottom centre of
	    // parentLayout; parentLayout must already be assigned, so this runs from menuDisplay after
	    // setContentView.
	    AdRequest adRequest = new AdRequest();
	    // Start loading the ad in the background.
        adView.loadAd(adRequest);
	    
	    RelativeLayout adLayout=new RelativeLayout(this);
		adLayout.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		adLayout.setGravity(Gravity.CENTER);
		
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		
		adLayout.setBackgroundColor(Color.rgb(34, 36, 33));
		// The band spans the full screen width even when the banner is narrower.
		adLayout.setMinimumWidth(displayWidth);
		adLayout.addView(adView);
		parentLayout.addView(adLayout,layoutParams);
	}
	
	
	/**
	 * Both dimensions must pass each threshold, so the smaller side decides the tier. Screens above
	 * 720 on both sides, however large, take the top tier.
	 */
	public void screenResolution(){
		// For example, an 800x480 screen passes 320 on both sides but fails 480 on height, so it
		// takes 185x120 images, font 32 and an add-tile height of 120.
		if(displayWidth>320 && displayHeight>320){
			
			if(displayWidth>480 && displayHeight>480){
				if(displayWidth>720 && displayHeight>720){		
					imageWidth=265;
					imageHeight=175;
					fontSize=48;
					addMenuHeight=180;
				}else{
					imageWidth=245;
					imageHeight=160;
					fontSize=40;
					addMenuHeight=160;
				}													
			}else{
				imageWidth=185;
				imageHeight=120;
				fontSize=32;
				addMenuHeight=120;
			}

		}else{
			imageWidth=145;
			imageHeight=95;					
			fontSize=26;
			addMenuHeight=80;
		}
	}
	
	public void checkSetting(){		
		// Loads stored settings; when the file can't be read the defaults 1::1::30 apply, so split
		// always gives three fields in that case.
		tempString=readCache("setting"+ext);
		if(tempString==""){tempString="1::1::30";}
		settingString=tempString.split("::");		
		// Cleared so that the next method reading tempString starts from nothing.
		tempString="";
	}

	public void timeCal(){
		long diff=0;
		// The stored time of the last finished load; it is overwritten with now in both branches
		// below, so the next call measures from this one.
		tempString=readCache("dateTime"+ext);//Reading date-time from cache

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		long currentTimeLong=date.getTime();
		if(tempString==""){
			writeCache("dateTime"+ext,formatter.format(new Date()));
		}else{//Write new date-time in cache
			writeCache("dateTime"+ext,formatter.format(new Date()));
			String pastdate = tempString;
			try {
				date=formatter.parse(pastdate);
				long dateTimeLong=date.getTime();
				// Minutes between the stored time and now, made positive below; stored 10:00 and
				// now 10:45 gives -45, then 45. On first run, or if parsing fails, diff stays 0.
				diff=dateTimeLong-currentTimeLong;
				diff=diff/DateUtils.MINUTE_IN_MILLIS;
			} catch (Exception e) {}
		}
		if(diff<0){diff=diff*(-1);}
		// With interval 30 and diff 45, every row's news is fetched again starting at row 0, and
		// the menu list itself is kept. Because timeCal runs again when that chain ends and finds
		// a fresh timestamp, the chain does not repeat at once.
		if(Long.valueOf(settingString[2])<=diff){//Update after certain time, from setting, automatically
			if(isNetworkAvailable()){
				refresh=true;
				menuSl=0;
				menuNews(menuUrl[menuSl]);
			}else{
				alert("Update failed. No internet connection.");
				}
		}else if(diff>3600){//Full menu update after 3600 minutes
			if(isNetworkAvailable()){
				refresh=true;
				menuSl=0;
				menu();
			}else{
				alert("Update failed. No internet connection.");
			}
		}
	}//End time cal
	
	public void refreshNews(){
		// Wires the refresh button in activity_main; menuDisplay calls this after every
		// setContentView because each call brings a new button.
		updateNewsImage=findViewById(R.id.updateNewsImage);
		updateNewsImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Takes the connection state again, because isNetworkAvailable otherwise sees only
				// the snapshot from onCreate.
				cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  	   
				networkInfo = cm.getActiveNetworkInfo();
				if(isNetworkAvailable()){
					refresh=true;
					menuSl=0;
	        	    menu();  
				}else{alert("No internet connection.");}	        	            	
			}	      
	    });	    	
	}	
	
	
	/*********************************************MIDDLE*******************************************************************************************************/
	
	public void startApplication(){		
		menuSl=0;	
		// A cacheMenu.dat longer than 10 characters is shown directly; shorter or missing content
		// counts as absent and the menu list is loaded instead.
		tempString=readCache("cacheMenu"+ext);
		if(tempString.length()>10){
			cacheMenu=true;
			menuSl=0;
			menuDisplay(tempString);
		}else{
			menu();
			}			
	}
	
	public void menu(){		
		// The menu list uses the key "allMenu": cache file allMenu.dat, server script allMenu.php.
		String tempMenuUrl="allMenu";
		tempString=readCache(tempMenuUrl+ext);
		// On refresh the cache is ignored; if the device is offline nothing happens, and the
		// screen stays as it was.
		if(refresh){
			if(isNetworkAvailable()){
				// nextProcess must be set before the task is created, since the task copies it
				// when it is built.
				nextProcess="menu";
				new connectingServer().execute(serverName+fileLocation+tempMenuUrl+extWeb,tempMenuUrl+ext);									
			}
		}else if(tempString.length()>10){
			menuDisplay(tempString);		
		}else{
			if(isNetworkAvailable()){
				nextProcess="menu";
				new connectingServer().execute(serverName+fileLocation+tempMenuUrl+extWeb,tempMenuUrl+ext);				
			}	
		}	
	}
	
	public void menuNews(String menuUrl){
		// Keys are trimmed so that stray whitespace from the menu text does not get into file
		// names or URLs.
		String tempMenuUrl=menuUrl.trim();
		
		tempString=readCache(tempMenuUrl+ext);
		// Same choice as menu(): refresh forces a fetch, a cached text longer than 10 characters
		// is shown at once, and otherwise a fetch is made. When the device is offline and the
		// cache is missing, nothing is called and the chain of rows stops at this row.
		if(refresh){
			if(isNetworkAvailable()){	
			// The row's spinner shows while the fetch runs; menuNewsDisplay hides it. This needs
			// menuDisplay to have built the spinner for menuSl.
			smallProgressBar[menuSl].setVisibility(View.VISIBLE);
			nextProcess="menuNews";
			new connectingServer().execute(serverName+fileLocation+"news_"+tempMenuUrl+extWeb,tempMenuUrl+ext);			
			}
		}else if(tempString.length()>10){
			menuNewsDisplay(tempString);	
		}else{
			if(isNetworkAvailable()){
				smallProgressBar[menuSl].setVisibility(View.VISIBLE);
				nextProcess="menuNews";
				new connectingServer().execute(serverName+fileLocation+"news_"+tempMenuUrl+extWeb,tempMenuUrl+ext);
			}	
		}	
	}
	
	public void menuDisplay(String tempString){		
		// Swaps in the main layout, so any earlier views belong to the old layout.
		setContentView(R.layout.activity_main);
		refreshNews();
		parentLayout = findViewById(R.id.parentLayout);
		
		if(refresh){
			parentLayout.removeAllViews();
		}
		
		
		// Menu text like "Sports::sports:::World::world" gives two rows, with titles "Sports" and
		// "World" and keys "sports" and "world", and totalMenu ends at 1.
		tempStringArray=tempString.split(":::");
		
		homeScrollView=new ScrollView(this);//Need for vertical scroll view
		homeScrollView.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		homeScrollView.setBackgroundColor(Color.rgb(34, 36, 33));
		
		LinearLayout scrollViewLinearLayout=new LinearLayout(this);//Need for vertical scroll view
        scrollViewLinearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollViewLinearLayout.setPadding(6,3,6,3);
		
		for(i=0;i<tempStringArray.length;i++){                     
			tempSmallStringArray=tempStringArray[i].split("::");
			menuName[i]=tempSmallStringArray[0].trim();
			menuUrl[i]=tempSmallStringArray[1].trim();
					
			RelativeLayout inHomeMenuNewsLayout=new RelativeLayout(this);
			inHomeMenuNewsLayout.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView homeMenuName=new TextView(this);
			homeMenuName.setText(menuName[i]);
			homeMenuName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			homeMenuName.setTextColor(Color.rgb(255, 255, 255));
			homeMenuName.setPadding(0,3,0,3);
			homeMenuName.setTypeface(banglaFont);					    
            
            homeMenuNewsLayout[i]=new LinearLayout(this);//Need for horizontal scroll view
            homeMenuNewsLayout[i].setOrientation(LinearLayout.HORIZONTAL);
            
            smallProgressBar[i] = new ProgressBar(MainActivity.this,null,android.R.attr.progressBarStyleSmall); //Small progress bar initialization
            smallProgressBar[i].setPadding( 3, 1, 3, 1);
            
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);	
 			
            inHomeMenuNewsLayout.addView(homeMenuName);
            inHomeMenuNewsLayout.addView(smallProgressBar[i],layoutParams);
            
			scrollViewLinearLayout.addView(inHomeMenuNewsLayout);//Need for vertical scroll view
			
			// Gives the empty strip room for one card (image plus about two headline lines) so
			// rows don't jump when news arrives.
			homeMenuNewsLayout[i].setMinimumHeight(imageHeight+55);//Need for loading animation in menuNewsDisplay
			scrollViewLinearLayout.addView(homeMenuNewsLayout[i]);//Need for horizontal scroll view
			totalMenu=i;
		}//end of for loop
		
		// The add-menu tile and footer follow the last row inside the same vertical scroll.
		scrollViewLinearLayout.addView(addMenu());
		scrollViewLinearLayout.addView(footerView());//Need for vertical scroll view			
		homeScrollView.addView(scrollViewLinearLayout);//Need for vertical scroll view
		
		parentLayout.removeView(homeScrollView);//Need for vertical scroll view
		parentLayout.addView(homeScrollView,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));//Need for vertical scroll view
		googleAddView();
		
		// Starts the row chain, normally at row 0; each finished row then calls menuNews for the
		// next.
		menuNews(menuUrl[menuSl]);
	}		

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void menuNewsDisplay(String tempString){
		// Turns an empty field into "None" before splitting. Without this, "a::::b" would be cut
		// at its ":::" into "a" and ":b", breaking the record; with it the text reads
		// "a::None::b".
		tempString=tempString.replace("::::","::"+"None"+"::");		
		tempStringArray=tempString.split(":::");
		
				// Clears this row's strip so a refresh replaces the cards instead of adding to
				// them.
				homeMenuNewsLayout[menuSl].removeAllViews();//Refreshing image loading animation
				HorizontalScrollView menuNewsScrollView=new HorizontalScrollView(this);//Need for horizontal scroll view
				menuNewsScrollView.setHorizontalScrollBarEnabled(false);
				menuNewsScrollView.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				LinearLayout inHomeMenuNewsLayout=new LinearLayout(this);//Need for horizontal scroll view
				inHomeMenuNewsLayout.setOrientation(LinearLayout.HORIZONTAL);
				inHomeMenuNewsLayout.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				inHomeMenuNewsLayout.setGravity(Gravity.LEFT);
				
			for(i=0;i<tempStringArray.length;i++){
				// Each record's field 1 is the headline and field 5 the image URL.
				tempSmallStringArray=tempStringArray[i].split("::");
				
				LinearLayout menuNewsLayout=new LinearLayout(this);
				menuNewsLayout.setOrientation(LinearLayout.VERTICAL);
				menuNewsLayout.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				menuNewsLayout.setGravity(Gravity.CENTER);
						    	        
				ImageView newsImage=new ImageView(this);
		    	newsImage.setPadding(0,0,0,0);
		    	newsImage.setMaxHeight(imageHeight);
		    	newsImage.setMinimumHeight(imageHeight);
		    	newsImage.setMaxWidth(imageWidth);
		    	newsImage.setMinimumWidth(imageWidth);
		    	newsImage.setScaleType(ImageView.ScaleType.FIT_XY);
		    	final LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(imageWidth, imageHeight);
				newsImage.setLayoutParams(params);
				newsImage.setBackgroundColor(Color.rgb(20, 20, 20));//MENU NEWS VIEW: IMAGE BACKGROUND COLOR
						        		    	
		    	    // Images are cached under the last path segment of their URL, the same name
		    	    // downloadImage writes. A cached file is decoded directly; otherwise, when
		    	    // online, the image is downloaded.
		    	    if(!tempSmallStringArray[5].endsWith("None")){
				    	try {
				    		//Image file name in cache dir
						    	String[] imageName=tempSmallStringArray[5].split("/");//image file name
				        		String imageFile=imageName[imageName.length-1];
				            	File file = new File(getCacheDir(), imageFile);
				            	if(file.exists()){
				        			try (FileInputStream fis=new FileInputStream(file)) {//Image load from cache
									BitmapFactory.Options options=new BitmapFactory.Options();
							        options.inPreferredConfig=Bitmap.Config.ARGB_8888;
							        Bitmap bm = BitmapFactory.decodeStream(fis, null, options);
							        newsImage.setImageBitmap(bm);
				        			}catch (FileNotFoundException e) {
				        				e.printStackTrace();
				        			}
				        		}else if(isNetworkAvailable()){          		
				        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//Image load from server
		        		            // The thread pool lets image downloads run side by side
		        		            // instead of queueing behind each other and the data fetches
		        		            // on the default serial executor.
		        		            new DownloadImageTask(newsImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{tempSmallStringArray[5]});
		        		        } else {
		        		            // Below API 11 no download is made and a placeholder image is
		        		            // shown.
		        		            newsImage.setBackgroundResource(R.drawable.noimage);
		        		        }
		        		    }
		    	}catch(Exception e){}
		    	    }
						    	        		    
				menuNewsLayout.addView(newsImage);
						              
		            TextView newsHeadline=new TextView(this);
		            // Headlines take exactly two lines at the image width, so every card in a
		            // strip has the same size.
		            newsHeadline.setText(tempSmallStringArray[1].replace("<br />"," "));
		            newsHeadline.setMaxLines(2);
		            newsHeadline.setMinLines(2);
		            newsHeadline.setWidth(imageWidth);
		            newsHeadline.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize-8);
		            newsHeadline.setPadding(5,3,5,3);
		            newsHeadline.setTypeface(banglaFont);
		            newsHeadline.setBackgroundColor(Color.rgb(0, 0, 0));
		            newsHeadline.setTextColor(Color.rgb(255, 255, 255));
			    	menuNewsLayout.addView(newsHeadline);
			    	
			    	if(i==tempStringArray.length-1){
			    		menuNewsLayout.setPadding(0,3,0,3);//No right space after the last news
			    	}else{
			    		// 6 dp between items, so at density 1.5 the gap is 9 px.
			    		menuNewsLayout.setPadding(0,3,(int) (scale*6),3);
			    	}			    			    	
			    	
			    	// Passes the row title, the row key and the card position as one "::"-joined
			    	// string, for example "Sports::sports::2" for the third card.
			    	String link=menuName[menuSl]+"::"+menuUrl[menuSl]+"::"+String.valueOf(i);	  	
		    	    menuNewsLayout.setOnClickListener(new View.OnClickListener() {
		    	    public void onClick(View v) {		               	        		
		    	        Intent newsDisplay = new Intent(MainActivity.this, NewsActivity.class);
		    	        newsDisplay.putExtra("link", link);
		    	        startActivity(newsDisplay);
		    	    		                
		               }
		           });	      
								
			inHomeMenuNewsLayout.addView(menuNewsLayout);
			}//end of for loop	
		menuNewsScrollView.addView(inHomeMenuNewsLayout);
		homeMenuNewsLayout[menuSl].addView(menuNewsScrollView);//Need for horizontal scroll view	
		
		
		// This row is finished, so its spinner goes away.
		smallProgressBar[menuSl].setVisibility(View.GONE);		
		
		// Rows load strictly one after another. A cached row recurses directly; a fetched row
		// continues only after its task's onPostExecute reaches postExecute.
		if(menuSl<totalMenu){
			menuSl++;
			menuNews(menuUrl[menuSl]);
			
			}else{//When all menus are loaded
				// The last row ends refresh mode and checks whether the update interval has
				// passed.
				refresh=false;
				timeCal();
			}
	}
	
	public void afterImageLoad(){
		
	}

	public LinearLayout addMenu(){
		// A dashed tile that opens MenuActivity with request code 1; the list is rebuilt in
		// onActivityResult only if the result is RESULT_OK.
		LinearLayout addMenuLinearLayout=new LinearLayout(this);
		addMenuLinearLayout.setGravity(Gravity.CENTER);
		ImageView addMenuImageView=new ImageView(this);
		addMenuImageView.setBackgroundResource(android.R.drawable.ic_input_add);
		addMenuLinearLayout.setMinimumHeight(addMenuHeight);
		addMenuLinearLayout.setBackgroundResource(R.drawable.dashborder);  
		addMenuLinearLayout.addView(addMenuImageView);
		addMenuLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent menuChooser = new Intent(MainActivity.this, MenuActivity.class);
				startActivityForResult(menuChooser,1);
			}	      
	    });
		return addMenuLinearLayout;
	}//*****************End of public LinearLayout addMenu()
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by the menu chooser and the settings screen; on RESULT_OK the
        // screen is rebuilt from startApplication.
        if(requestCode == 1){
        	if(resultCode == RESULT_OK){        		
    			parentLayout.removeView(homeScrollView);//Need for vertical scroll view
    			startApplication();
    			
        	}
        }
        
        // This runs after every result, whatever the request or result code. "NULL" marks a
        // missing preference, which then gets its default. The values are written to setting.dat
        // so that checkSetting finds them on the next launch, and the orientation is applied at
        // once.
        settingString[0] = sharedPrefs.getString("Screen", "NULL");
		settingString[1] = sharedPrefs.getString("Text", "NULL");
		settingString[2] = sharedPrefs.getString("News Update", "NULL");
		if(settingString[0].endsWith("NULL")){settingString[0]="1";}
		if(settingString[1].endsWith("NULL")){settingString[1]="1";}
		if(settingString[2].endsWith("NULL")){settingString[2]="30";}		
		writeCache("setting"+ext,""+settingString[0]+"::"+settingString[1]+"::"+settingString[2]);
		try {
			if(settingString[0].endsWith("1")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else if(settingString[0].endsWith("2")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(settingString[0].endsWith("3")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} catch (Exception e) {}
    }
	
	/**************************************************BOTTOM**********************************************************************************************************************/
	
	public void removeCache(){
		// Only cached images are removed, because deleteDir skips files that don't end in ".jpg".
		try {
			File dir = getCacheDir();//Remove caches
			if (dir!= null && dir.isDirectory()) {
		         deleteDir(dir);
		      }
		}catch (Exception e) {}		
	}
	
	public static boolean deleteDir(File dir) {
		    // A .jpg child is a plain file, so the recursive call skips this block and just
		    // deletes it. The loop stops with false at the first failed delete. File.delete
		    // refuses a directory that isn't empty, so the cache directory stays while .dat files
		    // remain.
		    if (dir != null && dir.isDirectory()) {
		        String[] children = dir.list();
		        for (int i = 0; i < children.length; i++) {
		        	if(children[i].endsWith(".jpg")){//Not removing .dat files
		        	boolean success = deleteDir(new File(dir, children[i]));
			        if (!success) {return false;}
		        }
		        }
		    }
		    return dir.delete();
	}
	
	public TextView footerView(){
		TextView footerText=new TextView(this);
		footerText.setText("© News Portal");
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize-10);
		footerText.setTextColor(Color.rgb(245, 245, 245));
		// 50 dp plus 7 px keeps the text clear of the banner; at density 2 that is 107 px.
		footerText.setPadding(0,7,0,(int) (50*scale)+7);//50 for space above the ad view
		return footerText;
	}
	
	public void readOnlineData(String url){
		// Left empty when the request fails with an IOException.
		tempOnlineData="";
		try{    
    	    // A blocking GET that must run off the main thread; connectingServer calls it from
    	    // doInBackground. BufferedHttpEntity reads the whole body into memory before the lines
    	    // are read.
    	    DefaultHttpClient httpclient = new DefaultHttpClient();
    	    HttpGet httpGet = new HttpGet(url);
    	    HttpResponse response = httpclient.execute(httpGet);
    	    HttpEntity httpEntity = response.getEntity(); 
    	    BufferedHttpEntity buf = new BufferedHttpEntity(httpEntity);            
             InputStream is=buf.getContent();
             BufferedReader r = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = r.readLine()) != null) {  
            	tempOnlineData=line;//Keeps only the last line
            }    	         
    		
		}//**********************End of try block
    	catch(IOException e){}
	}//*************************End of public void readOnlineData(String url)
	
	public void postExecute(String fileName){
		// Responses of 20 characters or fewer are neither cached nor shown, so the row chain stops
		// there. A good response is cached before it is displayed, so later launches without
		// refresh can use it.
		if(nextProcess=="menu"){
			if(tempOnlineData.length()>20){
				writeCache(fileName,tempOnlineData);
				menuDisplay(tempOnlineData);
			}
		}else if(nextProcess=="menuNews"){
			if(tempOnlineData.length()>20){
				writeCache(fileName,tempOnlineData);
				menuNewsDisplay(tempOnlineData);
			}
		}
	}//*************************End of public void postExecute(String fileName)

	
	private String readCache(String fileName){//Reading cache data start
		// Lines are joined with "\n" and the result trimmed, which drops the newline writeCache
		// adds. Any read failure gives "", which callers treat as missing through their length
		// checks.
		File file = new File(getCacheDir(), fileName);
		StringBuilder text = new StringBuilder();
		try (FileReader fReader = new FileReader(file);
				BufferedReader bReader = new BufferedReader(fReader)) {
			
		    String strLine = "";
		    
		    while ((strLine=bReader.readLine()) != null)   {
		      text.append(strLine+"\n");
		    }
		    return String.valueOf(text).trim(); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return "";
	}//**************************************Reading cache end
		
	private void writeCache(String fileName, String data){//Writing cache data start
		// Overwrites the file with the data plus one line break. Because of the Toast on failure
		// it is called on the main thread: from postExecute, timeCal and onActivityResult.
		File file = new File(getCacheDir(), fileName);
		try {
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(data);
			bw.newLine();
			bw.close();
	    }catch(IOException e){
	         Toast.makeText(MainActivity.this, "Error!", Toast.LENGTH_SHORT).show();
	      }
	}//***************************************Writing cache end
	
	/**
	 * Fetches one image in the background and sets it on the card's ImageView on the main thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
	 
		public DownloadImageTask(ImageView bmImage) {
		    this.bmImage = bmImage;
		}
	 
		protected Bitmap doInBackground(String... urls) {
		    return downloadImage(urls[0]);
		}
	 
		protected void onPostExecute(Bitmap result) {	 
		    bmImage.setImageBitmap(result);
		}
		
		protected void onProgressUpdate(Void... progress) {
		}		
		
	}//**********************End of private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>	
	
	/**
	 * Runs on the background thread. The decoded image is re-encoded as JPEG at quality 100 and
	 * stored under the URL's last path segment, so menuNewsDisplay later finds it in the cache by
	 * that name, whatever the original format.
	 */
	private Bitmap downloadImage(String url){	 
		Bitmap bm;
	      try {
	    	 	URL aURL = new URL(url);
	            URLConnection conn = aURL.openConnection();
	            InputStream is = conn.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is);
	            bm = BitmapFactory.decodeStream(bis);
	            bis.close();
	            is.close();
	            if(bm==null){return null;}//Not an image: nothing to cache
	            
			//Store image in cache dir
	    	String[] imageName=url.split("/");//image file name
    		String imageFile=imageName[imageName.length-1];
        	File file = new File(getCacheDir(), imageFile);
        	file.createNewFile();
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        	byte[] bitmapdata = bos.toByteArray();
        	FileOutputStream fos = new FileOutputStream(file);
        	fos.write(bitmapdata);
        	fos.flush();
        	fos.close();
        	bos.close();
        	
        	} catch (IOException e) {
	        	// On I/O failure, as for data that is no image, the task returns null, and
	        	// onPostExecute then sets a null bitmap on the view.
	        	return null;
	        }
	 
	        return bm;
	}//****************************End of private Bitmap downloadImage (String url){	
	
	/**
	 * Arguments are the server URL and the cache file name. nextProcess must be set before the
	 * task is made, because postExecute reads it to choose between the menu path and the news path.
	 * Each task keeps its own step, row and answer and hands them back to postExecute, so that a
	 * refresh while a row is loading mixes none of them.
	 */
	private class connectingServer extends AsyncTask<String, Void, String>{
		String process=nextProcess, onlineData;
		int row=menuSl;
        @Override
		protected void onPreExecute(){
        }
         
        @Override
		protected String doInBackground(String... url) {
        	// Copied into onlineData at once, since readOnlineData writes the shared
        	// tempOnlineData field that other tasks also use.
        	readOnlineData(url[0]);
        	onlineData=tempOnlineData;
        	// The cache file name goes on to onPostExecute as its argument.
        	return url[1];
        }
         
        protected void onProgressUpdate(Void... progress) {
		}
         
        protected void onPostExecute(String name) {
        	 // Puts back this task's step, row and answer before postExecute reads the shared
        	 // fields.
        	 nextProcess=process;
        	 tempOnlineData=onlineData;
        	 menuSl=row;
        	 postExecute(name);                      
        }               
    }//*************************End of private class connectingServer extends AsyncTask<String, Void, String>

/*********************************************************EXTRA*******************************************************************************************************/	
	
		
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.    
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;	   
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processing;
		try{
	    // Handle item selection
		switch (item.getItemId()) {	    
		    // Settings use request code 1, so onActivityResult afterwards re-reads the preferences
		    // and re-applies the orientation.
		    case R.id.settings:
		    	Intent intent = new Intent(MainActivity.this, SettingActivity.class);
		        startActivityForResult(intent,1);
		        processing= true;
		    	break;	    
		    // Clears cached images only; the .dat data files stay.
		    case R.id.cache:
		    	removeCache();
		    	processing= true;
		    	break;
		    case R.id.terms_conditions:
			    Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
			    myWebLink.setData(Uri.parse("http://www.news-portal.example/terms"));
			    startActivity(myWebLink);
		    	processing= true;
		    	break;
		    case R.id.developer:
		    	Intent developerIntent=new Intent(MainActivity.this,NorvirioActivity.class);
		    	startActivity(developerIntent);
		    	processing= true;
		    	break;   	
		    default:
		        processing = super.onOptionsItemSelected(item);
		}
	} catch (Exception e) {
		// Any exception from starting an activity or clearing the cache reports the item as not
		// handled.
		processing = false;
	}

	return processing;
	}	  
	
	public  boolean isNetworkAvailable() {
		// Checks only the stored snapshot, so its answer can be older than the real connection
		// state.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return false;
		}
		return true;
	}//End network connectivity check	
	
	public void alert(String str){
		// Long toast used for the offline and update-failure messages.
		Toast.makeText(MainActivity.this, str, Toast.LENGTH_LONG).show();
	}//End of alert	
	
}//****************************Main Class End
