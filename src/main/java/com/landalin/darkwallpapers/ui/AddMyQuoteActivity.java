/*
 * Lets the user write a new quote of their own, or edit an existing one in the "myquotes" table,
 * chosen by the "quote_id" extra. onCreate reads the id and, when it is set, prefills the author
 * and text fields from the stored row. Saving either inserts a new row or updates that id. The
 * done button and the done menu action both save, show an interstitial and close the screen.
 */
package com.landalin.darkwallpapers.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.MySQLite;
import com.landalin.darkwallpapers.data.Quote;

public class AddMyQuoteActivity extends BaseActivity implements View.OnClickListener {

    AutoCompleteTextView author;
    EditText content;
    int quoteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1, the default when the extra is absent, means a new quote; any id from 0 up is an
        // existing row to edit.
        quoteId = getIntent().getIntExtra("quote_id", -1);

        setContentView(R.layout.activity_add_my_quote);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        author = findViewById(R.id.authorText);
        content = findViewById(R.id.quoteText);

        if(quoteId >= 0){
            MySQLite db = new MySQLite(this);
            Quote q = db.select("myquotes", quoteId);
            author.setText(q.name);
            content.setText(q.quote_full);
        }

        findViewById(R.id.doneButton).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        showInterstitial();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_my_quote, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item closes the screen; only the done action saves before closing.
        if (id == R.id.action_done) {
            saveMyQuote();
            showInterstitial();

        }
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.doneButton:
                saveMyQuote();
                showInterstitial();
                finish();
                break;
            }
            }

    private void saveMyQuote(){
        MySQLite db = new MySQLite(AddMyQuoteActivity.this);
        if(quoteId == -1) {
            // The Quote constructor takes the text first and the author second, the reverse of
            // update's argument order.
            db.add("myquotes", new Quote(content.getText().toString(), author.getText().toString()));
        }else{
            db.update("myquotes", author.getText().toString(), content.getText().toString(), quoteId);
        }
    }
}
