/*
 * Callers fill the public text, listener and cancel fields, then show the dialog. onCreate
 * inflates the card layout and finds its views, and onStart copies the fields onto those views
 * each time the dialog starts, so fields changed between two shows take effect on the next start.
 * A null text hides its view and a null button text hides that button. A button with no listener
 * simply dismisses the dialog.
 */
package app.camera.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.layout.FourButtonBinding;

/**
 * The app's dialog card: a title, a message and up to three buttons (left, centre, right). A
 * button with no text stays hidden; each button hands the dialog to its listener.
 */
public class BaseDialog extends Dialog {

    /**
     * Gets the dialog itself, so one listener can close it or read its fields.
     */
    public interface OnButtonClickListener {
        void onClick(BaseDialog dialog);
    }

    /**
     * Applied in onStart; while false, the back key does not cancel the dialog, and neither does a
     * touch outside it.
     */
    public boolean cancelable = false;
    public DialogInterface.OnDismissListener dismissListener;
    public String title;
    public String message;
    public String leftText;
    public OnButtonClickListener leftListener;
    public String centerText;
    public OnButtonClickListener centerListener;
    public String rightText;
    public OnButtonClickListener rightListener;

    /**
     * These stay null until onCreate runs, and onStart reads them, so they are only usable once
     * the dialog has been created.
     */
    public FourButtonBinding buttons;
    public AppUIBoldTextView titleView;
    public AppUITextView messageView;

    public BaseDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    /** The one button of the dialog, in the middle. */
    public void setButton(String text, OnButtonClickListener listener) {
        centerText = text;
        centerListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        if (getWindow() != null) {
            // Clears the default window background, so only the layout draws behind the card.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_dialog_root);
        titleView = (AppUIBoldTextView) findViewById(R.id.tv_dialog_title);
        messageView = (AppUITextView) findViewById(R.id.tv_dialog_message);
        // The three button frames and their labels are reached later as leftLayout/label1Text,
        // centerLayout/label2Text and rightLayout/label3Text.
        buttons = new FourButtonBinding(root,
                (RelativeLayout) findViewById(R.id.rl_dialog_left),
                (RelativeLayout) findViewById(R.id.rl_dialog_center),
                (RelativeLayout) findViewById(R.id.rl_dialog_right),
                (AppUIBoldTextView) findViewById(R.id.tv_dialog_left),
                (AppUIBoldTextView) findViewById(R.id.tv_dialog_center),
                (AppUIBoldTextView) findViewById(R.id.tv_dialog_right));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is set here rather than in the constructor, so a value assigned after construction
        // still applies when the dialog is shown.
        setCancelable(cancelable);
        // A null field clears any listener set before.
        setOnDismissListener(dismissListener);
        showText(titleView, title);
        showText(messageView, message);
        bindButton(buttons.leftLayout, buttons.label1Text, leftText, leftListener);
        bindButton(buttons.centerLayout, buttons.label2Text, centerText, centerListener);
        bindButton(buttons.rightLayout, buttons.label3Text, rightText, rightListener);
    }

    private static void showText(android.widget.TextView view, String text) {
        view.setText(text);
        // Null gives GONE, so the view takes no space. An empty string still shows an empty view.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void bindButton(View layout, android.widget.TextView label, String text, OnButtonClickListener listener) {
        label.setText(text);
        layout.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // The click listener is attached even to a hidden button; only its visibility follows the
        // text.
        layout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                // With no listener, a tap just closes the dialog.
                dismiss();
            }
        });
    }
}
