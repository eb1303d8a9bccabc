/*
 * Stand-in for the zbar scanner fork (me.dm7.barcodescanner.core.zbar): a scanned code. See
 * ZBarScannerView and stubs/sdk/README.md.
 */
package me.dm7.barcodescanner.core.zbar;

import java.io.Serializable;

public class Result implements Serializable {
    private String contents;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
