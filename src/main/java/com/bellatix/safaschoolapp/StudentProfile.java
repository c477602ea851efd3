package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ImageInterface;
import ralnoza.LoadInBackground;
import ralnoza.Util;

import model.StudentModel;

import service.StudentService;

/**
 * Shows one student's details and photo. For teachers, a dropdown switches between students. The
 * intent's "type" extra chooses between the profile layout and the progress layout.
 */
public class StudentProfile extends Activity implements ImageInterface{

	ImageView imgProfile;
	TouchImageView img;
	LinearLayout lytImage, lytHide,lytTopHide;
	Context context;
	StudentService service;
	ArrayList<StudentModel> array;
	AutoCompleteTextView autoStudent;
	TextView txtName,txtClass,txtContact,txtDob,txtRegNo,txtMother,txtFather,txtTransport;
	ArrayList<String> arrayName;
	int itemPosition = 0;
	byte [] bitProgress;
	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student__profile);
		context = getApplicationContext();
		service = new StudentService(context);

		Header.setAction(this, "STUDENTS PROFILE",R.drawable.studentwhite);
		
		setupAllWidgets();
		
		// The list must be loaded before display(0). If the list is empty, display catches the
		// index error and leaves the fields as they are.
		array = service.getMyStudent();

		display(0);
		
		setStudentListDropdown();
		
		// This sets the type field, which onPostFinish reads later to decide where a downloaded
		// photo goes. It must run before setStudentProfilePic starts any load.
		setStudProfileOrProgress();

		setStudentProfilePic();
}
	/** populates AutoComplete Dropdown With Student Name*/
	private void setStudentListDropdown() {
		// Non-teachers get no picker, so only the first student in the list is ever shown.
		if(!Util.isTecher(context)){
			lytTopHide.setVisibility(View.GONE);
		}
		else{
			arrayName = new ArrayList<String>();
			for(int i=0;i<array.size();i++){
				arrayName.add(array.get(i).getName());
			}
	
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.layout_autocomplete_background,arrayName);
				autoStudent.setAdapter(adapter);
	
				autoStudent.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						autoStudent.showDropDown();
						autoStudent.requestFocus();
						autoStudent.clearComposingText();
						return false;
					}
				});
				autoStudent.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The dropdown filters as the user types, so the click position counts
						// rows in the filtered list, not in arrayName. The picked row's own entry
						// (not an equal name) is looked up, so of two students with the same name
						// the one picked is shown.
						String picked = adapter.getItem(position);
						itemPosition = 0;
						while (arrayName.get(itemPosition) != picked)
							itemPosition++;
						display(itemPosition);

						// Resets to the placeholder so the previous student's photo does not stay
						// visible while the new one loads.
						imgProfile.setBackgroundResource(R.drawable.manicon);
						if(array.get(itemPosition).getBlobImg() == null)
						{
							loadImage();
						}
						else{
							dispImage("profile",array.get(itemPosition).getBlobImg());
						}
					}
				});
		}
	}

	/** Sets the Visibility for Student Proile or Progress Details*/
	private void setStudProfileOrProgress() {

		// The launching intent must carry extras. A missing "type" is null and falls through to
		// the profile layout.
		type = getIntent().getExtras().getString("type");
		if(type !=null && type.equals("progress")){

			lytHide.setVisibility(View.GONE);
			lytImage.setVisibility(View.VISIBLE);

			Header.setAction(this, "Progress card",R.drawable.progresswhite);
		}
		else{
			lytHide.setVisibility(View.VISIBLE);
			lytImage.setVisibility(View.GONE);
		}
	}
	/** Sets the Student Profile Pic*/
	private void setStudentProfilePic() {
		try{
			// An empty list makes array.get throw, and the catch below swallows it.
			if(array.get(itemPosition).getBlobImg() == null)
			{
				loadImage();
			}
			else{
				dispImage("profile",array.get(itemPosition).getBlobImg());
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/** Setting Up Widgets*/
	private void setupAllWidgets() {

		lytImage = (LinearLayout) findViewById(R.id.lytImage);
		lytHide = (LinearLayout) findViewById(R.id.lytHide);
		lytTopHide = (LinearLayout) findViewById(R.id.lytTopHide);

		autoStudent = (AutoCompleteTextView) findViewById(R.id.autoSTudent);
		txtName = (TextView) findViewById(R.id.txtName);
		txtClass = (TextView) findViewById(R.id.txtClass);
		txtContact = (TextView) findViewById(R.id.txtContact);
		txtDob  = (TextView) findViewById(R.id.txtDob);
		txtFather = (TextView) findViewById(R.id.txtFather);
		txtMother = (TextView) findViewById(R.id.txtMother);		
		txtRegNo = (TextView) findViewById(R.id.txtRegNo);
		txtTransport = (TextView) findViewById(R.id.txtTransport);
		imgProfile = (ImageView) findViewById(R.id.imgProfile);
		
		img = new TouchImageView(this);
		img.setMaxZoom(4f);
	}

	/** Display the Student Details on Screen
	 * @param itemPosition
	 *            : specifies the student position in the student List*/
	public void display(int itemPosition){
		try{
		txtName.setText(array.get(itemPosition).getName());
		txtRegNo.setText(":"+array.get(itemPosition).getReg_no());
		txtMother.setText(":"+array.get(itemPosition).getMother());
		txtFather.setText(":"+array.get(itemPosition).getFather());
		txtDob.setText(":"+array.get(itemPosition).getDob());
		txtContact.setText(":"+array.get(itemPosition).getContact());
		txtClass.setText(":"+array.get(itemPosition).getStud_class());

		String trans = array.get(itemPosition).getTarnsport();
			txtTransport.setText(":"+trans);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/** Display the Student Profile Pic on Screen
	 * @param bArray
	 *            : byte[] of Student Profile Pic*/
	public void dispImage(String type,byte[] bArray){
		
		// Replaces the in-memory list with a fresh copy from the service. The bArray argument was
		// read by the caller before this reload.
		array= service.getMyStudent();
		if(bArray !=null){
			try{
				Bitmap bitmap = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
				
				/** Used For Rounded Image**/
				Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(shader);
				Canvas c = new Canvas(b);
				// The circle is centred on the image with radius half the shorter side. For a
				// 120x160 image, the radius is 60 around (60,80). Outside the circle, b stays
				// transparent.
				c.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, Math.min(bitmap.getWidth(), bitmap.getHeight())/2, paint);
				Drawable dr;
				if(type.equals("profile")){ dr =new BitmapDrawable(context.getResources(), b);}
				else{ dr =new BitmapDrawable(context.getResources(), bitmap);}

				// In "progress" mode the view is left alone and only the raw bytes are kept in
				// bitProgress.
				if(!type.equals("progress")){
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.tween_once);
					imgProfile.startAnimation(anim);
					imgProfile.setBackground(dr);
				}
				else{
					this.bitProgress = bArray;
				}

			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/** Triggered when user clicks on Teriminal Report Term 1*/
	public void onTerm1Click(View view){
			
			Intent intent = new Intent(this, ProgressReport.class);
			intent.putExtra("term", 1);
			startActivity(intent);

	}
	/** Triggered when user clicks on Teriminal Report Term 2*/
	public void onTerm2Click(View view){
			
			Intent intent = new Intent(this, ProgressReport.class);
			intent.putExtra("term", 2);
			startActivity(intent);

	}

	/**Loads The Image When Student Profile Pic is Not Present */	
	private void loadImage() {
		/* Get The Image of Student, if not available */
		LoadInBackground libg = new LoadInBackground(this);
		// The request id is the student's position, so the callback saves the blob for the student
		// it was asked for, even if another one has been selected since.
		libg.loadImage(array.get(itemPosition).getImg_url(), itemPosition, this);
	}
	
	/** Callback for ImageLoading Complete Operation*/
	@Override
	public void onImageLoad(int id, byte[] blob) {
		// The update only needs the id and the blob, so the model carries just those. The blob is
		// also cached on the list entry.
		StudentModel model = new StudentModel();
		model.setBlobImg(blob);
		model.setId(array.get(id).getId());		
		array.get(id).setBlobImg(blob);
		new StudentService(context).updateImage(model);
	}
	@Override
	public void onImageLoad(String id, byte[] blob) {}

	@Override
	public void setProgressbarVisibility(Boolean visibility) {	}

	@Override
	public void onPostFinish(int id,String result) {
		// Uses type, so in progress mode the photo ends up in bitProgress instead of the view.
		dispImage(type,array.get(itemPosition).getBlobImg());
	}
}
