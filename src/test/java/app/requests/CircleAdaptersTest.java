/*
 * Tests the filter methods of CircleAdapter and CircleListAdapter. Both adapters narrow the very
 * list they were given, so each test reads the caller's list after filtering to see what is left.
 * An empty query brings back every item.
 */
package app.requests;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.CircleItem;
import model.OperatorInfo;

@RunWith(RobolectricTestRunner.class)
public class CircleAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void circleFilterMatchesNamesCaseInsensitivelyAndEmptyRestores() {
        // The items are copied into an ArrayList because the adapter removes from and refills this
        // list, which a fixed-size Arrays.asList list would not allow.
        List<CircleItem> items = new ArrayList<>(Arrays.asList(
                new CircleItem("Karnataka"), new CircleItem("Kerala"), new CircleItem("Delhi NCR")));
        CircleAdapter adapter = new CircleAdapter(context, items);
        // The match is a case-insensitive substring: "KA" hits Karnataka, but neither Kerala nor
        // Delhi NCR.
        adapter.filter("KA");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Karnataka", items.get(0).getName());
        adapter.filter("");
        assertEquals(3, items.size());
    }

    @Test
    public void operatorFilterMatchesOperatorNames() {
        List<OperatorInfo> items = new ArrayList<>();
        for (String name : new String[]{"Tata Sky", "Dish TV", "Sun Direct"}) {
            OperatorInfo op = new OperatorInfo();
            op.setOperator(name);
            items.add(op);
        }
        CircleListAdapter adapter = new CircleListAdapter(context, items);
        // "t" appears in all three names (Tata, TV, Direct), so nothing is removed.
        adapter.filter("t");
        assertEquals(3, adapter.getItemCount());
        adapter.filter("sky");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Tata Sky", items.get(0).getOperator());
    }
}
