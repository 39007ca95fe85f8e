package com.calroria;
import android.os.Environment;
import androidx.core.content.FileProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
@RunWith(RobolectricTestRunner.class)
public class VdbgTest {
    @Test public void t() throws Exception {
        System.out.println("DBG ext " + Environment.getExternalStorageDirectory() + " pub " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "x.mp4");
        f.getParentFile().mkdirs(); f.createNewFile();
        try { System.out.println("DBG uri " + FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.js.videostatusmakerforsnack.videodownloader.provider", f)); } catch (Exception e) { System.out.println("DBG " + e); }
        File g = new File(RuntimeEnvironment.getApplication().getCacheDir(), "y"); g.createNewFile();
        try { System.out.println("DBG uri " + FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.js.videostatusmakerforsnack.videodownloader.provider", g)); } catch (Exception e) { System.out.println("DBG " + e); }
    }
}
