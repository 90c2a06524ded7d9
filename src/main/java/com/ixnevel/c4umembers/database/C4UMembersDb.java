/*
 * Wraps a local SQLite database with two tables: notifications, whose ids are "G" followed by a
 * number, and a client-info table from which the single-value getters read the first row. The
 * nested DatabaseHelper creates both tables on first use and adds columns when it finds an older
 * schema version. Callers construct it with a Context, call open() to get the writable database,
 * use the insert, update and query methods, then call close(). Each data method catches its own
 * exceptions rather than throwing them, and methods that return a Cursor leave closing it to the
 * caller.
 */
package com.ixnevel.c4umembers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

/**
 * a local database class is used to save data locally
 */
public class C4UMembersDb  {

	private static final String C4UNOTIFICATIONS_TABLE = "C4UMembersNotifications";
	private static final String CLIENT_INFO = "ClientInfo";

	/**
	 * onUpgrade applies these ALTER statements to databases made at an older version;
	 * CLIENT_INFO_CREATE_TABLE already has the same columns for new installs.
	 */
	private static final String DATABASE_ALTER_DISTANCEURL = "ALTER TABLE ClientInfo ADD COLUMN DistanceUrl VARCHAR";
	private static final String DATABASE_ALTER_DIRECTIONURL = "ALTER TABLE ClientInfo ADD COLUMN DirectionUrl VARCHAR";

	private static final String DATABASE_ALTER_ISDOCKETNO = "ALTER TABLE ClientInfo ADD COLUMN IsAutoDocketRequired VARCHAR";
	private static final String DATABASE_ALTER_ANDROIDKEY = "ALTER TABLE ClientInfo ADD COLUMN ApiKey VARCHAR";

	private static final String DATABASE_NAME = "C4UMembers.sqlite";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, passing the
	 * stored version as oldVersion; onUpgrade then needs a case for that version.
	 */
	private static int DATABASE_VERSION = 3;

