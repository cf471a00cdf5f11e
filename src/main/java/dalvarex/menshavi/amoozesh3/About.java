package dalvarex.menshavi.amoozesh3;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen that shows the scrolling text about the app, opened by the home tile "توضیحات".
 */
public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HomeTest expects this layout's root to be a ScrollView around a non-empty TextView.
		setContentView(R.layout.activity_about);
	}
}
