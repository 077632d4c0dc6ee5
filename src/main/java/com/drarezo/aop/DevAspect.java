/*
 * Adds developer after-advice to the chat photo fragment. After loading finishes, and only when
 * DeveloperBean.CRAZY_IMG_MODE is set, it ticks the checkbox and selects up to the first 100
 * cursor items. The cursor is read on the io scheduler and the adapter is updated on the main
 * thread. After clearSelected, the checkbox is ticked again.
 */
package com.drarezo.aop;

import android.database.Cursor;

import com.drarezo.dev.DeveloperBean;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.session.chat.ChatPhotoFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class DevAspect {
    /**
     * Created once by the static initializer; aspectOf throws while it is null.
     */
    public static DevAspect ajc$perSingletonInstance = null;

    public static DevAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.drarezo.aop.DevAspect", ajc$initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    /**
     * Keeps whatever construction threw, so aspectOf can report it as the cause.
     */
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new DevAspect();
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @After("execution(*  com.drarezo.session.chat.ChatPhotoFragment.onLoadFinished(..))")
    public void afterAfterViews(JoinPoint joinPoint) {
        if (DeveloperBean.CRAZY_IMG_MODE) {
            ChatPhotoFragment object = (ChatPhotoFragment) joinPoint.getTarget();
            object.checkbox.setChecked(true);
            // The cursor is read on an io thread, and the selection is applied on the main thread,
            // where adapter changes belong. Errors are only printed.
            Observable.fromCallable(() -> {
                Cursor cursor = object.mAdapter.getCursor();
                List<Item> mSelectedItems = new ArrayList<>(100);
                // Rewinding to before the first row makes moveToNext start at row 0, wherever the
                // cursor was left.
                cursor.moveToPosition(-1);
                int i = 0;
                while (cursor.moveToNext()) {
                    // Caps the selection; for example, a cursor with 250 rows yields rows 0
                    // through 99.
                    if (i >= 100) break;
                    Item item = Item.valueOf(cursor);
                    mSelectedItems.add(item);
                    i++;
                }
                return mSelectedItems;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mSelectedItems -> {
                object.mAdapter.addSelect(mSelectedItems);
                object.mAdapter.notifyDataSetChanged();
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Runs after every clearSelected, independent of CRAZY_IMG_MODE, and sets the checkbox back to
     * checked.
     */
    @After("execution(*  com.drarezo.session.chat.ChatPhotoFragment.clearSelected(..))")
    public void afterClearSelected(JoinPoint joinPoint) {
        ((ChatPhotoFragment) joinPoint.getTarget()).checkbox.setChecked(true);
    }
}
