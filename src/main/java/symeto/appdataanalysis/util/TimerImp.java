/*
 * Wraps a daemon java.util.Timer that calls the callback repeatedly until cancel; start and cancel
 * are synchronized so they cannot race.
 */
package symeto.appdataanalysis.util;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时上传：start 之后每隔 period 毫秒在定时线程上调用一次 exectue，第一次在一个间隔之后。
 */
public class TimerImp {
	/** 没有配置间隔时的上传间隔（毫秒） */
	private static final int DEFAULT_PERIOD = 30 * 1000;

	private final int period;
	private final ITimerCallBack callBack;
	private Timer timer;

	public interface ITimerCallBack {
		void exectue();
	}

	public TimerImp(int period, ITimerCallBack callBack, Context context) {
		this.period = period;
		this.callBack = callBack;
	}

	public TimerImp(ITimerCallBack callBack, Context context) {
		this(DEFAULT_PERIOD, callBack, context);
	}

	public synchronized void start() {
		// A second start while running is ignored, so each instance runs at most one timer.
		if (timer != null) {
			return;
		}
		// 守护线程，不阻止进程退出
		timer = new Timer("symeto-upload", true);
		// Timer.schedule rejects a period of 0 or less with IllegalArgumentException. Runs are
		// fixed-delay, so a late run pushes the later ones back.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				callBack.exectue();
			}
		}, period, period);
	}

	public synchronized void cancel() {
		if (timer != null) {
			timer.cancel();
			// Cleared so that a later start creates a fresh Timer, since a cancelled Timer cannot
			// be scheduled again.
			timer = null;
		}
	}
}
