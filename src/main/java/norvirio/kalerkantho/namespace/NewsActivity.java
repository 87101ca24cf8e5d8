/*
 * Shows one category's cached stories as swipeable pages, one page per story. onCreate reads the
 * "link" extra and the saved settings, then sizes the text. It builds every page into a
 * ViewFlipper with newsDetails and jumps straight to the requested story. Swipes go to rightSwipe
 * and leftSwipe, which move the flipper and currentNews together and redraw the row of position
 * markers. The share popup reads newsUrl at currentNews. checkSetting must run before
 * screenResolution, and newsDetails before menuNewsHeader, because each step reads fields the
 * earlier one sets.
 */
package norvirio.kalerkantho.namespace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NewsActivity extends Activity {
	String link;
	String[] links;
	/**
	 * Share URL for each story, indexed the same way as the flipper pages; it has 15 slots.
	 */
	String[] newsUrl = new String[15];
	/**
	 * Position of the page on screen, kept between 0 and totalNews by the swipe methods.
	 */
	int currentNews;
	/**
	 * Index of the last page, not the number of pages; it stays 0 when the cache holds no stories.
	 */
	int totalNews;
	/**
	 * Shared loop counter reused by onCreate, menuNewsHeader and newsDetails, so its value means
	 * nothing between calls.
	 */
	int index;
	private int displayWidth;
	private int displayHeight;
	float scale;
	private Typeface banglaFont;
	RelativeLayout parentLayout;
	LinearLayout newsNumber;
	ViewFlipper flipper;
	ImageView shareNews;
	PopupWindow popUp;
	String[] tempStringArray;
	String[] tempSmallStringArray;
	ConnectivityManager cm;
	NetworkInfo networkInfo;
	String tempString;
	/**
	 * Fields of setting.dat split on "::": [0] picks orientation and [1] picks text size; the
	 * default "1::1::30" gives three elements.
	 */
	String[] settingString = new String[4];
	/**
	 * Base text size in pixels; the other texts use it minus 6, 10 or 14.
	 */
	int fontSize;
	int imageWidth;
	int imageHeight;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		link = getIntent().getStringExtra("link");
		// The extra has the form label::fileBase::startPage, so "Sports::sports::3" reads
		// sports.dat and opens on page 3.
		links = link.split("::");
		// Must run before the orientation check and before screenResolution, both of which read
		// settingString.
		checkSetting();
		try {
			// A value ending in 1, 2 or 3 selects sensor, portrait or landscape; any other value
			// keeps the default orientation.
			if (settingString[0].endsWith("1")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (settingString[0].endsWith("2")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (settingString[0].endsWith("3")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} catch (Exception e) {}
		setContentView(R.layout.activity_news);
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity is read once here, and isNetworkAvailable later relies on this snapshot.
		networkInfo = cm.getActiveNetworkInfo();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		// Density is used by footerView to turn dp padding into pixels.
		scale = getResources().getDisplayMetrics().density;
		banglaFont = Typeface.createFromAsset(this.getAssets(),
				"fonts/SUTOM__0.TTF");
		screenResolution();
		currentNews = Integer.valueOf(links[2]);
		parentLayout = findViewById(R.id.newsParentLayout);
		TextView menuNameText = findViewById(R.id.menuName);
		menuNameText.setText(links[0] + " -");
		menuNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		menuNameText.setTypeface(banglaFont);
		menuNameText.setTextColor(Color.rgb(120, 120, 120));
		flipper = new ViewFlipper(this);
		flipper.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
		// Also sets totalNews and newsUrl and attaches the flipper to parentLayout.
		newsDetails(links[1] + ".dat");
		// Added after the flipper so the banner stacks above the pages.
		googleAddView();
		RelativeLayout secondHeader = findViewById(R.id.secondHeader);
		newsNumber = new LinearLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// menuNewsHeader needs totalNews from newsDetails, and currentNews is already the start
		// page, so its marker comes up red.
		menuNewsHeader();
		secondHeader.addView(newsNumber, layoutParams);
		index = 0;
		// The flipper starts at child 0, and no animation is set yet, so stepping currentNews
		// times lands on the start page at once; a start of 3 takes three showNext calls.
		while (index < currentNews) {
			flipper.showNext();
			index++;
		}
		// Only horizontal swipes navigate; vertical ones are left to the scroll views.
		parentLayout.setOnTouchListener(new OnSwipeTouchListener() {
			public void onSwipeRight() {
				rightSwipe();
			}
			public void onSwipeLeft() {
				leftSwipe();
			}
			public void onSwipeTop() {}
			public void onSwipeBottom() {}
		});
		shareNews = findViewById(R.id.shareNews);
		shareNews.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shareNews(NewsActivity.this);
			}
		});
	}

	/**
	 * Puts a banner in a dark full-width container pinned to the bottom centre of parentLayout,
	 * over the pages. The extra bottom padding in footerView keeps the last text scrollable above
	 * it.
	 */
	public void googleAddView() {
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		RelativeLayout adLayout = new RelativeLayout(this);
		adLayout.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.MATCH_PARENT));
		adLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adLayout.setBackgroundColor(Color.rgb(34, 36, 33));
		adLayout.setMinimumWidth(displayWidth);
		adLayout.addView(adView);
		adLayout.bringToFront();
		parentLayout.addView(adLayout, layoutParams);
		parentLayout.bringChildToFront(adLayout);
	}

	/**
	 * Picks image size and font size from display tiers. Both sides must exceed a threshold, so
	 * the smaller side decides. Example: 720x1280 fails "> 720", so it gets 245x160 and, with size
	 * setting "2", font 43. Screens above 720 on both sides, however large, take the top tier.
	 */
	public void screenResolution() {
		if (displayWidth > 320 && displayHeight > 320) {
			if (displayWidth > 480 && displayHeight > 480) {
				if (displayWidth > 720 && displayHeight > 720) {
					imageWidth = 265;
					imageHeight = 175;
					fontSize = 48;
					if (settingString[1].endsWith("1")) {
						fontSize = 48;
					} else if (settingString[1].endsWith("2")) {
						fontSize = 51;
					} else if (settingString[1].endsWith("3")) {
						fontSize = 54;
					}
				} else {
					imageWidth = 245;
					imageHeight = 160;
					fontSize = 40;
					if (settingString[1].endsWith("1")) {
						fontSize = 40;
					} else if (settingString[1].endsWith("2")) {
						fontSize = 43;
					} else if (settingString[1].endsWith("3")) {
						fontSize = 46;
					}
				}
			} else {
				imageWidth = 185;
				imageHeight = 120;
				fontSize = 32;
				if (settingString[1].endsWith("1")) {
					fontSize = 34;
				} else if (settingString[1].endsWith("2")) {
					fontSize = 37;
				} else if (settingString[1].endsWith("3")) {
					fontSize = 40;
				}
			}
		} else {
			imageWidth = 145;
			imageHeight = 95;
			fontSize = 25;
			if (settingString[1].endsWith("1")) {
				fontSize = 25;
			} else if (settingString[1].endsWith("2")) {
				fontSize = 28;
			} else if (settingString[1].endsWith("3")) {
				fontSize = 31;
			}
		}
	}

	public void checkSetting() {
		// readCache returns "" for a missing or unreadable file, so the default means sensor
		// orientation and size setting 1.
		tempString = readCache("setting.dat");
		if ("".equals(tempString)) {
			tempString = "1::1::30";
		}
		settingString = tempString.split("::");
		tempString = "";
	}

	/**
	 * Rebuilds one square per page, totalNews + 1 in all, with the current one red; totalNews 4
	 * and currentNews 2 give five squares, the third red.
	 */
	public void menuNewsHeader() {
		newsNumber.removeAllViews();
		index = 0;
		while (index <= totalNews) {
			TextView sl = new TextView(this);
			sl.setText("■");
			sl.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 14);
			if (currentNews == index) {
				sl.setTextColor(Color.RED);
			} else {
				sl.setTextColor(Color.GRAY);
			}
			newsNumber.addView(sl);
			index++;
		}
	}

	public void rightSwipe() {
		// Stops at the first page, so currentNews never goes below 0.
		if (currentNews != 0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.drawable.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.drawable.slide_out_right));
			flipper.showPrevious();
			currentNews--;
			menuNewsHeader();
		}
	}

	public void leftSwipe() {
		// Stops at the last page, so currentNews never passes totalNews and stays a valid newsUrl
		// index.
		if (currentNews != totalNews) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.drawable.slide_in_right));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.drawable.slide_out_left));
			flipper.showNext();
			currentNews++;
			menuNewsHeader();
		}
	}

	/**
	 * Opens a popup under the share icon. Each option reads newsUrl[currentNews] when it is
	 * clicked, so it shares the page on screen at that moment rather than when the popup opened.
	 */
	public void shareNews(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.share, null);
		popUp = new PopupWindow(context);
		popUp.setContentView(layout);
		popUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popUp.setFocusable(true);
		popUp.showAsDropDown(shareNews, 0, 0);
		LinearLayout facebookLayout = layout
				.findViewById(R.id.facebook);
		facebookLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
							+ newsUrl[currentNews]));
				startActivity(myWebLink);
			}
		});
		LinearLayout twitterLayout = layout
				.findViewById(R.id.twitter);
		twitterLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink
						.setData(Uri.parse("https://twitter.com/intent/session?original_referer="
								+ newsUrl[currentNews]));
				startActivity(myWebLink);
			}
		});
		LinearLayout moreShareLayout = layout
				.findViewById(R.id.moreShare);
		moreShareLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Daily Newsdesk");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						newsUrl[currentNews]);
				NewsActivity.this.startActivity(Intent.createChooser(
						sharingIntent, "Share with"));
			}
		});
	}

	/**
	 * Stories are separated by ":::" and fields by "::": kicker, headline, subhead, reporter,
	 * date/time, image URL, body, share URL. The headline and body are always shown; any other
	 * field ending in "None" is skipped. "<br />" becomes a space in short fields and a blank line
	 * in the body.
	 */
	public void newsDetails(String menuUrl) {
		// An empty field ("::::") reads as "None", as in MainActivity.menuNewsDisplay.
		tempString = readCache(menuUrl.trim()).replace("::::", "::None::");
		tempStringArray = tempString.split(":::");
		// Content of 10 characters or fewer counts as no stories, yet the empty flipper is still
		// added and totalNews stays 0.
		if (tempString.length() > 10) {
			index = 0;
			while (index < tempStringArray.length) {
				ScrollView menuNewsScrollView = new ScrollView(this);
				menuNewsScrollView.setHorizontalScrollBarEnabled(false);
				menuNewsScrollView.setVerticalScrollBarEnabled(true);
				menuNewsScrollView.setLayoutParams(new TableLayout.LayoutParams(
						ScrollView.LayoutParams.MATCH_PARENT,
						ScrollView.LayoutParams.MATCH_PARENT));
				LinearLayout inNewsLayout = new LinearLayout(this);
				inNewsLayout.setOrientation(LinearLayout.VERTICAL);
				inNewsLayout.setLayoutParams(new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT));
				inNewsLayout.setGravity(Gravity.LEFT);
				tempSmallStringArray = tempStringArray[index].split("::");
				newsUrl[index] = tempSmallStringArray[7];
				// After the loop this holds the last page index.
				totalNews = index;
				if (!tempSmallStringArray[0].endsWith("None")) {
					TextView newsKicker = new TextView(this);
					newsKicker.setText(tempSmallStringArray[0].replace(
							"<br />", " "));
					newsKicker.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							fontSize - 6);
					newsKicker.setPadding(0, 3, 0, 3);
					newsKicker.setTypeface(banglaFont);
					newsKicker.setTextColor(Color.rgb(0, 0, 0));
					inNewsLayout.addView(newsKicker);
				}
				TextView newsHeadline = new TextView(this);
				newsHeadline.setText(tempSmallStringArray[1].replace("<br />",
						" "));
				newsHeadline.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				newsHeadline.setPadding(0, 3, 0, 3);
				newsHeadline.setTypeface(banglaFont);
				newsHeadline.setTextColor(Color.rgb(0, 0, 0));
				inNewsLayout.addView(newsHeadline);
				if (!tempSmallStringArray[2].endsWith("None")) {
					TextView newsSubhead = new TextView(this);
					newsSubhead.setText(tempSmallStringArray[2].replace(
							"<br />", " "));
					newsSubhead.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							fontSize - 6);
					newsSubhead.setPadding(0, 3, 0, 3);
					newsSubhead.setTypeface(banglaFont);
					newsSubhead.setTextColor(Color.rgb(0, 0, 0));
					inNewsLayout.addView(newsSubhead);
				}
				if (!tempSmallStringArray[3].endsWith("None")) {
					TextView reporter = new TextView(this);
					reporter.setText(tempSmallStringArray[3].replace("<br />",
							" "));
					reporter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							fontSize - 6);
					reporter.setPadding(0, 3, 0, 3);
					reporter.setTypeface(banglaFont);
					reporter.setTextColor(Color.rgb(0, 0, 0));
					inNewsLayout.addView(reporter);
				}
				if (!tempSmallStringArray[4].endsWith("None")) {
					TextView dateTimeText = new TextView(this);
					dateTimeText.setText(tempSmallStringArray[4].replace(
							"<br />", " "));
					dateTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							fontSize - 6);
					dateTimeText.setPadding(0, 3, 0, 3);
					dateTimeText.setTypeface(banglaFont);
					dateTimeText.setTextColor(Color.rgb(0, 0, 0));
					inNewsLayout.addView(dateTimeText);
				}
				ImageView newsImage = new ImageView(this);
				newsImage.setPadding(0, 0, 0, 0);
				// A cached image is found by the last URL segment. On a miss it is fetched with
				// "mob/" swapped for "thumbnails/", which keeps that segment. So ".../mob/a.jpg"
				// downloads ".../thumbnails/a.jpg", downloadImage stores it as "a.jpg", and the
				// next visit decodes it locally.
				if (!tempSmallStringArray[5].endsWith("None")) {
					try {
						String[] imageName = tempSmallStringArray[5].split("/");
						String imageFile = imageName[imageName.length - 1];
						File file = new File(getCacheDir(), imageFile);
						if (file.exists()) {
							try (FileInputStream fis = new FileInputStream(file)) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								Bitmap bm = BitmapFactory.decodeStream(
										fis, null,
										options);
								newsImage.setImageBitmap(bm);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							if (isNetworkAvailable()) {
								new DownloadImageTask(newsImage)
										.execute(tempSmallStringArray[5]
												.replace("mob/", "thumbnails/"));
							}
						}
					} catch (Exception e) {
						// Any failure while loading the image is shown as a toast and the page is
						// built without a picture.
						alert(e.toString());
					}
				}
				inNewsLayout.addView(newsImage);
				TextView details = new TextView(this);
				details.setText(tempSmallStringArray[6].replace("<br />",
						"\r\n\r\n"));
				details.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 6);
				details.setPadding(0, 3, 0, 3);
				details.setTypeface(banglaFont);
				details.setTextColor(Color.rgb(0, 0, 0));
				inNewsLayout.addView(details);
				inNewsLayout.addView(footerView());
				inNewsLayout.setPadding(5, 0, 5, 0);
				menuNewsScrollView.addView(inNewsLayout);
				// The same swipe handlers go on the headline, image, body and inner layout, so a
				// swipe that starts on any of them changes the page.
				newsHeadline.setOnTouchListener(new OnSwipeTouchListener() {
					public void onSwipeRight() {
						rightSwipe();
					}
					public void onSwipeLeft() {
						leftSwipe();
					}
				});
				newsImage.setOnTouchListener(new OnSwipeTouchListener() {
					public void onSwipeRight() {
						rightSwipe();
					}
					public void onSwipeLeft() {
						leftSwipe();
					}
				});
				details.setOnTouchListener(new OnSwipeTouchListener() {
					public void onSwipeRight() {
						rightSwipe();
					}
					public void onSwipeLeft() {
						leftSwipe();
					}
				});
				inNewsLayout.setOnTouchListener(new OnSwipeTouchListener() {

					public void onSwipeRight() {
						rightSwipe();
					}

					public void onSwipeLeft() {
						leftSwipe();
					}

				});
				// Inserting at position index keeps page order the same as newsUrl order.
				flipper.addView(menuNewsScrollView, index);
				index++;
			}
		}
		flipper.setOnTouchListener(new OnSwipeTouchListener() {
			public void onSwipeTop() {}
			public void onSwipeRight() {
				rightSwipe();
			}
			public void onSwipeLeft() {
				leftSwipe();
			}
			public void onSwipeBottom() {}
		});
		parentLayout.addView(flipper);
	}

	/**
	 * Footer for each page, with 50 dp and 7 px of bottom padding: density 1.5 gives 82 px, and
	 * density 2.0 gives 107.
	 */
	public TextView footerView() {
		TextView footerText = new TextView(this);
		footerText.setText("© Newsdesk");
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 10);
		footerText.setTextColor(Color.rgb(45, 45, 45));
		footerText.setPadding(0, 7, 0, (int) (scale * 50) + 7);
		return footerText;
	}

	/**
	 * Joins the file's lines with "\n" and trims the result; a missing file or read error gives
	 * "".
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
			return String.valueOf(text).trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Fetches one image into the given ImageView: the download runs on a worker thread and the
	 * bitmap is set back on the UI thread. A null result leaves the view with no image.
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
	}

	/**
	 * Runs off the UI thread. It re-encodes the image as JPEG at quality 100 into the cache under
	 * the URL's last segment. Any IOException, or data that is no image, makes it return null.
	 */
	private Bitmap downloadImage(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			if (bm == null) {
				return null;
			}
			String[] imageName = url.split("/");
			String imageFile = imageName[imageName.length - 1];
			File file = new File(getCacheDir(), imageFile);
			file.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bm.compress(CompressFormat.JPEG, 100, bos);
			byte[] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
			bos.close();
		} catch (IOException e) {
			bm = null;
		}
		return bm;
	}


	/**
	 * Uses the snapshot taken in onCreate, so later changes in connectivity are not seen.
	 */
	public boolean isNetworkAvailable() {
		return networkInfo != null && networkInfo.isConnected();
	}

	public void alert(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns true without adding items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
