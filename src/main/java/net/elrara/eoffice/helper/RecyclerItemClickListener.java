/*
 * Turns touches on a RecyclerView into item taps and long presses, each reported with the child
 * view and its adapter position. Taps are detected while intercepting touch events, and long
 * presses in the gesture detector's callback. Because of short-circuiting, the detector only sees
 * events that land over a child while a listener is set.
 */
package net.elrara.eoffice.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                     OnItemClickListener clickListener) {

        this.listener = clickListener;
        // onSingleTapUp returns true so the detector reports a completed tap from onTouchEvent,
        // and onInterceptTouchEvent uses that as its click signal.
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Long presses are reported here, not from onInterceptTouchEvent. The
                        // position may be RecyclerView.NO_POSITION if the child is no longer
                        // bound.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && listener != null) {
                            listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        View child = rv.findChildViewUnder(event.getX(), event.getY());

        // Returning true after a tap routes the rest of that gesture to onTouchEvent, which
        // ignores it.
        if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
