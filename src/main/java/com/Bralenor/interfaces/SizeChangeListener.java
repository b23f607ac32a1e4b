/*
 * Callback for new dimensions; the argument order is height, then width.
 */
package com.Bralenor.interfaces;

public interface SizeChangeListener {
    public void onSizeChanged(int height,int width);
}
