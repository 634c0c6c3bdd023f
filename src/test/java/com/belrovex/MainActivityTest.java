/*
 * Robolectric test that the package's launch intent targets MainActivity, and that the started
 * activity shows the expected name in a TextView. The TextView is the first child of the content
 * frame.
 */
package com.belrovex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityShowingComponent() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so its content view already
        // exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Prints the shown text so that a failing run's output shows what appeared.
        System.out.println("MainActivity shows: " + shown.getText());
        assertEquals("BelroVex", shown.getText().toString());
    }
}
