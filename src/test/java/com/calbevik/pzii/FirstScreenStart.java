package com.calbevik.pzii;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches FirstScreen, the launcher, under Robolectric against the backend stand-in,
 * prints what it shows and saves a picture of it (target/screenshots/first-screen.png).
 * Not part of the test run (no Test suffix): `mvn -B test -Dtest=FirstScreenStart`. The server keeps its seed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstScreenStart {

    @Test
    public void start() throws Exception {
        try (ActivityController<FirstScreen> c = AppTest.start(FirstScreen.class, null)) {
            System.out.println("== " + c.get().getTitle() + " ==");
            print(c.get().getWindow().getDecorView());
            System.out.println("picture: " + AppTest.screenshot(c.get(), "first-screen").getAbsolutePath());
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String shown = t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]";
            if (!"[null]".equals(shown)) System.out.println(shown);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
