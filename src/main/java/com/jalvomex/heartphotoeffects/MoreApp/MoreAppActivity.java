/*
 * Lists other apps from a bundled JSON asset in a three-column grid, with a button that continues
 * to MainActivity. readAppList parses the asset with Gson into Item objects during onCreate on the
 * main thread. If the asset can't be opened, the grid is empty instead of the screen failing.
 */
package com.jalvomex.heartphotoeffects.MoreApp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.activity.MainActivity;
import com.jalvomex.heartphotoeffects.adapter.AppList_Adapter;
import com.jalvomex.heartphotoeffects.modalclass.Item;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Other apps, read from the more_apps.json asset, and the button that starts the app proper.
 */
public class MoreAppActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        RecyclerView appListRecyclerView = findViewById(R.id.rv_app_list);
        appListRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        appListRecyclerView.setAdapter(new AppList_Adapter(this, readAppList()));
        // This screen is not finished here, so it stays beneath MainActivity.
        findViewById(R.id.bt_start).setOnClickListener(view -> startActivity(new Intent(this, MainActivity.class)));
    }

    private List<Item> readAppList() {
        try (Reader reader = new InputStreamReader(getAssets().open("more_apps.json"))) {
            // The anonymous TypeToken subclass keeps the List<Item> element type at runtime, which
            // a plain List.class would lose.
            return new Gson().fromJson(reader, new TypeToken<List<Item>>() {
            }.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
