package com.cylelor.swipelistview;

/**
 * SwipeListView listener. 
 */
public interface SwipeListViewListener {
    
    /**
     * Called when open animation finishes.
     * 
     * @param position
     *            Position of the item
     * @param toRight
     *            If should be opened toward the right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when close animation finishes.
     * 
     * @param position
     *            Position of the item
     * @param fromRight
     *            If should be closed from right to left
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when open animation changes.
     * 
     * @param position
     *            Position of the item
     */
    void onMove(int position, float x);

    /**
     * Called when open animation starts.
     * 
     * @param position
     *            Position of the item to open
     * @param action
     *            Current action taken
     * @param right
     *            If should be opened toward the right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called when close animation starts.
     * 
     * @param position
     *            Position of the item to close
     * @param right
     *            If should be closed toward the right
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when the back view of the list is clicked.
     *
     * @param position
     *            Position of the item
     */
    void onClickBackView(int position);

    /**
     * Called when the front view of the list is clicked.
     * 
     * @param position
     */
    void onClickFrontView(int position);
    
    /**
     * Called when user dismisses items
     *
     * @param reverseSortedPositions
     *            Positions of the items
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called when user change item choice state state
     *
     * @param position
     *            Positions of the item
     * @param selected
     *            State of item choice
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Called when user starts a choice state
     */
    void onChoiceStarted();

    /**
     * Called when user ends a choice state
     */
    void onChoiceEnded();
    
    /**
     * Called when user swiping 
     * 
     * @return the swipe mode to use for this item
     */
    int onChangeSwipeMode(int position);
    
    /**
     * Called when list changed
     */
    void onListChanged();

    /**
     * Called when the first list item is on screen
     */
    void onFirstListItem();

    /**
     * Called when the last list item is on screen
     */
    void onLastListItem();
}
