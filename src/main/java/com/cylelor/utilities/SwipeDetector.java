package com.cylelor.utilities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class SwipeDetector implements View.OnTouchListener {
    private static final String logTag = "SwipeDetector";
    private static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;

    Context context;

    public enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    public SwipeDetector(Context context) {
        this.context = context;
    }

    // Direction of the last detected swipe; vertical swipes are reported as None
    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    // Records the type of swipe; never consumes the event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                mSwipeDetected = Action.None;
                return false; // allow other events like Click to be processed
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        Toast.makeText(context, "Swipe Left to Right", Toast.LENGTH_LONG).show();
                        this.mSwipeDetected = Action.LR;
                        break;
                    }
                    if (deltaX > 0) {
                        Toast.makeText(context, "Swipe Right to Left", Toast.LENGTH_LONG).show();
                        this.mSwipeDetected = Action.RL;
                        break;
                    }
                } else

                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        Toast.makeText(context, "Swipe Top to Bottom", Toast.LENGTH_LONG).show();
                        this.mSwipeDetected = Action.None;
                        break;
                    }
                    if (deltaY > 0) {
                        Toast.makeText(context, "Swipe Bottom to Top", Toast.LENGTH_LONG).show();
                        this.mSwipeDetected = Action.None;
                        break;
                    }
                }

                break;
            }
        }
        return false;
    }
}
