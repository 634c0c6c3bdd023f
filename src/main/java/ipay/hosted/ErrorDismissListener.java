package ipay.hosted;

import android.content.DialogInterface;

import com.dorbetor.IPayIHActivity;

public class ErrorDismissListener implements DialogInterface.OnClickListener {
    private final IPayIHActivity activity;

    public ErrorDismissListener(IPayIHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishActivity();
    }
}
