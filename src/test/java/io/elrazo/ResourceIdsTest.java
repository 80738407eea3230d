package io.elrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource ids the code reads as numbers, read as the code reads them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inviteTextKeepsItsPlaceholdersInOrder() {
        // InviteEventListener bolds the three arguments at offsets found in the raw template.
        String raw = context.getString(2131755217);
        assertTrue(raw.indexOf("%1$s") < raw.indexOf("%2$s"));
        assertTrue(raw.indexOf("%2$s") < raw.indexOf("%3$s"));
        String text = context.getString(2131755217, "Al", "1,200", "Easy");
        int host = raw.indexOf("%1$s");
        // No placeholder comes before %1$s, so the host name starts at its raw offset.
        assertEquals("Al", text.substring(host, host + 2));
        // "Al" (2 chars) replaces "%1$s" (4 chars), shifting later text left by 2: a placeholder
        // at 20 puts the rating at 18.
        int rating = raw.indexOf("%2$s") + 2 - 4;
        assertEquals("1,200", text.substring(rating, rating + 5));
    }

    @Test
    public void modeNamesAndSnackbarSize() {
        // Modes 0 to 3 (easy, normal, hard, extreme) have a name; a higher mode is "update".
        assertEquals(4, context.getResources().getStringArray(2130903045).length);
        // This dimension must be positive.
        assertTrue(context.getResources().getDimensionPixelSize(2131165569) > 0);
    }
}
