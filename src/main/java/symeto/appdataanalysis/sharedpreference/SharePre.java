/*
 * Static reader for a preferences file. openReadSharePre picks the file, and every later readData,
 * from any caller, reads that choice until the file is opened again.
 */
package symeto.appdataanalysis.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 设备信息的读取：先 openReadSharePre 打开文件，再按 key 读取。
 * 信息由 BaseInfoModel.saveInfo 写入。
 */
public class SharePre {
	/** 设备信息所在的文件 */
	static final String FILE_NAME = "symeto_base_info";

	/**
	 * Null until the first openReadSharePre call.
	 */
	private static SharedPreferences sharedPreferences;

	/**
	 * fileName 为空时打开设备信息文件
	 */
	public static void openReadSharePre(Context context, String fileName) {
		sharedPreferences = context.getSharedPreferences(TextUtils.isEmpty(fileName) ? FILE_NAME : fileName,
				Context.MODE_PRIVATE);
	}

	/**
	 * 未保存的 key 读出空串
	 */
	public static String readData(String key) {
		return sharedPreferences.getString(key, "");
	}
}
