package io.elrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.elrazo.helpers.MusicService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shop, opened from the home screen: skins, buying a character with coins, in-app coin packs. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private ActivityController<ShopScreen> shop;

    @Before
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        Map<String, Object> coOpLevels = new HashMap<>();
        for (String mode : new String[]{"easy", "normal", "hard", "extreme"}) coOpLevels.put(mode + "/level", 1);
        FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-" + PlayScreen.shiftAndReverse("po", 'd', 'n') + ".firebaseio.com")
                .getReference("current_level").updateChildren(coOpLevels);
        BillingClient.clearForTest();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
    }

    /** A profile owning the given skins (ids from 100), 4 characters at 300 coins, the shop open. */
    private ShopScreen openShop(String uid, long coins, int... skins) {
        root.child("shop/characters/price").setValue(300);
        root.child("shop/characters/total_new").setValue(4);
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", "Ann");
        properties.put("chat_name", "Ann");
        properties.put("first_name", "Ann");
        properties.put("rating", 1000);
        properties.put("coins", coins);
        properties.put("current_skin", skins[0]);
        properties.put("total_characters", skins.length);
        root.child("users/uid/" + uid + "/properties").setValue(properties);
        for (int i = 0; i < skins.length; i++) {
            root.child("users/uid/" + uid + "/skins/characters/" + skins[i]).setValue(i + 1);
        }
        root.child("version_codes/shop/code").setValue(9);
        root.child("daily_challenge/properties/current_level").setValue(1);
        System.setProperty("elrazo.uid", uid);
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();

        home.findViewById(R.id.shop_button).performClick();
        idle();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopScreen.class.getName(), intent.getComponent().getClassName());
        shop = Robolectric.buildActivity(ShopScreen.class, intent).setup();
        idle();
        return shop.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object read(DatabaseReference ref) {
        final Object[] value = {null};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private Object read(String path) {
        return read(root.child(path));
    }

    private String latestDialogTitle(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The item views a RecyclerView stand-in shows. */
    private ViewGroup items(RecyclerView list) {
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void buyingUnlocksALockedCharacterForThePrice() {
        ShopScreen screen = openShop("s1", 500, 100);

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
        List<String> asked = BillingClient.skusAskedForTest();
        screen.finish();
        shop.pause().stop().destroy();

        // the first product asked for is the first coin pack
        String sku = asked.get(0);
        BillingClient.addSkuDetailsForTest(new SkuDetails(sku, "500 coins", "$1"));
        screen = openShop("s4", 1000, 100);
        assertEquals("$1", ((TextView) pack(screen, R.id.subtitle)).getText().toString());

        // the stand-in's flow ends as cancelled
        pack(screen, R.id.card_box).performClick();
        idle();
        assertEquals(1000L, read("users/uid/s4/properties/coins"));

        BillingClient.setNextPurchaseForTest(new Purchase("GPA.12.34", sku, 1700000000000L, "token-1", "sig-1"));
        pack(screen, R.id.card_box).performClick();
        idle();

        assertEquals(1500L, read("users/uid/s4/properties/coins"));
        DatabaseReference order = null;
        for (String url : FirebaseDatabase.urlsForTest()) {
            DatabaseReference candidate = FirebaseDatabase.getInstance(url).getReference("order_id/GPA1234");
            if (read(candidate) != null) order = candidate;
        }
        assertNotNull(order);
        assertEquals(sku, read(order.child("pid")));
        assertEquals("s4", read(order.child("uid")));
        assertEquals(500L, read(order.child("c")));
        assertEquals(screen.getString(R.string.get_coins, "500"), latestDialogTitle(R.id.dialogTitle));
    }

    /** A view of the first coin-pack card. */
    private View pack(ShopScreen screen, int id) {
        return items((RecyclerView) screen.findViewById(R.id.coin_packs_list)).getChildAt(0).findViewById(id);
    }
}
