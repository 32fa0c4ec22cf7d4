// Stand-in for MaterialStyledDialogs: a material-dialogs MaterialDialog whose body is a header
// image above the description. Animations are not done.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Duration;

public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {

        private final Context context;
        private final MaterialDialog.Builder dialog;
        private Integer headerDrawable;
        private String description;

        public Builder(Context context) {
            this.context = context;
            dialog = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            dialog.title(title);
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * The icon goes beside the title through MaterialDialog's iconRes, whereas the library
         * draws it in the dialog's header.
         */
        public Builder setIcon(Integer iconRes) {
            dialog.iconRes(iconRes);
            return this;
        }

        public Builder withIconAnimation(boolean withAnimation) {
            return this;
        }

        public Builder withDialogAnimation(boolean withAnimation, Duration duration) {
            return this;
        }

        public Builder setHeaderDrawable(Integer drawableRes) {
            headerDrawable = drawableRes;
            return this;
        }

        public Builder setPositiveText(String text) {
            dialog.positiveText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            dialog.onPositive(callback);
            return this;
        }

        public Builder setNeutralText(String text) {
            dialog.neutralText(text);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            dialog.onNeutral(callback);
            return this;
        }

        public Builder setNegativeText(String text) {
            dialog.negativeText(text);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            dialog.onNegative(callback);
            return this;
        }

        /** Builds the dialog with the header and description as its custom view, and shows it. */
        public MaterialDialog show() {
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            if (headerDrawable != null) {
                ImageView header = new ImageView(context);
                header.setImageResource(headerDrawable);
                header.setAdjustViewBounds(true);
                body.addView(header, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            if (description != null) {
                TextView text = new TextView(context);
                text.setText(description);
                body.addView(text);
            }
            return dialog.customView(body, true).show();
        }
    }
}
