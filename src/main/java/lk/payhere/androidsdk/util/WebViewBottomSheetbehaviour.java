/*
 * A BottomSheetBehavior whose drag and nested-scroll handling depends on the static scrollEnabled
 * flag. While the flag is false, each touch and nested-scroll hook returns false or skips the
 * superclass. While it is true, each hook defers to the superclass and returns its result
 * unchanged. The flag is static, so one change affects every instance at once.
 */
package lk.payhere.androidsdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class WebViewBottomSheetbehaviour<V extends View> extends BottomSheetBehavior<V> {
    /**
     * This defaults to false, so sheets ignore drags and nested scrolls until code sets it true.
     */
    public static boolean scrollEnabled;

    public WebViewBottomSheetbehaviour() {
    }

    public WebViewBottomSheetbehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V v, View view, View view2, int i, int i2) {
        // The check short-circuits, so when disabled super is never called and the behavior never
        // starts tracking this nested scroll.
        if (!scrollEnabled || !super.onStartNestedScroll(coordinatorLayout, v, view, view2, i, i2)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, V v, MotionEvent motionEvent) {
        // When disabled, the sheet never intercepts touches, so the child view receives them.
        if (!scrollEnabled || !super.onInterceptTouchEvent(coordinatorLayout, v, motionEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V v, View view, float f, float f2) {
        if (!scrollEnabled || !super.onNestedPreFling(coordinatorLayout, v, view, f, f2)) {
            return false;
        }
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View view, int i, int i2, int[] iArr, int i3) {
        // Skipping super leaves the consumed array untouched, so the scrolling child keeps the
        // whole scroll distance and the sheet stays put.
        if (scrollEnabled) {
            super.onNestedPreScroll(coordinatorLayout, child, view, i, i2, iArr, i3);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View view, int i) {
        // Skipped when disabled, which matches onStartNestedScroll refusing to start the scroll.
        if (scrollEnabled) {
            super.onStopNestedScroll(coordinatorLayout, child, view, i);
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, V child, MotionEvent motionEvent) {
        // As with interception, a disabled flag means the sheet does not handle touch events
        // itself.
        if (!scrollEnabled || !super.onTouchEvent(coordinatorLayout, child, motionEvent)) {
            return false;
        }
        return true;
    }
}
