package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrebex.maxhub.mobileconference.R;

import java.util.Locale;

/**
 * A person's avatar: a picture file, a bitmap or a resource when one is given, else the first
 * letter of the name on a background colour chosen by a seed string, so that each person keeps
 * one colour; a white border of the border size goes around it.
 */
public class AvatarView extends ImageView {
    private static final int[] BG_COLORS = {R.color.zm_abbr_avatar_bg_1, R.color.zm_abbr_avatar_bg_2,
            R.color.zm_abbr_avatar_bg_3, R.color.zm_abbr_avatar_bg_4, R.color.zm_abbr_avatar_bg_5,
            R.color.zm_abbr_avatar_bg_6, R.color.zm_abbr_avatar_bg_7, R.color.zm_abbr_avatar_bg_8,
            R.color.zm_abbr_avatar_bg_9, R.color.zm_abbr_avatar_bg_10, R.color.zm_abbr_avatar_bg_11,
            R.color.zm_abbr_avatar_bg_12};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mName = "";
    private String mBgColorSeed = "";
    private int mBorderSize;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default border is 2dp rounded to whole pixels, for example 4 pixels at density 2.0.
        mBorderSize = Math.round(2 * context.getResources().getDisplayMetrics().density);
        // CENTER_CROP makes a picture of any other shape fill the view instead of leaving gaps.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderSize(int borderSize) {
        mBorderSize = borderSize;
        invalidate();
    }

    public void setName(String name) {
        // Trimmed, so a leading space never becomes the letter. Null shows no letter.
        mName = name == null ? "" : name.trim();
        invalidate();
    }

    public void setBgColorSeedString(String seed) {
        mBgColorSeed = seed == null ? "" : seed;
        invalidate();
    }

    /** The picture in this file; the name's letter when it cannot be read. */
    public void setAvatar(String picturePath) {
        setAvatar(BitmapFactory.decodeFile(picturePath));
    }

    /** The bitmap; the name's letter for null. */
    public void setAvatar(Bitmap bitmap) {
        if (bitmap == null) {
            // With no drawable, onDraw falls back to the letter.
            setImageDrawable(null);
        } else {
            setImageBitmap(bitmap);
        }
    }

    public void setAvatar(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The circle fits the shorter side. For example, a 100 by 80 view gives a radius of 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (getDrawable() != null) {
            // ImageView draws the picture as it is, without clipping it to the circle; only the
            // border is added.
            super.onDraw(canvas);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            // Masking the sign bit keeps the index non-negative for negative hash codes. For
            // example, -7 becomes 2147483641, which gives index 1. The same seed always gives the
            // same colour.
            int colorIndex = (mBgColorSeed.hashCode() & 0x7fffffff) % BG_COLORS.length;
            mPaint.setColor(getResources().getColor(BG_COLORS[colorIndex]));
            canvas.drawCircle(centerX, centerY, radius, mPaint);
            if (mName.length() > 0) {
                // Taking the code point keeps a character outside the Basic Multilingual Plane
                // whole, instead of cutting a surrogate pair in half.
                String letter = new String(Character.toChars(mName.codePointAt(0))).toUpperCase(Locale.getDefault());
                mPaint.setColor(getResources().getColor(R.color.zm_abbr_avatar_fg));
                // The text size equals the radius, for example 40 pixels for a radius of 40.
                mPaint.setTextSize(radius);
                mPaint.setTextAlign(Paint.Align.CENTER);
                // ascent is negative, so subtracting half of ascent plus descent moves the
                // baseline down until the glyphs sit centred on centerY.
                canvas.drawText(letter, centerX, centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            }
        }
        if (mBorderSize > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderSize);
            mPaint.setColor(Color.WHITE);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the border inside the view. For example, radius 40 with border 4 is drawn at
            // 38.
            canvas.drawCircle(centerX, centerY, radius - mBorderSize / 2f, mPaint);
        }
    }
}
