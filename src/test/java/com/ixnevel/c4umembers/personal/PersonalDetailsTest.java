/*
 * Takes a member from the navigation menu to the personal details screen, then through the profile
 * picture screen. The first test checks the fields the details screen fills. It also covers a
 * gallery pick followed by a crop request, the save alert, and the cropped bitmap reaching
 * ProfilePicLocator and then the details screen once that screen gets the picture screen's result.
 * The second test takes a camera thumbnail, saves it and removes it. Results from other apps are
 * fed in with Robolectric's receiveResult, so each step must use the intent the app actually
 * started. ProfilePicLocator is a shared singleton, which is why each test clears its picture
 * first.
 */
package com.ixnevel.c4umembers.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.ContactDetailsActivity;
import com.ixnevel.c4umembers.activities.PersonalDetailsActivity;
import com.ixnevel.c4umembers.activities.ProfilePicActivity;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.ProfilePicLocator;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;

/** The personal details from the menu, and the profile picture chosen, saved and removed. */
public class PersonalDetailsTest extends AppTestBase {

	private String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/**
	 * Reads the stored img for the member. A missing record reads as empty text, so both a missing
	 * record and an empty img count as no picture.
	 */
	private String savedPicture() {
		JSONObject picture = state().find("profilePictures", "MemberId", "MBR0001234");
		return picture == null ? "" : picture.optString("img");
	}

	/** Taps "Change Photo" and picks the source (0 gallery, 1 camera); returns the intent the pick started. */
	private Intent choose(ProfilePicActivity pic, int source) {
		pic.findViewById(R.id.edit_profile_pic).performClick();
		((AlertDialog) latestAlert()).getListView().performItemClick(null, source, source);
		return nextStarted(pic);
	}

	@Test
	public void theMenuOpensThePersonalDetailsAndAPictureIsCroppedSavedAndShown() throws Exception {
		signIn("MBR0001234", "Secret#12");
		ContactDetailsActivity other = open(ContactDetailsActivity.class, new Intent());
		// currentsel is static and outlives each test, so it is reset before the menu click.
		LeftNavigationMenuFragment.currentsel = "";
		other.findViewById(R.id.rlPersonalDetails).performClick();
		Intent opened = nextStarted(other);
		assertEquals(PersonalDetailsActivity.class.getName(), opened.getComponent().getClassName());
		// Clears the shared picture so that the assertSame checks at the end can pass only with
		// the bitmap this test crops.
		ProfilePicLocator.getInstance().setProfilePic(null);
		PersonalDetailsActivity details = open(PersonalDetailsActivity.class, opened);
		// The fields fill after loading, and the first name appearing is what shows the load is
		// done.
		await(() -> "Priya".equals(text(details, R.id.first_name_value)));
		assertEquals("Ms", text(details, R.id.title_value));
		assertEquals("Sharma", text(details, R.id.last_name_value));
		assertEquals("Priya", text(details, R.id.preferred_name_value));
		assertEquals("F", text(details, R.id.gender_value));
		assertEquals("RN", text(details, R.id.qualification_value));
		assertEquals("Registered Nurse", text(details, R.id.designation_value));

		details.findViewById(R.id.change_profile_pic).performClick();
		Intent picIntent = nextStarted(details);
		ProfilePicActivity pic = open(ProfilePicActivity.class, picIntent);
		Intent pick = choose(pic, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the gallery pick with a media content Uri. The app must respond by starting a
		// crop.
		shadowOf(pic).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(pic);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop asks for an output width of 160, and the bitmap handed back is 160 by 160 to
		// match.
		assertEquals(160, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The cropped image comes back in the "data" extra.
		shadowOf(pic).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		pic.findViewById(R.id.done_button).performClick();
		// The save alert is matched word for word, grammar included.
		await(() -> "Your changes has been saved successfully.".equals(alertMessage()));
		assertFalse(savedPicture().isEmpty());
		// assertSame requires the very instance that was handed back, not an equal copy.
		assertSame(cropped, ProfilePicLocator.getInstance().getProfilePic());

		// Sends the picture screen's RESULT_OK back to the details screen, which must then show
		// the locator's bitmap.
		shadowOf(details).receiveResult(picIntent, Activity.RESULT_OK, new Intent());
		assertSame(cropped, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.profile_pic)).getDrawable()).getBitmap());
	}

	@Test
	public void aCameraPictureIsShownAndRemoved() throws Exception {
		signIn("MBR0001234", "Secret#12");
		ProfilePicLocator.getInstance().setProfilePic(null);
		ProfilePicActivity pic = open(ProfilePicActivity.class, new Intent());
		Intent capture = choose(pic, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		// The camera thumbnail is shown as soon as it arrives, before Done is pressed.
		shadowOf(pic).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		assertSame(thumbnail, ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.profile_pic)).getDrawable()).getBitmap());
		pic.findViewById(R.id.done_button).performClick();
		// Done saves the picture, and the wait lasts until the store holds an img.
		await(() -> !savedPicture().isEmpty());

		pic.findViewById(R.id.remove_profile_pic).performClick();
		// Removal must clear both the stored img and the shared locator before the wait ends.
		await(() -> savedPicture().isEmpty() && ProfilePicLocator.getInstance().getProfilePic() == null);
		assertNull(ProfilePicLocator.getInstance().getProfilePic());
	}
}
