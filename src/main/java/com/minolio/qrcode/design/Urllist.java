/*
 * Loads every history row through DalHistory into a two-line list of URL and short link; tapping a
 * row copies both into MainActivity's static fields and finishes.
 */
package com.minolio.qrcode.design;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.minolio.qrcode.R;
import com.minolio.qrcode.dal.DalHistory;

import java.util.List;
import java.util.Map;

/**
 * Lists the saved URLs with their short links. A tapped row goes back to MainActivity, whose
 * onResume loads it.
 */
public class Urllist extends BaseActivity {

    ListView urlListView;
    List<Map<String, String>> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_urllist);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidgetReference() {
        urlListView = findViewById(R.id.urlList);
    }

    @Override
    public void bindWidgetEvents() {
        // Rows are read once per creation, so the list does not change while the screen is open.
        rows = new DalHistory().getHistory();
        urlListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"_Url", "_Shorturl"}, new int[]{android.R.id.text1, android.R.id.text2}));
        urlListView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes rows directly because the adapter was built on this same list.
            MainActivity.strUrl = rows.get(position).get("_Url");
            MainActivity.ShortURL = rows.get(position).get("_Shorturl");
            finish();
        });
    }
}
