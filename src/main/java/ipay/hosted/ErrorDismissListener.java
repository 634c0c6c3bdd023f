/*
 * Dialog button handler that dismisses the dialog first and then, through FinishClickListener,
 * finishes the activity.
 */
package ipay.hosted;

import android.content.DialogInterface;

import com.dorbetor.IPayIHActivity;

public class ErrorDismissListener extends FinishClickListener {

    public ErrorDismissListener(IPayIHActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        super.onClick(dialog, which);
    }
}
