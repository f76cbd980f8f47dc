/*
 * Handler that routes message codes to the LoopView on the handler's thread: 1000 redraws it, 2000
 * runs smoothScroll, and 3000 calls itemSelected.
 */
package com.fn.portal.ui.widget.picker;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler
 */
final class MessageHandler extends Handler {
    final LoopView loopview;

    MessageHandler(LoopView loopview) {
        this.loopview = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000)
            loopview.invalidate();
        // This check is separate from the one above, so a 1000 message matches neither branch
        // here.
        if (msg.what == 2000)
            LoopView.smoothScroll(loopview);
        else if (msg.what == 3000)
            loopview.itemSelected();
        super.handleMessage(msg);
    }
}
