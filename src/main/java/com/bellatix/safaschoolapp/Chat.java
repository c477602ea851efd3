/*
 * Lists the user's chats and offers ways to open or start one. The list comes from ChatService and
 * is reloaded when a launched screen returns result code 1 or 3, and on each local "Magnet"
 * broadcast received while the activity is resumed. Tapping a chat opens ChatResult for its table
 * id, and a long press asks through MessageBox whether to delete it. Students open ContactList
 * directly; other users first toggle a panel of their classes, and picking one opens ContactList
 * for that class id. An autocomplete field opens a chat with any contact by name.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterChat;
import ralnoza.ArrayAdapterClassList;
import ralnoza.Util;

import model.ChatModel;
import model.ContactModel;

import service.ChatService;
import service.ContactService;
import service.StudentService;

public class Chat extends Activity {

	LinearLayout txtSearch, lytBgColor;
	RelativeLayout lytAdd, lytClass, lytRound;
	TextView txtLabel;
	ListView lstChat;
	ListView lstClass;
	ChatService service;
	ArrayList<ChatModel> arrayChat;
	LinearLayout lytHide, lytSearch;
	Context context;
	/**
	 * Table id of the chat last tapped or long-pressed; a later result code 3 deletes the chat
	 * with this id.
	 */
	String tblId;
	ArrayAdapter<String> adapterName;
	ArrayAdapterChat adapter;
	AlphaAnimation animation1;
	int lonPos;
	AutoCompleteTextView autoName;
	/**
	 * Runs in parallel with arrayNames: arrayNames at index i is the name of the contact at index
	 * i here.
	 */
	ArrayList<ContactModel> array;
	ArrayList<String> arr;
	ArrayList<String> arrayNames;
	/**
	 * Set to 1 when a launched screen returns result code 1.
	 */
	public int refreshed;
	int POSITION;
	
	/**
	 * Reloads and rebinds the chat list on each "Magnet" broadcast and leaves the empty label as
	 * it was.
	 */
	private BroadcastReceiver messageReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			arrayChat=service.getChatList();
			adapter = new ArrayAdapterChat(Chat.this, arrayChat);
            lstChat.setAdapter(adapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		context = getApplicationContext();
		service = new ChatService(context);
		Header.setAction(this, "CHAT", R.drawable.whitesearch);
		// Views must be found before the list and contact setup below use them.
		setupWidgets();

		// Fades a tapped class row from 20% to full opacity over one second, starting five seconds
		// after it begins, and keeps the end state.
		animation1 = new AlphaAnimation(0.2f, 1.0f);
		animation1.setDuration(1000);
		animation1.setStartOffset(5000);
		animation1.setFillAfter(true);

		// viewContact shows the part of each class entry after the separator, and the class click
		// parses the part before it.
		arr = new StudentService(context).getDistinctClass();
		setChatList();
		setContacts();
		
		
		txtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				viewContact();
			}
			
		});
		
		lytAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				viewContact();
			}
		});

		setClassListClick();
	}

	/**
	 * Closes this screen and opens ContactList for the tapped class, so an entry "7--Grade 2"
	 * sends id 7.
	 */
	private void setClassListClick() {

		lstClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				
				finish();
				view.startAnimation(animation1);
				Intent intent = new Intent(context, ContactList.class);
				// class entries are stored as "id--name"
				intent.putExtra("id",Integer.parseInt(arr.get(position).split("--")[0]));
				
				startActivityForResult(intent, 1);
			}

		});
	}

	private void setChatList() {

		setChatData();

		setNoItemLabelVisibility();

		// The row view's tag holds the chat's table id. The tapped chat opens after this screen
		// sets result 1 and closes.
		lstChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				tblId = view.getTag()+"";
				
				setResult(1);
				finish();
				
				Intent intent = new Intent(context, ChatResult.class);
				intent.putExtra("tbl_id", tblId);
				startActivityForResult(intent, 1);
			}
		});

		// Keeps the position and table id for a later delete, vibrates for 60 ms and asks
		// MessageBox for confirmation. The name in the prompt comes from a fresh getChatList()
		// call at the same position, so it matches the row only while the list is unchanged.
		lstChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				lonPos = position;
				tblId = view.getTag()+"";


				Vibrator vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(60);


				Intent intent = new Intent(context, MessageBox.class);
				intent.putExtra("msg",
						"Delete chat with \""
								+ service.getChatList().get(position)
										.getName() + "\"?");
				startActivityForResult(intent, 1);

				return true;
			}
		});
	}

	/**
	 * Builds the names in the same order as the contacts, so an index into arrayNames also picks
	 * the contact in array.
	 */
	private void setContacts() {

		arrayNames = new ArrayList<String>();
		array = new ContactService(context).getDetails();

		for (int i = 0; i < array.size(); i++) {
			arrayNames.add(array.get(i).getName());
		}

		adapterName = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.layout_autocomplete_background, arrayNames);

		autoName.setAdapter(adapterName);

		autoName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// The contact is the picked row's own entry (not an equal name), so of two contacts
				// with the same name the one picked is opened.
				String picked = adapterName.getItem(position);
				// The != test compares references and relies on the adapter returning the same
				// String objects held in arrayNames. With names Ann, Ben, Ann, picking the second
				// Ann from the filtered list stops the loop at 2 rather than 0.
				POSITION = 0;
				while (arrayNames.get(POSITION) != picked)
					POSITION++;
			
				Intent intent = new Intent(context, ChatResult.class);
				intent.putExtra("tbl_id", array.get(POSITION).getTbl_id()+"");
				startActivityForResult(intent, 1);
			}
		});
	}

	private void setupWidgets() {

		lytAdd = (RelativeLayout) findViewById(R.id.lytAdd);
		lstChat = (ListView) findViewById(R.id.lstChat);
		autoName = (AutoCompleteTextView) findViewById(R.id.autoNames);
		lytHide = (LinearLayout) findViewById(R.id.lytHide);
		lytSearch = (LinearLayout) findViewById(R.id.lytSearch);
		txtSearch = (LinearLayout) findViewById(R.id.lytIcon);
		lytClass = (RelativeLayout) findViewById(R.id.lytClass);
		lstClass = (ListView) findViewById(R.id.listClass);
		txtLabel = (TextView) findViewById(R.id.txtLabel);
		lytRound = (RelativeLayout) findViewById(R.id.lytRound);
		lytBgColor = (LinearLayout) findViewById(R.id.lytBgColor);
		
		// Students get a blue background and add button in place of the layout's defaults.
		if(Util.isStudent(context)){
			lytBgColor.setBackgroundColor(Color.parseColor("#0097cc"));
			lytAdd.setBackgroundResource(R.drawable.blue_circle);
		}
		 
	}

	/**
	 * Students skip the class panel and go straight to ContactList after this screen closes; other
	 * users toggle the panel based on its visibility.
	 */
	public void viewContact() {

		
		if(Util.isStudent(context)){
		finish();
		Intent intent = new Intent(context,ContactList.class);
		startActivityForResult(intent, 1);
	    }
		
		else{
		
		if (lytClass.getVisibility() == View.GONE) {
			
			ArrayList<String> arr2 = new ArrayList<String>();
			
			for (int i = 0; i < arr.size(); i++) {
				arr2.add(arr.get(i).split("--")[1]);
			}
			final ArrayAdapterClassList adapterClass = new ArrayAdapterClassList(
					this, arr2);

			lstClass = (ListView) findViewById(R.id.listClass);

			lytAdd.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.rotation_for_class));

			lytRound.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.scale_up));
			// show the class list once the opening animation has run
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					lstClass.setAdapter(adapterClass);
					lstClass.startLayoutAnimation();
					lytClass.setVisibility(View.VISIBLE);
				}
			}, 400);

		} else {
			// Closing the panel plays the reverse rotation and the scale-down, and hides the panel
			// at once.
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.rotnt_anti_clk_class);
			lytAdd.startAnimation(anim);

			lytRound.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.scale_down));

			lytClass.setVisibility(View.GONE);
		}

	 }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			
			refreshed = 1;
			setChatData();
		} else if (resultCode == 3) {
			ChatService service = new ChatService(context);
			service.deletChat(tblId);
			setChatData();
		}
		setNoItemLabelVisibility();
		
	}

	/**
	 * Needs arrayChat loaded first; the label shows only when the list is empty.
	 */
	private void setNoItemLabelVisibility() {
		txtLabel
				.setVisibility(arrayChat.size() == 0 ? View.VISIBLE: View.GONE);
	}

	private void setChatData() {
		arrayChat = service.getChatList();
		adapter = new ArrayAdapterChat(this, arrayChat);
		lstChat.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		Log.e("chat--","back pressed!");
		if (lytClass.getVisibility() != View.VISIBLE) {
			setResult(1);
			Log.e("chat--","setResult!");
			finish();

		} else {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.rotnt_anti_clk_class);
			lytAdd.startAnimation(anim);

			lytClass.setVisibility(View.GONE);
		}
	}

	
	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Registration follows the resumed state, so broadcasts sent while paused are not
		// delivered here.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,new IntentFilter("Magnet"));
		super.onResume();
	}
}
