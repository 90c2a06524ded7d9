package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The tiles of a document's photos in a grid: tile 0 is the "add image" picture, whose tap asks the
 * screen for a new photo (Callbacks.setselectedimage); the others show the photos taken so far.
 */
public class MemberdocumentImageAdapter extends BaseAdapter {

	public interface Callbacks {
		void setselectedimage();
	}

	private final List<Bitmap> list;
	private final Context context;
	private Callbacks callbacks;

	public MemberdocumentImageAdapter(List<Bitmap> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView tile = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = (int) (100 * context.getResources().getDisplayMetrics().density);
		tile.setLayoutParams(new AbsListView.LayoutParams(size, size));
		tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tile.setImageBitmap(list.get(position));
		tile.setOnClickListener(position == 0 ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callbacks != null) {
					callbacks.setselectedimage();
				}
			}
		} : null);
		return tile;
	}
}
