/*
 * Forwards error logs to Log.e only while FinalContent.logflag is true.
 */
package symeto.appdataanalysis.util;

import android.util.Log;

/**
 * 只在 FinalContent.logflag 打开时输出的日志
 */
public class MyLog {
	public static void e(String tag, String msg) {
		if (FinalContent.logflag) {
			Log.e(tag, msg);
		}
	}
}
