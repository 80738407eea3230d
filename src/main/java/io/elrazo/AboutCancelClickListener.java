/*
 * Closes the current dialog, then opens a second dialog showing the about text. The body joins
 * eight string resources, four of them in bold. The single button is wired to
 * AboutDialogCloseListener, so pressing it only dismisses the new dialog. Each show and dismiss
 * here is skipped while MainScreen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

class AboutCancelClickListener implements View.OnClickListener {
    final MainScreen screen;
    final Dialog dialog;

    AboutCancelClickListener(MainScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Closes the dialog this listener was created for before the about dialog is built, so
        // only the new one stays on screen.
        if (!this.screen.isFinishing()) {
            this.dialog.dismiss();
        }
        Dialog aboutDialog = new Dialog(this.screen.context, R.style.Dialog);
        aboutDialog.setContentView(R.layout.about_dialog);
        TextView dialogHeader = (TextView) aboutDialog.findViewById(R.id.alertTitle);
        dialogHeader.setText(this.screen.getString(R.string.about_me));
        dialogHeader.setTextColor(ContextCompat.getColor(this.screen.context, R.color.whiteColor));
        TextView dialogText = (TextView) aboutDialog.findViewById(R.id.dialogMsg);
        // Starts empty and receives the eight pieces in the order a, a_, b, credit, c, d, e, f.
        // Only a, a_, c and d carry a bold span.
        SpannableStringBuilder finalText = new SpannableStringBuilder("");
        SpannableStringBuilder text = new SpannableStringBuilder(this.screen.getString(R.string.about_text_a));
        // StyleSpan with style 1 is Typeface.BOLD. The span runs from 0 to the resource's length,
        // so it covers the whole piece and stays with it when appended to finalText.
        text.setSpan(new StyleSpan(1), 0, this.screen.getString(R.string.about_text_a).length(), 33);
        SpannableStringBuilder text2 = new SpannableStringBuilder(this.screen.getString(R.string.about_text_a_));
        text2.setSpan(new StyleSpan(1), 0, this.screen.getString(R.string.about_text_a_).length(), 33);
        SpannableStringBuilder text3 = new SpannableStringBuilder(this.screen.getString(R.string.about_text_b));
        SpannableStringBuilder text4 = new SpannableStringBuilder(this.screen.getString(R.string.about_text_credit));
        SpannableStringBuilder text5 = new SpannableStringBuilder(this.screen.getString(R.string.about_text_c));
        text5.setSpan(new StyleSpan(1), 0, this.screen.getString(R.string.about_text_c).length(), 33);
        SpannableStringBuilder text6 = new SpannableStringBuilder(this.screen.getString(R.string.about_text_d));
        text6.setSpan(new StyleSpan(1), 0, this.screen.getString(R.string.about_text_d).length(), 33);
        SpannableStringBuilder text7 = new SpannableStringBuilder(this.screen.getString(R.string.about_text_e));
        SpannableStringBuilder text8 = new SpannableStringBuilder(this.screen.getString(R.string.about_text_f));
        finalText.append(text).append(text2).append(text3).append(text4).append(text5).append(text6).append(text7).append(text8);
        dialogText.setTextColor(ContextCompat.getColor(this.screen.context, R.color.whiteColor));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimensionPixelSize, since that
        // call already returns whole pixels.
        dialogText.setTextSize(0, (float) this.screen.getResources().getDimensionPixelSize(R.dimen.cp_general_item_info_text_size));
        dialogText.setText(finalText);
        aboutDialog.setCancelable(true);
        TextView rateAction = (TextView) aboutDialog.findViewById(R.id.okBtn);
        rateAction.setText(this.screen.getString(R.string.rate_action));
        rateAction.setTextColor(ContextCompat.getColor(this.screen.context, R.color.whiteColor));
        // The okBtn carries the rate_action label, but its listener only dismisses this about
        // dialog.
        rateAction.setOnClickListener(new AboutDialogCloseListener(this, aboutDialog));
        if (!this.screen.isFinishing()) {
            aboutDialog.show();
        }
    }
}
