/*
 * Serves as a runnable entry point more than a check. It builds Main, renders the window's decor
 * view into an ARGB bitmap, saves it as target/main.png at PNG quality 100 and prints the label of
 * each tile the grid has laid out. Native graphics mode lets the drawing produce real pixels.
 */
package dalvarex.menshavi.amoozesh3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command: opens Main, draws its window into target/main.png and prints the tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so a target directory must exist under the working directory, or
		// opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView grid = (GridView) main.findViewById(R.id.grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.grid_text);
			System.out.println("tile " + i + ": " + label.getText());
		}
		System.out.println("wrote target/main.png");
	}
}
