/*
 * A Robolectric test checks that CvvTextWatcher, attached to a real EditText, reports each text
 * change to its callback together with the position set on the watcher.
 */
package com.Bralenor.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CvvTextWatcherTest {

    @Test
    public void reportsEachChangeOfARealEditTextWithItsPosition() {
        EditText cvv = new EditText(RuntimeEnvironment.getApplication());
        CvvTextWatcher watcher = new CvvTextWatcher();
        List<String> seen = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda must return
        // kotlin.Unit.INSTANCE.
        watcher.setAfterTextChangedCallback((text, position) -> {
            seen.add(text + "@" + position);
            return kotlin.Unit.INSTANCE;
        });
        watcher.setPosition(2);
        cvv.addTextChangedListener(watcher);

        // setText and append each fire one report, "12@2" and then "123@2", and the field keeps
        // "123".
        cvv.setText("12");
        cvv.append("3");

        assertEquals(List.of("12@2", "123@2"), seen);
        assertEquals("123", cvv.getText().toString());
    }
}
