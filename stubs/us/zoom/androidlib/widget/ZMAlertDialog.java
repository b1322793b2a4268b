/*
 * Stand-in for the us.zoom.androidlib library (widget.ZMAlertDialog), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An android.app.AlertDialog built by {@link Builder}. Buttons call their listener and then
 * dismiss the dialog; getButton(DialogInterface.BUTTON_POSITIVE etc.) works once it is shown.
 */
public class ZMAlertDialog extends AlertDialog {

    protected ZMAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context mContext;
        private int mTheme;
        private CharSequence mTitle;
        private View mTitleView;
        private CharSequence mMessage;
        private View mView;
        private boolean mCancelable = true;
        private final CharSequence[] mButtonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[3];
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mAdapterListener;
        private int mListDividerHeight = -1;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Dialog theme; 0 (the default) uses the context's alertDialogTheme.
         */
        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * A view that replaces the title area.
         */
        public Builder setTitleView(View titleView) {
            mTitleView = titleView;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(0, textId, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(1, textId, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(2, textId, listener);
        }

        private Builder setButton(int index, int textId, DialogInterface.OnClickListener listener) {
            mButtonTexts[index] = mContext.getText(textId);
            mButtonListeners[index] = listener;
            return this;
        }

        /**
         * Shows the adapter's rows as a list in place of a custom view; a click calls
         * listener.onClick(dialog, position) and then dismisses the dialog.
         */
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mAdapterListener = listener;
            return this;
        }

        /**
         * Divider height in pixels between the rows given to setAdapter.
         */
        public Builder setListDividerHeight(int height) {
            mListDividerHeight = height;
            return this;
        }

        public ZMAlertDialog create() {
            final ZMAlertDialog dialog = new ZMAlertDialog(mContext, mTheme);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mTitleView != null) {
                dialog.setCustomTitle(mTitleView);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            dialog.setCancelable(mCancelable);
            int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++) {
                if (mButtonTexts[i] != null) {
                    dialog.setButton(which[i], mButtonTexts[i], mButtonListeners[i]);
                }
            }
            if (mAdapter != null) {
                ListView list = new ListView(dialog.getContext());
                list.setAdapter(mAdapter);
                if (mListDividerHeight >= 0) {
                    list.setDividerHeight(mListDividerHeight);
                }
                final DialogInterface.OnClickListener listener = mAdapterListener;
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            listener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (mView != null) {
                dialog.setView(mView);
            }
            return dialog;
        }
    }
}
