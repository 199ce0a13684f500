/*
 * RC4 stream cipher with a fixed class key. encrypt runs the string's bytes through rc4Crypt and
 * returns two lowercase hex digits per byte. decrypt parses the hex back and runs rc4Crypt again,
 * which restores the bytes because the same keystream is XORed in twice. encryptBytes applies the
 * cipher to raw bytes without hex.
 */
package cn.dratavik.common.util;

public final class Rc4Cipher {

    private static String KEY = "YOUR_RC4_KEY";

    public static String encrypt(String content) {
        if (content == null || KEY == null) {
            return null;
        }
        // getBytes uses the platform charset, so decrypt only restores the text on a platform with
        // the same default.
        byte[] res = rc4Crypt(content.getBytes(), KEY);

        StringBuffer sb = new StringBuffer(res.length);

        for (int i = 0; i < res.length; i++) {
            // Each byte becomes one char; toHex masks it back to 0..255.
            sb.append((char) res[i]);
        }
        String hexStr = toHex(sb.toString());
        return hexStr;
    }

    public static byte[] encryptBytes(byte[] bytes) {
        if (bytes == null || KEY == null) {
            return null;
        }
        return rc4Crypt(bytes, KEY);
    }

    private static byte[] rc4Crypt(byte[] content, String key) {
        // Key schedule: start from the identity permutation, then swap each slot with a position
        // mixed from the key bytes, repeating the key as needed.
        byte s[] = new byte[256];
        byte k[] = key.getBytes();
        for (int i = 0; i < 256; i++)
            s[i] = (byte) i;
        // 得到密钥
        if (k == null || k.length == 0) {
            s = null;
        } else {
            int j = 0;
            int index = 0;
            for (int i = 0; i < 256; i++) {
                j = (j + (s[i] & 0xff) + (k[index] & 0xff)) & 0xff;
                byte t = s[i];
                s[i] = s[j];
                s[j] = t;
                index++;
                index %= k.length;
            }
        }
        // content
        byte[] ret = new byte[content.length];
        int i = 0, j = 0;
        // For each input byte, the permutation is stepped, and the byte at s[(s[i]+s[j]) & 0xff]
        // is XORed in. Output length equals input length.
        for (int index = 0; index < content.length; index++) {
            i = (i + 1) & 0xff;
            j = (j + (s[i] & 0xff)) & 0xff;
            byte t = s[i];
            s[i] = s[j];
            s[j] = t;
            int p = ((s[i] & 0xff) + (s[j] & 0xff)) & 0xff;
            byte b = content[index];
            ret[index] = (byte) (s[p] ^ b);
        }
        return ret;
    }

    public static String decrypt(String content) {
        if (content == null || KEY == null) {
            return null;
        }
        byte[] res = rc4Crypt(fromHex(content), KEY);
        // Decodes with the platform charset, matching the getBytes in encrypt.
        String chars = new String(res);
        return chars;
    }


    private static String toHex(String str) {
        String s = "";
        for (int i = 0; i < str.length(); i++) {
            int b = (0x00 << 24) | (str.charAt(i) & 0xff);
            String t = Integer.toHexString(b);
            // Pads one-digit values, so 10 becomes "0a" and every byte takes exactly two
            // characters.
            if (t.length() == 1) {
                s += ("0" + t);
            } else {
                s += t;
            }

        }
        return s;
    }

    private static byte[] fromHex(String hex) {
        // Reads pairs of digits; for an odd length, the last digit is dropped.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        byte[] hexBytes = hex.getBytes();
        // Each digit decodes to 0..15. The high one is shifted left four bits and XORed with the
        // low one: "ff" gives 240 ^ 15 = 255, stored as byte -1.
        for (int i = 0; i < len; i++)
            result[i] = (byte) (((char) (Byte.decode("0x" + new String(new byte[]{hexBytes[i * 2]})).byteValue()) << 4) ^ (((char) Byte.decode("0x"
                    + new String(new byte[]{hexBytes[i * 2 + 1]})).byteValue())));
        return result;
    }

}
