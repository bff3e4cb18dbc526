/*
 * Robolectric tests for the TV brand screen: before each test openList writes the fixture and
 * opens a fresh SelectCompanyActivity, then the tests drive its search field, clear button, row
 * taps and back press. They check the rows, the no-data view and the intents that get started.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.AppTestBase;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCompanyActivityTest extends AppTestBase {

    private SelectCompanyActivity select;
    private RecyclerView list;

    @Before
    public void openList() throws Exception {
        // The fixture is written before the screen opens, so it already exists when
        // SelectCompanyActivity starts.
        writeZip("tv", "Samsung", "[]");
        select = openTvBrands();
        list = select.findViewById(R.id.remote_list);
    }

    @Test
    public void theBrandsAreSortedAndTheSearchNarrowsThem() {
        List<String> all = new ArrayList<>(Arrays.asList(AppUtils.tvBrands));
        // sort(null) uses String's natural order, which is case-sensitive, so the screen must list
        // brands in exactly that order.
        all.sort(null);
        assertEquals(all, rowTexts(list));

        EditText search = select.findViewById(R.id.ed_search);
        // Mixed-case "sH" matches "Sharp" and "Toshiba", so the filter ignores case, matches
        // anywhere in a name and keeps the sorted order.
        search.setText("sH");
        assertEquals(List.of("Sharp", "Toshiba"), rowTexts(list));
        View noData = select.findViewById(R.id.nodata);
        assertEquals(View.GONE, noData.getVisibility());

        // When no brand matches, the list is empty and the nodata view is shown.
        search.setText("Nokia");
        assertEquals(List.of(), rowTexts(list));
        assertEquals(View.VISIBLE, noData.getVisibility());

        // The cross clears the query, which restores every brand and hides nodata again.
        select.findViewById(R.id.id_cross).performClick();
        assertEquals(all, rowTexts(list));
        assertEquals(View.GONE, noData.getVisibility());

        // The field rejects "!" outright and cuts 26 letters down to the first 20, so it takes
        // only letters and at most 20 of them.
        search.setText("!");
        assertEquals("", search.getText().toString());
        search.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals("abcdefghijklmnopqrst", search.getText().toString());
        assertOneBannerAfterReturning(select);
    }

    @Test
    public void aBrandOpensTheRemoteTestAndBackReturnsToTheGrid() {
        // The extras are fixed for the TV list ("tv", "ic_tv", "TV"), with the tapped brand as the
        // name and the brand plus ".json" as the file name.
        tapRow(list, "Sony");
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(RemoteMatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tv", next.getStringExtra("id"));
        assertEquals("ic_tv", next.getStringExtra("imagename"));
        assertEquals("Sony", next.getStringExtra("name"));
        assertEquals("TV", next.getStringExtra("type"));
        assertEquals("Sony.json", next.getStringExtra("filename"));

        // Back does not just close the screen: it starts MainActivity and finishes.
        select.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }
}
