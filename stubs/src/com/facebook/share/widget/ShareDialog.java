// Stand-in for the Facebook Android SDK (com.facebook.share.widget.ShareDialog); not the real library.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

/** Shares links, photos and videos to Facebook under the Share request code. */
public class ShareDialog extends FacebookDialogBase {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";

    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), ACTION_SHARE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class
                || contentType == SharePhotoContent.class
                || contentType == ShareVideoContent.class;
    }

    @Override
    protected boolean handles(ShareContent content) {
        return canShow(content.getClass());
    }
}
