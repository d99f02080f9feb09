package com.dravotro.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs MenuActivity in its host, Robolectric, against the stand-in in stubs/, prints the
 * texts of the first screen once its list has loaded and writes target/menu.png. With
 * -Dclub.nik=NIK it first stores that club's session, a stand-in for the sign-in this code lacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Stand.start();
        // Defaults to empty, so without the property the menu opens signed out.
        String nik = System.getProperty("club.nik", "");
        if (!nik.isEmpty()) {
            Stand.signIn(RuntimeEnvironment.getApplication(), nik);
        }
        // setup() runs create, start, resume and the first layout. Settling comes before printing
        // so the loaded rows are on screen.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Stand.settle();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view already has its laid-out size here; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because the path is relative to the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/menu.png");
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped, so only what is visible is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
