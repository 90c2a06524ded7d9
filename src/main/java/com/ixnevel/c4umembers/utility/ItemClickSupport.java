/*
 * Gives every item view of a RecyclerView one shared click listener as it is attached, and turns a
 * tap into the item's adapter position.
 */
package com.ixnevel.c4umembers.utility;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Reports a tap on a RecyclerView's item with the item's adapter position. */
public class ItemClickSupport {

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}

	private final RecyclerView recyclerView;
	private OnItemClickListener onItemClickListener;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				int position = recyclerView.getChildAdapterPosition(v);
				// NO_POSITION comes back for a view whose item is being removed or is not yet laid
				// out, so such taps are dropped.
				if (position != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClicked(recyclerView, position, v);
				}
			}
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				// Replaces any click listener the item view set for itself.
				view.setOnClickListener(onClickListener);
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	/**
	 * Each call registers another attach listener, and nothing removes it.
	 */
	public static ItemClickSupport addTo(RecyclerView recyclerView) {
		return new ItemClickSupport(recyclerView);
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		return this;
	}
}
