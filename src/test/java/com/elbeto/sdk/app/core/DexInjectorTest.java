package com.elbeto.sdk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import dalvik.system.PathClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DexInjectorTest {

    @Test
    public void addedFolderBecomesPartOfTheLoadersPath() throws Exception {
        File dir = Files.createTempDirectory("dex").toFile();
        Files.write(new File(dir, "jz_plugin.txt").toPath(), "plugin".getBytes("UTF-8"));
        // With an empty path, the loader starts without the temp folder, so the resource is
        // absent.
        PathClassLoader loader = new PathClassLoader("", getClass().getClassLoader());
        assertNull(loader.getResource("jz_plugin.txt"));

        // An empty list adds nothing; only folders in the list join the loader's path.
        DexInjector.installDexes(loader, dir, Collections.<File>emptyList());
        assertNull(loader.getResource("jz_plugin.txt"));

        DexInjector.installDexes(loader, dir, Collections.singletonList(dir));
        assertEquals(new File(dir, "jz_plugin.txt").toURI().toURL(), loader.getResource("jz_plugin.txt"));
    }
}
