/*
 * Behaves exactly as a plain EditText: each constructor hands its arguments unchanged to the
 * matching EditText constructor.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SafePasswordEditText extends EditText {
    public SafePasswordEditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form when the view is declared in XML.
     */
    public SafePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafePasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
