/*
 * Opens a confirmation dialog when an invitation row is tapped. The row's snapshot is found by
 * position in entries and its name is decoded. That name is shown in bold inside the invite text.
 * The OK button hands off to InvitationAcceptListener and the cancel button to
 * InvitationDialogDismissListener; both reach the screen through owner.
 */
package io.elrazo;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import io.elrazo.adapters.ViewClickCallback;

import java.util.ArrayList;

/**
 * Invitation item click listener
 */
class InvitationItemClickListener implements ViewClickCallback
{
    final InvitationsListListener owner;
    final ArrayList entries;

    InvitationItemClickListener(InvitationsListListener owner, ArrayList entries)
    {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // entries is a raw list of DataSnapshot objects, hence the cast before reading the name
        // child.
        String name = owner.screen.formatter.decode(((com.google.firebase.database.DataSnapshot) entries
                .get(position)).child("name").getValue(String.class));

        final Dialog dialog = new Dialog(owner.screen.context, R.style.FullscreenDialogStyle);
        dialog.setContentView(R.layout.open_profile_dialog);

        final TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(owner.screen.getString(R.string.invite_title));

        final SpannableStringBuilder builder = new SpannableStringBuilder(owner.screen.getString(R
                .string.invite, name));

        // The bold span starts where %1$s sits in the unformatted text and runs name.length()
        // characters; for example, "Join %1$s?" with "Ann" bolds indices 5 to 8 of "Join Ann?".
        // This holds only if nothing before the placeholder changes length when formatted.
        int nameIndex = owner.screen.getString(R.string.invite).indexOf("%1$s");

        builder.setSpan(new StyleSpan(Typeface.BOLD), nameIndex, nameIndex + name.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView content = (TextView) dialog.findViewById(R.id.id_text);
        content.setText(builder);

        // Cancelable lets the back key also close the dialog, besides the cancel button.
        dialog.setCancelable(true);

        final TextView okButton = (TextView) dialog.findViewById(R.id.ok_button);
        okButton.setText(owner.screen.getString(R.string.select_button));
        okButton.setOnClickListener(new InvitationAcceptListener(this, dialog, position, name));

        final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_button);
        cancelButton.setText(owner.screen.getString(R.string.close));
        cancelButton.setOnClickListener(new InvitationDialogDismissListener(this, dialog));

        // The dialog is shown only while the activity is not finishing, because showing it on a
        // closing window would fail.
        if(!owner.screen.isFinishing())
        {
            dialog.show();
        }
    }
}
