/*
 * A settings screen for reading preferences: font, text size, line spacing, two background colors,
 * two text colors and a screen-light flag. onCreate loads these from the "setting" preferences,
 * shows them on one preview TextView, and wires up a spinner, two seek bars, four color-picker
 * dialogs and an image toggle that change the in-memory values. onPause writes every value back in
 * one commit, so changes are kept without a save button. The translation-visibility flag lives in
 * a separate preferences file and is written at once by static helpers that other contexts can
 * also call.
 */
package dalvarex.menshavi.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class setting extends Activity {
	public static int size;
	public final static boolean fullScreen = true;
	private SharedPreferences sp;

	/**
	 * Static, so the four colors are shared across instances in the process; onCreate overwrites
	 * them from preferences, and the picker dialogs and reset button change them. color and
	 * colortarjome are background colors, and colorha and colorhatarjome are text colors.
	 */
	static int color = Color.YELLOW;
	static int colortarjome = Color.YELLOW;
	static int colorhatarjome = Color.YELLOW;
	static int colorha = Color.YELLOW;

	/**
	 * Name of the preferences file holding only the translation flag, kept apart from the
	 * "setting" file used for everything else.
	 */
	private static final String NAME = "transle";
	private static final String SHOWTRANSLATION = "show_translation";
	CheckBox showTranslation;
	TextView translation;
	Typeface my_font;
	String font;
	/**
	 * Screen-light flag stored under "rushan?" and flipped by the image toggle; it is held in
	 * memory and saved only in onPause.
	 */
	boolean rushan;

	private TextView preview;
	private SeekBar sbsize;
	private SeekBar sbspace;

	TextView bgmatn;
	TextView pastarjome;
	TextView rangtarjome;
	TextView rangmatn;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The listener may use showTranslation before it is assigned below, because the click can
		// only run after onCreate has finished. The listener toggles the checkbox first and then
		// saves the new state.
		translation = findViewById(R.id.translation_text_view);
		translation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showTranslation.toggle();
				setTranslationAllowed(getApplicationContext(),
						showTranslation.isChecked());
			}
		});
		showTranslation = findViewById(R.id.settings_show_translation);
		// By the time a direct click reaches this listener, the checkbox has already changed its
		// own state, so the listener only needs to save it.
		showTranslation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTranslationAllowed(getApplicationContext(),
						showTranslation.isChecked());
			}
		});
		showTranslation.setChecked(isTranslationAllowed(getApplicationContext()));

		preview = findViewById(R.id.setting_testtext);

		sbsize = findViewById(R.id.setting_sb_size);
		sbspace = findViewById(R.id.setting_sb_space);

		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

		Spinner sp_font = findViewById(R.id.sett_font);
		// The spinner's item text is used as an asset file name (item + ".ttf"), so the spinner
		// entries must match the font files.
		sp_font.setOnItemSelectedListener(new FontSelectedListener());

		font = sp.getString("font?", "OsmanTaha");
		my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
		// These positions assume the spinner order OsmanTaha, myquran, Iransans, nazanin. A stored
		// name not in this list leaves the spinner on its current item, while the preview still
		// uses that font.
		if (font.equals("OsmanTaha"))
			sp_font.setSelection(0);
		else if (font.equals("myquran"))
			sp_font.setSelection(1);
		else if (font.equals("Iransans"))
			sp_font.setSelection(2);
		else if (font.equals("nazanin"))
			sp_font.setSelection(3);
		preview.setTypeface(my_font);

		final ImageView img_nur = findViewById(R.id.setting7);
		rushan = sp.getBoolean("rushan?", true);
		// The drawable is changed only when the flag is off; when it is on, the layout's own image
		// stays.
		if (!rushan)
			img_nur.setImageResource(R.drawable.ofh);
		
		img_nur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (rushan) { //  rooshan 
					rushan = false;
					img_nur.setImageResource(R.drawable.ofh);
					Toast.makeText(getBaseContext(),"نور صفحه بعد از مدتی خاموش می شود",Toast.LENGTH_SHORT).show();
				} else {	// Khamosh 
					rushan = true;
					img_nur.setImageResource(R.drawable.onh);
					Toast.makeText(getBaseContext(),"نور صفحه روشن می ماند",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		pastarjome = findViewById(R.id.pastarjome);
		pastarjome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openDialogtarjome(true);
			}
		});

		rangtarjome = findViewById(R.id.rangtarjome);
		rangtarjome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openDialograngtarjome(true);
			}
		});

		bgmatn = findViewById(R.id.setting4);
		bgmatn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openDialog(true);
			}
		});

		rangmatn = findViewById(R.id.setting5);
		rangmatn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openDialograng(true);
			}
		});

		// One value drives both the preview size and the seek bar position. For example, the
		// default 20 gives 20sp text and progress 20.
		int f = sp.getInt("size", 20);
		preview.setTextSize(f);
		sbsize.setProgress(f);

		int p = sp.getInt("space", 1);
		// setLineSpacing(add, mult) with multiplier 1 adds p pixels between lines; the default is
		// 1.
		preview.setLineSpacing(p, 1);
		sbspace.setProgress(p);

		// Both seek bar listeners update only the preview. onPause reads the values back from the
		// seek bars.
		sbspace.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				preview.setLineSpacing(progress, 1);
			}
		});

		sbsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				preview.setTextSize(progress);
			}
		});

		color = sp.getInt("color", Color.rgb(231, 248, 255));
		colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
		colorha = sp.getInt("colorha", Color.BLACK);
		colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
		// The preview shows the main text and background colors on load; the translation colors
		// only show here after they are picked.
		preview.setTextColor(colorha);
		preview.setBackgroundColor(color);

		Button pishfarz = findViewById(R.id.pishfarz);
		pishfarz.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(),
						"به تنظیمات پیشفرض بازگردانده شد", Toast.LENGTH_LONG)
						.show();

				// Each lookup uses a key that onPause does not write, so the fallback is returned
				// unless such a key exists: rgb(231,248,255), rgb(243,236,215), black, black, size
				// 20, spacing 1 and font OsmanTaha.
				color = sp.getInt("#e7f8ff", Color.rgb(231, 248, 255));
				colortarjome = sp.getInt("#f3ecd7", Color.rgb(243, 236, 215));
				colorha = sp.getInt("#000000", Color.BLACK);
				colorhatarjome = sp.getInt("#000000", Color.BLACK);
				int f = sp.getInt("20", 20);
				sbsize.setProgress(f);
				int p = sp.getInt("1", 1);
				sbspace.setProgress(p);
				font = sp.getString("OsmanTaha", "OsmanTaha");
				my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");

				// setChecked does not fire the click listeners, so the translation flag is written
				// directly here.
				showTranslation.setChecked(true);
				SharedPreferences preference = getSharedPreferences(NAME,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean(SHOWTRANSLATION, true);
				editor.commit();

				preview.setTypeface(my_font);
				preview.setLineSpacing(p, 1);
				preview.setTextSize(f);
				preview.setTextColor(colorha);
				preview.setBackgroundColor(color);
				// Position 0 matches OsmanTaha in the mapping in onCreate.
				sp_font.setSelection(0);
			}
		});
	}

	/**
	 * The picker opens with the current background color. On OK the chosen color is stored in the
	 * static field and shown on the preview; it is saved only in onPause. Cancel changes nothing.
	 */
	void openDialog(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
				supportsAlpha, new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						Toast.makeText(getApplicationContext(),
								"پس زمینه تغییر کرد", Toast.LENGTH_SHORT).show();
						setting.this.color = color;
						preview.setBackgroundColor(color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو",
								Toast.LENGTH_SHORT).show();
					}
				});
		dialog.show();
	}

	/**
	 * Like openDialog, but for colortarjome. The choice is shown as the preview background, the
	 * same view used for the main background.
	 */
	void openDialogtarjome(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colortarjome,
				supportsAlpha, new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int colortarjome) {
						Toast.makeText(getApplicationContext(),
								"پس زمینه تغییر کرد", Toast.LENGTH_SHORT).show();
						setting.this.colortarjome = colortarjome;
						preview.setBackgroundColor(colortarjome);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو",
								Toast.LENGTH_SHORT).show();
					}
				});
		dialog.show();
	}

	/**
	 * Opens with the current colorhatarjome. On OK the new value is stored and shown as the
	 * preview's text color.
	 */
	void openDialograngtarjome(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colorhatarjome,
				supportsAlpha, new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int colorhatarjome) {
						Toast.makeText(getApplicationContext(),
								"رنگ قلم متن تغییر کرد", Toast.LENGTH_SHORT)
								.show();
						setting.this.colorhatarjome = colorhatarjome;
						preview.setTextColor(colorhatarjome);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو",
								Toast.LENGTH_SHORT).show();
					}
				});
		dialog.show();
	}

	/**
	 * Text-color picker for colorha. On OK the new value is stored and shown as the preview's text
	 * color.
	 */
	void openDialograng(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colorha,
				supportsAlpha, new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int colorha) {
						Toast.makeText(getApplicationContext(),
								"رنگ قلم متن تغییر کرد", Toast.LENGTH_SHORT)
								.show();
						setting.this.colorha = colorha;
						preview.setTextColor(colorha);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو",
								Toast.LENGTH_SHORT).show();
					}
				});
		dialog.show();
	}

	/**
	 * commit writes synchronously, so a reader that calls isTranslationAllowed right after this
	 * sees the new value.
	 */
	public static void setTranslationAllowed(Context context,
			boolean translationAllowed) {
		SharedPreferences preference = context.getSharedPreferences(NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(SHOWTRANSLATION, translationAllowed);
		editor.commit();
	}

	public static boolean isTranslationAllowed(Context context) {
		SharedPreferences preference = context.getSharedPreferences(NAME,
				MODE_PRIVATE);
		// Translation is shown by default when the flag has never been written.
		return preference.getBoolean(SHOWTRANSLATION, true);
	}

	/**
	 * A non-static inner class, so each selection updates the activity's font fields and the
	 * preview directly.
	 */
	public class FontSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			font = parent.getItemAtPosition(position).toString();
			my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
			preview.setTypeface(my_font);
		}

		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}

	/**
	 * Saves everything when the screen leaves the foreground, including rotation and navigation
	 * away. Size and spacing come from the seek bar positions, and the font name is the last one
	 * picked. commit is synchronous, so the next screen reads the updated values.
	 */
	protected void onPause() {
		super.onPause();
		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor edit = sp.edit();

		edit.putInt("color", color);
		edit.putInt("colorha", colorha);
		edit.putInt("colortarjome", colortarjome);
		edit.putInt("colorhatarjome", colorhatarjome);
		edit.putString("font?", font);
		edit.putBoolean("rushan?", rushan);

		edit.putInt("size", sbsize.getProgress());
		edit.putInt("space", sbspace.getProgress());

		edit.commit();

	}
}
