/*
 * Checks shared code against AppTest's test server. One test captures standard output while
 * logging in and logging an error, then inspects that log. One feeds JSON strings to JsonUtil's
 * two converters and checks the typed lists they build. One checks that StringUtil maps
 * result-code names to its constants. The log test swaps System.out and restores it in a finally
 * block, so later tests print to the real console even if login throws.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallatec.hfco2o.beans.Bank;
import com.jallatec.hfco2o.beans.MessageBean;
import com.jallatec.hfco2o.utils.JsonUtil;
import com.jallatec.hfco2o.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.syvavan.aframe.net.LogUtil;
import org.syvavan.aframe.utils.Md5Encrypt;

/** Shared code no screen of its own shows: the log, JSON conversion and the server's result codes. */
public class SharedTest extends AppTest {

    @Test
    public void logPrintsErrorsButNoCredential() throws Exception {
        // Kept so the finally block can put the console back; without it every later test's output
        // would land in this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            login();
            LogUtil.getInstance().error("error shown");
        } finally {
            System.setOut(out);
        }
        // less the stub server's own request lines ("POST login.htm {...}"): that log is the server's
        String text = Arrays.stream(log.toString("UTF-8").split("\n"))
                .filter(line -> !line.matches("(GET|POST) \\S+ \\{.*")).collect(Collectors.joining("\n"));
        // The route line proves the login request was logged, so the two absence checks below are
        // meaningful and not passing on an empty log.
        assertTrue(text.contains("RemoteRoute = http://203.0.113.10/shoppingm/m/login.htm?"));
        // The MD5 of the test password and any sText= parameter must both be absent from what the
        // app logged, although the route itself was logged.
        assertFalse(text.contains(Md5Encrypt.md5("123456")));
        assertFalse(text.contains("sText="));
        assertTrue(text.contains("error shown"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jsonFilesConvertToObjects() throws Exception {
        // Two bean classes are passed; the assertions show total_data becoming Bank objects and
        // trouble_data MessageBean objects, and reading index 1 shows list order is kept.
        Map<?, ?> map = new JsonUtil().jsonFileConvertObj("{\"code\":\"200\","
                + "\"total_data\":[{\"bank_code\":\"308\"},{\"bank_code\":\"102\"}],"
                + "\"trouble_data\":[{\"title\":\"t1\"}]}", Bank.class, MessageBean.class);
        assertEquals("102", ((List<Bank>) map.get("total_data")).get(1).getBank_code());
        assertEquals("t1", ((List<MessageBean>) map.get("trouble_data")).get(0).getTitle());

        // The map is typed String to String, yet the named key banks holds a list of Bank, hence
        // the cast through Object below; the number 2 comes back as the string "2".
        Map<String, String> two = new JsonUtil().jsonFileConvertObj2("{\"total\":2,\"ok\":true,"
                + "\"banks\":[{\"bank_code\":\"308\"}]}", Bank.class, "banks");
        assertEquals("2", two.get("total"));
        assertEquals("308", ((List<Bank>) (Object) two.get("banks")).get(0).getBank_code());
    }

    @Test
    public void resultCodes() {
        assertEquals(StringUtil.LOGIN_FAIL, StringUtil.getResultCode("LOGIN_FAIL"));
        assertEquals(StringUtil.SS_EXPIRED_VTU_PWD, StringUtil.getResultCode("SS_EXPIRED_VTU_PWD"));
    }
}
