/*
 * Shows one chat conversation for the record id passed in the "tbl_id" extra and lets the user add
 * messages to it. onCreate finds the widgets and reads the id, then fills the header from the
 * student or teacher record, choosing by Util.isTecher, and loads the message list through
 * refresh. Sending a message stores a new ChatModel through ChatService and starts
 * LoadInBackground.sendChat. The list is reloaded after each send, by the onPostFinish(String)
 * callback, and by any local "Magnet" broadcast received between onCreate and onDestroy.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ArrayAdapterChatResult;
import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

import model.ChatModel;
import model.StudentModel;
import model.TeacherModel;

import service.ChatService;
import service.StudentService;
import service.TeacherService;

public class ChatResult extends Activity implements PostRequestInterface
{
    ListView lstChat;
    TextView txtName;
    ArrayList<StudentModel> array;
    ArrayList<TeacherModel> arrTech;
    RelativeLayout lytSend;
    EditText edtMsg;
    String tblId;
    ChatService service;
    String msg;
    Context context;
    ChatModel model;
    ArrayList<ChatModel> arrayChat,arrayChat2;
    ArrayAdapterChatResult adapter;
    LinearLayout lytHeader;
    ImageView img;
    String name;
    /**
     * Incremented once per message sent from this screen.
     */
    int sentCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_result);
        context = getApplicationContext();
        service = new ChatService(context);
        arrayChat = new ArrayList<>();
        arrayChat2 = new ArrayList<>();
        model = new ChatModel();

        // setupWidgets must come first, because setImage and refresh read tblId, txtName and
        // lstChat, which it assigns.
        setupWidgets();

        setImage();
        refresh();

        setupSendBtn();
        // Registered after the first refresh, so each later "Magnet" broadcast reloads the whole
        // list from the database.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,new IntentFilter("Magnet"));
    }

    private void setupWidgets()
    {
        // ContactList puts this extra when a contact row is tapped.
        tblId = getIntent().getExtras().getString("tbl_id");
        txtName = (TextView)findViewById(R.id.txtName);
        edtMsg = (EditText)findViewById(R.id.edtMsg);
        lytSend = (RelativeLayout)findViewById(R.id.lytSend);
        lstChat = (ListView)findViewById(R.id.lstChat);

        lytHeader = (LinearLayout)findViewById(R.id.lytHeader);
        img = (ImageView)findViewById(R.id.img);
    }
    private void setImage()
    {
            try {
                // A teacher user chats with a student, while any other user chats with a teacher
                // and gets the blue header and send button. If the lookup returns an empty list,
                // get(0) throws, and the catch only prints it, so the header stays blank and name
                // stays null.
                if (Util.isTecher(context))
                {
                    array = new StudentService(context).getMyStudentById(tblId);
                    // The header shows the name upper-cased, but name keeps the stored form for
                    // new ChatModel entries.
                    txtName.setText(array.get(0).getName().toUpperCase());
                    name = array.get(0).getName();
                    byte[] imageBytes = array.get(0).getBlobImg();
                    dispImage(imageBytes);
               } else {
                    lytHeader.setBackgroundColor(Color.parseColor("#0097cc"));
                    lytSend.setBackgroundResource(R.drawable.blue_circle);
                    arrTech = new TeacherService(context).getDetailsById(tblId);
                    txtName.setText(arrTech.get(0).getName());
                    name = arrTech.get(0).getName();
                    byte[] imageBytes = arrTech.get(0).getPhoto();
                    dispImage(imageBytes);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    private void setupSendBtn()
    {
        lytSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String msg = edtMsg.getText().toString();
                // Empty input is ignored, but whitespace-only text still has length above zero and
                // is sent.
                if(msg.length()>0)
                {
                    // A fresh model is built for every send, so the object passed to the previous
                    // insert is not changed afterwards.
                    model = new ChatModel();
                    model.setId(tblId);
                    model.setMessage(msg);
                    model.setDate(Util.getDateForChat());
                    model.setType("S");
                    model.setName(name);
                    model.setSync(0);
                    // The row is inserted before refresh, so the reloaded list already shows the
                    // new message.
                    service.insert(model);
                    new LoadInBackground(ChatResult.this).sendChat(ChatResult.this);
                    edtMsg.setText("");
                    refresh();
                    sentCount++;
                }
            }
        });
    }
    public void dispImage(byte[] imageBytes)
    {
        // Null bytes fall through to the default manicon background.
        if(imageBytes!=null)
            try
        {
            // If the bytes cannot be decoded, decodeByteArray returns null, getWidth throws, and
            // the catch leaves the previous background in place.
            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // ARGB_8888 has an alpha channel, so the pixels outside the drawn circle stay
            // transparent.
            Bitmap imagerounded=Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            BitmapShader shader=new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint=new Paint();
            // The shader paints the original pixels only inside the circle drawn below, which
            // crops the image to a disc.
            paint.setShader(shader);
            Canvas canvas=new Canvas(imagerounded);
            // The radius is half the shorter side. A 200x100 image gives a circle centred at
            // (100,50) with radius 50, and a 100x200 image one centred at (50,100) with radius 50.
            canvas.drawCircle(image.getWidth()/2, image.getHeight()/2, Math.min(image.getWidth(), image.getHeight())/2, paint);
            Drawable d = new BitmapDrawable(context.getResources(), imagerounded);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tween_once);
            img.startAnimation(myFadeInAnimation);
            img.setBackground(d);
        }catch (Exception e){e.printStackTrace();}
        else
            img.setBackgroundResource(R.drawable.manicon);
    }

/**
 * Builds a new ChatService and a new adapter on every call instead of updating the old adapter, so
 * each refresh shows exactly what getMessagesByTblId returns.
 */
public void refresh()
{
    arrayChat = new ChatService(context).getMessagesByTblId(tblId);
    adapter = new ArrayAdapterChatResult(ChatResult.this, arrayChat);
    lstChat.setAdapter(adapter);
}
@Override
public void onBackPressed() {
    // Finishes with result code 1 and then opens Chat, so back always leads to the Chat screen.
    setResult(1);
    finish();
    startActivity(new Intent(context, Chat.class));

}

    private BroadcastReceiver messageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
                  refresh();
        }
    };

    /**
     * No progress indicator is shown, so this callback does nothing.
     */
    @Override
    public void setProgressbarVisibility(Boolean b) {

    }

    @Override
    public void onPostFinish(Boolean b) {

    }

    /**
     * Runs after a background request finishes, so messages it changed appear in the list.
     */
    @Override
    public void onPostFinish(String s) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
