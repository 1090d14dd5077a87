/*
 * Callbacks, without arguments, for a drag's start, movement and stop.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

public interface DragListener {

    void onDragStart();
    void onDrag();
    void onDragStop();



}
