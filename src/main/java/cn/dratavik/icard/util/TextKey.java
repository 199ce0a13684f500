package cn.dratavik.icard.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES key given as text (for a fairway image: "&lt;aesKey&gt;#&lt;holeId&gt;"). The 128-bit key is
 * the MD5 digest of the UTF-8 text; it is derived once, on first use.
 */
public final class TextKey {

    public final String text;
    private SecretKeySpec spec;

    public TextKey(String text) {
        this.text = text;
    }

    public synchronized SecretKeySpec getSpec() {
        if (spec == null) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                spec = new SecretKeySpec(digest, "AES");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return spec;
    }
}
