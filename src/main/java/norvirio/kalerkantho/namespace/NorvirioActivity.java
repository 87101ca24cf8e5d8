/*
 * Shows one image; tapping it sends an ACTION_VIEW intent for a fixed web address, which opens in
 * whichever installed app handles that link.
 */
package norvirio.kalerkantho.namespace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

public class NorvirioActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_norvirio);
		ImageView norvirioImage = findViewById(R.id.norvirio);

		norvirioImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse("http://www.appmaker.example"));
				startActivity(myWebLink);
			}
		});

	}
}
