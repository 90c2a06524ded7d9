package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The row of image tiles of a document being made (ShowDocImage): tile 0 is the "add image" tile, the others the
 * images taken. Tapping a tile selects it and tells the screen through its Callbacks.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.TileHolder> {

	/** The screen that shows the tiles. */
	public interface Callbacks {
		/** A tile was selected: its image and position (0 = the add tile). */
		void setselectedimage(Bitmap path, int position);
	}

	private final Context context;
	private final List<Bitmap> images;
	private Callbacks callbacks;
	private int currentPosition;

	public ImageAdapter(Context context, List<Bitmap> images) {
		this.context = context;
		this.images = images;
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	/** Selects the tile at position and tells the screen; a position outside the tiles selects nothing. */
	public void imageSelected(int position) {
		if (position < 0 || position >= images.size()) {
			return;
		}
		currentPosition = position;
		notifyDataSetChanged();
		if (callbacks != null) {
			callbacks.setselectedimage(images.get(position), position);
		}
	}

	/** The selected tile's position. */
	public int getCurrentPosition() {
		return currentPosition;
	}

	static class TileHolder extends RecyclerView.ViewHolder {
		final ImageView image;

		TileHolder(ImageView image) {
			super(image);
			this.image = image;
		}
	}

	@Override
	public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int size = (int) (100 * context.getResources().getDisplayMetrics().density);
		int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
		ImageView image = new ImageView(context);
		image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		image.setPadding(pad, pad, pad, pad);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new TileHolder(image);
	}

	@Override
	public void onBindViewHolder(final TileHolder holder, int position) {
		holder.image.setImageBitmap(images.get(position));
		holder.image.setContentDescription(position == 0 ? "Add image" : "Image " + position);
		holder.image.setBackgroundColor(position == currentPosition && position > 0 ? Color.parseColor("#D81B60") : Color.TRANSPARENT);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageSelected(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return images.size();
	}
}
