/*
 * Stand-in for React Native's ReactActivity: its runtime (Android native code and a JS engine)
 * can't run here. In place of the JS component it shows the component's name.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView component = new TextView(this);
        component.setText(getMainComponentName());
        setContentView(component);
    }
}
