package com.selmera.huicy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.activity.MainActivity_;
import com.selmera.huicy.activity.ReferralActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part only. Boots the app under Robolectric against the stand-in server,
 * launches MainActivity_ as the launcher does and follows the screens it opens; with -Dstart.user and
 * -Dstart.password it goes through the guide and logs in. Prints what the last screen shows and writes
 * target/screenshots/start.png. Not a test: surefire runs it only when asked (-Dtest=Start).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: http://127.0.0.1:" + server.port());
        Activity screen = follow(launch());
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            if (screen instanceof ReferralActivity_) {
                screen.findViewById(R.id.outStart).performClick();
                screen = follow(screen);
            }
            if (screen instanceof LoginActivity_) {
                ((EditText) screen.findViewById(R.id.username)).setText(user);
                ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.outUserLogin).performClick();
                screen = follow(screen);
            }
        }
        settle();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Follows the activities each screen starts, as Android would, until one starts no other. */
    private static Activity follow(Activity screen) {
        for (int hops = 0; hops < 5; hops++) {
            Activity current = screen;
            try {
                waitFor("the next screen", () -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError none) {
                return screen;
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        return screen;
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
