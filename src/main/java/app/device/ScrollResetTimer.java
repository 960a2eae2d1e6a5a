/*
 * A one-shot countdown that clears a scroll view's scrolling flag once its time runs out.
 */
package app.device;

import android.os.CountDownTimer;

import com.prilaren.procamera.util.MyScrollView;

public class ScrollResetTimer extends CountDownTimer {

    public final MyScrollView scrollView;

    public ScrollResetTimer(MyScrollView scrollView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.scrollView = scrollView;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Fires once after millisInFuture has elapsed, on the thread that started the timer. Ticks
        // do nothing.
        scrollView.scrolling = false;
    }
}
