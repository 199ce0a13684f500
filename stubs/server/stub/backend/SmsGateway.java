/*
 * Stand-in for the SMS gateway behind user/getVerificationCode.do: instead of texting the code it records
 * the last code sent to each number, where a run (a test, or a person through the README's start command)
 * reads it.
 */
package stub.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsGateway {

    private final Map<String, String> lastCode = new ConcurrentHashMap<>();

    void send(String telnumber, String code) {
        lastCode.put(telnumber, code);
        System.out.println("[sms] code for " + telnumber + ": " + code);
    }

    /** The code last sent to this number, or null. */
    public String lastCode(String telnumber) {
        return lastCode.get(telnumber);
    }

    /** True once for the code last sent to the number: a used code is spent. */
    boolean check(String telnumber, String code) {
        return telnumber != null && code != null && lastCode.remove(telnumber, code);
    }
}
