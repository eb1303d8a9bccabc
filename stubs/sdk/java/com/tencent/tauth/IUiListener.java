/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): the result listener of a share. See
 * stubs/sdk/README.md.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
