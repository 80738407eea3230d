/*
 * Opens the shop the way a player does, from the home screen's shop button, after seeding a
 * profile's coins and owned skins, then acts on the shop's views and reads the server back. A
 * character purchase must subtract the price and add an owned skin, a shortfall must change
 * nothing, a chosen skin must be saved by the time the screen is destroyed, and a coin pack needs
 * product details and a completed purchase before coins and an order record appear. The controller
 * is kept in a field so a test can take the screen down and open it again.
 */
package io.elrazo;

import static io.elrazo.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;

/** The shop, opened from the home screen: skins, buying a character with coins, in-app coin packs. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private ActivityController<ShopScreen> shop;

    @Before
    public void reset() {
        TestServer.start();
        BillingClient.clearForTest();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** A profile owning the given skins (ids from 100), 4 characters at 300 coins, the shop open. */
    private ShopScreen openShop(String uid, long coins, int... skins) {
        // Overrides the price of 500 and the 10 characters that TestServer.start seeds, so the
        // purchase arithmetic below works from 300.
        root.child("shop/characters/price").setValue(300);
        root.child("shop/characters/total_new").setValue(4);
        TestServer.profile(uid, "Ann", 1000, coins, skins[0], skins.length);
        for (int i = 0; i < skins.length; i++) {
            // Each skin is stored with its 1-based place in the argument list as its value, so in
            // openShop(uid, 500, 100, 101) skin 101 gets 2.
            root.child("users/uid/" + uid + "/skins/characters/" + skins[i]).setValue(i + 1);
        }
        root.child("version_codes/shop/code").setValue(9);
        root.child("daily_challenge/properties/current_level").setValue(1);
        System.setProperty("elrazo.uid", uid);
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();

        home.findViewById(R.id.shop_button).performClick();
        // Idling here and again after setup lets posted work and server reads run, so the intent
        // exists and the shop's views hold the loaded data.
        idle();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopScreen.class.getName(), intent.getComponent().getClassName());
        shop = Robolectric.buildActivity(ShopScreen.class, intent).setup();
        idle();
        return shop.get();
    }

    private Object read(String path) {
        return TestServer.read(root.child(path));
    }

    private String latestDialogTitle(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The item views a RecyclerView stand-in shows. */
    private ViewGroup items(RecyclerView list) {
        // The cards sit two groups below the list in the layout these tests get; child 0 of the
        // returned group is the first card.
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void buyingUnlocksALockedCharacterForThePrice() {
        ShopScreen screen = openShop("s1", 500, 100);

        // With 500 coins and a price of 300 the click buys, leaving 200 coins and a second owned
        // character.
        screen.container.performClick();
        idle();

        assertEquals(200L, read("users/uid/s1/properties/coins"));
        assertEquals("200", screen.coinsText.getText().toString());
        Map<?, ?> owned = (Map<?, ?>) read("users/uid/s1/skins/characters");
        assertEquals(2, owned.size());
        assertEquals(2L, read("users/uid/s1/properties/total_characters"));
        assertEquals(screen.getString(R.string.unlock_success), latestDialogTitle(R.id.dialogTitle));
    }

    @Test
    public void tooFewCoinsShowsNoCoinsAndWritesNothing() {
        ShopScreen screen = openShop("s2", 100, 100);

        // 100 coins is below the 300 price, so coins and owned skins must stay as they were; this
        // dialog shows its title in dialog_title, not dialogTitle.
        screen.container.performClick();
        idle();

        assertEquals(screen.getString(R.string.shop_no_coins), latestDialogTitle(R.id.dialog_title));
        assertEquals(100L, read("users/uid/s2/properties/coins"));
        assertEquals(1, ((Map<?, ?>) read("users/uid/s2/skins/characters")).size());
    }

    @Test
    public void chosenSkinIsSavedOnLeaving() {
        ShopScreen screen = openShop("s3", 500, 100, 101);

        // the newest skin comes first
        items(screen.skinList).getChildAt(0).findViewById(R.id.card_container).performClick();
        // The choice is only checked after finish, pause, stop, destroy and an idle, so it has to
        // be saved during teardown rather than at the click.
        screen.finish();
        shop.pause().stop().destroy();
        idle();

        assertEquals(101L, read("users/uid/s3/properties/current_skin"));
    }

    @Test
    public void coinPacksNeedDetailsAndAPurchase() {
        // the stand-in knows no product details: the packs offer no product
        ShopScreen screen = openShop("s4", 1000, 100);
        assertEquals("", ((TextView) pack(screen, R.id.subtitle)).getText().toString());
        // The products the shop asked billing for are kept so the reopened shop can be given
        // details for the first one.
        List<String> asked = BillingClient.skusAskedForTest();
        screen.finish();
        shop.pause().stop().destroy();

        // the first product asked for is the first coin pack
        String sku = asked.get(0);
        BillingClient.addSkuDetailsForTest(new SkuDetails(sku, "500 coins", "$1"));
        // Reopened so the shop asks again and this time receives details; the first pack's
        // subtitle then shows the price string.
        screen = openShop("s4", 1000, 100);
        assertEquals("$1", ((TextView) pack(screen, R.id.subtitle)).getText().toString());

        // the stand-in's flow ends as cancelled
        pack(screen, R.id.card_box).performClick();
        idle();
        // With no purchase set up the billing flow ends cancelled, so the balance stays at 1000.
        assertEquals(1000L, read("users/uid/s4/properties/coins"));

        BillingClient.setNextPurchaseForTest(new Purchase("GPA.12.34", sku, 1700000000000L, "token-1", "sig-1"));
        pack(screen, R.id.card_box).performClick();
        idle();

        assertEquals(1500L, read("users/uid/s4/properties/coins"));
        DatabaseReference order = null;
        // The order may be written to any database the app opened, so every known address is
        // checked for the purchase's order id, which the test expects with its dots dropped:
        // GPA.12.34 becomes GPA1234.
        for (String url : FirebaseDatabase.urlsForTest()) {
            DatabaseReference candidate = FirebaseDatabase.getInstance(url).getReference("order_id/GPA1234");
            if (TestServer.read(candidate) != null) order = candidate;
        }
        assertNotNull(order);
        assertEquals(sku, TestServer.read(order.child("pid")));
        assertEquals("s4", TestServer.read(order.child("uid")));
        assertEquals(500L, TestServer.read(order.child("c")));
        assertEquals(screen.getString(R.string.get_coins, "500"), latestDialogTitle(R.id.dialogTitle));
    }

    /** A view of the first coin-pack card. */
    private View pack(ShopScreen screen, int id) {
        return items((RecyclerView) screen.findViewById(R.id.coin_packs_list)).getChildAt(0).findViewById(id);
    }
}
