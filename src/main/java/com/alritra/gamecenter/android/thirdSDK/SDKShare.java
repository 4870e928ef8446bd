/*
 * Share hooks: each shares a URL or a picture from the same ShareData and emits a ShareResult.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.share.ShareResult;

import rx.Observable;

public interface SDKShare {

    Observable<ShareResult> shareUrl(ShareData shareData);

    Observable<ShareResult> sharePic(ShareData shareData);
}
