/*
 * Receives the connection events for binding PbocCardService to the remote card service. On
 * connect it turns the binder into an ICardService proxy, stores it in the owner's cardService
 * field and reports success or failure to the owner's listener if one is set.
 */
package com.unionpay.mobile.android.pboctransaction.icfcc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CardServiceConnection implements ServiceConnection {
    final PbocCardService service;

    CardServiceConnection(PbocCardService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        try {
            this.service.cardService = cn.icfcc.card.service.remote.bridge.pboc.transaction.aidl.ICardService.Stub.asInterface(serviceBinder);
            if (this.service.listener != null) {
                this.service.listener.onBindSuccess();
            }
        } catch (Exception e) {
            if (this.service.listener != null) {
                this.service.listener.onBindFailure();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Drops the stored proxy when the service goes away; it is set again only when
        // onServiceConnected runs.
        this.service.cardService = null;
    }
}
