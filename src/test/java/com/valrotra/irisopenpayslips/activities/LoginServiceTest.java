/*
 * Tests how LoginService.login reads a file list, using a local JDK HttpServer that answers every
 * request with the XML a test puts in answer. The login helper sets the answer, makes a fresh
 * DocumentStore and returns the status, which getErrorMessage turns into the user's message. The
 * server's address goes into the system property that LoginService reads, and is cleared after
 * each test.
 */
package com.valrotra.irisopenpayslips.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.LoginStatus.ConnectionStatus;
import com.valrotra.irisopenpayslips.activities.LoginActivity.LoginService;
import com.valrotra.irisopenpayslips.model.DocumentStore;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file list's rules, read from whatever a server answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    /**
     * A valid payslip entry with every element filled: name, description, upload time, size of
     * 2048 and url.
     */
    private static final String FILE = "<file type=\"payslip\" year=\"2014\"><name>a.pdf</name>"
            + "<description>Payslip May 2014</description><uploaded>2014-05-25T09:00:00</uploaded>"
            + "<size>2048</size><url>http://localhost/a.pdf</url></file>";
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String answer;
    private DocumentStore store;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port on the loopback address, read back below for the server
        // setting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler reads answer on each request, so a test changes the reply just by setting it
        // before logging in.
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is that of the UTF-8 bytes, not of the string, since a character may take
            // more than one byte.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(LoginService.SERVER_SETTING, "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(LoginService.SERVER_SETTING);
        server.stop(0);
    }

    private ConnectionStatus login(String xml) {
        answer = xml;
        store = new DocumentStore();
        return LoginService.login("user", "password", store);
    }

    private String message(ConnectionStatus status) {
        return LoginService.getErrorMessage(status, context);
    }

    @Test
    public void errorsStopTheLoginWithTheirMessage() {
        // An error entry ends the login before the valid file after it is read, so no payslip is
        // stored; the error's description becomes the message.
        ConnectionStatus status = login("<filelist><error code=\"402\" errortype=\"error\" description=\"Payment due\"/>" + FILE + "</filelist>");
        assertEquals(ConnectionStatus.enmErrorsExistInXml, status);
        assertEquals("Payment due", message(status));
        assertEquals(0, store.payslips.size());

        // the misspelt attribute is read too
        assertEquals("Locked", message(login("<filelist><error code=\"403\" errorype=\"error\" description=\"Locked\"/></filelist>")));
        // An error with code 401 is shown as the unknown-user message, not as its own description.
        assertEquals(context.getString(R.string.dialog_login_unknown_user),
                message(login("<filelist><error code=\"401\" errortype=\"error\" description=\"x\"/></filelist>")));
    }

    @Test
    public void infoMessagesStillReadTheFiles() {
        // An info entry gives the warnings status, with its description as the message, yet the
        // files are still read into both payslips and recent documents.
        ConnectionStatus status = login("<filelist><error code=\"104\" errortype=\"info\" description=\"New payday\"/>" + FILE + "</filelist>");
        assertEquals(ConnectionStatus.enmWarningsExistInXml, status);
        assertEquals("New payday", message(status));
        assertEquals("Payslip May 2014", store.payslips.get(0).title);
        assertEquals(2048, store.recentDocs.get(0).size);
    }

    @Test
    public void aListWithoutFilesIsAnUnknownUser() {
        // A list with no files has its own status, but the user sees the same message as for an
        // unknown user.
        ConnectionStatus status = login("<filelist></filelist>");
        assertEquals(ConnectionStatus.enmNoFiles, status);
        assertEquals(context.getString(R.string.dialog_login_unknown_user), message(status));
    }

    @Test
    public void unreadableAnswersFailTheLogin() {
        // A file entry without its size element makes the whole list a parsing error.
        ConnectionStatus status = login("<filelist>" + FILE.replace("<size>2048</size>", "") + "</filelist>");
        assertEquals(ConnectionStatus.enmParsingError, status);
        assertEquals(context.getString(R.string.dialog_login_parse_fail), message(status));
        // an answer that isn't XML at all is no file list: the user is unknown
        assertEquals(ConnectionStatus.enmUnknownUser, login("<filelist><file type=\"payslip\">"));
    }

    @Test
    public void serversThatCantBeReachedSaySo() {
        // Names under the .invalid top-level domain never resolve, so this gives the unknown-host
        // message.
        System.setProperty(LoginService.SERVER_SETTING, "http://no-such-host.invalid");
        assertEquals(context.getString(R.string.dialog_login_unknown_host), message(login("")));
        // After the server stops, its port refuses connections, which is reported as a failed
        // connection.
        server.stop(0);
        System.setProperty(LoginService.SERVER_SETTING, "http://localhost:" + server.getAddress().getPort());
        assertEquals(context.getString(R.string.dialog_login_connection_failed), message(login("")));
    }
}
