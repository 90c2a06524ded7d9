package com.ixnevel.c4umembers.autolooppager;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages of an AutoLoopPager: it creates a page's holder, binds it to a position and is told when a holder
 * leaves the screen, so that the pager can use it again for another position.
 */
public abstract class RecycleAdapter<VH extends RecycleAdapter.ViewHolder> {

    protected abstract int getCount();

    protected abstract VH onCreateViewHolder(ViewGroup container);

    protected abstract void onBindViewHolder(VH holder, int position);

    protected abstract void onRecycleViewHolder(VH holder);

    /** One page's view. */
    public static class ViewHolder {

        final View itemView;

        protected ViewHolder(@NonNull View view) {
            itemView = view;
        }
    }
}
