/* Stand-in for the Android support library's android.support.v7.app.AppCompatActivity, which can't be had here: a plain Activity. */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
