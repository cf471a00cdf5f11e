/*
 * Shows a contact form whose send button passes the typed subject and body to an email app through
 * a mailto intent, and whose exit button closes the screen. Both fields are read when the button
 * is tapped, so the text sent is whatever they hold at that moment.
 */
package dalvarex.menshavi.amoozesh3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Conatact extends Activity {
	Button btnEmail, btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conatact);
		btnEmail = findViewById(R.id.btn_emaill);
		btnExit = findViewById(R.id.btn_exitt);
		btnEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from reading the fields or launching the intent is caught here.
				// One example is when no installed app accepts the mailto intent. The user then
				// sees a short toast instead of a crash.
				try {
					EditText bodyText = findViewById(R.id.txt_matnn);
					EditText subjectText = findViewById(R.id.txt_subjectt);
					String body = bodyText.getText().toString();
					String subject = subjectText.getText().toString();
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, body);

					emailIntent.setData(Uri.parse("mailto:contact@mail.example"));
					emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(emailIntent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "برنامه ایمیل پیدا نشد", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Conatact.this.finish();
			}
		});
	}
}
