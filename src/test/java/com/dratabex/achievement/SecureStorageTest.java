/*
 * Checks that SecureStorage saves text records and reads them back by name, starting each test
 * from empty local files. A record must still read back after a restart with the static cipher and
 * key fields cleared. The file on disk must not contain the plain text, and a second save must
 * replace the first. Content that saveSecure never wrote must read as null instead of failing.
 */
package com.dratabex.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.dratabex.GdxTestSupport;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class SecureStorageTest {

    @ClassRule
    public static final GdxTestSupport gdx = new GdxTestSupport();

    @Before
    public void clearRecords() {
        // Files left by earlier tests would make the null expectations for missing and damaged
        // records depend on the order the tests run in.
        gdx.clearLocalFiles();
    }

    @Test
    public void recordReadsBackAfterRestartAndMissingRecordIsNull() {
        String record = "im=1;1=42;name=Zoë;";
        SecureStorage.saveSecure("00002", record);

        gdx.restart();
        // a new process starts without the cached cipher and key
        SecureStorage.cipher = null;
        SecureStorage.keySpec = null;
        SecureStorage.secretKey = null;
        SecureStorage.secretKeyHex = null;

        assertEquals(record, SecureStorage.loadSecure("00002"));
        assertNull(SecureStorage.loadSecure("00009"));
    }

    @Test
    public void recordIsStoredEncryptedAndRewrittenWhole() {
        SecureStorage.saveSecure("00003", "lm=1;500=1;400=2;");
        SecureStorage.saveSecure("00003", "lm=1;");

        // The check only looks for the plain text in the file, so the stored encoding can change
        // freely.
        assertFalse(Gdx.files.local("00003").readString().contains("lm=1"));
        assertEquals("lm=1;", SecureStorage.loadSecure("00003"));
    }

    @Test
    public void damagedRecordReadsAsNull() {
        Gdx.files.local("00004").writeString("ABC", false);
        // Neither content was produced by saveSecure, so both must load as null rather than throw.
        assertNull(SecureStorage.loadSecure("00004"));

        Gdx.files.local("00004").writeString("00112233445566778899AABBCCDDEEFF", false);
        assertNull(SecureStorage.loadSecure("00004"));
    }
}
