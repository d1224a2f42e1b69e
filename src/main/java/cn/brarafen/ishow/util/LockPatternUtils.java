// Stands in for the app's missing gesture-lock store: keeps a SHA-1 of the drawn pattern in a
// private file and checks later patterns against it.
package cn.brarafen.ishow.util;

import android.content.Context;

import cn.brarafen.ishow.widget.LockPatternView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class LockPatternUtils {
	private static final String LOCK_PATTERN_FILE = "gesture.key";
	private final File mPatternFile;

	public LockPatternUtils(Context context) {
		mPatternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	public boolean savedPatternExists() {
		return mPatternFile.exists() && mPatternFile.length() > 0;
	}

	/**
	 * True only when a pattern is saved and this one has the same cells in the same order.
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null || !savedPatternExists()) {
			return false;
		}
		byte[] stored = new byte[(int) mPatternFile.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(mPatternFile);
			int off = 0;
			while (off < stored.length) {
				int n = in.read(stored, off, stored.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
		}
		return Arrays.equals(stored, patternToHash(pattern));
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mPatternFile);
			if (pattern != null) {
				out.write(patternToHash(pattern));
			}
		} catch (IOException e) {
			e.printStackTrace();
			close(out);
			out = null;
			mPatternFile.delete();
		} finally {
			close(out);
		}
	}

	public void clearLock() {
		mPatternFile.delete();
	}

	/**
	 * Each cell becomes row * 3 + column, and the SHA-1 of those bytes is kept.
	 */
	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] res = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(res);
		} catch (NoSuchAlgorithmException e) {
			return res;
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
