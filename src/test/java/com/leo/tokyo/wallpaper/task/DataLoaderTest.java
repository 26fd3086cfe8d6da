/*
 * Runs DataLoader.loadDataOfAlbum against the ContentServer stub and reads back the stored photos
 * keyed by thumbnail path. The expectations describe paging: pages are fetched until one fails,
 * each pin gets a created value, and the first page fetched depends on how many photos are already
 * stored.
 */
package com.leo.tokyo.wallpaper.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.stub.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
    private static final String HOST = "https://img.tokyo-wallpaper.test/";
    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start();
    }

    @After
    public void tearDown() throws Exception {
        mServer.close();
    }

    private static Map<String, Photo> storedPhotos() {
        Map<String, Photo> photos = new HashMap<>();
        for (Photo photo : DBFactory.getInstance().getOnlinePhotos()) {
            // Stripping HOST turns full thumbnail urls into short keys such as 564x/a1.png;
            // placeholder thumbnails without the host stay unchanged.
            photos.put(photo.getThumbnail().replace(HOST, ""), photo);
        }
        return photos;
    }

    @Test
    public void loadsEveryPageUntilOneFailsDatingEachPin() {
        DataLoader.loadDataOfAlbum();
        Map<String, Photo> photos = storedPhotos();
        // tr1 and tr2 hold three pins each; tr3 answers a 404.
        assertEquals(6, photos.size());
        assertEquals(HOST + "1200x/a1.png", photos.get("564x/a1.png").getPath());
        assertEquals("2020-03-15", photos.get("564x/a1.png").getCreated());
        // A created value may carry text after the date, as this one does.
        assertEquals("2020-04-02 Shibuya", photos.get("564x/a2.png").getCreated());
        assertEquals("2019-01-01", photos.get("564x/b3.png").getCreated());
    }

    @Test
    public void pagingResumesAfterTheStoredPages() {
        // Fifty stored rows and an expected total of 53 mean only three pins are added, b-pins but
        // not a1, so loading is expected to start past the pages those rows account for.
        for (int i = 0; i < 50; i++) {
            DBFactory.getInstance().insertPhoto(new Photo().setThumbnail("stored" + i).setPath("p").setCreated("2018-01-01"));
        }
        DataLoader.loadDataOfAlbum();
        Map<String, Photo> photos = storedPhotos();
        assertEquals(53, photos.size());
        assertEquals(HOST + "1200x/b2.png", photos.get("564x/b2.png").getPath());
        assertFalse(photos.containsKey("564x/a1.png"));
    }
}
