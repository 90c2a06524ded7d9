/*
 * Lets the member view, replace or remove the profile picture and saves the change to the server.
 * The screen starts from the bitmap cached in the ProfilePicLocator singleton. A picked image, or
 * a captured one returned as a Uri, is cropped to a 160 by 160 square and becomes mBitmap; Done
 * uploads it through launchTask, while Remove uploads an empty image at once. onTaskComplete
 * stores the sent bitmap in the cache on success and otherwise calls restoreRemovedPic, so a
 * failed removal puts the old picture back.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableButton;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.ProfilePicLocator;
import com.lanriria.noc.members.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePicActivity extends Activity implements View.OnClickListener, WebServiceJsonInterface,
AsyncTaskCompleteListener<String> {
	private FontableButton changePhoto;
	private FontableButton removePhoto;
	private ImageView imageView;
	private ProfilePicLocator profilePicLocator;
	/**
	 * Request codes matched in onActivityResult; performCrop starts its activity with PIC_CROP.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int CAPTURE_IMAGE = 2;
	private final int PIC_CROP = 3;
	/**
	 * mBitmap is the picture on screen and the one Done uploads; mSentBitmap is what the last
	 * request carried; mRemovedBitmap holds the picture cleared by Remove so it can be shown again
	 * if that request fails.
	 */
	private Bitmap mBitmap=null;
	private Bitmap mSentBitmap=null;
	private Bitmap mRemovedBitmap=null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_pic);

		imageView = (ImageView) findViewById(R.id.profile_pic);
		profilePicLocator = ProfilePicLocator.getInstance();

		// Without a cached picture, the layout's default image stays and Done does nothing until a
		// picture is chosen.
		if(profilePicLocator.getProfilePic() != null){
			mBitmap = profilePicLocator.getProfilePic();
			imageView.setImageBitmap(mBitmap);
		}
		changePhoto = (FontableButton) findViewById(R.id.edit_profile_pic);
		removePhoto = (FontableButton) findViewById(R.id.remove_profile_pic);

		changePhoto.setOnClickListener(this);
		removePhoto.setOnClickListener(this);

		final FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));

		final FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		right_nav.setOnClickListener(this);
		final FontableTextView title = (FontableTextView) findViewById(R.id.title1);
		title.setText("Profile Image");
	}

	@Override
	public void onClick(View v) {
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch(v.getId()){

		case R.id.done_button:
			// With no picture there is nothing to upload, so Done is ignored; a removal has
			// already been sent by the remove button.
			if(mBitmap != null )
				launchTask(ApplicationConstants.SAVE_PROFILE_PIC_URL, mBitmap);
			break;
		case R.id.left_side_navigation:
			// Back always reports RESULT_OK with an empty intent, whether or not anything was
			// saved.
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.edit_profile_pic:
			C4UMembersHelper.selectImagePopup(ProfilePicActivity.this, "Select Image");
			break;

		case R.id.remove_profile_pic:
			if(mBitmap != null ){
				// The old picture is kept before clearing so restoreRemovedPic can bring it back;
				// the placeholder appears at once, before the server answers.
				mRemovedBitmap = mBitmap;
				mBitmap = null;
				launchTask(ApplicationConstants.SAVE_PROFILE_PIC_URL,null);
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.dp200));
			}
			break;
		}
	}

	@SuppressLint("NewApi") 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) { 
			if (data != null) {
				Uri chosenImageUri = data.getData(); 
				Log.d("", "user profile Image path==" + chosenImageUri);
				// A picked image is cropped before use; the cropped bitmap comes back under
				// PIC_CROP.
				performCrop(chosenImageUri);

			}
		}
		else if (requestCode == PIC_CROP && resultCode == RESULT_OK) {
			if(data != null){


				// The crop activity returns the bitmap inline under "data" because performCrop
				// asks for return-data; with no bitmap, the result is dropped and the previous
				// picture stays.
				Bitmap photo = data.getExtras() != null ? (Bitmap) data.getExtras().getParcelable("data") : null;
				if (photo == null) return;
				mBitmap = photo;
				try {
					long size = photo.getRowBytes() * photo.getHeight();
					int selectImageHeight = photo.getHeight();
					int selectImageWidth = photo.getWidth();
					imageView.setImageBitmap(mBitmap); 
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		} 
		else if(requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK ) {
			if(data != null ){ 

				// A camera result with a Uri is cropped like a picked image; without one, the
				// bitmap in the extras is used uncropped.
				if(data.getData() != null )
				{
					Uri chosenImageUri = data.getData(); 
					Log.d("", "user profile Image path=="+chosenImageUri);
					performCrop(chosenImageUri); 
				}
				else {
					if(data.getExtras().get("data") != null){

						mBitmap = (Bitmap) data.getExtras().get("data");
						imageView.setImageBitmap(mBitmap);} 
				} 
			}
		}

	}


	/**
	 * The parameter shadows the field of the same name. mSentBitmap records what this call sends,
	 * and onTaskComplete caches it on success.
	 */
	public void launchTask(String url,Bitmap mBitmap) { 
		final Map<String, String> data1 = new HashMap<String, String>();

		SharedPreferences sp = this.getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE);

		data1.put("MemberId", sp.getString("memberId", ""));
		mSentBitmap = mBitmap;

		if(mBitmap != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The picture is sent as JPEG at quality 95, Base64-encoded, under img; a removal
			// sends an empty img instead.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 95,bos);
			byte[] b = bos.toByteArray();
			String imageuploaded = Base64.encodeToString(b, Base64.DEFAULT);
			Log.d("", "" + imageuploaded); 
			System.out.println("" + imageuploaded);
			data1.put("img", imageuploaded);
		}else{
			data1.put("img", "");
		}

		AsyncCommon<String> ap = new AsyncCommon<String>(this, this, data1,1);
		ap.execute(url);
	}



	public void performCrop(Uri picUri){
		try { 
			// Asks for a 1:1 crop scaled to 160 by 160, with the bitmap returned in the result; if
			// no activity handles the action, a toast is shown and the picture is left unchanged.
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 160); 
			cropIntent.putExtra("outputY", 160);
			cropIntent.putExtra("return-data", true);
			startActivityForResult(cropIntent, PIC_CROP);
		} catch (ActivityNotFoundException anfe) {  
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}	

	@Override
	public void onTaskComplete(String result, int statusCode) {
		if(result!=null){
			JSONObject resOb;
			try {
				resOb = new JSONObject(result);
				int status = resOb.getInt("Status");
				// Status 0 means the change was saved; after a removal mSentBitmap is null, so the
				// cached picture is cleared too.
				if(status==0){
					// This caches the bitmap that was sent with the request, not whatever is
					// shown when the reply arrives.
					profilePicLocator.setProfilePic(mSentBitmap);
					C4UMembersHelper.showAlert(ProfilePicActivity.this,true, false, "Your changes has been saved successfully.",true, getResources().getString(R.string.success_title));
				}else{
					restoreRemovedPic();
					String message = resOb.getString("Message");
					C4UMembersHelper.showToast(ProfilePicActivity.this, message);
				}
			} catch (JSONException e) { 
				e.printStackTrace();
				restoreRemovedPic();
				C4UMembersHelper.showToast(ProfilePicActivity.this, "Your changes could not be saved.");
			}
		} else {
			// A null result also restores the removed picture, but shows no message.
			restoreRemovedPic();
		}
	}

	/**
	 * Restores only after a failed removal that the user has not followed with a new image. Remove
	 * leaves mSentBitmap null, mBitmap null and mRemovedBitmap A, so A returns to the screen. If
	 * image B was chosen meanwhile, mBitmap is B and nothing changes. A failed upload of a new
	 * image leaves the screen as it is.
	 */
	private void restoreRemovedPic() {
		if (mSentBitmap == null && mBitmap == null && mRemovedBitmap != null) {
			mBitmap = mRemovedBitmap;
			imageView.setImageBitmap(mBitmap);
		}
	}
}
