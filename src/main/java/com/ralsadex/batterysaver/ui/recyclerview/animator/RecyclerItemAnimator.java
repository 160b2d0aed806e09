package com.ralsadex.batterysaver.ui.recyclerview.animator;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * The default item animator, whose remove listener hears the end of each removal animation.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {

    private ViewPropertyAnimatorListener removeListener;

    public void setRemoveListener(ViewPropertyAnimatorListener listener) {
        removeListener = listener;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        if (removeListener != null) {
            removeListener.onAnimationEnd(item.itemView);
        }
    }
}
