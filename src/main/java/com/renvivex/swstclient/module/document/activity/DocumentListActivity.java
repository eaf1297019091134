/*
 * Three paths feed the screen. onCreate queries MediaStore on an io thread and adds the rows on
 * the main thread. A uri in the starting intent is shared straight away. State events from
 * DocumentHelper rewrite the state line. Every share, from a tap or from the intent, goes through
 * DocumentHelper with a uri, a name and a type. The query helpers are static and take the
 * resolver, so they hold no reference to the activity.
 */
package com.renvivex.swstclient.module.document.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.adapter.ItemViewAdapter;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the phone's documents (MediaStore files of the office, PDF and text types, newest first)
 * to show on the receiver: a tap sends one (DocumentHelper), and so does a start with a shared
 * document's uri as data (quick share). The state line follows the share.
 */
public class DocumentListActivity extends TranslucentBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Also used as the query's selection arguments, one per placeholder, so adding a type here
     * widens the list.
     */
    static final String[] MIME_TYPES = {"application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", "text/plain"};

    private final ArrayList<Document> documents = new ArrayList<>();
    private DocumentAdapter adapter;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        ((TextView) findViewById(R.id.title_textView)).setText(R.string.function_document);
        findViewById(R.id.back_imageView).setOnClickListener(v -> finish());
        stateView = findViewById(R.id.document_state_textView);
        ListView listView = findViewById(R.id.document_listView);
        listView.setEmptyView(findViewById(R.id.empty_textView));
        adapter = new DocumentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        compositeDisposable.add(Observable.fromCallable(() -> queryDocuments(getContentResolver()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The rows are appended to the existing list when the query ends, and the
                    // adapter is told to redraw.
                    documents.addAll(list);
                    adapter.notifyDataSetChanged();
                }));
        Uri shared = getIntent().getData();
        if (shared != null) {
            // Quick share: the name is looked up from the uri's provider on the main thread, and
            // the intent's type is passed on as given.
            share(shared, displayName(getContentResolver(), shared), getIntent().getType());
        }
    }

    /**
     * A row of the list: the document's uri, name, size and type.
     */
    static class Document {
        final Uri uri;
        final String name;
        final long size;
        final String mimeType;

        Document(Uri uri, String name, long size, String mimeType) {
            this.uri = uri;
            this.name = name;
            this.size = size;
            this.mimeType = mimeType;
        }
    }

    static ArrayList<Document> queryDocuments(ContentResolver resolver) {
        ArrayList<Document> list = new ArrayList<>();
        Uri files = MediaStore.Files.getContentUri("external");
        // One placeholder per type; with the eight types this becomes "mime_type IN
        // (?,?,?,?,?,?,?,?)".
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " IN ("
                + String.join(",", Collections.nCopies(MIME_TYPES.length, "?")) + ")";
        // The projection order fixes the column indexes read below (0 id, 1 name, 2 size, 3 type),
        // and the most recently added files come first.
        try (Cursor cursor = resolver.query(files, new String[]{MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.MIME_TYPE},
                selection, MIME_TYPES, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            // A null cursor yields an empty list; try-with-resources closes any cursor that was
            // opened.
            while (cursor != null && cursor.moveToNext()) {
                // Each row's uri is the files uri with its _ID appended.
                list.add(new Document(ContentUris.withAppendedId(files, cursor.getLong(0)), cursor.getString(1),
                        cursor.getLong(2), cursor.getString(3)));
            }
        }
        return list;
    }

    /**
     * A shared document's name: its provider's display name, else the uri's last segment.
     */
    static String displayName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A null cursor or a cursor with no row falls back to the uri's last path segment.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : uri.getLastPathSegment();
        }
    }

    private void share(Uri uri, String name, String mimeType) {
        DocumentHelper.getInstance().share(this, uri, name, mimeType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Document document = documents.get(position);
        // Same path as a quick share, using the row's stored uri, name and type.
        share(document.uri, document.name, document.mimeType);
    }

    @Override
    public void registerObserver() {
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, DocumentHelper.ACTION_STATE)
                .subscribe(this::onShareState));
    }

    private void onShareState(ActionEvent event) {
        int[] texts = {R.string.document_sending, R.string.document_shown, R.string.share_cancelled, R.string.share_failed};
        // arg1 runs from 1 to 4 and picks sending, shown, cancelled or failed; arg2 fills the
        // text's format argument. For example, arg1 2 shows document_shown filled with arg2.
        stateView.setText(getString(texts[event.getArg1() - 1], event.getArg2()));
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }

    private class DocumentAdapter extends ItemViewAdapter {
        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int position) {
            return documents.get(position);
        }

        @Override
        protected View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        }

        @Override
        protected void bindView(View view, int position) {
            // Each row shows the document's name and its size in short readable form.
            Document document = documents.get(position);
            ((TextView) view.findViewById(R.id.item_document_name)).setText(document.name);
            ((TextView) view.findViewById(R.id.item_document_size)).setText(Formatter.formatShortFileSize(view.getContext(), document.size));
        }
    }
}
