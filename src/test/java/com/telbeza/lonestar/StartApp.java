package com.telbeza.lonestar;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.lonestar.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start: mvn -B test -Dtest=StartApp starts the server stand-in and HomeActivity, which downloads the
// sample content and lists its indices; the screen is saved as target/home.png
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestHost {

    @Test
    public void start() throws Exception {
        HomeActivity activity = launchHomeWithContent();
        RecyclerView indices = activity.findViewById(R.id.indices_list);
        // The sample content served locally has exactly two index lists.
        assertEquals(2, indices.getAdapter().getItemCount());

        View screen = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size. Native graphics mode is what makes real
        // pixels available.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
