package com.drarezo.contacts;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.start.activity.McLaunchActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import stubs.core.OrgServer;

/**
 * The organisation screen, opened by the launcher's shortcut at the user's department, loads its
 * people and sub-departments from the organisation server and shows them; tapping a
 * sub-department opens its members.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTreeTest {

    @Test
    public void showsADepartmentAndOpensASubDepartment() throws Exception {
        OrgServer server = AppEnv.servers().org;
        server.addDept("D0", "Company", null);
        server.addDept("D1", "Engineering", "D0");
        server.addDept("D2", "Mobile", "D1");
        server.addPerson("eve", "Eve", "D1");
        server.addPerson("bob", "Bob", "D2");
        server.place("tobias", "D1");
        AppEnv.loginAs("tobias", "1071", "Tobias", "tobias-pw");
        RecyclerView list = shortcut().findViewById(R.id.org_list);

        awaitShown(list, "Eve", "Mobile");
        // The search box stands above the list, as the app's other search boxes do.
        Where.above(((View) list.getParent()).findViewById(R.id.search), AppEnv.laidOut(list));
        AppEnv.tap(find(list, "Mobile"));
        awaitShown(list, "Bob");
    }

    /** The organisation that the launcher's organisation shortcut opens (the host's intent). */
    public static OrganizationActivity shortcut() {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), McLaunchActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("identifier", "mc://com.drarezo.shortcut.org");
        Robolectric.buildActivity(McLaunchActivity.class, shortcut).setup();
        return AppEnv.next(OrganizationActivity.class);
    }

    /** Waits, as AppEnv does, until the list shows each of the names. */
    public static void awaitShown(RecyclerView list, String... names) throws InterruptedException {
        AppEnv.await(() -> {
            List<String> shown = new ArrayList<>();
            texts(list, shown);
            return shown.containsAll(List.of(names));
        });
    }

    /** The row of the list that shows the name. */
    public static View find(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> shown = new ArrayList<>();
            texts(list.getChildAt(i), shown);
            if (shown.contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
