package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.videomeetings.R;

/**
 * Views built for dialogs.
 */
public class DialogUtils {

    /**
     * A dialog title showing an avatar and the name: the picture at avatarPath when it can be
     * read, otherwise the name's first letter on a round background.
     */
    public static View createAvatarDialogTitleView(Context context, String name, String avatarPath) {
        View view = View.inflate(context, R.layout.zm_avatar_dialog_title, null);
        TextView txtAvatar = (TextView) view.findViewById(R.id.txtAvatar);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(name);
        if (!StringUtil.isEmptyOrNull(name)) {
            // The letter is set first and cleared only when a picture loads, so a missing or
            // unreadable file leaves the letter showing.
            txtAvatar.setText(name.substring(0, 1).toUpperCase());
        }
        // decodeFile returns null for a file it cannot read, which keeps the letter.
        Bitmap avatar = avatarPath == null ? null : BitmapFactory.decodeFile(avatarPath);
        if (avatar != null) {
            txtAvatar.setText("");
            txtAvatar.setBackground(new BitmapDrawable(context.getResources(), avatar));
        }
        return view;
    }
}
