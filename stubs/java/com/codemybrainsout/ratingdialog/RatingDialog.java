// Stand-in for the codemybrainsout RatingDialog library (the served 1.0.8 cannot load beside AndroidX): icon, title,
// five-star bar and two buttons; a rating at or over the threshold calls the listener, a lower one shows the form.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class RatingDialog extends Dialog {

    /**
     * Fixed at 3 with no Builder setter, unlike the library, whose Builder can set it: a rating of
     * 3, 4 or 5 stars calls the listener, while 0, 1 or 2 opens the form.
     */
    private static final float THRESHOLD = 3;
    private final Builder builder;

    private RatingDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        LinearLayout root = column();
        int iconSize = dp(64);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(builder.icon != null ? builder.icon : new ColorDrawable(Color.LTGRAY));
        root.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setTextColor(ContextCompat.getColor(getContext(), builder.titleTextColor));
        root.addView(title);
        RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), builder.ratingBarColor)));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (rating >= THRESHOLD) {
                    // Always passes true as thresholdCleared, since this branch is the only one
                    // that calls the listener.
                    builder.listener.onThresholdCleared(RatingDialog.this, rating, true);
                } else {
                    showForm();
                }
            }
        });
        root.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.addView(closeButton(builder.positiveButtonText, builder.positiveButtonTextColor));
        buttons.addView(closeButton(builder.negativeButtonText, builder.negativeButtonTextColor));
        root.addView(buttons);
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces the whole content view, so the stars do not come back. Its submit button only
     * dismisses and hands the typed feedback to no one, where the library passes it to a submit
     * listener.
     */
    private void showForm() {
        LinearLayout form = column();
        TextView title = new TextView(getContext());
        title.setText(builder.formTitle);
        form.addView(title);
        EditText feedback = new EditText(getContext());
        feedback.setHint(builder.formHint);
        form.addView(feedback, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(closeButton(builder.formSubmitText, 0));
        buttons.addView(closeButton(builder.formCancelText, 0));
        form.addView(buttons);
        setContentView(form);
    }

    private LinearLayout column() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(dp(16), dp(16), dp(16), dp(16));
        return column;
    }

    private Button closeButton(String text, int colorRes) {
        Button button = new Button(getContext());
        button.setText(text);
        if (colorRes != 0) button.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        private final Context context;
        private Drawable icon;
        private String title, positiveButtonText, negativeButtonText, formTitle, formHint, formSubmitText, formCancelText;
        private int titleTextColor, positiveButtonTextColor, negativeButtonTextColor, ratingBarColor;
        private RatingThresholdClearedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int colorRes) {
            titleTextColor = colorRes;
            return this;
        }

        public Builder positiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder negativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        public Builder positiveButtonTextColor(int colorRes) {
            positiveButtonTextColor = colorRes;
            return this;
        }

        public Builder negativeButtonTextColor(int colorRes) {
            negativeButtonTextColor = colorRes;
            return this;
        }

        public Builder formTitle(String text) {
            formTitle = text;
            return this;
        }

        public Builder formHint(String text) {
            formHint = text;
            return this;
        }

        public Builder formSubmitText(String text) {
            formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            formCancelText = text;
            return this;
        }

        public Builder ratingBarColor(int colorRes) {
            ratingBarColor = colorRes;
            return this;
        }

        // The callers open the store page themselves from the listener.
        public Builder playstoreUrl(String url) {
            return this;
        }

        public Builder onThresholdCleared(RatingThresholdClearedListener listener) {
            this.listener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
