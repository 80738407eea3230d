/*
 * Runs the home screen once under Robolectric with native graphics, loading the database and
 * storage contents from files under stubs/data and signing in as player1. MusicService is bound by
 * hand so the screen's bindService gets its binder. Once the profile has loaded, the view tree is
 * measured and laid out at 1080 by 1920 and drawn to a bitmap saved as target/screen.png. The
 * texts that are shown are then printed.
 */
package io.elrazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.elrazo.helpers.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the program in its host with the stand-in server's data of stubs/data, writes the
 * home screen to target/screen.png and prints its texts. Run with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        System.setProperty("elrazo.database", "stubs/data/database.json");
        System.setProperty("elrazo.storage", "stubs/data/storage");
        System.setProperty("elrazo.uid", "player1");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start services on bindService; registering the component makes the
        // bind deliver this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        // userRating stays -1 until the profile arrives. The loop advances the looper in 100 ms
        // steps, at most 100 times (10 seconds of looper time), and goes on even if nothing loads.
        for (int i = 0; i < 100 && screen.userRating == -1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force a 1080 by 1920 size whatever the layout asks for. layout must follow
        // so that getWidth and getHeight are non-zero for createBitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A TextView is printed only when it and its ancestors are visible; it is never descended
        // into, since TextView is not a ViewGroup.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
