/*
 * Callbacks UMengPresenter uses to return a parsed UMengInfo or a failure message.
 */
package com.fn.portal.ui.packagedoc.UMeng;

import com.fn.portal.entities.json.UMengInfo;
import com.fn.portal.ui.widget.PublicNet;

public interface IUMengView extends PublicNet {
    void UMengSuccess(UMengInfo info);

    void UMengFailure(String info);
}
