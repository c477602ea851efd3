/*
 * Lists the user's notes from the local NoteService store, then asks the server for them through
 * LoadInBackground.loadAllNotes. This activity is passed as the ActionConfirmationInterface, and
 * its onConfirm rereads the local store into the adapter. A tap expands or shortens a note's body.
 * A long press offers delete, which asks for confirmation, then deletes on the server and reloads,
 * or edit, which opens ManageNotes with the note's table id. ManageNotes is opened with -1 for a
 * new note, and any return from it reloads from the server.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ActionConfirmationInterface;
import ralnoza.ArrayAdapterNote;
import ralnoza.CommonUtilities;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;

import model.NoteModel;

import service.LoginService;
import service.NoteService;

public class Notes extends Activity implements ActionConfirmationInterface
{
	/**
	 * Backs the adapter and the position lookups in the click handlers; reloadNotes replaces it
	 * with a fresh copy.
	 */
	ArrayList<NoteModel> array;
	ArrayAdapterNote adapter;
	ListView lstNote;
	LoadInBackground libg;
	RelativeLayout lytAdd;
	Context context;
	TextView txtLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes);
		context = getApplicationContext();
		Header.setAction(this,"NOTE",R.drawable.notewhite);
		lytAdd = (RelativeLayout) findViewById(R.id.lytAdd);
		lstNote = (ListView) findViewById(R.id.lstNote);
		txtLabel = (TextView) findViewById(R.id.txtLabel);
		
		// The local copy is shown at once, before the server load finishes.
		array = new NoteService(context).getDetails();
		
		adapter=new ArrayAdapterNote(Notes.this, array);
		lstNote.setAdapter(adapter);
		
		libg = new LoadInBackground(this);
		
		lytAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// -1 opens the editor for a new note
				startManageNoteActivity(-1);
			}
		});
		
		setNoteListClick();
		
		loadNotesFromServer();
	}
	
	private void setNoteListClick() {
		lstNote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		            int position, final long id) 
		    {
		    	final TextView txtMsg=(TextView) view.findViewById(R.id.txtBody);
		    	String msg=txtMsg.getText().toString();
		    	// A shown text under 31 characters is swapped for the full body; anything longer
		    	// is cut to 27 characters plus "...", 30 in all. An 80-character body thus
		    	// shortens to 30, and the next tap, seeing 30 < 31, expands it again.
		    	if(msg.length()<31)
		    	{
		    		txtMsg.setText(array.get(position).getBody());
		    	}
		    	else
		    	{
		    		msg=msg.substring(0, 27)+"...";
		    		txtMsg.setText(msg);
		    	}
		    }
		});

		lstNote.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {               
                Log.e("item id:", position + "--");
                // Captured as final so the dialog's button handlers act on the note that was
                // pressed.
                final NoteModel note=array.get(position);
                final AlertDialog alertDialog = new AlertDialog.Builder(Notes.this).create();
                alertDialog.setTitle("Edit Note");
                alertDialog.setMessage("Do you want to edit or delete this note?");

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtilities.showConfirmationDialog(Notes.this, new ActionConfirmationInterface() {
							
							@Override
							public void onConfirm() {
								// Deletes by table id; any string reply triggers a server reload,
								// whether or not the delete succeeded.
								libg.deleteNote(note.getTblId(), new PostRequestInterface() {
									
									@Override
									public void setProgressbarVisibility(Boolean isVisible) {
										
									}
									
									@Override
									public void onPostFinish(String result) {
										loadNotesFromServer();
									}
									
									@Override
									public void onPostFinish(Boolean result) {
										
									}
								});
							}
						}, "Delete","Do you want to delete this note?");
                    }
                });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Edit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                		// Passes the note's table id so ManageNotes edits that note instead of
                		// creating a new one.
                		startManageNoteActivity(note.getTblId());
                    }
                });

                alertDialog.show();
                // Returning true consumes the long press, so the tap handler does not also toggle
                // the body.
                return true;
            }
        });
	}

	private void loadNotesFromServer() {
		libg.loadAllNotes(new LoginService(this).getUserName(),this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request and result code, including a cancelled edit.
		loadNotesFromServer();
	}
	
	private void reloadNotes() 
	{
		array=new NoteService(context).getDetails();
		adapter.reloadList(array);
		// The empty-list label is shown only when no notes are left.
		txtLabel.setVisibility(array.size()>0?View.GONE:View.VISIBLE);
	}

	private void startManageNoteActivity(int noteId) 
	{
		Intent intent=new Intent(context, ManageNotes.class);
		Log.e("note id--", noteId+"--");
		intent.putExtra("noteId", noteId);
		// Request code 1 is not checked in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onConfirm() {
		reloadNotes();
	}
	
	

}
