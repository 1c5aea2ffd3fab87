/*
 * Lets the user choose, edit or delete a saved delivery recipient, shows the cart lines with a
 * total, and posts the order to a server. Saved recipients come from a database cursor bound to
 * the spinner. Selecting one copies its columns into the edit fields, and showorderdetails builds
 * the summary from those fields and the rows of Order.ord. Sending runs in a fixed order: a
 * connectivity check, then a comparison of the server's update id with the local one, and only
 * when no newer update exists is sendorderTask started. Each of the first two checks is awaited
 * with get(), so its result decides the next step inside the same click handler.
 */
package ru.ralbevex.emenudemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click and selection listener, so a single onClick switch on view id
 * handles every button and icon.
 */
public class Orderconf extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Each field maps to one recipient column (fam, name, father, phone, mail, city, street,
	 * house, appartment, info), with etRecname holding recname. The fields are both the editor and
	 * the source for the summary and the sent order.
	 */
	EditText etRecname,etFam,etName,etFather,etPhone,etMail,etCity,etStreet,etHouse,etAppartment,etInfo;
	
	TextView tvRecname,tvFam,tvName,tvFather,tvPhone,tvMail,tvCity,tvStreet,tvHouse,tvAppartment,tvInfo,tvDeliverydet;
			
	Button btnBack,btnSave,btnCancel,btnConfirm;
	
	ImageView ivAdd,ivDelete,ivEdit;
	
	TableLayout tlDestEdit;
	
	Spinner sDest;
	
	SimpleCursorAdapter recs;
		
	LinearLayout llDeliverydet;
	
	/**
	 * recscur backs the spinner adapter. value is whatever getSelectedItem last returned, which is
	 * the adapter's cursor moved to the selected row.
	 */
	Cursor recscur,value;
	
	/**
	 * The task fields are kept so the dialog handlers can start each task and then wait on it with
	 * get().
	 */
	isOnlineTask isOnline;
	haveupdatesTask haveupdates;
	getupdatesTask getupdates;
	
	/**
	 * Both flags default to false and keep their last value if a get() call throws.
	 */
	boolean online,updateexists;
	
	/**
	 * The first text line returned by getupdatesTask, or null when that request failed.
	 */
	String updatesql;
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recscur.close();
		if(value!=null)
			value.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderconf);
		etRecname		=	(EditText)findViewById(R.id.etRecname);
		etFam			=	(EditText)findViewById(R.id.etFam);
		etName			=	(EditText)findViewById(R.id.etName);
		etFather		=	(EditText)findViewById(R.id.etFather);
		etPhone			=	(EditText)findViewById(R.id.etPhone);
		etMail			=	(EditText)findViewById(R.id.etMail);
		etCity			=	(EditText)findViewById(R.id.etCity);
		etStreet		=	(EditText)findViewById(R.id.etStreet);
		etHouse			=	(EditText)findViewById(R.id.etHouse);
		etAppartment	=	(EditText)findViewById(R.id.etApt);
		etInfo			=	(EditText)findViewById(R.id.etInfo);
		tvRecname			=	(TextView)findViewById(R.id.tvRecname);
		tvRecname.setText(MainActivity.dbase.Controlnames(new String[]{"titleAddrTlt"}));
		tvFam				=	(TextView)findViewById(R.id.tvFam);
		tvFam.setText(MainActivity.dbase.Controlnames(new String[]{"surNameLbl"}));
		tvName				=	(TextView)findViewById(R.id.tvName);
		tvName.setText(MainActivity.dbase.Controlnames(new String[]{"cnameLbl"}));
		tvFather			=	(TextView)findViewById(R.id.tvFather);
		tvFather.setText(MainActivity.dbase.Controlnames(new String[]{"midNameTlt"}));
		tvPhone				=	(TextView)findViewById(R.id.tvPhone);
		tvPhone.setText(MainActivity.dbase.Controlnames(new String[]{"phoneTlt"}));
		tvMail				=	(TextView)findViewById(R.id.tvMail);
		tvMail.setText(MainActivity.dbase.Controlnames(new String[]{"emailTlt"}));
		tvCity				=	(TextView)findViewById(R.id.tvCity);
		tvCity.setText(MainActivity.dbase.Controlnames(new String[]{"townLbl"}));
		tvStreet			=	(TextView)findViewById(R.id.tvStreet);
		tvStreet.setText(MainActivity.dbase.Controlnames(new String[]{"streetLbl"}));
		tvHouse				=	(TextView)findViewById(R.id.tvHouse);
		tvHouse.setText(MainActivity.dbase.Controlnames(new String[]{"houseNumTlt"}));
		tvAppartment		=	(TextView)findViewById(R.id.tvApt);
		tvAppartment.setText(MainActivity.dbase.Controlnames(new String[]{"flatNumTlt"}));
		tvInfo				=	(TextView)findViewById(R.id.tvInfo);
		tvInfo.setText(MainActivity.dbase.Controlnames(new String[]{"dopInfTlt"}));
		
		
		btnBack			=	(Button)findViewById(R.id.btnBack);
		btnBack.setText(MainActivity.dbase.Controlnames(new String[]{"backBtn"}));
		btnBack.setOnClickListener(this);
		btnSave			=	(Button)findViewById(R.id.btnSaveDest);
		btnSave.setText(MainActivity.dbase.Controlnames(new String[]{"confrimBtn"}));
		btnSave.setOnClickListener(this);
		btnCancel		=	(Button)findViewById(R.id.btnCancelDest);
		btnCancel.setText(MainActivity.dbase.Controlnames(new String[]{"cancelBtn"}));
		btnCancel.setOnClickListener(this);
		btnConfirm		=	(Button)findViewById(R.id.btnSomething);
		btnConfirm.setText(MainActivity.dbase.Controlnames(new String[]{"sendOrderBtn"}));
		btnConfirm.setOnClickListener(this);
		tlDestEdit			=	(TableLayout)findViewById(R.id.tlDestEdit);
		ivAdd				=	(ImageView)findViewById(R.id.ivAdd);
		ivAdd.setOnClickListener(this);
		ivDelete			=	(ImageView)findViewById(R.id.ivDelete);
		ivDelete.setOnClickListener(this);
		ivEdit				=	(ImageView)findViewById(R.id.ivEdit);
		ivEdit.setOnClickListener(this);
		sDest				=	(Spinner)findViewById(R.id.sDest);
		sDest.setOnItemSelectedListener(this);
		recscur				=	MainActivity.dbase.GetDestRec();
		// Shows the recname column of each recipient row in the spinner's text1 view.
		// SimpleCursorAdapter requires the cursor to include an _id column.
		recs= new SimpleCursorAdapter (this, android.R.layout.simple_spinner_item,
				recscur ,
				new String[] {"recname"  }, 
				new int[] { android.R.id.text1 });
		recs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sDest.setAdapter(recs);
		tvDeliverydet		=	(TextView)findViewById(R.id.tvDeliveryDet);
		llDeliverydet		=	(LinearLayout)findViewById(R.id.llDeliverydet);	
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder ad;
		switch(v.getId()){
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnSomething:
			// Surname, name, city, street, house and phone must all be non-empty, and the cart
			// must have at least one row. If any one fails, the same error_noorder toast is shown.
			if((!etFam.getText().toString().equalsIgnoreCase(""))
					&&(!etName.getText().toString().equalsIgnoreCase(""))
					&&(!etCity.getText().toString().equalsIgnoreCase(""))
					&&(!etStreet.getText().toString().equalsIgnoreCase(""))
					&&(!etHouse.getText().toString().equalsIgnoreCase(""))
					&&(!etPhone.getText().toString().equalsIgnoreCase(""))
					&&(Order.ord.getCount()!=0))
			{
				ad=new AlertDialog.Builder(this);
				ad.setTitle("");
				ad.setMessage((MainActivity.dbase.Controlnames(new String[]{"sendOrderBtn"}))+"?");
				ad.setPositiveButton(MainActivity.dbase.Controlnames(new String[]{"yesBtn"}), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isOnline=new isOnlineTask();
						isOnline.execute();
						try {
							// execute() runs the check on a background thread, and get() blocks
							// here until it returns.
							online=isOnline.get();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} catch (ExecutionException e1) {
							e1.printStackTrace();
						}
						if(online){
							haveupdates=new haveupdatesTask();
							haveupdates.execute();
							try {
								updateexists=haveupdates.get();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// When a newer update exists the order is not sent. The user is
							// offered the update instead and must press send again afterwards.
							if(!updateexists){
								sendorderTask sendorder=new sendorderTask();
								// The cursor from forSendOrd is passed to the task, which closes
								// it when it finishes.
								sendorder.execute(MainActivity.dbase.forSendOrd());
							}else{
								wanttoupdate();
							}
						}else{
							Toast.makeText(Orderconf.this, R.string.not_con, Toast.LENGTH_LONG).show();
						}
					}
				});
				ad.setNegativeButton(MainActivity.dbase.Controlnames(new String[]{"noBtn"}), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				ad.show();
			}else Toast.makeText(this, R.string.error_noorder, Toast.LENGTH_LONG).show();
			break;
		case R.id.ivAdd:
			// Clears only the address fields. The contact fields are then prefilled from the
			// selected recipient, so a new address starts from that person's details.
			etRecname.setText("");
			etCity.setText("");
			etStreet.setText("");
			etHouse.setText("");
			etAppartment.setText("");
			etInfo.setText("");
			if(sDest.getCount()>0){
				value=(Cursor)sDest.getSelectedItem();
				etFam.setText(value.getString(value.getColumnIndex("fam")));
				etName.setText(value.getString(value.getColumnIndex("name")));
				etFather.setText(value.getString(value.getColumnIndex("father")));
				etPhone.setText(value.getString(value.getColumnIndex("phone")));
				etMail.setText(value.getString(value.getColumnIndex("mail")));
			}
			tlDestEdit.setVisibility(View.VISIBLE);
			break;
		case R.id.ivDelete:
			if(sDest.getCount()>0){
				ad=new AlertDialog.Builder(this);
				ad.setTitle("");
				ad.setMessage((MainActivity.dbase.Controlnames(new String[]{"delBtn"}))+"?");
				ad.setPositiveButton(MainActivity.dbase.Controlnames(new String[]{"yesBtn"}), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion is keyed by the selected row's recname. The requery refreshes
						// the spinner, and clearing the summary removes the deleted recipient's
						// details from it.
						value=(Cursor)sDest.getSelectedItem();
						String selected=value.getString(value.getColumnIndex("recname"));
						MainActivity.dbase.DeleteInfo(new String[]{selected});
						recscur.requery();
						tvDeliverydet.setText("");
					}
				});
				ad.setNegativeButton(MainActivity.dbase.Controlnames(new String[]{"noBtn"}), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				ad.show();
			}
			break;
		case R.id.ivEdit:
			// Loads every column of the selected recipient for editing. With an empty list the
			// panel still opens, showing whatever the fields already hold.
			if(sDest.getCount()>0){
				value=(Cursor)sDest.getSelectedItem();				
				etFam.setText(value.getString(value.getColumnIndex("fam")));
				etName.setText(value.getString(value.getColumnIndex("name")));
				etFather.setText(value.getString(value.getColumnIndex("father")));
				etPhone.setText(value.getString(value.getColumnIndex("phone")));
				etMail.setText(value.getString(value.getColumnIndex("mail")));
				etRecname.setText(value.getString(value.getColumnIndex("recname")));
				etCity.setText(value.getString(value.getColumnIndex("city")));
				etStreet.setText(value.getString(value.getColumnIndex("street")));
				etHouse.setText(value.getString(value.getColumnIndex("house")));
				etAppartment.setText(value.getString(value.getColumnIndex("appartment")));
				etInfo.setText(value.getString(value.getColumnIndex("info")));
			}
			tlDestEdit.setVisibility(View.VISIBLE);
			break;
		case R.id.btnSaveDest:
			tlDestEdit.setVisibility(View.GONE);
			// Saves the fields under the recname typed in etRecname. The requery then refreshes
			// the spinner list, and the summary is rebuilt from the fields just saved.
			MainActivity.dbase.EditInfo(new String[]{etRecname.getText().toString()},
										etFam.getText().toString(), 
										etName.getText().toString(),
										etFather.getText().toString(),
										etPhone.getText().toString(),
										etMail.getText().toString(),
										etCity.getText().toString(),
										etStreet.getText().toString(),
										etHouse.getText().toString(),
										etAppartment.getText().toString(),
										etInfo.getText().toString());
			recscur.requery();
			showorderdetails();
			break;
		case R.id.btnCancelDest:
			tlDestEdit.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		value=(Cursor)sDest.getSelectedItem();
		etFam.setText(value.getString(value.getColumnIndex("fam")));
		etName.setText(value.getString(value.getColumnIndex("name")));
		etFather.setText(value.getString(value.getColumnIndex("father")));
		etPhone.setText(value.getString(value.getColumnIndex("phone")));
		etMail.setText(value.getString(value.getColumnIndex("mail")));
		etRecname.setText(value.getString(value.getColumnIndex("recname")));
		etCity.setText(value.getString(value.getColumnIndex("city")));
		etStreet.setText(value.getString(value.getColumnIndex("street")));
		etHouse.setText(value.getString(value.getColumnIndex("house")));
		etAppartment.setText(value.getString(value.getColumnIndex("appartment")));
		etInfo.setText(value.getString(value.getColumnIndex("info")));		
		showorderdetails();
		}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Rebuilds the recipient summary from the current edit fields, then lists the cart rows. The
	 * removeAllViews call keeps repeated calls from stacking duplicate lines. When the cart is
	 * empty, the previously built list is left as it was.
	 */
	public void showorderdetails(){
	
		tvDeliverydet.setText(MainActivity.dbase.Controlnames(new String[]{"delivAddrTlt"})+", "+
				MainActivity.dbase.Controlnames(new String[]{"contactInfLbl"})+": "+
				etFam.getText().toString()+" "+
				etName.getText().toString()+" "+
				etFather.getText().toString()+" "+
				etCity.getText().toString()+" "+
				etStreet.getText().toString()+" "+
				etHouse.getText().toString()+" "+
				etAppartment.getText().toString()+" "+
				etPhone.getText().toString()+" "+
				etMail.getText().toString()+" "+
				etInfo.getText().toString());
		if(Order.ord.moveToFirst()){
			llDeliverydet.removeAllViews();
			double total=0;
			TextView tvOrdTitle=new TextView(this);
			tvOrdTitle.setText(MainActivity.dbase.Controlnames(new String[]{"orderDetailBtn"})+":");
			llDeliverydet.addView(tvOrdTitle);
			String cur=MainActivity.dbase.Controlnames(new String[]{"currencyLbl"});
			do{
				TextView tvOrdLine=new TextView(this);
				String title=Order.ord.getString(Order.ord.getColumnIndex("title"));
				String quan=Order.ord.getString(Order.ord.getColumnIndex("quan"));
				String mes=Order.ord.getString(Order.ord.getColumnIndex("mes"));
				String allpr=Order.ord.getString(Order.ord.getColumnIndex("allpr"));
				// allpr is parsed as a double, so a non-numeric value throws
				// NumberFormatException. For example, rows "120.5" and "80" give a total of 200.5.
				total=total+Double.parseDouble(allpr);
				tvOrdLine.setText(title+" "+quan+" "+mes+" "+allpr+" "+cur);
				llDeliverydet.addView(tvOrdLine);
			}while(Order.ord.moveToNext());
			
			TextView tvOrdTotal=new TextView(this);
			// The total is concatenated as a double, so 200 is shown as "200.0".
			tvOrdTotal.setText(MainActivity.dbase.Controlnames(new String[]{"totalLbl"})+" "+total+" "+cur);
			llDeliverydet.addView(tvOrdTotal);
			
		}
	}
	
	/**
	 * Asks whether to download the pending update. On yes it waits for getupdatesTask and hands
	 * the returned text to applyupdate, and only when that text is not null.
	 */
	public void wanttoupdate(){
		AlertDialog.Builder ad= new AlertDialog.Builder(Orderconf.this);
		ad.setTitle("");
		ad.setMessage(R.string.haveupd);
		ad.setPositiveButton(MainActivity.dbase.Controlnames(new String[]{"yesBtn"}), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getupdates=new getupdatesTask();
				getupdates.execute();
				try {
					updatesql=getupdates.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				if(updatesql!=null)
					MainActivity.dbase.applyupdate(updatesql);
			}
		});
		ad.setNegativeButton(MainActivity.dbase.Controlnames(new String[]{"noBtn"}), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.show();	
	}
	
	/**
	 * Sends the order as one form-encoded POST. The user fields are filled in onPreExecute on the
	 * UI thread and read in doInBackground. status stays null unless the request succeeds or
	 * throws.
	 */
	class sendorderTask extends AsyncTask<Cursor,Void,Void>{

		String status;
		String userid;
		String userName;
		String userAddress;
		String userPhone;
		String userEmail;
		String userDopInf;
		Cursor forsend;
		@Override
		protected Void doInBackground(Cursor... params) {
			HttpClient httpclient=new DefaultHttpClient();
			HttpPost httppost=new HttpPost("http://orders.example/order/addOrder/index.php");
			forsend=params[0];
			// The do-while reads the current row before testing moveToNext, so starting from the
			// first row each row is added exactly once.
			forsend.moveToFirst();
			String orderCount = String.valueOf(forsend.getCount());
			try{
				// The capacity of 2 is only an initial size, and the list grows as fields are
				// added.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("userId",userid));
				nameValuePairs.add(new BasicNameValuePair("userName",userName));
				nameValuePairs.add(new BasicNameValuePair("userAddress",userAddress));
				nameValuePairs.add(new BasicNameValuePair("userPhone",userPhone));
				nameValuePairs.add(new BasicNameValuePair("userEmail",userEmail));
				nameValuePairs.add(new BasicNameValuePair("userDopInf",userDopInf));
				nameValuePairs.add(new BasicNameValuePair("orderCount",orderCount));
				// Rows are numbered from 1. With two cart rows, orderCount is "2" and the fields
				// run id1 through ext1, then id2 through ext2.
				int c=0;
				// each order line is sent as numbered fields (id1, title1, ..., id2, ...)
				do{
					c++;
					nameValuePairs.add(new BasicNameValuePair("id"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("sku"))));
					nameValuePairs.add(new BasicNameValuePair("title"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("title"))));
					nameValuePairs.add(new BasicNameValuePair("bin"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("bin"))));
					nameValuePairs.add(new BasicNameValuePair("quan"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("quan"))));
					nameValuePairs.add(new BasicNameValuePair("price"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("price"))));
					nameValuePairs.add(new BasicNameValuePair("step"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("step"))));
					nameValuePairs.add(new BasicNameValuePair("gid"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("group_id"))));
					nameValuePairs.add(new BasicNameValuePair("sect"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("section"))));
					nameValuePairs.add(new BasicNameValuePair("ext"+String.valueOf(c),forsend.getString(forsend.getColumnIndex("extArtc"))));
				}while(forsend.moveToNext());
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
				
				HttpResponse response = httpclient.execute(httppost);
				// Success requires the whole status line to equal "HTTP/1.1 200 OK", ignoring
				// case. Any other line leaves status null, which leads to a toast with no text.
				if(response.getStatusLine().toString().equalsIgnoreCase("http/1.1 200 ok")){
					status="OK!";
				}
			}
			catch (ClientProtocolException e) {
				// The exception text becomes the toast message shown in onPostExecute.
				status=e.toString();
			} catch (IOException e) {
				status=e.toString();
			}
			forsend.close();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(Orderconf.this, status, Toast.LENGTH_SHORT).show();
			// The cart is cleared only on success, and Order.ord is requeried so later reads see
			// the emptied cart.
			if("OK!".equals(status)){
				MainActivity.dbase.clearcart();
				Order.ord.requery();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, which is why the EditText values are
			// read here and not in the background.
			userName=etFam.getText().toString()+" "+
				etName.getText().toString()+" "+
				etFather.getText().toString();
			userAddress=etCity.getText().toString()+", "+
				etStreet.getText().toString()+", "+
				etHouse.getText().toString()+", "+
				etAppartment.getText().toString();
			userPhone=etPhone.getText().toString();
			userEmail=etMail.getText().toString();
			userDopInf=etInfo.getText().toString();
			// The same identifier is sent by the two update tasks.
			userid="YOUR_APP_ID";
		}	
	}
	
	/**
	 * Posts the app id together with the locally stored LastUpdate id, and returns the first line
	 * of the response body. The result is null when the request throws or the body is empty.
	 */
	class getupdatesTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... params) {
			String updates=null;
			HttpClient httpclient=new DefaultHttpClient();
			HttpPost httppost=new HttpPost("http://orders.example/check/getupdate/index.php");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id","YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("uid",MainActivity.dbase.LastUpdate()));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse response = httpclient.execute(httppost);
				BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
				updates=reader.readLine();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The connection manager is shut down on every path, since the exceptions above are
			// caught first.
			httpclient.getConnectionManager().shutdown();
			return updates;
		}
	}
	
	/**
	 * Posts the app id, reads one line as the server's latest update id, and compares the two as
	 * integers. For example, local "5" and server "7" give true, while server "5" gives false.
	 */
	class haveupdatesTask extends AsyncTask<Void,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean exists=false;
			// If the request throws, updid stays "0". A line lower than the local id, or an empty
			// body (null from readLine), yields false.
			String updid="0";
			HttpClient httpclient=new DefaultHttpClient();
			HttpPost httppost=new HttpPost("http://orders.example/check/updateid/index.php");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id","YOUR_APP_ID"));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse response = httpclient.execute(httppost);
				BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
				updid=reader.readLine();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpclient.getConnectionManager().shutdown();
			String last=MainActivity.dbase.LastUpdate();
			// Both values go through Integer.parseInt, so non-numeric text from either side throws
			// instead of returning false.
			if(updid!=null&&Integer.parseInt(last)<Integer.parseInt(updid)){
				exists=true;
			}
			return exists;
		}
	}
	
	/**
	 * Reports only whether an active network is connected or connecting. It does not contact the
	 * server.
	 */
	class isOnlineTask extends AsyncTask<Void,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
		        return true;
		    }
		    return false;
		}
	}
}
