/*
 * Turns each of the four fingerprint authentication outcomes into a message for the given handler,
 * tagged with the activity's message codes, so the activity reacts on the handler's thread. Error
 * and help messages carry their numeric code in arg1, while success and failure carry none. With a
 * null handler, every callback only logs.
 */
package fingerprint;

import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.allerel.cn.financial.activity.FingerPrintActiviy;
import com.allerel.cn.financial.utils.ILog;

//4个回调方法 callback
public class MyAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
    private Handler handler = null;

    public MyAuthCallback(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        ILog.i("log", "===============1===========");
        if (handler != null) {
            ILog.i("log", "==========================1");

            // arg1 holds the error code and arg2 is unused; sendToTarget queues the message on the
            // handler's looper.
            handler.obtainMessage(FingerPrintActiviy.MSG_AUTH_ERROR, errMsgId, 0).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        ILog.i("Log", "========3===============");

        if (handler != null) {
            ILog.i("Log", "======================3");
            // The help code travels in arg1, the same way as the error code.
            handler.obtainMessage(FingerPrintActiviy.MSG_AUTH_HELP, helpMsgId, 0).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        ILog.i("log", "============2======");
        if (handler != null) {
            ILog.i("log", "==================2");
            // The result object is not forwarded; only the success code reaches the handler.
            handler.obtainMessage(FingerPrintActiviy.MSG_AUTH_SUCCESS).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        ILog.i("Log", "========4===============");
        if (handler != null) {
            ILog.i("Log", "=======================4");
            handler.obtainMessage(FingerPrintActiviy.MSG_AUTH_FAILED).sendToTarget();
        }
    }
}
