/*
 * Back-control click handler that reports the payment as cancelled: it builds a result string from
 * the activity's payment, ends it with the customer-cancel ErrDesc and passes it to handleResult.
 * No TransId is given, so the cancel callback receives an empty transaction id.
 */
package ipay.hosted;

import android.view.View;

import com.dorbetor.IPayIHActivity;
import com.dorbetor.IPayIHPayment;

public class BackClickListener implements View.OnClickListener {
    private final IPayIHActivity activity;

    public BackClickListener(IPayIHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IPayIHPayment payment = activity.payment;
        activity.handleResult("RefNo:" + payment.getRefNo() + ";Amount:" + payment.getAmount()
                + ";Remark:" + payment.getRemark() + ";ErrDesc:Customer Cancel Transaction");
    }
}