	private Context context = null;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public C4UMembersDb(Context ctx) {

		System.out.println("in  status db adapter constructor");
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Leaves DBHelper and db unset, so open() and the data methods depend on the Context
	 * constructor.
	 */
	public C4UMembersDb() {

	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet. It creates both tables with every
		 * column of the current version, so such a database never goes through onUpgrade for these
		 * columns.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.e("data base", "table created");
			db.execSQL(FILES_INFO_CREATE_TABLE);
			db.execSQL(CLIENT_INFO_CREATE_TABLE);

		}

		/**
		 * Upgrades by stepping through versions. From 1 it adds IsAutoDocketRequired and then,
		 * falling into case 2, the three later columns; from 2 it adds only those three; any other
		 * old version changes nothing. ALTER TABLE ADD COLUMN fails if the column already exists,
		 * so each column must be added in exactly one case.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v("test", "Old version : " + Integer.toString(oldVersion));
			Log.v("test", "New Version : " + Integer.toString(newVersion));
			switch (oldVersion) {
			case 1:
				db.execSQL(DATABASE_ALTER_ISDOCKETNO);
				// falls through so that version 1 also gets the version 3 columns
			case 2:
				db.execSQL(DATABASE_ALTER_ANDROIDKEY);
				db.execSQL(DATABASE_ALTER_DIRECTIONURL);
				db.execSQL(DATABASE_ALTER_DISTANCEURL);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * method is used to open data base
	 */

	public C4UMembersDb open() throws SQLException {
		// Every data method uses db, which is assigned only here, so open() must be called first;
		// returning this allows new C4UMembersDb(ctx).open() in one expression.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * method is used to close data base
	 */

	public void close() {
		// Closing the helper also closes the database it opened, so open() must be called again
		// before further queries.
		DBHelper.close();
		System.out.println("child status adapter closed");
	}

	/**
	 * Stores a notification as unread, with the current time in milliseconds since the epoch.
	 * db.insert returns the new row id, or -1 when the insert fails, for example on a duplicate
	 * id; 0 comes back only if an exception is thrown.
	 */
	public long insertNotification(String id, String type, String title, String msg) {
		long insert = 0;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("id", id);
			initialValues.put("type", type);
			initialValues.put("title", title);
			initialValues.put("msg", msg);
			initialValues.put("isread", false);
			Date date = new Date();
			initialValues.put("date", date.getTime());
			insert = db.insert(C4UNOTIFICATIONS_TABLE, null, initialValues);
			Log.d("", "" + insert);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return insert;
	}

	public Cursor retreiveNotifications() {
		Cursor cur = null;
		try {
			// Ids are compared as text here, so "G9" sorts ahead of "G10". The caller must close
			// the returned cursor, which is null if the query throws.
			String sql = "SELECT * FROM " + C4UNOTIFICATIONS_TABLE + " ORDER BY id DESC";
			cur = db.rawQuery(sql, null);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return cur;
	}

	/**
	 * Builds the next notification id from the highest stored one. The part after the first
	 * character is cast to an integer for ordering, so between "G9" and "G10" the query picks
	 * "G10" and the result is "G11". An empty table gives "G1", and the cursor is closed in
	 * finally either way.
	 */
	public String returnNewPrimaryKey() {
		String newPrimaryKey = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT id FROM " + C4UNOTIFICATIONS_TABLE + " ORDER BY CAST(SUBSTR(id, 2) AS INTEGER) DESC LIMIT 1";
			cursor = db.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				newPrimaryKey = cursor.getString(cursor.getColumnIndex("id"));
				int newNo = Integer.parseInt(newPrimaryKey.substring(1)) + 1;
				newPrimaryKey = "G" + newNo;
			} else {
				newPrimaryKey = "G1";
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return newPrimaryKey;
	}

	/**
	 * Deletes the single row with this id through a bound argument; a missing id deletes nothing,
	 * and errors are ignored.
	 */
	public void deleteReadNotifications(String id) {
		try {
			String sql = "DELETE FROM " + C4UNOTIFICATIONS_TABLE + " WHERE id = ?";
			db.execSQL(sql, new Object[] { id });
		} catch (Exception e) {

		}
	}

	/**
	 * Adds the client row. CompCode is the primary key, so a second insert with the same code
	 * makes db.insert return -1; updateClientInfo rewrites an existing row instead.
	 */
	public long insertClientInfo(String CompCode, String AppServiceLink, String appTitle, String subTitle, String base64Logo,
			String IsAutoDocketRequired) {
		long insert = 0;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("CompCode", CompCode);
			initialValues.put("AppServiceLinkProd", AppServiceLink);
			initialValues.put("AppTitle", appTitle);
			initialValues.put("AppSubTitle", subTitle);
			initialValues.put("Base64Logo", base64Logo);
			initialValues.put("IsAutoDocketRequired", IsAutoDocketRequired);
			insert = db.insert(CLIENT_INFO, null, initialValues);
			Log.d("", "" + insert);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return insert;
	}

	public long updateClientInfo(String CompCode, String AppServiceLink, String appTitle, String subTitle, String base64Logo,
			String IsAutoDocketRequired) {
		long l = 0;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("CompCode", CompCode);
			initialValues.put("AppServiceLinkProd", AppServiceLink);
			initialValues.put("AppTitle", appTitle);
			initialValues.put("AppSubTitle", subTitle);
			initialValues.put("Base64Logo", base64Logo);
			initialValues.put("IsAutoDocketRequired", IsAutoDocketRequired);
			// A null where clause updates every row of ClientInfo. The return value is the count
			// of rows changed, which is 0 on an empty table.
			l = db.update(CLIENT_INFO, initialValues, null, null);
			Log.d("", "" + l);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return l;
	}

	/**
	 * Inserts a full client row, including the company and social link columns; ApiKey,
	 * DirectionUrl, DistanceUrl and IsAutoDocketRequired are left null here.
	 */
	public long insertCompanyDetails(String CompCode, String AppServiceLinkProd, String AppServiceTest, String ContactPersonName,
			String ContactPersonPosition, String CoEmail, String ContactPersonPhone, String CoAboutUs, String CoTerms,
			String facebokLink, String youtubeLink, String instagramLink, String blogLink, String appTitle, String subTitle,
			String base64Logo) {
		long insert = 0;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("CompCode", CompCode);
			initialValues.put("AppServiceLinkProd", AppServiceLinkProd);
			initialValues.put("AppServiceTest", AppServiceTest);
			initialValues.put("ContactPersonName", ContactPersonName);
			initialValues.put("ContactPersonPosition", ContactPersonPosition);
			initialValues.put("CoEmail", CoEmail);
			initialValues.put("ContactPersonPhone", ContactPersonPhone);
			initialValues.put("CoAboutUs", CoAboutUs);
			initialValues.put("CoTerms", CoTerms);
			initialValues.put("FacebookLink", facebokLink);
			initialValues.put("YoutubeLink", youtubeLink);
			initialValues.put("InstagramLink", instagramLink);
			initialValues.put("BlogLink", blogLink);
			initialValues.put("AppTitle", appTitle);
			initialValues.put("AppSubTitle", subTitle);
			initialValues.put("Base64Logo", base64Logo);
			insert = db.insert(CLIENT_INFO, null, initialValues);
			Log.d("", "" + insert);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return insert;
	}

	/**
	 * Rewrites the company detail columns of every ClientInfo row and leaves CompCode, the
	 * production service link, the titles, the logo and the auto docket flag untouched. The last
	 * three columns exist after a fresh create or after onUpgrade.
	 */
	public long updateCompInfo(String AppServiceTest, String ContactPersonName, String ContactPersonPosition, String CoEmail,
			String ContactPersonPhone, String CoAboutUs, String CoTerms, String facebokLink, String youtubeLink,
			String instagramLink, String blogLink,String androidkey, String distanceurl,String directionurl) {
		Log.e("c4umembersdb", "updating company info in local db");
		long l = 0;
		try {
			ContentValues initialValues = new ContentValues();

			initialValues.put("AppServiceTest", AppServiceTest);
			initialValues.put("ContactPersonName", ContactPersonName);
			initialValues.put("ContactPersonPosition", ContactPersonPosition);
			initialValues.put("CoEmail", CoEmail);
			initialValues.put("ContactPersonPhone", ContactPersonPhone);
			initialValues.put("CoAboutUs", CoAboutUs);
			initialValues.put("CoTerms", CoTerms);
			initialValues.put("FacebookLink", facebokLink);
			initialValues.put("YoutubeLink", youtubeLink);
			initialValues.put("InstagramLink", instagramLink);
			initialValues.put("BlogLink", blogLink);
			initialValues.put("ApiKey", androidkey);
			initialValues.put("DistanceUrl", distanceurl);
			Log.e("c4umembersdb", "distance "+distanceurl);
			initialValues.put("DirectionUrl", directionurl);
			Log.e("c4umembersdb", "direction "+directionurl);

			l = db.update(CLIENT_INFO, initialValues, null, null);
			Log.d("", "" + l);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return l;
	}

	public Cursor retreiveClientInfo() {
		Cursor cur = null;
		Log.e("c4umembersdb", "retriving client info from local db");
		try {
			// Returns every ClientInfo row and column; the caller must close the cursor, which is
			// null if the query throws.
			String sql = "SELECT * FROM " + CLIENT_INFO;
			cur = db.rawQuery(sql, null);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return cur;
	}

	/**
	 * Reads CoTerms from the first ClientInfo row and returns null when the table is empty, the
	 * value is null or the query fails. The single-column getters that follow use the same
	 * pattern, each with its own column.
	 */
	public String getTerms() {

		String terms = null;

		try {
			String sql = "SELECT CoTerms FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				terms = cur.getString(cur.getColumnIndex("CoTerms"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return terms;

	}

	public String getFacebook() {

		String fb = null;

		try {
			String sql = "SELECT FacebookLink FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				fb = cur.getString(cur.getColumnIndex("FacebookLink"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return fb;
	}

	public String getYoutube() {

		String yu = null;

		try {
			String sql = "SELECT YoutubeLink FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				yu = cur.getString(cur.getColumnIndex("YoutubeLink"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return yu;
	}

	public String getInstagram() {

		String instagram = null;

		try {
			String sql = "SELECT InstagramLink FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				instagram = cur.getString(cur.getColumnIndex("InstagramLink"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return instagram;
	}

	public String getBlogs() {

		String blog = null;

		try {
			String sql = "SELECT BlogLink FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				blog = cur.getString(cur.getColumnIndex("BlogLink"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return blog;
	}

	public String getAboutUs() {

		String aboutUs = null;

		try {
			String sql = "SELECT CoAboutUs FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				aboutUs = cur.getString(cur.getColumnIndex("CoAboutUs"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return aboutUs;
	}

	/**
	 * Returns four columns in the order name, position, email, phone, so column indexes 0 to 3
	 * follow that order; the caller closes the cursor.
	 */
	public Cursor getHelpCenter() {
		Cursor cur = null;
		try {
			String sql = "SELECT ContactPersonName,ContactPersonPosition, CoEmail,ContactPersonPhone  FROM " + CLIENT_INFO;
			cur = db.rawQuery(sql, null);
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		return cur;

	}

	/**
	 * Returns, as a string from the first row only, the same column that getHelpCenter returns
	 * fourth.
	 */
	public String getNeedHelpContactPersonPh() {

		String contactPhone = null;

		try {
			String sql = "SELECT ContactPersonPhone FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				contactPhone = cur.getString(cur.getColumnIndex("ContactPersonPhone"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return contactPhone;
	}

	/**
	 * The flag is stored as text and counts as true only when it is exactly "True". "true",
	 * "TRUE", an empty table, a null value or a failed query all give false.
	 */
	public boolean isAutoDocketNoRequired() {
		String isAutoDocket = null;
		boolean result = false;

		try {
			String sql = "SELECT IsAutoDocketRequired FROM " + CLIENT_INFO;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				cur.getString(cur.getColumnIndex("IsAutoDocketRequired"));
				isAutoDocket = cur.getString(cur.getColumnIndex("IsAutoDocketRequired"));
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Log.d("", "" + e);
		}

		// Calling equals on the literal means a null value gives false instead of throwing.
		result = "True".equals(isAutoDocket);

		return result;
	}

	/**
	 * DatabaseHelper.onCreate runs this. Because isread is an INTEGER column, the boolean false
	 * from insertNotification is stored as 0.
	 */
	static String FILES_INFO_CREATE_TABLE = "CREATE TABLE " + C4UNOTIFICATIONS_TABLE
			+ "(id VARCHAR PRIMARY KEY  ,type VARCHAR,title VARCHAR,msg VARCHAR,date NUMERIC,isread INTEGER)";

	/**
	 * Lists every column of the current version, including those onUpgrade adds, so fresh and
	 * upgraded databases end up with the same set of columns.
	 */
	static String CLIENT_INFO_CREATE_TABLE = "CREATE TABLE " + CLIENT_INFO
			+ "(CompCode VARCHAR PRIMARY KEY, AppServiceLinkProd VARCHAR, AppServiceTest VARCHAR, ContactPersonName VARCHAR ,ContactPersonPosition VARCHAR,CoEmail VARCHAR,ContactPersonPhone VARCHAR,CoAboutUs VARCHAR, CoTerms VARCHAR, FacebookLink VARCHAR, YoutubeLink VARCHAR, InstagramLink VARCHAR, BlogLink VARCHAR, AppSubTitle VARCHAR, AppTitle VARCHAR, Base64Logo VARCHAR, IsAutoDocketRequired VARCHAR,ApiKey VARCHAR,DirectionUrl VARCHAR,DistanceUrl VARCHAR)";
}
