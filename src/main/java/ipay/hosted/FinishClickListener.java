/*
 * Dialog button handler that calls the activity's finishActivity whatever dialog or button
 * triggered it; ErrorDismissListener extends it.
 */
package ipay.hosted;

import android.content.DialogInterface;

import com.dorbetor.IPayIHActivity;

public class FinishClickListener implements DialogInterface.OnClickListener {
    private final IPayIHActivity activity;

    public FinishClickListener(IPayIHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishActivity();
    }
}
