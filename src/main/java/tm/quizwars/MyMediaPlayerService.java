/*
 * Started service that keeps a Handler callback rerunning every 100 ms on the thread that created
 * it, from start until destruction. It refuses binding, and START_STICKY asks the system to
 * recreate it after it is killed.
 */
package tm.quizwars;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class MyMediaPlayerService extends Service {

    long totalDuration, currentDuration;
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        updateProgressBar();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    public void updateProgressBar() {
        // Removing any pending callback first keeps a repeated start from queuing a second loop.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {


            // The callback only reposts itself, 100 ms ahead.
            mHandler.postDelayed(this, 100);
        }

    };
}
