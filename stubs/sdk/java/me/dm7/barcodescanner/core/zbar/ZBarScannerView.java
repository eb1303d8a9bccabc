/*
 * Stand-in for the zbar scanner fork's view (me.dm7.barcodescanner.core.zbar). The published
 * me.dm7.barcodescanner:zbar names its package me.dm7.barcodescanner.zbar and decodes through
 * native libraries built for Android, which do not load on a JVM; the camera is a device.
 * This view opens no camera: it hands on a scanned result only when a test gives it one, through
 * scanForTest, and like the real scanner it then waits for startCamera before it hands on another.
 */
package me.dm7.barcodescanner.core.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {
    private ResultHandler resultHandler;
    private boolean scanning;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Starts scanning; no camera is opened. */
    public void startCamera() {
        scanning = true;
    }

    public void stopCamera() {
        scanning = false;
    }

    /**
     * For tests: a code read by the camera. It goes to the result handler while scanning; then
     * scanning stops until the next startCamera. Returns whether it was handed on.
     */
    public boolean scanForTest(String contents) {
        if (!scanning || resultHandler == null) {
            return false;
        }
        scanning = false;
        Result result = new Result();
        result.setContents(contents);
        resultHandler.handleResult(result);
        return true;
    }
}
