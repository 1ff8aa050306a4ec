// Stand-in for the vincent file picker's screen: the picker is not served by Maven Central.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the files under external storage, Download, Documents and the app's external files dir
 * whose suffix is one of extra "Suffix" (String[]); at most extra "MaxNumber" can be ticked. The
 * done button returns them as "ResultPickFILE".
 */
public class NormalFilePickActivity extends Activity {
    final List<File> files = new ArrayList<>();
    private final Set<File> seen = new HashSet<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra("MaxNumber", 9);
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        // Files are found by walking these folders on disk, unlike the vincent picker, which
        // queries the MediaStore, so files outside these roots are never listed here.
        List<File> roots = new ArrayList<>(Arrays.asList(Environment.getExternalStorageDirectory(), getExternalFilesDir(null)));
        for (String type : new String[]{Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS}) {
            roots.add(Environment.getExternalStoragePublicDirectory(type));
        }
        for (File root : roots) {
            if (root != null) {
                collect(root, suffixes == null ? null : Arrays.asList(suffixes));
            }
        }

        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
            }
        });
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> {
            ArrayList<NormalFile> picked = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (listView.isItemChecked(i)) {
                    NormalFile file = new NormalFile();
                    file.setPath(files.get(i).getPath());
                    picked.add(file);
                }
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void collect(File dir, List<String> suffixes) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, suffixes);
            } else {
                String name = f.getName();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (suffixes == null || suffixes.contains(ext)) {
                    if (seen.add(f.getAbsoluteFile())) {
                        files.add(f);
                    }
                }
            }
        }
    }
}
