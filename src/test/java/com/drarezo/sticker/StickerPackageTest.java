/*
 * Tests the sticker core against the stub store from AppEnv.servers(). Packages are placed on the
 * store before login. fetchPackageList() reports completion through a callback, which the tests
 * await through an AtomicBoolean. Database reads go through off() on another thread. Requests that
 * return Observables are blocked on by ok(). names() builds the per-locale display names that the
 * store hands out.
 */
package com.drarezo.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.drarezo.AppEnv;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.database.StickerDaoAccess;
import com.drarezo.sticker.database.StickerRepository;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.util.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import stubs.sticker.StickerServer;

/**
 * Sticker packages from the run's store: listed with their names in the phone's language, added,
 * sorted and removed through the sticker core that the app's login sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPackageTest {

    @Test
    public void packagesListedInThePhonesLanguageThenAddedSortedAndRemoved() throws Exception {
        StickerServer server = AppEnv.servers().imRest.stickers;
        server.addPackage("cats", names("Cats", "猫"), "1");
        server.addPackage("dogs", names("Dogs", "狗"), "1");
        Application app = RuntimeEnvironment.getApplication();
        // The locale is set before login and the fetch, so getDisplayName() chooses the zh_CN name
        // "猫" over "Cats".
        LocaleHelper.setLocale(app, "zh_CN");
        AppEnv.login("alice", "alice-pw");

        AtomicBoolean fetched = new AtomicBoolean();
        StickerCore.getInstance().fetchPackageList(true, () -> fetched.set(true));
        AppEnv.await(fetched::get);
        // The package row exists only after the fetch above has stored the list.
        StickerPackage cats = off(() -> StickerDaoAccess.getStickerPackageDao(app).getPackage("cats"));
        assertEquals("猫", cats.getDisplayName(app));

        StickerPackage dogs = off(() -> StickerDaoAccess.getStickerPackageDao(app).getPackage("dogs"));
        assertTrue(ok(StickerCore.getInstance().addEmoticonPackageToUser(cats)));
        assertTrue(ok(StickerCore.getInstance().addEmoticonPackageToUser(dogs)));
        // The store records the add, which shows the request reached it and not just the local
        // database.
        assertTrue(server.userAdded("cats"));

        List<StickerPackage> order = new ArrayList<>();
        order.add(dogs);
        order.add(cats);
        assertTrue(ok(StickerCore.getInstance().sortPackage(order)));
        // Dogs was placed first in the list given to sortPackage(), so it must come earlier in the
        // store's order.
        assertTrue(server.userOrder().indexOf("dogs") < server.userOrder().indexOf("cats"));

        assertTrue(ok(StickerCore.getInstance().removeEmoticonPackageToUser(cats)));
        // Removing the package clears the flag that the add set on the store.
        assertFalse(server.userAdded("cats"));
    }

    /**
     * A package whose update time changed on the store is fetched again, and the time it was
     * fetched at is kept with it, so the next list is read from the database.
     */
    @Test
    public void aPackageUpdatedOnTheStoreKeepsTheNewTimeOnceFetched() throws Exception {
        StickerServer server = AppEnv.servers().imRest.stickers;
        server.addPackage("cats", names("Cats", "猫"), "1");
        server.addSticker("cats", "c1", "Meow");
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.login("alice", "alice-pw");
        StickerRepository repo = StickerRepository.obtain(app);
        fetchPackages();
        // After the first fetch, package "cats" at update time "1" holds the single sticker c1.
        assertEquals(1, repo.fetchStickerList("cats").subscribeOn(Schedulers.io()).blockingFirst().size());

        // Adding "cats" again with time "2" and a second sticker marks it as changed on the store.
        server.addPackage("cats", names("Cats", "猫"), "2");
        server.addSticker("cats", "c2", "Purr");
        fetchPackages();
        // Two stickers are counted only if the second fetch loaded the package again.
        assertEquals(2, repo.fetchStickerList("cats").subscribeOn(Schedulers.io()).blockingFirst().size());
        // The stored last query time is 2, which matches the store's new update time "2".
        assertEquals(2L, off(() -> StickerDaoAccess.getStickerPackageDao(app).getPackageConfig("cats")).getLastQueryTimestamp());
    }

    private static void fetchPackages() {
        AtomicBoolean fetched = new AtomicBoolean();
        StickerCore.getInstance().fetchPackageList(true, () -> fetched.set(true));
        AppEnv.await(fetched::get);
    }

    /** The database is read off the main thread, as the app does. */
    private static <T> T off(Callable<T> read) throws Exception {
        // get() blocks until the read ends; a failing read surfaces as an ExecutionException
        // thrown to the test.
        return Executors.newSingleThreadExecutor().submit(read).get();
    }

    private static boolean ok(Observable<? extends com.drarezo.http.result.Result<?>> request) {
        // blockingFirst() waits for the first emission on the io scheduler; an error in the stream
        // is rethrown here.
        return request.subscribeOn(Schedulers.io()).blockingFirst().isSuccess();
    }

    private static Map<String, String> names(String en, String zh) {
        // Keys use the store's locale codes; LinkedHashMap keeps en_US before zh_CN.
        Map<String, String> names = new LinkedHashMap<>();
        names.put("en_US", en);
        names.put("zh_CN", zh);
        return names;
    }
}
