package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import us.zoom.androidlib.util.StringUtil;

/**
 * A contact as the contact screens show it, taken from a messenger buddy.
 */
public class IMAddrBookItem {
    private String mJid;
    private String mScreenName;
    private String mPicturePath;

    /** Null for no buddy. */
    public static IMAddrBookItem fromZoomBuddy(ZoomBuddy buddy) {
        if (buddy == null) {
            return null;
        }
        // The jid, name and picture path are read once and not refreshed from the buddy.
        IMAddrBookItem item = new IMAddrBookItem();
        item.mJid = buddy.getJid();
        item.mScreenName = buddy.getScreenName();
        item.mPicturePath = buddy.getLocalPicturePath();
        return item;
    }

    public String getJid() {
        return mJid;
    }

    public String getScreenName() {
        return mScreenName;
    }

    /** The picture the buddy had when the item was taken; null when it has none that can be read. */
    public Bitmap getAvatarBitmap(Context context) {
        // The file is decoded again on every call. An empty or null path skips decoding.
        return StringUtil.isEmptyOrNull(mPicturePath) ? null : BitmapFactory.decodeFile(mPicturePath);
    }
}
