/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the answer types. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    /** The type of a payment answer. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
