package com.dravano.www.communitygeneral.photoview.log;

/**
 * The method set matches android.util.Log, so an implementation can pass each call straight
 * through and return its int result.
 */
public interface Logger {

    /**
     * Output verbose level log information
     * 
     * @param TAG
     * @param msg
     */
    int v(String TAG, String msg);

    /**
     * Output debug level log information
     * 
     * @param tag
     * @param msg
     */
    int d(String tag, String msg);

    /**
     * Output info level log information
     * 
     * @param TAG
     * @param msg
     */
    int i(String TAG, String msg);

    /**
     * Output warn level log information
     * 
     * @param TAG
     * @param msg
     */
    int w(String TAG, String msg);

    /**
     * Output error level log information
     * 
     * @param TAG
     * @param msg
     */
    int e(String TAG, String msg);

    /**
     * Output error level log information
     * 
     * @param tag
     * @param msg
     * @param tr
     *            An exception to log
     */
    int e(String tag, String msg, Throwable tr);

    /**
     * Output debug level log information
     * 
     * @param tag
     * @param msg
     * @param tr
     *            An exception to log
     */
    int d(String tag, String msg, Throwable tr);

    /**
     * Output verbose level log information
     * 
     * @param tag
     * @param msg
     * @param tr
     *            An exception to log
     */
    int v(String tag, String msg, Throwable tr);

    /**
     * Output info level log information
     * 
     * @param tag
     * @param msg
     * @param tr
     *            An exception to log
     */
    int i(String tag, String msg, Throwable tr);

    /**
     * Output warn level log information
     * 
     * @param tag
     * @param msg
     * @param tr
     *            An exception to log
     */
    int w(String tag, String msg, Throwable tr);
}
