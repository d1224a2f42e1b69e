// Stands in for the app's missing contacts reader: the phone numbers in the address book, each
// as a BookConnector. Needs the READ_CONTACTS permission.
package cn.brarafen.ishow.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.brarafen.ishow.bean.BookConnector;

import org.json.JSONException;

import java.util.ArrayList;

public class AddressBook {

	/**
	 * One entry per number, spaces and dashes removed, e.g. "138 0013-8000" gives
	 * "13800138000". Numbers without digits are skipped. Callers build JSON from the list inside
	 * the same try, so the JSONException is declared here.
	 */
	public static ArrayList<BookConnector> getPhoneContacts(Context context) throws JSONException {
		ArrayList<BookConnector> list = new ArrayList<BookConnector>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String phone = cursor.getString(1);
				if (phone == null) {
					continue;
				}
				phone = phone.replace(" ", "").replace("-", "");
				if (!phone.matches(".*\\d.*")) {
					continue;
				}
				BookConnector connector = new BookConnector();
				connector.setName(cursor.getString(0));
				connector.setPhone(phone);
				list.add(connector);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
