/*
 * Passes each touch on a RecyclerView to a GestureDetector without claiming it. Single taps and
 * long presses become listener calls with the row view under the finger and its adapter position.
 */
package com.evlador.manage.sms;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A touch between rows or outside them finds no child, so no listener call is
                // made.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Only watches the gestures; the touch goes on to the RecyclerView as usual.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Never called: onInterceptTouchEvent always returns false, and a RecyclerView sends events
     * here only after an intercept has returned true.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
