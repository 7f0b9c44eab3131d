/*
 * Persists and verifies a gesture pattern through a single preferences entry. saveLockPattern
 * writes the digest, checkPattern recomputes the digest of the candidate and compares the two
 * strings, and clearLock removes the entry, after which savedPatternExists reports false. Save and
 * check share patternToHash, so changing its encoding makes every stored pattern fail.
 */
package com.valdelix.mylibrary.view.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Stores the gesture lock pattern as a SHA-256 digest in private preferences, never in plain.
 */
public class LockPatternUtils {
    /**
     * Renaming the file or the key leaves earlier saved patterns unreadable.
     */
    private static final String PREFERENCES_NAME = "lock_pattern";
    private static final String KEY_PATTERN_HASH = "pattern_sha256";

    private final Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean savedPatternExists() {
        return getPreferences().contains(KEY_PATTERN_HASH);
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // commit writes synchronously, so the digest is stored when the call returns.
        getPreferences().edit().putString(KEY_PATTERN_HASH, patternToHash(pattern)).commit();
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = getPreferences().getString(KEY_PATTERN_HASH, null);
        // A missing entry or a null candidate fails without hashing anything.
        return saved != null && pattern != null && saved.equals(patternToHash(pattern));
    }

    public void clearLock() {
        getPreferences().edit().remove(KEY_PATTERN_HASH).commit();
    }

    // Each cell is one byte, row * 3 + column, in drawing order.
    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Example: row 1, column 2 gives 5, so the diagonal (0,0),(1,1),(2,2) becomes the
            // bytes 0, 4, 8.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits for each of the 32 digest bytes give a 64-character
                // string.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch should not run; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
