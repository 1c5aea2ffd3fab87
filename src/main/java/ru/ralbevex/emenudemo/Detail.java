/*
 * Shows one menu item's details and lets the user add it to the order or open the Order screen.
 * The item is whatever row MainActivity.crDetail currently points at, and onCreate reads every
 * field from that shared static cursor. So the cursor must already sit on the chosen row before
 * this activity starts. The picture comes from the app assets or from an emenuupd folder on
 * external storage, with a noImage asset as fallback. onClick handles the back button, the order
 * button, and taps on the price or order label.
 */
package ru.ralbevex.emenudemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Detail extends Activity implements View.OnClickListener {

	TextView tvTitle, tvDesc, tvPrice, tvWeightdet, tvOrder;
	ImageView ivPicdet;
	Button btnBacktolist, btnOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		tvDesc = (TextView) findViewById(R.id.tvDescrdet);
		tvOrder = (TextView) findViewById(R.id.tvMkord);
		tvOrder.setOnClickListener(this);
		tvPrice = (TextView) findViewById(R.id.tvPricedet);
		tvPrice.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitledet);
		tvWeightdet = (TextView) findViewById(R.id.tvWeightdet);
		ivPicdet = (ImageView) findViewById(R.id.ivPicdet);

		// Columns are looked up by name, so their order in the cursor's query does not matter
		// here.
		int cidesc = MainActivity.crDetail.getColumnIndex("desc");
		int ciim = MainActivity.crDetail.getColumnIndex("image");
		int citit = MainActivity.crDetail.getColumnIndex("title");
		int cipr = MainActivity.crDetail.getColumnIndex("price");
		int ciord = MainActivity.crDetail.getColumnIndex("orderbtn");
		int ciw = MainActivity.crDetail.getColumnIndex("weight");
		int cri = MainActivity.crDetail.getColumnIndex("recImage");

		tvDesc.setText(MainActivity.crDetail.getString(cidesc));
		tvOrder.setText(MainActivity.crDetail.getString(ciord));
		tvPrice.setText(MainActivity.crDetail.getString(cipr));
		tvTitle.setText(MainActivity.crDetail.getString(citit));
		tvWeightdet.setText(MainActivity.crDetail.getString(ciw));

		String image = MainActivity.crDetail.getString(ciim);
		Bitmap bitmap = null;
		boolean readBitmapFlag = false;
		try {
			String recImage = MainActivity.crDetail.getString(cri);
			// A recImage of "0" means the picture ships in assets; any other value reads it from
			// external storage. Either way ".jpg" is appended, so an image value of "soup" loads
			// "soup.jpg".
			if (recImage.equalsIgnoreCase("0")) {
				InputStream ims = this.getAssets().open(image + ".jpg");
				bitmap = BitmapFactory.decodeStream(ims);
				ims.close();
			} else {
				File sdPath = Environment.getExternalStorageDirectory();
				File dir = new File(sdPath.getAbsolutePath() + "/emenuupd");
				String imagePath = dir.toString() + "/" + image + ".jpg";
				bitmap = BitmapFactory.decodeFile(imagePath);
			}

		} catch (IOException e) {
			e.printStackTrace();
			readBitmapFlag = true;
		}
		// Only an IOException sets this flag, which the asset branch can raise; the fallback then
		// loads noImage.jpg from assets.
		if (readBitmapFlag) {
			image = "noImage";
			try {
				InputStream ims = this.getAssets().open(image + ".jpg");
				bitmap = BitmapFactory.decodeStream(ims);
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ivPicdet.setImageBitmap(bitmap);

		btnBacktolist = (Button) findViewById(R.id.btnBack);
		// Both button labels come from static strings on MainActivity rather than from layout
		// resources.
		btnBacktolist.setText(MainActivity.lblbtnback);
		btnBacktolist.setOnClickListener(this);

		btnOrder = (Button) findViewById(R.id.btnSomething);
		btnOrder.setOnClickListener(this);
		btnOrder.setText(MainActivity.lblbtnord);
	}

	@Override
	public void onClick(View v) {
		String addedLbl = null;
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		// Starts Order with no extras and leaves this screen on the back stack, unlike btnBack,
		// which finishes it.
		case R.id.btnSomething:
			Intent intent = new Intent(this, Order.class);
			startActivity(intent);
			break;

		// Tapping the price or the order label does the same thing. It passes the current row's
		// _id to GiveMeOne, then shows a toast with the item title followed by the text
		// Controlnames returns for "addedToOrderLbl".
		case R.id.tvPricedet:
			MainActivity.dbase.GiveMeOne(new String[] { MainActivity.crDetail
					.getString(MainActivity.crDetail
							.getColumnIndex("_id")) });
			addedLbl = MainActivity.dbase
					.Controlnames(new String[] { "addedToOrderLbl" });
			Toast.makeText(this, tvTitle.getText().toString() + " " + addedLbl,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.tvMkord:
			MainActivity.dbase.GiveMeOne(new String[] { MainActivity.crDetail
					.getString(MainActivity.crDetail
							.getColumnIndex("_id")) });
			addedLbl = MainActivity.dbase
					.Controlnames(new String[] { "addedToOrderLbl" });
			Toast.makeText(this, tvTitle.getText().toString() + " " + addedLbl,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
