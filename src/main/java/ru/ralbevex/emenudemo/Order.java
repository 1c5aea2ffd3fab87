/*
 * Shows the current order as a list bound to a cursor from MainActivity.dbase, with per-row
 * buttons that change a dish's quantity and an overall total below the list. showOrd builds a new
 * cursor, binds it through ChannelAdapter, labels the buttons with text from Controlnames and
 * fills the total from the first row; it runs from onCreate and again after every quantity change.
 * The static cursor ord is shared by the activity and its adapter, and is closed before each
 * replacement and in onDestroy. Clearing the order asks for confirmation first, apply opens
 * Orderconf, and back finishes the activity.
 */
package ru.ralbevex.emenudemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Order extends Activity implements View.OnClickListener {
    ListView lvOrd;
    // column names of the order cursor
    public final static String TITLE = "title";
    public final static String QUAN = "quan";
    public final static String MES = "mes";
    public final static String ALL = "allpr";
    public final static String CUR = "cur";
    TextView tvOversum;
    /**
     * Static, and replaced by every showOrd call, which closes the one it replaces.
     */
    public static Cursor ord;
    Button btnBack, btnClear, btnApply;

    /**
     * Looks up views by id, so it needs setContentView to have run first; each call builds a new
     * adapter rather than refreshing the old one.
     */
    public void showOrd() {
        lvOrd = (ListView) findViewById(R.id.lvOrd);
        // The cursor is static, so the one being replaced may come from an earlier call or an
        // earlier instance of this screen.
        if (ord != null) ord.close();
        ord = MainActivity.dbase.ViewOrderCr();
        // The two arrays pair by index: TITLE fills tvTitleforord, QUAN fills tvQuanforord, and so
        // on, so they must keep the same length and order.
        String[] from = new String[] { TITLE, QUAN, MES, ALL, CUR };
        int[] to = new int[] { R.id.tvTitleforord, R.id.tvQuanforord,
                R.id.tvMesforord, R.id.tvAllforord, R.id.tvCurforord };
        ChannelAdapter chladapter = new ChannelAdapter(this,
                R.layout.listitemord, ord, from, to);
        lvOrd.setAdapter(chladapter);
        btnBack = (Button) findViewById(R.id.btnBacktolistord);
        btnBack.setText(MainActivity.lblbtnback);
        btnBack.setOnClickListener(this);

        btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        btnClear.setText(
                MainActivity.dbase.Controlnames(new String[] { "cancelOrderBtn" })
                        );

        btnApply = (Button) findViewById(R.id.btnApply);
        btnApply.setOnClickListener(this);
        btnApply.setText(
                MainActivity.dbase.Controlnames(new String[] { "approveOrderBtn" })
                );

        tvOversum = (TextView) findViewById(R.id.tvOversum);
        tvOversum.setText("");
        // The overall total is read from the first row's overallpr column; with no rows the text
        // stays empty.
        if (ord.moveToFirst()) {
            tvOversum.setText(ord.getString(ord.getColumnIndex("overallpr")));
        }
    }

    // list adapter with increment/decrement buttons per row
    public class ChannelAdapter extends SimpleCursorAdapter implements View.OnClickListener {
        public ChannelAdapter(Context context, int layout, Cursor c,
                String[] from, int[] to) {
            super(context, layout, c, from, to);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            Button btnInc = (Button) view.findViewById(R.id.btnInc);
            Button btnDec = (Button) view.findViewById(R.id.btnDec);

            btnInc.setOnClickListener(this);
            // getItemId returns the row's _id value from the cursor, so each button carries the id
            // of its dish; onClick turns it into a string for IncDish or DecDish.
            btnInc.setTag(getItemId(position));
            btnDec.setOnClickListener(this);
            btnDec.setTag(getItemId(position));

            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btnInc:
                MainActivity.dbase.IncDish(new String[] { v.getTag().toString() });
                // showOrd replaces the cursor and adapter so the list shows the new quantity; the
                // total is then read again from the new first row.
                showOrd();
                if (ord.moveToFirst()) {
                    tvOversum.setText(ord.getString(ord
                            .getColumnIndex("overallpr")));
                }
                break;
            case R.id.btnDec:
                MainActivity.dbase.DecDish(new String[] { v.getTag().toString() });
                showOrd();
                if (ord.moveToFirst()) {
                    tvOversum.setText(ord.getString(ord
                            .getColumnIndex("overallpr")));
                }
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);

        showOrd();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Releases the cursor shared with the list adapter when this screen goes away.
        ord.close();
        tvOversum.setText("");
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnClear:

            AlertDialog.Builder ad;
            ad = new AlertDialog.Builder(this);
            ad.setTitle(""); // заголовок
            ad.setMessage(
                    MainActivity.dbase.Controlnames(new String[] { "cancelOrderBtn" })+"?"
                    ); // сообщение
            ad.setPositiveButton(
                    MainActivity.dbase.Controlnames(new String[] { "yesBtn" }),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            MainActivity.dbase.clearcart();
                            // Refreshes the existing cursor in place, so the list empties without
                            // a new adapter; the total is blanked by hand because it is not read
                            // again here.
                            ord.requery();
                            tvOversum.setText("");

                        }
                    });
            ad.setNegativeButton(
                    MainActivity.dbase.Controlnames(new String[] { "noBtn" }),
                    new DialogInterface.OnClickListener() {
                        // Choosing no only dismisses the dialog and leaves the order unchanged.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            ad.show();

            break;

        case R.id.btnApply:

            // This activity is not finished here, so returning from Orderconf comes back to this
            // list.
            Intent myintent = new Intent(this, Orderconf.class);

            startActivity(myintent);

            break;

        case R.id.btnBacktolistord:
            // Closing this screen triggers onDestroy, which releases the cursor.
            this.finish();
            break;
        }
    }
}
