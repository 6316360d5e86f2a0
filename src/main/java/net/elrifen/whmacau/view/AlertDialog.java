/*
 * Shows a non-cancelable platform dialog at once, then swaps its window content for a custom
 * layout and sizes the main panel from the screen width. Later calls fill in the title and append
 * buttons and divider lines to the button row in call order, so the caller decides the
 * left-to-right arrangement. The dialog stays open until dismiss is called.
 */
package net.elrifen.whmacau.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.util.Tools;

public class AlertDialog {
    android.app.AlertDialog ad;
    Context context;
    int mainLayoutWidth;
    int screenWidth;
    LinearLayout buttonLayout, mainLayout;
    TextView titleView;

    public AlertDialog(Context context) {
        this.context = context;

        ad = new android.app.AlertDialog.Builder(context).setCancelable(false).create();
        // The dialog is shown before its window content is replaced, so the layout set next is not
        // overwritten by the dialog's own content, which is installed when it is first shown.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_alertdialog);
        window.setGravity(Gravity.CENTER);
        titleView = (TextView) window.findViewById(R.id.title);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
        mainLayout = (LinearLayout) window.findViewById(R.id.main_layout);


        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        screenWidth = Tools.getScreenWidth((Activity) context);
        // Example: a 1080 px screen at density 3 is 360 dp, so the panel gets 810 px; a 1600 px
        // screen at density 2 is 800 dp, so the panel gets 400 dp, which is 800 px.
        if (Tools.pxToDip(context, screenWidth) > 600)
            mainLayoutWidth = Tools.dipToPx(context, 400);
        else
            mainLayoutWidth = screenWidth * 3 / 4;
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mainLayoutWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(ll);


    }

    public void setTitle(int id) {
        titleView.setText(id);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Width 0 with weight 1 makes each added button share the row equally, and each call appends
     * another button at the row's end. The text size is in sp.
     */
    public void setPositiveButton(String name, View.OnClickListener listener) {
        Button button = new Button(context);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparams.weight = 1.0f;
        button.setLayoutParams(layoutparams);
        button.setBackgroundResource(R.drawable.alertdialog_button_bg);
        button.setText(name);
        button.setTextColor(Color.BLACK);
        button.setTextSize(20);
        button.setOnClickListener(listener);
        buttonLayout.addView(button);
    }

    /**
     * Adds a 1 dp grey divider as tall as the row; with no weight it keeps its fixed width between
     * weighted buttons.
     */
    public void setMiddleLine() {
        LinearLayout line = new LinearLayout(context);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(Tools.dipToPx(context, 1),
                LinearLayout.LayoutParams.MATCH_PARENT);
        line.setLayoutParams(layoutparams);
        line.setBackgroundColor(Color.rgb(200, 200, 200));
        buttonLayout.addView(line);
    }

    /**
     * Builds the same kind of button as setPositiveButton; only the order of calls decides where
     * it sits.
     */
    public void setNegativeButton(String name, View.OnClickListener listener) {
        Button button = new Button(context);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparams.weight = 1.0f;
        button.setLayoutParams(layoutparams);
        button.setBackgroundResource(R.drawable.alertdialog_button_bg);
        button.setText(name);
        button.setTextColor(Color.BLACK);
        button.setTextSize(20);
        button.setOnClickListener(listener);
        buttonLayout.addView(button);
    }

    /**
     * Because the dialog is not cancelable, this is the only shown way to close it.
     */
    public void dismiss() {
        ad.dismiss();
    }
}
