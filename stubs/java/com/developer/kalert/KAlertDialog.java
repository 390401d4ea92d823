// Stand-in for KAlertDialog: a small replacement written from the app's calls; the real library isn't served here.
package com.developer.kalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain dialog with a type mark, a title and a message, built in code. */
public class KAlertDialog extends Dialog {

    public static final int SUCCESS_TYPE = 2;

    private final TextView mark;
    private final TextView title;
    private final TextView content;
    private final ProgressHelper progressHelper = new ProgressHelper();

    public KAlertDialog(Context context, int alertType) {
        super(context);
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        mark = addText(layout, "\u2713", 40);
        mark.setTextColor(0xFF4CAF50);
        // Only the success type shows a mark here. The library also draws icons for its other
        // types, such as error and warning.
        mark.setVisibility(alertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
        title = addText(layout, "", 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content = addText(layout, "", 16);
        setContentView(layout);
    }

    private static TextView addText(LinearLayout layout, String text, int sp) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        layout.addView(view);
        return view;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    public KAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    /** Holds the accent colour; here it tints the type mark. */
    public class ProgressHelper {

        public ProgressHelper setBarColor(int color) {
            mark.setTextColor(color);
            return this;
        }
    }
}
