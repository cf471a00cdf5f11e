/*
 * Supplies the tiles of the home grid. getCount follows the label array. getView inflates
 * grid_single only when it gets no recycled view, then sets that view's text and icon for the
 * position.
 */
package dalvarex.menshavi.amoozesh3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for the home grid: tile i shows labels[i] over the icon imageId[i].
 */
public class CustomGrid extends BaseAdapter {
	private final Context mContext;
	private final String[] labels;
	private final int[] imageId;

	/**
	 * Both arrays are kept by reference and are indexed by the same position. If imageId is
	 * shorter than labels, getView throws for the trailing tiles.
	 */
	public CustomGrid(Context c, String[] labels, int[] imageId) {
		mContext = c;
		this.labels = labels;
		this.imageId = imageId;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		if (grid == null) {
			grid = LayoutInflater.from(mContext).inflate(R.layout.grid_single,
					parent, false);
		}
		TextView textView = grid.findViewById(R.id.grid_text);
		ImageView imageView = grid.findViewById(R.id.grid_image);
		textView.setText(labels[position]);
		imageView.setImageResource(imageId[position]);
		return grid;
	}
}
