package symeto.appdataanalysis.util;

/**
 * 全局开关
 */
public class FinalContent {
	/** 是否输出日志，PassParameter 按 NSNumberUtil.getLogFlag 设置 */
	public static boolean logflag = false;
}
